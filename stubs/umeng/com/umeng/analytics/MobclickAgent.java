// Stand-in for Umeng analytics' MobclickAgent. No network: events and page visits are only
// counted and written to the log (tag "MobclickAgent"); nothing in the tree reads them back.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static final AtomicInteger eventCount = new AtomicInteger();
    private static final Map<String, Long> pageStarts = new HashMap<>();

    /**
     * The context argument is ignored here, unlike Umeng's onEvent, which uses the context it is
     * given to record the event.
     */
    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event #" + eventCount.incrementAndGet() + ": " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.d(TAG, "event #" + eventCount.incrementAndGet() + ": " + eventId + " " + map);
    }

    public static void onPageStart(String viewName) {
        synchronized (pageStarts) {
            pageStarts.put(viewName, SystemClock.elapsedRealtime());
        }
        Log.d(TAG, "page start: " + viewName);
    }

    public static void onPageEnd(String viewName) {
        Long start;
        synchronized (pageStarts) {
            start = pageStarts.remove(viewName);
        }
        if (start == null) {
            Log.w(TAG, "page end without page start: " + viewName);
        } else {
            Log.d(TAG, "page end: " + viewName + " after " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
