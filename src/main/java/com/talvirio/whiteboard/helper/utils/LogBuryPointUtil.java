/*
 * Keeps a per-session text log in the app cache directory, appends timestamped lines in the
 * background, and packs log files into zip archives. One shared instance, made through a holder
 * class, carries the state. createLogFile must run before write or zipFiles() because it sets the
 * file name and path they use. zipFiles records the archive path in one of two fields chosen by
 * id, and callers pass that path to clearZipFile when done. Appends and deletes are queued on the
 * RxJava io scheduler through RxUtil.opDb, while zipFiles runs on whichever thread subscribes.
 */
package com.talvirio.whiteboard.helper.utils;

import android.os.Build;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talvirio.whiteboard.helper.GlobalConstants;
import com.talvirio.whiteboard.helper.MainApplication;
import com.talvirio.whiteboard.helper.net.RxUtil;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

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

public class LogBuryPointUtil {

    /**
     * Absolute path and plain name of the current session log; both are null until createLogFile
     * runs.
     */
    private String mFilePath;
    private String mFileName;

    /**
     * 存放声网问题打点的zip文件
     */
    private String mZipAgoraLogFilePath;
    /**
     * Path of the last archive built from the session log.
     */
    private String mZipLocalLogFilePath;

    private SimpleDateFormat mDateFormat;

    private LogBuryPointUtil() {
    }

    /**
     * The JVM initializes this nested class, and so the instance, only on the first getInstance
     * call, and does it once even with several threads.
     */
    private static class Builder {
        private static LogBuryPointUtil instance = new LogBuryPointUtil();
    }

    public static LogBuryPointUtil getInstance() {
        return Builder.instance;
    }

    public String getZipAgoraLogFilePath(){
        return mZipAgoraLogFilePath;
    }

    public String getZipLocalLogFilePath(){
        return mZipLocalLogFilePath;
    }

