/*
 * Holds the body of the teacher's mine-page response as plain fields with getters and no setters,
 * so values are only filled when the response is parsed. DataBean carries the page and nests the
 * user profile and the month's lesson figures. Nothing here computes or checks a value.
 */
package com.talvirio.basebusiness.bean;

import com.welravel.base.net.bean.BaseRxBean;

import java.util.List;

/**
 * The teacher's "mine" page (api/app/teacherapp/teacher/info/v20): profile, level progress, the
 * month's lesson counts, links and menu features.
 */
public class TeacherMineDetailBean extends BaseRxBean {

    /**
     * Stays null until parsing fills it, and stays null when the body has no data object, so
     * callers check it first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** 0 shows the level and equity block, other values the plain profile. */
        private int status;
        /**
         * Int fields read 0 when the response leaves them out, and String fields read null.
         */
        private int level;
        private int next_level;
        private int num;
        private int total_num;
        private String resume;
        private String rankEquity;
        private UserinfoBean userinfo;
        private LessonDetailBean lessonDetail;
        /**
         * Reuses the feature entry type of the student my-info bean, so both pages share one menu
         * item shape.
         */
        private List<MyInfoBean.FeaturesEntity> features;

        public int getStatus() {
            return status;
        }

        public int getLevel() {
            return level;
        }

        public int getNext_level() {
            return next_level;
        }

        public int getNum() {
            return num;
        }

        public int getTotal_num() {
            return total_num;
        }

        public String getResume() {
            return resume;
        }

        public String getRankEquity() {
            return rankEquity;
        }

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public LessonDetailBean getLessonDetail() {
            return lessonDetail;
        }

        public List<MyInfoBean.FeaturesEntity> getFeatures() {
            return features;
        }

        /**
         * Profile block; id is a string here, not a number.
         */
        public static class UserinfoBean {
            private String id;
            private String username;
            private String avatar;
            private String room;

            public String getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getRoom() {
                return room;
            }
        }

        /** The month's counts: trial lessons, formal lessons and single lessons. */
        public static class LessonDetailBean {
            private String month;
            private int lesson;
            private int lessonex;
            private int num;
            private String lessonDetailUrl;

            public String getMonth() {
                return month;
            }

            public int getLesson() {
                return lesson;
            }

            public int getLessonex() {
                return lessonex;
            }

            public int getNum() {
                return num;
            }

            public String getLessonDetailUrl() {
                return lessonDetailUrl;
            }
        }
    }
}
