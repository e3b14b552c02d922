package com.talvirio.otostudentfinishclassbase.bean;

import com.welravel.base.net.bean.BaseRxBean;

import java.util.List;

/**
 * A stored lesson evaluation (/api/app/lessonComDetail): for the teacher, the courseware and the
 * network, the stars given, the chosen tags and the comment text. A part that was not rated may
 * be missing.
 */
public class LessonComDetailBean extends BaseRxBean {

    public Data data;

    public static class Data {
        public Teacher teacher;
        public Part course;
        public Part net;
    }

    public static class Part {
        public int star;
        public List<String> commontag;
        public String common;
    }

    public static class Teacher extends Part {
        public String avatar;
        public String tname;
    }
}
