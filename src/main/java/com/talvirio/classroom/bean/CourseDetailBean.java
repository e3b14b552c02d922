/*
 * Response wrapper extending BaseRxBean that carries a list of CourseDetail entries.
 */
package com.talvirio.classroom.bean;

import com.welravel.base.net.bean.BaseRxBean;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailBean extends BaseRxBean {

    private List<CourseDetail> list;

    /**
     * Returns a new, unstored empty list when none was set, so callers never receive null.
     */
    public List<CourseDetail> getList() {
        if (list == null){
            return new ArrayList<>();
        }
        return list;
    }

    public CourseDetailBean setList(List<CourseDetail> list) {
        this.list = list;
        return this;
    }
}
