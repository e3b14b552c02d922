/*
 * Extends BaseRxBean with a data section holding a region, a long id and a lesson count.
 */
package com.talvirio.basebusiness.bean;

import com.welravel.base.net.bean.BaseRxBean;

/**
 * 用户班级年级信息 Bean
 */
public class StudentClassInfoBean extends BaseRxBean {

    public DataBean data;

    public static class DataBean {

        public String region;
        public long id;
        public int lessons;
    }
}
