/*
 * Writes log lines into Logan's memory-mapped storage. Each instance's constructor calls
 * Logan.init, placing the cache under the app's internal files directory and the log files in a
 * msb_log folder under the external files directory. Each append then writes the message tagged
 * with its business type and flushes. Logger.Android.getApplication() is dereferenced directly, so
 * it must return an application before construction.
 */
package com.talvirio.logger.appender.impl;

import android.util.Log;

import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;
import com.dianping.logan.OnLoganProtocolStatus;
import com.talvirio.logger.Level;
import com.talvirio.logger.LogMessage;
import com.talvirio.logger.Logger;
import com.talvirio.logger.appender.Appender;
import com.talvirio.logger.kernel.Kernel;
import com.talvirio.logger.utils.StringUtils;

import java.io.File;

/**
 * 通过Logan（内存映射）保存日志到文件
 */
public class MMAPDateSizeAppender extends Appender {

    private static final String TAG = MMAPDateSizeAppender.class.getName();

    private static final String FILE_NAME = "msb_log";

    private int layer = 1;

    /**
     * 1024 * 1024 * 10 = 10,485,760 bytes.
     */
    private long maxSize = 1024 * 1024 * 10;

    private int keepDay = 7;

    protected String fileName = null;

    public MMAPDateSizeAppender() {
        initLogan();
    }

    private void initLogan(){
        // getExternalFilesDir(null) returns null when shared storage is unavailable, and the
        // chained getAbsolutePath call would then throw.
        LoganConfig config = new LoganConfig.Builder()
                .setCachePath(Logger.Android.getApplication().getFilesDir().getAbsolutePath())
                .setPath(Logger.Android.getApplication().getExternalFilesDir(null).getAbsolutePath() + File.separator + FILE_NAME)
                .setEncryptKey16("0123456789012345".getBytes())
                .setEncryptIV16("0123456789012345".getBytes())
                .build();
        Logan.init(config);
        Logan.setDebug(true);
        // The status callback only echoes each Logan command and result code to Logcat under this
        // class's name.
        Logan.setOnLoganProtocolStatus(new OnLoganProtocolStatus() {
            @Override
            public void loganProtocolStatus(String cmd, int code) {
                Log.d(TAG, "clogan > cmd : " + cmd + " | code : " + code);
            }
        });
    }

    @Override
    public void append(LogMessage content, String log) throws Exception {

        // A null log is reported through Kernel and skipped.
        if (log == null) {
            Kernel.logError("Android appender log is null");
            return;
        }


        Level level = content.getLevel();
        String message = getThrowMessage(log, content.getThrowableInfo().getThrowable());
        String tag = StringUtils.getTagLayer(content.getNamespace(), layer);
        // The business type is appended after the message text. For example, "boot" with type
        // Baselib is stored as "boot_businessType:Baselib". Logan.f then flushes cached entries to
        // the file on every append.
        Logan.w(message+"_businessType:"+ content.getBusinessType(), 0);
        Logan.f();//将缓存的日志写入到文件

    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    @Override
    public boolean needPattern() {
        return true;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public int getKeepDay() {
        return keepDay;
    }

    public void setKeepDay(int keepDay) {
        this.keepDay = keepDay;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

}
