package com.talvirio.classroom.bean.replay;

import com.welravel.base.net.bean.BaseRxBean;

import java.util.List;

public class RePlayRxBean {

    /**
     * Stays null until filled in, so check it before iterating.
     */
    public List<ReplayInfo> data;

    /**
     * A nested class, so it travels in a Bundle on its own.
     */
    public static class ReplayInfo extends BaseRxBean {
        public long begintime;//录像开始时间戳
        public long endtime;//录像结束时间戳
        public String sid;//学习报告ID
        public int tid;//老师员工id
        public int uid;//学生员工id
        public String videourl;//录像列表
        public String layout_url;//界面布局
        public String im_key;
    }
}
