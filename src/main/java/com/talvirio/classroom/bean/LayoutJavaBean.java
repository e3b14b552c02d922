package com.talvirio.classroom.bean;

import java.util.List;

/**
 * One layout event of a replay (an entry of the replay's layout file, JSON): at time (ms from the
 * recording's start) the user uid caused event ("JOIN" when someone entered), and layout lists
 * where each participant's picture sits in the composite video, in pixels.
 */
public class LayoutJavaBean {
    private long time;
    private long uid;
    private String event;
    private List<LayoutBean> layout;

    public long getTime() {
        return time;
    }

    public long getUid() {
        return uid;
    }

    public String getEvent() {
        return event;
    }

    public List<LayoutBean> getLayout() {
        return layout;
    }

    public static class LayoutBean {
        private long uid;
        private int role;
        private int x;
        private int y;
        private int width;
        private int height;

        public long getUid() {
            return uid;
        }

        public int getRole() {
            return role;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
