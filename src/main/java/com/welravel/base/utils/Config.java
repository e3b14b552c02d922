package com.welravel.base.utils;

/**
 * Screen size shared by the classroom screens, set by the splash and classroom activities.
 */
public class Config {

    /**
     * Screen width and height in pixels; 0 until a screen sets them.
     */
    public static int Screenwidth;
    public static int Screenheight;

    /**
     * Gallery folder relative to the external storage root (the share board saves there too).
     */
    public static final String GALLERY_PATH = yiqi.shareboard.Utils.GALLERY_PATH;

    /**
     * Swaps width and height when they do not match the orientation: in portrait the width is
     * the shorter side, in landscape the longer one.
     */
    public static void switchScreenConfig(boolean isPortrait) {
        int shorter = Math.min(Screenwidth, Screenheight);
        int longer = Math.max(Screenwidth, Screenheight);
        if (isPortrait) {
            Screenwidth = shorter;
            Screenheight = longer;
        } else {
            Screenwidth = longer;
            Screenheight = shorter;
        }
    }
}
