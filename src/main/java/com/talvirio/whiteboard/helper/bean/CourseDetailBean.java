/*
 * Response bean extending BaseRxBean that carries a list of course details.
 */
package com.talvirio.whiteboard.helper.bean;

import java.util.List;

public class CourseDetailBean extends BaseRxBean {

    public List<CourseDetail> list;
}
