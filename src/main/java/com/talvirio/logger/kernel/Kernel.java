/*
 * Writes the logger's own errors to Logcat under "LoggerKernel"; String.valueOf turns a null
 * message into "null".
 */
package com.talvirio.logger.kernel;

import android.util.Log;

/**
 * 日志框架自身的内部输出：框架出错时写到 Logcat，不再经过输出器（避免递归）。
 */
public final class Kernel {

    private static final String TAG = "LoggerKernel";

    private Kernel() {
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(String msg, Throwable throwable) {
        Log.e(TAG, String.valueOf(msg), throwable);
    }
}
