/*
 * Plain data holder for one course entry, all fields public.
 */
package com.talvirio.whiteboard.helper.bean;

public class Course {

    public int id;
    public String count;
    public String title;
    public String suitable;
    public String number;
}
