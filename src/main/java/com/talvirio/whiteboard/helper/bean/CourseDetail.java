/*
 * Data holder for one course detail entry and its images.
 */
package com.talvirio.whiteboard.helper.bean;

import java.util.List;

public class CourseDetail {
    public int type;

    public String title;
    public boolean choose;

    public List<CourseImage> images;
}
