/*
 * Nests a list of date labels, and each label holds a list of time slots. The lessonTimesType of
 * each slot marks its booking state.
 */
package com.talvirio.basebusiness.bean;

import java.util.List;

/**
 * @Description: 预约上课时间Bean
 */
public class LessonTimeCardBean {

    public List<DateLableBean> dateLable;

    public static class DateLableBean {
        /** 周标签 */
        public String weekLable;
        /** 日标签 */
        public String datetime;
        public boolean haveLesson;
        public String label;
        public List<DayTimesListBean> dayTimesList;
    }

    public static class DayTimesListBean {
        public String value;
        public int lessonTimesType; //1 预约过程中，2 已点次，3 已约课
    }

}
