/*
 * Returns true only when isOpen is non-empty and time / 1000 lies from start_time − 600 through
 * start_time + valid_time × 60. For start_time 1000 and valid_time 30, that is 400 to 2800.
 */
package com.talvirio.basebusiness.utils;

import android.text.TextUtils;

import com.welravel.base.utils.TimeManager;

public class RoomUtil {
    // 开始前10分钟起，到有效时长结束前均可进入
    public static boolean joinRoom(String isOpen, long start_time, int valid_time) {
        long time = TimeManager.getCurrentTime();
        if (!TextUtils.isEmpty(isOpen)) {
            if ((time / 1000) >= start_time - 10 * 60 && (time / 1000) - start_time <= valid_time * 60) {
                return true;
            }
        }
        return false;
    }
}
