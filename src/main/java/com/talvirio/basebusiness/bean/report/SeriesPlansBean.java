/*
 * Holds elective and major course counts plus the list of series plan items.
 */
package com.talvirio.basebusiness.bean.report;

import java.util.List;

public class SeriesPlansBean {
    public int electiveCourse;
    public int majorCourses;
    public List<SeriesPlansItem> seriesPlanList;
}
