package com.welravel.base.crashhandle;

import android.content.Context;
import android.os.Build;

import com.welravel.base.utils.AppUtils;
import com.talvirio.logger.externs.AndroidCrashHandler;

/**
 * 全局未捕获异常处理
 * Writes an uncaught exception to the crash log, then hands it to the handler that was in place
 * before, so the process still ends the usual way.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Installs this handler. Calling it again keeps the handler found the first time.
     */
    public synchronized void init(Context context) {
        mContext = context.getApplicationContext();
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            AndroidCrashHandler.getLog().error("thread:" + thread.getName()
                    + "---version:" + AppUtils.getVersionName(mContext) + "(" + AppUtils.getVersionCode() + ")"
                    + "---device:" + Build.BRAND + " " + Build.MODEL + " (" + Build.VERSION.RELEASE + ")", throwable);
        } catch (Throwable ignored) {
            // Logging must not keep the exception from the previous handler.
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
