/*
 * Holds one log record captured at the moment of logging. The constructor stamps the time, records
 * the current thread's name and the caller's stack frame, and creates the LogMessages business
 * record with the same timestamp. Logger then fills the rest of that business record. logMessages
 * and the throwable are transient, so Gson leaves them out of toString. All fields are fixed after
 * construction except logMessages, which has a setter.
 */
package com.talvirio.logger;

import com.google.gson.Gson;
import com.talvirio.logger.business.model.LogMessages;

import java.util.Date;

/**
 * 一条日志。toString 为 JSON，例如
 * {"timeStamp":"1592293947310","businessType":"Baselib","className":"...BaseApplication","date":"Jun 16, 2020 3:52:27 PM",
 * "level":{"code":32,"level":600,"name":"TRACE"},"message":"...","namespace":"BaselibComponent","threadName":"main",
 * "throwableInfo":{"callerClass":"...","callerMethod":"onCreate","source":96,"sourceFile":"BaseApplication.java"}}
 * 上报服务器用的业务字段在 {@link #getLogMessages()} 里，不进入 toString。
 */
public class LogMessage {

    /**
     * Epoch milliseconds as a decimal string, taken from the same instant as date.
     */
    private String timeStamp;
    private String businessType;
    private String className;
    private Date date;
    private Level level;
    private String message;
    private String namespace;
    private String threadName;
    private ThrowableInfo throwableInfo;
    private transient LogMessages logMessages;

    public LogMessage(Level level, String message, String namespace, String businessType,
                      Throwable throwable, StackTraceElement caller) {
        // A single clock read feeds both timeStamp and date, so they always describe the same
        // instant.
        long now = System.currentTimeMillis();
        this.timeStamp = String.valueOf(now);
        this.date = new Date(now);
        this.level = level;
        this.message = message;
        this.namespace = namespace;
        this.businessType = businessType;
        // The thread running the constructor; Logger.log builds the message on the logging thread.
        this.threadName = Thread.currentThread().getName();
        this.throwableInfo = new ThrowableInfo(throwable, caller);
        // The caller frame's class name, or null when no caller frame was passed.
        this.className = throwableInfo.getCallerClass();
        this.logMessages = new LogMessages();
        // Only the timestamp is set here; every other business field is left to Logger.
        this.logMessages.setTimeStamp(timeStamp);
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getClassName() {
        return className;
    }

    public Date getDate() {
        return date;
    }

    public Level getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getThreadName() {
        return threadName;
    }

    public ThrowableInfo getThrowableInfo() {
        return throwableInfo;
    }

    public LogMessages getLogMessages() {
        return logMessages;
    }

    public void setLogMessages(LogMessages logMessages) {
        this.logMessages = logMessages;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call; date comes out in Gson's default Date format.
        return new Gson().toJson(this);
    }

    /**
     * 异常与调用位置
     */
    public static class ThrowableInfo {
        /**
         * transient, so the JSON carries only the caller location, never the exception.
         */
        private transient Throwable throwable;
        private String callerClass;
        private String callerMethod;
        private int source;
        private String sourceFile;

        public ThrowableInfo(Throwable throwable, StackTraceElement caller) {
            this.throwable = throwable;
            // Without a caller frame the three strings stay null and source stays 0.
            if (caller != null) {
                this.callerClass = caller.getClassName();
                this.callerMethod = caller.getMethodName();
                // getLineNumber is negative when the line is unknown or the method is native.
                this.source = caller.getLineNumber();
                this.sourceFile = caller.getFileName();
            }
        }

        public Throwable getThrowable() {
            return throwable;
        }

        public String getCallerClass() {
            return callerClass;
        }

        public String getCallerMethod() {
            return callerMethod;
        }

        public int getSource() {
            return source;
        }

        public String getSourceFile() {
            return sourceFile;
        }
    }
}
