// Stand-in for Tencent Bugly's BuglyStrategy: the settings passed to Bugly.init (app version,
// crash-handle callback), kept as set.
package com.tencent.bugly;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglyStrategy {
    private String appVersion;
    private CrashReport.CrashHandleCallback crashHandleCallback;

    public BuglyStrategy setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public BuglyStrategy setCrashHandleCallback(CrashReport.CrashHandleCallback callback) {
        this.crashHandleCallback = callback;
        return this;
    }
}
