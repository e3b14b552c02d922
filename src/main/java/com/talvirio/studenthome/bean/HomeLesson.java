/*
 * Holds the lesson the home response returns as currentLesson. Its schedule is split across
 * datetime, end, week, hour and lessontime, and its teacher appears both as teacher and as
 * teacher_id.
 */
package com.talvirio.studenthome.bean;

public class HomeLesson {
    public int cid;
    public int Popup; //0不展示1展示，首页即将上课临时弹窗
    public String cover;
    public long datetime;
    public long end;
    public int id;
    public int istest;
    public long teacher;
    public String title;
    public int lessonstatus;
    public int timelength;
    public String uid;
    public int lessontype;  //如果是1。teacherName字段内容换为上课普通话，否则换成老师名字
    public String s_title;
    public String teacherName;
    public String room;
    public String mobile;
    public String week;
    public String hour;
    public int lessonTimeId;
    public String lessontime;
    public String teacherhead;
    public int teacher_id;
}
