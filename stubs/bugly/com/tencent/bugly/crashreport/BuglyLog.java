// Stand-in for Tencent Bugly's BuglyLog: writes to the Android log (no upload buffer).
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
