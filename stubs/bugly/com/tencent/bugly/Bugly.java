// Stand-in for Tencent Bugly's entry point: init records the app id, debug flag and strategy and
// installs nothing (no crash handler, no upload).
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {
    private static Context context;
    private static String appId;
    private static boolean debug;
    private static BuglyStrategy strategy;

    public static synchronized void init(Context ctx, String id, boolean isDebug, BuglyStrategy buglyStrategy) {
        context = ctx == null ? null : ctx.getApplicationContext();
        appId = id;
        debug = isDebug;
        strategy = buglyStrategy;
        Log.i("Bugly", "init appId=" + id + " debug=" + isDebug
                + (buglyStrategy == null ? "" : " appVersion=" + buglyStrategy.getAppVersion()));
    }
}
