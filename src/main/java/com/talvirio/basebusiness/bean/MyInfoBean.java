/*
 * Models the data for the "my" screen on top of BaseRxBean. It holds a list of children, each with
 * user details, used and remaining class counts, course info and feature entries, plus top-level
 * features and a teacher section. FeaturesEntity is shared by the top-level list, each child and
 * the teacher list. Every nested type is static and Serializable, so each one can be serialized on
 * its own, without an enclosing instance.
 */
package com.talvirio.basebusiness.bean;

import com.welravel.base.net.bean.BaseRxBean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 我的界面数据Bean
 */
public class MyInfoBean extends BaseRxBean {

    public List<ChildrenEntity> children;
    public List<FeaturesEntity> features;//广告位
    public TeacherEntity teacher;

    public static class ChildrenEntity implements Serializable {


        public String course_tips;
        public UserInfoEntity userInfo;
        public UsedClassEntity usedClass;
        public RemainClassEntity remainClass;
        /**
         * userMall reuses UsedClassEntity, so it has the same title, num, url and type fields as
         * usedClass.
         */
        public UsedClassEntity userMall;
        public List<CourseInfoEntity> courseInfo;
        public List<FeaturesEntity> features;


        public static class UserInfoEntity implements Serializable {


            public String gender;
            public String mobile;
            public String mmobile;
            public String tj_mobile;
            public String username;
            public int sex;
            public String birth;
            public int age;
            public String fulltime;
            public String room;
            public int id;
            public String avatar;//头像地址
            public int type; //年级id
            public String customerService;
            public int flowstatus;
            public boolean isVip;

        }

        public static class CourseInfoEntity implements Serializable {
            public String title;
            /**
             * num is stored as text, here and in the class-count entities below.
             */
            public String num;
            public String url;
            public int type;
        }
    }

    /**
     * Has the same four fields as UsedClassEntity but is a distinct type, so neither can be
     * assigned to the other.
     */
    public static class RemainClassEntity implements Serializable {
        public String title;
        public String num;
        public String url;
        public int type;
    }

    public static class UsedClassEntity implements Serializable {
        public String title;
        public String num;
        public String url;
        public int type;
    }

    public static class TeacherEntity implements Serializable {

        public String teacherTime;
        public List<FeaturesEntity> list;

    }

    public static class FeaturesEntity implements Serializable {

        public String title;
        public String icon;
        public String url;
        public int type;
        public long order;
    }

}
