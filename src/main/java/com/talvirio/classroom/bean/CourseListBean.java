/*
 * Response wrapper extending BaseRxBean whose list holds Course entries shaped like the sample in
 * the field comment.
 */
package com.talvirio.classroom.bean;

import com.welravel.base.net.bean.BaseRxBean;

import java.util.ArrayList;
import java.util.List;

public class CourseListBean extends BaseRxBean {

    /**
     * code : success
     * list : [{"id":1,"title":"趣味玩水","count":"4/4","suitable":"3-5岁","number":"000001"},{"id":2,"title":"热情飘舞","count":"3/3","suitable":"5-6岁","number":"000002"},{"id":3,"title":"昂首前行","count":"3/3","suitable":"6-8岁","number":"000003"}]
     */

    private List<Course> list;

    /**
     * A null list yields a new empty list on each call; adding to it does not change the bean, so
     * use setList to store entries.
     */
    public List<Course> getList() {
        if (list == null){
            return new ArrayList<>();
        }
        return list;
    }

    public CourseListBean setList(List<Course> list) {
        this.list = list;
        return this;
    }
}
