/*
 * Holds one scheduled course as a Serializable record: course ids and titles, teacher name and
 * avatar, schedule times and status codes. toString renders the fields as name=value pairs.
 */
package com.talvirio.basebusiness.bean;

import java.io.Serializable;

/**
 * @Description: 上课计划的类
 */
public class ClassPlanBean implements Serializable {
    public String keurl;
    public long endtime;//课程完结时间 秒
    public String avatar;
    //在学习报告中表示状态
    public int type;//:体验课:1  常规课:2  试听课:3
    public String title;
    public String s_title;
    public long datetime;
    public String roomnum;
    public String lessontime;//单双周 星期 小时 分钟
    public int id;//课程id
    public String courseid;
    /**
     * The status codes are held as a String, so compare against "1" or "2" rather than against int
     * values.
     */
    public String lessonstatus;//状态：1 学中 2学完 3在学习计划4科目用完
    public String username;//老师姓名
    public String userurl;//老师头像
    public String level;
    public String number;
    public String hopeUrl;
    public String hope;

    /**
     * The output prints number before level and does not include hopeUrl or hope, so those two
     * values never appear in it.
     */
    @Override
    public String toString() {
        return "ClassPlanBean{" +
                "keurl='" + keurl + '\'' +
                ", endtime=" + endtime +
                ", avatar='" + avatar + '\'' +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", s_title='" + s_title + '\'' +
                ", datetime=" + datetime +
                ", roomnum='" + roomnum + '\'' +
                ", lessontime='" + lessontime + '\'' +
                ", id=" + id +
                ", courseid='" + courseid + '\'' +
                ", lessonstatus='" + lessonstatus + '\'' +
                ", username='" + username + '\'' +
                ", userurl='" + userurl + '\'' +
                ", number='" + number + '\'' +
                ", level='" + level + '\'' +
                '}';
    }

}
