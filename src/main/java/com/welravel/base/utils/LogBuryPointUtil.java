/*
 * Keeps a per-room, per-user text log in the app cache directory and packs log files into zip
 * archives for upload. createLogFile sets the shared file name and path that write and zipFiles()
 * later read, so calls to write made before it are dropped. write queues timestamped appends on
 * the IO thread. zipFiles builds a randomly named zip, either from the "agora" numbered files or
 * from the current log, deleting each source after adding it, and stores the zip path for the
 * getters. clearZipFile deletes such a zip afterwards.
 */
package com.welravel.base.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.welravel.base.BaseApp;

import io.reactivex.Observable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 日志埋点工具类
 */
public class LogBuryPointUtil {

    private static final String TAG = LogBuryPointUtil.class.getSimpleName();
    private String mFilePath;

    private String mFileName;
    private SimpleDateFormat mDateFormat;

    private String mZipAgoraLogFilePath;

    private String mZipLocalLogFilePath;

    private static class Builder {
        /**
         * Nested holder class, so the single instance is created on the first getInstance call.
         */
        private static LogBuryPointUtil instance = new LogBuryPointUtil();
    }

    public static LogBuryPointUtil getInstance() {
        return LogBuryPointUtil.Builder.instance;
    }

    private LogBuryPointUtil() {

    }

    public String getZipAgoraLogFilePath() {
        return mZipAgoraLogFilePath;
    }

    public String getZipLocalLogFilePath() {
        return mZipLocalLogFilePath;
    }

