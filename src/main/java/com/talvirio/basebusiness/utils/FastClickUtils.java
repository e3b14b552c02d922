/*
 * Debounces clicks using one static timestamp shared by every caller, with a 500ms window unless
 * another is given.
 */
package com.talvirio.basebusiness.utils;

/**
 * @Description:判断快速点击
 */
public class FastClickUtils {
    private FastClickUtils() {
    }

    /**
     * 上次点击的时间
     */
    private static long lastClickTime;

    //对于默认使用500ms间隔判定
    public static boolean isFastClick() {
        return isFastClick(500);

    }

    /**
     * @param time 毫秒级  --判断在某个快速间隔是否点击
     * @return 如果快速点击返回true, 正常点击返回false
     */
    public static synchronized boolean isFastClick(int time) {
        long lastTimeInterval;
        boolean isFast = false;
        long curTime = System.currentTimeMillis();
        lastTimeInterval = curTime - lastClickTime;
        lastClickTime = curTime;
        // lastClickTime is updated even on a fast click, so taps every 300ms keep returning true.
        // The first call measures from 0 and returns false, as does a second call in the same
        // millisecond.
        if (0 < lastTimeInterval && lastTimeInterval < time) {
            isFast = true;
        }
        return isFast;
    }

}
