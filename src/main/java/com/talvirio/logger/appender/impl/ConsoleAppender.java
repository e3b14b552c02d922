/*
 * Prints each formatted log line, with any attached throwable merged in by getThrowMessage, to
 * System.err for ERROR and to System.out for every other level.
 */
package com.talvirio.logger.appender.impl;

import com.talvirio.logger.Level;
import com.talvirio.logger.LogMessage;
import com.talvirio.logger.appender.Appender;

/**
 * 默认控制台输出器。ERROR级别输出到标准错误流，其余级别输出到标准输出流。
 */
public class ConsoleAppender extends Appender {

    @Override
    public void append(LogMessage content, String log) throws Exception {
        // print adds no line break, so any newline must already be in the formatted text.
        if (content.getLevel().equals(Level.ERROR)) {
            Throwable throwable = content.getThrowableInfo().getThrowable();
            System.err.print(getThrowMessage(log, throwable));
        } else {
            Throwable throwable = content.getThrowableInfo().getThrowable();
            System.out.print(getThrowMessage(log, throwable));
        }
    }

    @Override
    public boolean needPattern() {
       return true;
    }
}
