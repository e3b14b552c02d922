/*
 * Plain holder for the parsed guide data, read only through getters; neither list is filled here,
 * so an absent list stays null and callers check before iterating.
 */
package com.talvirio.splash.bean;

import java.util.List;

/**
 * The data of /api/app/myBeginnerMode: the guide pictures (url and order) and the guide videos.
 */
public class GuideDataBean {

    private List<PictureBean> picture;
    private List<VideoBean> video;

    public List<PictureBean> getPicture() {
        return picture;
    }

    public List<VideoBean> getVideo() {
        return video;
    }

    public static class PictureBean {
        private String picture_url;
        /**
         * An unset picture_seq reads as 0, as with any Java int field.
         */
        private int picture_seq;

        public String getPicture_url() {
            return picture_url;
        }

        public int getPicture_seq() {
            return picture_seq;
        }
    }

    public static class VideoBean {
        private String video_url;

        public String getVideo_url() {
            return video_url;
        }
    }
}
