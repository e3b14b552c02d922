/*
 * Sets TimeManager's shared server-time fields from each response's Date header, at most once per
 * three seconds of server time, and holds LOCK so that concurrent responses do not both write.
 */
package com.welravel.base.interceptor;

import com.welravel.base.net.interceptor.ServerTimeInterceptor;
import com.welravel.base.utils.TimeManager;

import java.util.Date;

import okhttp3.Response;

/**
 * 时间获取
 * 
 */

public class OneToOn2ServerTimeInterceptor extends ServerTimeInterceptor {
    
    @Override
    public void managerServerTime(Response response) {
        // Uses the Date header only when it is parseable; it has whole-second precision.
        Date dateHeader = response.headers().getDate("Date");
        if (dateHeader == null) {
            return;
        }
        long date = dateHeader.getTime();

        // 距上次校准超过 3 秒才重新校准
        if ((date - TimeManager.LAST_UPDATE_TIME) > 3000L) {
            synchronized (LOCK) {
                // Checked again inside the lock because another thread may have moved
                // LAST_UPDATE_TIME on while this one waited.
                if ((date - TimeManager.LAST_UPDATE_TIME) > 3000L) {
                    TimeManager.LAST_UPDATE_TIME = date;
                    // Local clock minus server clock: a local time of 10,000 ms against a server
                    // time of 7,000 ms gives 3,000.
                    TimeManager.TIME_DISTANCE = System.currentTimeMillis() - date;
                    TimeManager.serverTime = date;
                }
            }
        }
    }
}