    /**
     * Not synchronized itself; write calls it while holding the instance lock.
     */
    public SimpleDateFormat getDateFormat() {
        if(null == mDateFormat){
            mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        return mDateFormat;
    }


    /**
     * 创建问题打点文件
     *
     * @param uid the local user's id
     */
    public void createLogFile(long uid,String roomId) {
        System.out.println("file_log:" + uid);
        //创建保存日志的文件夹
        File fileDir = FileUtils.getCacheDirectory(MainApplication.getInstance());
        // Name is "<uid>_<roomId>.txt"; mFileName also becomes the entry name in zipFiles().
        mFileName = uid + "_"+roomId+".txt";
        File file = new File(fileDir, mFileName);
        // The header is written only when this call made the file, so reopening an existing uid
        // and room pair appends to it without a second header.
        boolean isCreate = false;
        try {
            if (!file.exists()) {
                isCreate = file.createNewFile();
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        mFilePath = file.getAbsolutePath();
        if (isCreate) {
            writeCommonInfo();
        }
    }


    private void writeCommonInfo() {
        // Builds one line of device and app info and hands it to write, which queues its own
        // append, so the header gets a timestamp like any other line.
        RxUtil.opDb(() -> {
            try {
                StringBuilder info = new StringBuilder();
                info.append("imei=");
                info.append(GlobalConstants.imei);
                info.append("; sysVersion=");
                info.append(Build.VERSION.RELEASE);
                info.append("; appVersion=");
                info.append(AppUtils.getVersionName(MainApplication.getInstance().getApplicationContext()));
                info.append("; versionCode=");
                info.append(AppUtils.getVersionCode());
                info.append("; buildId=");
                info.append(81);
                info.append("; brand=");
                info.append(Build.BRAND);
                info.append("; model=");
                info.append(Build.MODEL);
                info.append("; board=");
                info.append(Build.BOARD);
                info.append("; ");
                write(info.toString());
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }


    /**
     * 写入log
     */
    public synchronized void write(String msg) {
        // The lock covers only scheduling; the append itself runs later on the io scheduler. Each
        // call reopens the file in append mode and adds one timestamped line.
        // Formatted under the lock, as the shared formatter is not thread-safe.
        String time = getDateFormat().format(System.currentTimeMillis());
        RxUtil.opDb(() -> {
            try {
                // Before createLogFile, mFilePath is null, so building the writer throws a
                // NullPointerException that is caught and printed.
                try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(mFilePath, true))) {
                    bufferedWriter.write("msg(" + time + "): " + msg);
                    bufferedWriter.newLine();
                    bufferedWriter.flush();
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public Observable<Boolean> zipFiles(String id) {

        // Work starts on subscription and ends with a single true or false; failures come out as
        // false rather than as an error. A random UUID name keeps one archive from overwriting
        // another.
        return Observable.create(e -> {
            try {
                //创建保存log的文件夹
                File fileDir = FileUtils.getCacheDirectory(MainApplication.getInstance());
                String zipFileName = UUID.randomUUID() + ".zip";
                File zipFile = new File(fileDir, zipFileName);
                ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
                try {
                    // For ids starting with agora, the archive takes id.txt, then id_0.txt,
                    // id_1.txt and onward until the first missing index. With id.txt, id_0.txt and
                    // id_1.txt present, it holds three entries. A missing base file does not stop
                    // the numbered ones.
                    if (id.startsWith("agora")) {
                        String agoraFileName = id + ".txt";
                        File agoraFile = new File(fileDir, agoraFileName);
                        zipFile(agoraFileName, zos, agoraFile);
                        int index = 0;
                        boolean isExit = true;
                        while (isExit) {
                            agoraFileName = id + "_" + index + ".txt";
                            agoraFile = new File(fileDir, agoraFileName);
                            isExit = zipFile(agoraFileName, zos, agoraFile);
                            index++;
                        }
                        mZipAgoraLogFilePath = zipFile.getPath();
                    } else {
                        // Any other id only names the entry; the content always comes from
                        // mFilePath, and zipFiles() passes mFileName so the entry keeps the log's
                        // own name.
                        zipFile(id, zos, new File(mFilePath));
                        mZipLocalLogFilePath = zipFile.getPath();
                    }
                } finally {
                    // Closing writes the archive's central directory, so the zip is complete only
                    // after this.
                    zos.close();
                }
                e.onNext(true);
            } catch (Exception exception) {
                ThrowableExtension.printStackTrace(exception);
                e.onNext(false);
            }
        });

    }

    /**
     * Copies the file into one entry in 8 KB chunks, deletes the source, and reports whether it
     * existed. Once the session log is zipped, the next write recreates it through the append-mode
     * FileWriter, without the info header.
     */
    private boolean zipFile(String fileName, ZipOutputStream zos, File logFile) throws IOException {
        if (logFile.exists()) {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(logFile));
            try {
                zos.putNextEntry(new ZipEntry(fileName));
                byte[] buffer = new byte[8192];
                int count = 0;
                while ((count = bis.read(buffer)) != -1) {
                    zos.write(buffer, 0, count);
                }
                zos.closeEntry();
            } finally {
                bis.close();
            }
            logFile.delete();
            return true;
        }
        return false;
    }


    public Observable<Boolean> zipFiles() {
        return zipFiles(mFileName);
    }

    /**
     * The fixed id agora makes this collect agora.txt and agora_0.txt upward.
     */
    public Observable<Boolean> zipAgoraFiles() {
        return zipFiles("agora");
    }

    /**
     * 删除本地压缩包
     *
     * @param path
     */
    public void clearZipFile(String path) {
        // The delete is queued on the io scheduler and this returns at once; only a successful
        // delete is logged.
        RxUtil.opDb(() -> {
            try {
                File file = new File(path);
                if (file.exists()) {
                    boolean isDelete = file.delete();
                    if (isDelete) {
                        LoggerUtil.i("file_log: delete zip file " + file.getName() + " success");
                    }
                }
            } catch (Exception exception) {
                ThrowableExtension.printStackTrace(exception);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }
}
