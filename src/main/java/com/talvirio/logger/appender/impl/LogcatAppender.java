/*
 * Writes each formatted log line, with throwable text merged in by getThrowMessage, to Android
 * Logcat at the priority matching its level. The tag comes from StringUtils.getTagLayer, using the
 * namespace and layer. TRACE goes to Log.wtf, and a level that matches none of the six branches is
 * dropped without output.
 */
package com.talvirio.logger.appender.impl;

import android.util.Log;

import com.talvirio.logger.Level;
import com.talvirio.logger.LogMessage;
import com.talvirio.logger.appender.Appender;
import com.talvirio.logger.kernel.Kernel;
import com.talvirio.logger.utils.StringUtils;

/**
 * 日志输出器。用于输出记录到Android平台独有的Logcat日志系统。
 */
public class LogcatAppender extends Appender {

    private int layer = 1;//用于显示调用的层级

    @Override
    public void append(LogMessage content, String log) throws Exception {

        // A null log is reported through Kernel and skipped, so Logcat never receives a null
        // message.
        if (log == null) {
            Kernel.logError("Android appender log is null");
            return;
        }

        Level level = content.getLevel();
        String message = getThrowMessage(log, content.getThrowableInfo().getThrowable());
        String tag = StringUtils.getTagLayer(content.getNamespace(), layer);

        if (level.equals(Level.DEBUG)) {
            Log.d(tag, message);
        } else if (level.equals(Level.ERROR)) {
            Log.e(tag, message);
        } else if (level.equals(Level.INFO)) {
            Log.i(tag, message);
        } else if (level.equals(Level.VERBOSE)) {
            Log.v(tag, message);
        } else if (level.equals(Level.WARN)) {
            Log.w(tag, message);
        } else if (level.equals(Level.TRACE)) {
            Log.wtf(tag, message);
        }
    }

    /**
     * 指定显示调用层级，默认1
     */
    public void setLayer(int layer) {
        this.layer = layer;
    }

    @Override
    public boolean needPattern() {
        return true;
    }
}
