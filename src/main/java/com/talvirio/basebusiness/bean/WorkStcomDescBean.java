package com.talvirio.basebusiness.bean;

import com.welravel.base.net.bean.BaseRxBean;

import java.util.List;

/**
 * The preset remarks of the lesson evaluation (api/app/workstcomdesc): for the teacher, the
 * courseware and the network, the tags shown for a good rating (perfect) and for a lower one
 * (common). Cached as JSON under MMKV "workStcomKey".
 */
public class WorkStcomDescBean extends BaseRxBean {

    public DataBean data;

    public static class DataBean {
        public DescBean teacher;
        public DescBean course;
        public DescBean net;
    }

    public static class DescBean {
        public List<String> perfect;
        public List<String> common;
    }
}
