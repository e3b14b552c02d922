// Stand-in for the Aliyun OSS Android SDK: switch for the SDK's own log lines (android.util.Log,
// tag "OSS-Android-SDK"); off until enableLog() is called.
package com.alibaba.sdk.android.oss.common;

import android.util.Log;

public class OSSLog {

    private static final String TAG = "OSS-Android-SDK";
    private static volatile boolean enableLog = false;

    public static void enableLog() {
        enableLog = true;
    }

    public static void logDebug(String msg) {
        if (enableLog) {
            Log.d(TAG, "[Debug]: " + msg);
        }
    }

    public static void logError(String msg) {
        if (enableLog) {
            Log.e(TAG, "[Error]: " + msg);
        }
    }
}
