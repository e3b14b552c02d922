/*
 * A titled image link, used for the aboutMsb and teacherProfile lists.
 */
package com.talvirio.studenthome.bean;

public class HomeVItemBean {
    public String imgurl;
    public String subTitle;
    public String title;
    public String url;
}
