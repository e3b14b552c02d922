/*
 * Response model for a single student work; data is one object, not a list. It carries the
 * teacher's and the student's comments, the image with its size, audio, share and QR fields, and a
 * list of audio comments.
 */
package com.talvirio.otostudentfinishclassbase.bean;

import com.welravel.base.net.bean.BaseRxBean;

import java.util.List;

public class StudentWorksBean extends BaseRxBean {

    public DataEntity data;

    public static class DataEntity {
        public int uid;
        public int tid;
        public String comment;
        public String commenttime;
        public String avatar;
        public String usertitle;
        public int ststar;
        public String stcomment;
        public String sttime;
        public int lessonId;
        public String lessontime;
        public String lessontitle;
        public int lessonType;
        public String imgurl;
        public int imgwidth;
        public int imgheight;
        public String audiourl;
        public String duration;
        public String shareurl;
        public int lessonCommentId;
        public List<AudioCommentEntity> audioComment;
        public String qrimgurl;
        public int qrimgheight;
        public int qrimgwidth;
        public String teacherhead;
        public String teachername;

    }

    /**
     * Unlike DataEntity this is a non-static inner class, so each instance needs an enclosing
     * StudentWorksBean; each one pairs an audio URL with its duration string.
     */
    public class AudioCommentEntity {
        public String audiourl;
        public String duration;
    }
}
