/*
 * Holds text and audio comment lists. Both lists use WorkCommentItem, a non-static inner class
 * with comment, time and duration strings.
 */
package com.talvirio.basebusiness.bean;

import java.util.ArrayList;

/**
 * @Description: 作业评价
 */
public class WorkComment {

    //评语
    public ArrayList<WorkCommentItem> comments;
    //音频评语
    public ArrayList<WorkCommentItem> audioComments;

    public class WorkCommentItem {
        public String comment;
        public String commentTime;
        public String durationTime;

    }

}
