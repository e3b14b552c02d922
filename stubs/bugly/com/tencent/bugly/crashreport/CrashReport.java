// Stand-in for Tencent Bugly's CrashReport: the user strategy passed to Bugly.init, the
// crash-handle callback type the app subclasses, and the user id, kept in memory.
package com.tencent.bugly.crashreport;

import android.content.Context;

import com.tencent.bugly.BuglyStrategy;

import java.util.Map;

public class CrashReport {
    private static volatile String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static class UserStrategy extends BuglyStrategy {
        private final Context context;

        public UserStrategy(Context context) {
            this.context = context;
        }
    }

    /** Called when a crash is handled; the returned map adds fields to the report. */
    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }
}
