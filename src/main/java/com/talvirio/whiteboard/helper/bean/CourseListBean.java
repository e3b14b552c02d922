/*
 * Response bean extending BaseRxBean that carries a list of courses.
 */
package com.talvirio.whiteboard.helper.bean;

import java.util.List;

public class CourseListBean extends BaseRxBean {

    public List<Course> list;
}
