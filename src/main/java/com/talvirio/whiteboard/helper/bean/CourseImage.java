/*
 * Data holder for one course image's size and two URLs.
 */
package com.talvirio.whiteboard.helper.bean;

public class CourseImage {
    public int height;
    public int width;
    public String url;
    public String small_url;
}
