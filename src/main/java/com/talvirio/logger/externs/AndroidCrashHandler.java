/*
 * install saves whatever default handler exists and puts one instance in its place. On a crash,
 * uncaughtException logs the throwable through a static Logger, waits up to FLUSH_TIMEOUT_MILLIS
 * for Logger.flush, and then forwards to the saved handler.
 */
package com.talvirio.logger.externs;

import com.talvirio.logger.Logger;

/**
 * 未捕获异常处理：先把异常写入日志（命名空间为本类类名，ServerAppender 据此不做网络诊断），
 * 等日志输出完（最多 3 秒），再交给原来的默认处理器。
 */
public class AndroidCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final long FLUSH_TIMEOUT_MILLIS = 3000;

    private static final Logger LOG = Logger.getLogger(AndroidCrashHandler.class.getName(), "crash");

    /**
     * Checked inside synchronized install, so a second call does nothing and the handler never
     * wraps itself, which would log each crash twice.
     */
    private static volatile AndroidCrashHandler installed;

    private final Thread.UncaughtExceptionHandler previous;

    private AndroidCrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static Logger getLog() {
        return LOG;
    }

    /**
     * 安装为默认的未捕获异常处理器（只装一次）
     */
    public static synchronized void install() {
        if (installed != null) {
            return;
        }
        installed = new AndroidCrashHandler(Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(installed);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            LOG.error("Uncaught exception in thread " + thread.getName(), throwable);
            // The wait lets queued records, this one included, reach the appenders before the
            // previous handler runs.
            Logger.flush(FLUSH_TIMEOUT_MILLIS);
        } catch (Throwable ignored) {
            // 日志失败不能妨碍原来的处理器
        }
        // With no earlier handler, the exception is only logged and the thread ends.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
