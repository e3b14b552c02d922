/*
 * Models the timetable response on top of BaseRxBean. data holds contact and account fields. list
 * holds one ListEntity per lesson, with ids, type codes, teacher, schedule and cover fields. The
 * public list field and its getter and setter all refer to the same reference.
 */
package com.talvirio.basebusiness.bean;

import com.welravel.base.net.bean.BaseRxBean;

import java.util.List;

/**
 * @Description: 课程表界面数据的Bean
 */
public class TimetableBean extends BaseRxBean {

    public TelEntity data;
    public List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public static class TelEntity {

        public String mobile;
        public String username;
        /**
         * A float, so the remaining class count can be fractional.
         */
        public float remainClassNum;
        public int isVip;
        public boolean openOrderTimes;

    }


    public static class ListEntity {
        /** 课程id */
        public int id;
        /** 课主id */
        public int cid;
        public int istest;//1精品课， 0常规课
        /** 课程类型，1一对多 2一对一 */
        public int lessontype;
        /** #：第几周； *：每周 */
        public String number;
        /** log ：log内容 */
        public String comment;
        public String hour;
        /** 老师姓名 */
        public String teaname;
        public int teacher;
        public String uOrderNo;
        /** 授课类型：0 试听课 1 常规课 2 体验课 4 一对一 5续课 */
        public int lessonTimeType;
        /** 课程标题 */
        public String title;
        /** 课程关键字 */
        public String s_title;
        /** 封面url */
        public String cover;
        public int lessonTimeId;
        public int timelength;
        /** 星期值 1,2,3,4,5,6,7 */
        public String week;
        /**
         * This String id sits beside the int teacher field; nothing here keeps the two in
         * agreement.
         */
        public String teacher_id;
        /** 房间号 */
        public String room;
        public String lessontime;
        /** 时间戳 */
        public int datetime;
        /** 上课时间 */
        public String time;
    }
}
