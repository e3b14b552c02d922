/*
 * Logan upload step: sendLog posts the file to the appender's completePath, then runs the
 * appender's businessDo, writes any failure to Logcat through Kernel, and calls finish on every
 * path.
 */
package com.talvirio.logger.appender.parser;

import com.dianping.logan.SendLogRunnable;
import com.talvirio.logger.appender.impl.CustomServerAppender;
import com.talvirio.logger.business.OkhttpUtil;
import com.talvirio.logger.kernel.Kernel;

import java.io.File;

/**
 * 把 Logan 的一天的日志文件上传到输出器给出的地址，上传成功后交给输出器做业务处理。
 */
public class RealSendLogRunnable extends SendLogRunnable {

    private final CustomServerAppender appender;
    private final OkhttpUtil okhttpUtil = new OkhttpUtil();

    public RealSendLogRunnable(CustomServerAppender appender) {
        this.appender = appender;
    }

    @Override
    protected void sendLog(File logFile) {
        try {
            // A null or absent file is skipped without an error, and finish still runs.
            if (logFile != null && logFile.exists()) {
                okhttpUtil.postFile(appender.completePath(), logFile);
                // businessDo runs only after postFile has returned, which means a 2xx reply; a
                // failed upload throws first and skips it.
                appender.businessDo();
            }
        } catch (Exception e) {
            Kernel.logError("Fail to upload log file " + logFile, e);
        } finally {
            finish();
        }
    }
}
