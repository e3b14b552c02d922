/*
 * Holds a resolution change as one int code from the RESOLUTION_ constants, with no protobuf
 * conversion of its own. The code defaults to RESOLUTION_NONE.
 */
package com.talvirio.classroom.bean.newer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 修改分辨率
 */
public class ArtConResolutionBean {
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResolutionType {
    }

    public static final int RESOLUTION_NONE = 0;
    public static final int RESOLUTION_CLOSE = 1;
    public static final int RESOLUTION_240P = 2;
    public static final int RESOLUTION_360P = 3;
    public static final int RESOLUTION_480P = 4;
    public static final int RESOLUTION_720P = 5;
    public static final int RESOLUTION_1080P = 6;
    public static final int RESOLUTION_CLOSE_SELF = 7;
    public static final int RESOLUTION_OPEN = 8;
    public static final int RESOLUTION_OPEN_SELF = 9;

    public ArtConResolutionBean(@ResolutionType int type) {
        mType = type;
    }

    public ArtConResolutionBean() {
    }

    /**
     * Field initializers run before any constructor body whatever their position in the class. So
     * new ArtConResolutionBean(RESOLUTION_720P) keeps 5, and the no-arg constructor leaves 0.
     */
    private int mType = RESOLUTION_NONE;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public String toString() {
        return "ArtConResolutionBean{" +
                "\nmType = " + mType +
                "\n";
    }
}
