/*
 * Response wrapper for one lesson's details: its data entity carries course, teacher, schedule and
 * classroom values, with datetime held as a string here.
 */
package com.talvirio.studenttimetable.bean;

import com.welravel.base.net.bean.BaseRxBean;

public class LessonDetailBean extends BaseRxBean {


    public DataEntity data;

    public static class DataEntity {
        public String cid;//课程id
        public String cover;//课程图片
        public String datetime;//排课时间
        public String teaicon;//老师头像
        public String teaname;//老师姓名
        public String lessontime;
        public String number;
        public String shareurl;
        public String target;
        public String title;
        public String tool;
        public String comment;
        public String room;
        public int teaid;
        public int timelength;
        public String s_title;

        public int lessonTimeId;
    }
}
