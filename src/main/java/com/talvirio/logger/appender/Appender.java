/*
 * Base type for log outputs: needPattern tells the caller whether append should receive a
 * formatted line or the raw message, and subclasses can use getThrowMessage to add a stack trace
 * to that text.
 */
package com.talvirio.logger.appender;

import com.talvirio.logger.LogMessage;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 输出器基类。每个输出器按名称在 {@link AppenderManager} 中注册，未设置名称时使用类名。
 */
public abstract class Appender {

    private String name;

    public String getName() {
        // Null and empty names both fall back to the simple class name, so two unnamed instances
        // of one subclass report the same name.
        if (name == null || "".equals(name)) {
            return getClass().getSimpleName();
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 输出一条日志
     *
     * @param content 日志内容
     * @param log     needPattern() 为 true 时是按格式排好的整行，否则是原始消息
     */
    public abstract void append(LogMessage content, String log) throws Exception;

    /**
     * 是否需要把日志按格式排成整行
     */
    public abstract boolean needPattern();

    /**
     * 日志后面接上异常的堆栈（没有异常时原样返回）
     */
    protected String getThrowMessage(String log, Throwable throwable) {
        if (throwable == null) {
            return log;
        }
        // The trace is printed into an in-memory writer, and flush pushes any pending output into
        // it before toString reads it.
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        // The result is the log, a newline, then the trace as printStackTrace writes it, e.g.
        // "msg\njava.io.IOException: x\n\tat ...".
        return log + "\n" + writer.toString();
    }
}
