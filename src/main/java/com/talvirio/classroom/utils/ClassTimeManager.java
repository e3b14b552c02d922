/*
 * Time helpers for class sessions: a drag-permission check against elapsed wall-clock time, and a
 * conversion of seconds to server time.
 */
package com.talvirio.classroom.utils;

import com.welravel.base.utils.TimeManager;

public class ClassTimeManager {

    /**
     * 思考题时间是否可以拖动进度条
     * @param seconds 总时间 毫秒
     */
    public static boolean isDragShop(long seconds){
        // 90*60*1000 is 5,400,000 ms. The argument is compared as an epoch millisecond value, so
        // dragging is allowed once that much time has passed since it.
        if ((System.currentTimeMillis() - seconds) < 90*60*1000){
            //若思考题时间<1.5h,则不能拖动进度条
            return false;
        }
        return true;
    }


    /**
     * 转为服务器时间
     */
    public static long getClassTime( long time ){
        return time * 1000 - TimeManager.TIME_DISTANCE;
    }

}
