/*
 * Detects rapid repeat clicks from the time since the previous call, with one static timestamp
 * shared by all callers.
 */
package com.talvirio.studenttimetable.utils;

public class FastClickUtils {
    private static long lastClickTime;

    private FastClickUtils() {
    }

    /***
     * 是否快速点击
     */
    public static boolean isFastClick() {
        return isFastClick(500);
    }

    /**
     * Every call moves the timestamp, even one judged fast. With 500, calls at 1000 and 1300 ms
     * give a gap of 300, so true; a gap of zero or less gives false.
     */
    public synchronized static boolean isFastClick(int time) {
        long currentTime = System.currentTimeMillis();
        long thisTime = currentTime - lastClickTime;
        lastClickTime = currentTime;
        if (0 < thisTime && thisTime < time) {
            return true;
        }
        return false;
    }
}
