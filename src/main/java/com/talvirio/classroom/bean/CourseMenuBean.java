/*
 * Response wrapper extending BaseRxBean for a course menu. It holds a list of id and name pairs in
 * the nested ListEntity type, and its setters return this for chaining.
 */
package com.talvirio.classroom.bean;

import com.welravel.base.net.bean.BaseRxBean;

import java.util.ArrayList;
import java.util.List;

public class CourseMenuBean extends BaseRxBean {

    /**
     * code : success
     * msg : 加载数据成功
     * result : success
     * list : [{"id":1,"name":"趣味玩水"},{"id":2,"name":"热情飘舞"},{"id":3,"name":"昂首前行"},{"id":4,"name":"欢乐童年"},{"id":5,"name":"吹枯拉朽"},{"id":6,"name":"触手可及"},{"id":7,"name":"余音绕梁（大）"},{"id":8,"name":"余音绕梁（小）"},{"id":9,"name":"趣味单词绘本"},{"id":10,"name":"The Wildcat Family"},{"id":11,"name":"广播体操（大）"},{"id":12,"name":"广播体操（小）"}]
     */


    private List<ListEntity> list;

    /**
     * When no list is set, returns a fresh empty list that is not kept, so callers never see null.
     */
    public List<ListEntity> getList() {
        if (list == null){
            return new ArrayList<>();
        }
        return list;
    }

    public CourseMenuBean setList(List<ListEntity> list) {
        this.list = list;
        return this;
    }

    /**
     * Static nested type, so it can be built without a CourseMenuBean instance; getName returns an
     * empty string for a null name.
     */
    public static class ListEntity {
        /**
         * id : 1
         * name : 趣味玩水
         */

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public ListEntity setId(int id) {
            this.id = id;
            return this;
        }

        public String getName() {
            if (name == null){
                return "";
            }
            return name;
        }

        public ListEntity setName(String name) {
            this.name = name;
            return this;
        }
    }
}
