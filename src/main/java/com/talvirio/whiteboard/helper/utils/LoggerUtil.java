package com.talvirio.whiteboard.helper.utils;

import android.util.Log;

/**
 * Log lines of the whiteboard under one tag.
 */
public class LoggerUtil {
    private static final String TAG = "whiteboard";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
