/*
 * One recommended video from the home response's pushVideo list; teacherId is a string here.
 */
package com.talvirio.studenthome.bean;

public class HomePushVideoBean {

    public String avatar;
    public String cover;
    public String name;
    public String publishVideoUrl;
    public String url;
    public String teacherId;

    public String title;
    public int id;
}
