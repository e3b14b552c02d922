/*
 * Carries a jump type code, a contact name and mobile, consultation addresses and the server time.
 * username starts as an empty string instead of null.
 */
package com.talvirio.basebusiness.bean;

/**
 * @Description: 课程实体Bean
 */
public class CourseBean {
    /**
     * 1:学生资料链接/2:活动二维码页面/3:人工咨询（美洽含学生资料链接传参）/4.小程序
     */
    public String jumptype;
    public String name;
    public String mobile;
    public String username = "";
    /** 地址 */
    public String artificial_urlH5;
    /** 地址 */
    public String consultation;

    public String server_time;
}
