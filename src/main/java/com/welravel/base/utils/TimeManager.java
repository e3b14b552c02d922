package com.welravel.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间管理
 * The offset between this device's clock and the server's, kept up to date by
 * OneToOn2ServerTimeInterceptor from the Date header of each reply. Until a reply has arrived the
 * offset is 0 and the device clock is used.
 */
public class TimeManager {

    /**
     * Server time (ms) of the last calibration.
     */
    public static volatile long LAST_UPDATE_TIME;
    /**
     * Device time minus server time (ms). Positive when the device clock is ahead.
     */
    public static volatile long TIME_DISTANCE;
    /**
     * Server time (ms) seen at the last calibration.
     */
    public static volatile long serverTime;

    /**
     * 当前的服务器时间（毫秒）
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis() - TIME_DISTANCE;
    }

    /**
     * 时间戳（毫秒）转为日期，如 "2024-05-01"
     */
    public static String stampToDate(long stamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(new Date(stamp));
    }
}
