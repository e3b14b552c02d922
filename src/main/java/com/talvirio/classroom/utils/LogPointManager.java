/*
 * Keeps one shared instance that holds the current room's log file name and upload info, writes
 * room and app logs to disk by file name, and packages logs for upload. setUploadRoomLogInfo must
 * run before room logs are written or uploaded: room writes are dropped while no file name is set,
 * and uploadRoomLog throws NullPointerException. A room upload copies the live file into the
 * history folder on an IO thread, then zips it.
 */
package com.talvirio.classroom.utils;

import android.text.TextUtils;

import com.welravel.base.utils.ThreadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Objects;

/**
 * 日志埋点
 */

public class LogPointManager {
    private  String logFileName = null;
    private HashMap mUploadLogInfoMap;
    /**
     * Volatile, so a thread that passes the double-checked lock in getInstance sees a fully
     * constructed instance.
     */
    private volatile static LogPointManager manager;
    /**
     * 日志文件名/声网日志文件名/应用日志文件名
     */
    public static final String ROOMLOGFILENAME = "roomlog";
    public static final String AGORALOGFILENAME = "agora";
    public static final String APPLOGFILENAME = "applog";

    private LogPointManager() {

    }

    /**
     * 获取日志实例
     */
    public static LogPointManager getInstance() {
        if (manager == null) {
            synchronized (LogPointManager.class) {
                if (manager == null) {
                    manager = new LogPointManager();
                }
            }
        }
        return manager;
    }

    /**
     * 设置日志埋点信息
     *
     * @param roomId     房间id
     * @param otherUid   对方用户id
     * @param loginMyUid 用户id
     */
    public void setUploadRoomLogInfo(String roomId, String otherUid, String loginMyUid) {
        // An empty roomId leaves the previous file name in place while the map is still replaced;
        // roomId "123" gives "roomlog_123".
        if (!TextUtils.isEmpty(roomId)) {
            logFileName = ROOMLOGFILENAME +"_"+ roomId;
        }
        mUploadLogInfoMap = new HashMap();
        mUploadLogInfoMap.put("roomid", roomId);
        mUploadLogInfoMap.put("otheruid", otherUid);
        mUploadLogInfoMap.put("uid", loginMyUid);
    }

    public HashMap getUploadLogInfo() {
        return mUploadLogInfoMap;
    }

    /**
     * 写入房间日志
     */
    public void writeRoomLog(String... strContent) {
        if (!TextUtils.isEmpty(logFileName))
            DiskLogUtils.writeLogByFileName(logFileName, strContent);
    }

    /**
     * 写入应用日志
     */
    public void writeAppLog(String... strContent) {
        DiskLogUtils.writeLogByFileName(APPLOGFILENAME, strContent);
    }

    /**
     * 上传房间日志
     */
    public void uploadRoomLog() {
        // Both checks throw NullPointerException with this message if setUploadRoomLogInfo has not
        // yet run with a non-empty roomId.
        Objects.requireNonNull(logFileName,"roomId Or UploadLogInfoMap is Null，You must first use LogPointManager setUploadRoomLogInfo()");
        Objects.requireNonNull(mUploadLogInfoMap,"roomId Or UploadLogInfoMap is Null,You must first use LogPointManager setUploadRoomLogInfo()");
        // logFileName is captured here, so a later setUploadRoomLogInfo call cannot
        // redirect this upload.
        final String fileName = logFileName;
        ThreadUtils.doOnIOThread(() -> {
            String history = DiskLogUtils.getHistoryFolder();
            String separator = File.separator;
            // Holds the whole file name, so for room "123" the copy goes to
            // history/roomlog_123-<suffix>.log.
            String roomId = fileName;
            String date = DiskLogUtils.fileNameSuffix(System.currentTimeMillis());
            DiskLogUtils.copyLogFile(LogFileZipAndUploadUtil.getFilePathLogByName(fileName),
                    history + separator + roomId + "-"+date+".log");
            LogFileZipAndUploadUtil.zipFiles(fileName);
        });
    }

    /**
     * 上传应用日志
     */
    public void uploadAppLog() {
        LogFileZipAndUploadUtil.zipFiles(APPLOGFILENAME);
    }

    /**
     * 上传声网日志
     */
    public void uploadAgoraLog() {
        LogFileZipAndUploadUtil.zipFiles(AGORALOGFILENAME);
    }

    /**
     * 上传房间相关的所有日志
     */
    public void uploadRoomLogFileAll() {
        // uploadRoomLog only schedules its copy and zip on the IO thread, so uploadAgoraLog is
        // called without waiting for them.
        uploadRoomLog();
        uploadAgoraLog();
    }

}
