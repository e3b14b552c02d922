package com.talvirio.basebusiness.bean;

import java.io.Serializable;

/**
 * One file of the local log folder as listed by LocalLogsActivity and handed to
 * LocalLogViewActivity under the extra "log".
 */
public class LocalLogBean implements Serializable {

    private String logFileName;
    private String logFilePath;
    private String logFileCreateTime;

    public String getLogFileName() {
        return logFileName;
    }

    public void setLogFileName(String logFileName) {
        this.logFileName = logFileName;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    public void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
    }

    public String getLogFileCreateTime() {
        return logFileCreateTime;
    }

    public void setLogFileCreateTime(String logFileCreateTime) {
        this.logFileCreateTime = logFileCreateTime;
    }
}
