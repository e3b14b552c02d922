/*
 * Holds a status code, a message string and a data string from one response.
 */
package com.talvirio.basebusiness.bean;

/**
 * @Description: 填写申请课程Bean
 */
public class AddLessonBean {

    public int status;
    public String msg;
    public String data;
}