    public SimpleDateFormat getDateFormat() {
        if (mDateFormat == null) {
            // Built once and reused by every write; write formats under its own lock.
            mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        return mDateFormat;
    }

    /**创建debug日志文件
     * @param activity 上下文
     * @param roomId 房间号
     * @param userId 用户ID
     */
    public void createLogFile(Context activity, long roomId, String userId) {
        System.out.println("file_log:" + roomId);
        File directory = MergeVideoFileUtils.getCacheDirectory(activity);
        String cachePath = directory.getPath();
        // Example: roomId 1001 and userId "u7" give "1001_u7.txt"; calling again with the same
        // room and user reuses that file and keeps appending.
        mFileName = roomId + "_" + userId + ".txt";
        File file = new File(cachePath, mFileName);
        boolean newFile = false;
        try {
            if (!file.exists()) {
                // If createNewFile throws, newFile stays false and no header is written.
                newFile = file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mFilePath = file.getAbsolutePath();

        // The common-info header goes only into a file this call created, so reopening an existing
        // log adds no second header.
        if (newFile) {
            //通用信息
            writeCommonInfo(activity);
        }
    }

    /**
     * 写入设备与应用的通用信息
     * @param activity 上下文
     */
    private void writeCommonInfo(Context activity) {
        // Collects device and app details off the calling thread, then hands the line to write,
        // which queues a second IO task.
        ThreadUtils.doOnIOThread(() -> {
            try {
                String commInfo = "imei=" + DeviceInfoUtil.getPhoneImei(activity) + "; " +
                        "sysVersion=" + Build.VERSION.RELEASE + "; " +
                        "appVersion=" + AppUtils.getVersionName(activity) + "; " +
                        "versionCode=" + AppUtils.getVersionCode() + "; " +
                        "buildId=81; " +
                        "brand=" + Build.BRAND + "; " +
                        "model=" + Build.MODEL + "; " +
                        "board=" + Build.BOARD + "; ";
                write(commInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 写入日志
     * @param content 日志内容
     */
    public synchronized void write(final String content) {
        // The lock only covers queuing the task. mFileName and mFilePath are read when the task
        // runs, so a later createLogFile redirects writes still pending.
        // Formatted under the lock, as the shared formatter is not thread-safe.
        String time = getDateFormat().format(System.currentTimeMillis());
        ThreadUtils.doOnIOThread(() -> {

            try {
                // No log file chosen yet (createLogFile not called), so the content is discarded.
                if (mFileName == null) {
                    return;
                }
                // Opens in append mode on every entry and closes via try-with-resources; if
                // zipping deleted the file, FileWriter recreates it without the header.
                try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(mFilePath, true))) {
                    bufferedWriter.write("msg(" + time + "): " + content);
                    bufferedWriter.newLine();
                    bufferedWriter.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**压缩文件
     * @param prefix 文件前缀
     */
    public Observable<Boolean> zipFiles(String prefix) {

        Log.i(TAG, "zipFiles:" + prefix + ",mFilePath:" + mFilePath);
        // Runs only when subscribed; success emits true, and any exception, including a null
        // prefix, emits false instead of an error.
        return Observable.create(emitter -> {
            try {

                File directory = MergeVideoFileUtils.getCacheDirectory(BaseApp.getApplication().getApplicationContext());

                // A random name keeps repeated zips in the same directory from overwriting each
                // other.
                String zipFileName = UUID.randomUUID() + ".zip";
                File finalFile = new File(directory, zipFileName);
                ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(finalFile)));

                try {
                    // 过滤合并声网的日志文件
                    if (prefix.startsWith("agora")) {
                        // Example: prefix "agora" adds agora.txt, then agora_0.txt, agora_1.txt
                        // and so on until the first missing index; if agora_2.txt is absent,
                        // agora_3.txt is not read.
                        String name1 = prefix + ".txt";
                        File insertFile = new File(directory, name1);
                        zipFile(name1, zos, insertFile);

                        boolean exist = true;
                        int index = 0;
                        while (exist) {
                            String name = prefix + "_" + index + ".txt";
                            File file = new File(directory, name);
                            boolean temp = zipFile(name, zos, file);
                            exist = temp;
                            index++;
                        }
                        mZipAgoraLogFilePath = finalFile.getPath();
                    } else {
                        // The entry name is the prefix; through zipFiles() that is mFileName, so
                        // the archive entry keeps the log's own name.
                        zipFile(prefix, zos, new File(mFilePath));
                        mZipLocalLogFilePath = finalFile.getPath();
                    }
                } finally {
                    // Closing in finally writes the zip's directory and releases the file even
                    // when an entry fails.
                    zos.close();
                }
                emitter.onNext(true);
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onNext(false);
            }
        });
    }

    /**
     * 压缩文件，压缩后删除原文件
     * @param name 压缩包内的条目名
     * @param zos 压缩输出流
     * @param file 待压缩文件
     * @return 文件是否存在并已压缩
     * @throws IOException
     */
    private boolean zipFile(String name, ZipOutputStream zos, File file) throws IOException {
        // A missing file returns false, which is what ends the numbered agora loop.
        if (file.exists()) {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            try {
                zos.putNextEntry(new ZipEntry(name));
                int count;
                byte[] buff = new byte[8192];
                while ((count = bufferedInputStream.read(buff)) != -1) {
                    zos.write(buff, 0, count);
                }
                zos.closeEntry();
            } finally {
                bufferedInputStream.close();
            }
            // Deleted only after the input stream is closed; the delete result is ignored.
            file.delete();
            return true;
        }
        return false;
    }

    public Observable<Boolean> zipFiles() {
        // Before createLogFile, mFileName is null, so the returned Observable emits false.
        return zipFiles(mFileName);
    }

    public Observable<Boolean> zipAgoraFiles() {
        return zipFiles("agora");
    }

    public void clearZipFile(String mDebugUploadPath) {
        // Deletes on the IO thread; a missing file is skipped silently.
        ThreadUtils.doOnIOThread(() -> {
            try {
                File debugUpload = new File(mDebugUploadPath);
                if (debugUpload.exists()) {
                    if (debugUpload.delete()) {
                        LoggerUtil.i("file_log: delete zip file " + debugUpload.getName() + " success");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 日志埋点
     * @param logs 日志内容，仅在只有一条时写入
     */
    public void mapPoit(final String... logs ) {

        if (logs != null && logs.length !=0 && logs.length == 1) {
            write(logs[0]);
        }
    }

}
