/*
 * Holds a screen orientation as one int that the mode annotation limits at compile time to the
 * MODE_ constants. It offers a getter, a setter and a multi-line debug string.
 */
package com.talvirio.classroom.bean.newer;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ArtScreenModeBean {

    @IntDef(flag = true, value = {
            MODE_UNKNOWN, MODE_LANDSCAPE, MODE_PORTRAIT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface mode {
    }

    public static final int MODE_UNKNOWN = 0;
    public static final int MODE_LANDSCAPE = 1; // 横屏
    public static final int MODE_PORTRAIT = 2; // 竖屏

    /**
     * Starts as MODE_UNKNOWN (0) until setMode is called.
     */
    @mode
    private int mode = MODE_UNKNOWN;

    @mode
    public int getMode() {
        return mode;
    }

    public void setMode(@mode int mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "ArtScreenModeBean{" + "\n"
                + "mode = " + mode + "\n"
                + '}';
    }
}
