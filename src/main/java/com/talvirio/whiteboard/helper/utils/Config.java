package com.talvirio.whiteboard.helper.utils;

/**
 * Screen size in pixels (set by the splash screen) and whether views draw hardware-accelerated.
 */
public class Config {
    public static int Screenwidth;
    public static int Screenheight;
    public static boolean isHardwareAccelerated = true;
}
