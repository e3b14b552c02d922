/*
 * Writes log entries to dated folders under a MsbLogs directory on external storage, and keeps
 * those folders and a history folder pruned. The static block runs once when the class loads: it
 * sets mPath and starts a background sweep of old dated folders, or turns off all writing when no
 * storage is mounted. writeLogByFileName makes the folders and then hands off to writeToFile on
 * the IO thread. That call appends a block per call and mirrors it to LoggerUtil and
 * ClassroomApp.logger. getFolder, getHistoryFolder and copyLogFile let callers locate and back up
 * these files.
 */
package com.talvirio.classroom.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ThreadUtils;
import com.welravel.base.utils.TimeManager;
import com.talvirio.classroom.ClassroomApp;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DiskLogUtils {
    private static final String TAG = "DISK_LOGS";
    /**
     * Cleared only by the static block, so once storage is found missing at class load,
     * writeLogByFileName ignores every later call.
     */
    private static boolean isWrite = true;
    private static String mPath;

    /**
     * 外存卡路径初始化
     */
    static {
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {//外部存在
            mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MsbLogs";

            // The sweep is queued on the IO thread, so class loading does not wait on disk I/O.
            deleteCache();
        } else {
            //不存在外存卡，就不写log
            isWrite = false;
        }

    }

    /**
     * The first argument becomes the file name and each tag becomes one line. For example, ("net",
     * "a", "b") appends a and b to MsbLogs/<today>/net.log. Nothing happens for a null or empty
     * name.
     */
    public static void writeLogByFileName(String logs, String... tags) {
        if (isWrite) {
            if (!TextUtils.isEmpty(logs)) {
                ThreadUtils.doOnIOThread(() -> {
                    long mCurrentTime = TimeManager.getCurrentTime();
                    long mLocalTime = System.currentTimeMillis();

                    File file = new File(mPath);
                    if (!file.exists()) {
                        file.mkdir();//创建文件夹MsbLogs
                    }
                    // The day folder is named from TimeManager time, while the block header below
                    // uses the device clock from mLocalTime. The two can differ when those clocks
                    // disagree.
                    File file2 = new File(mPath + folderName(mCurrentTime));//按日期创建文件夹
                    if (!file2.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        file2.mkdir();
                    }
                    String pathName = "/" + logs + ".log";
                    writeToFile(mLocalTime, mPath + folderName(mCurrentTime) + pathName, tags);
                });
            }
        }
    }

    /**
     * 写日志
     *
     * @param mCurrentTime 写入日志分隔行的时间戳
     * @param fileName     文件的路径
     * @param logs         写入的内容
     */
    private static void writeToFile(long mCurrentTime, String fileName, String[] logs) {
        File file = new File(fileName);
        BufferedWriter writer = null;
        FileWriter fileWriter = null;

        try {
            //说明文件已经存在，以追加方式写入
            StringBuilder sb = new StringBuilder();
            if (file.exists()) {
                fileWriter = new FileWriter(file, true);
                writer = new BufferedWriter(fileWriter);
                writer.write("__________" + long2String(mCurrentTime, null) + "__________\r\n");
                sb.append("__________" + long2String(mCurrentTime, null) + "__________");
                LoggerUtil.e("qyh", "__________" + long2String(mCurrentTime, null) + "__________" + "\r\n");
                for (String log : logs) {
                    writer.write(log + "\r\n");
                    sb.append(log + "__________");
                    LoggerUtil.e("qyh", log + "\r\n");
                }

                writer.write("¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯\r\n");
                LoggerUtil.e("¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯" + "\r\n");
                writer.flush();
                fileWriter.flush();
                //记录日志
                ClassroomApp.logger.trace(sb.toString());
            } else {
                //文件是第一次创建
                file.createNewFile();
                fileWriter = new FileWriter(file);
                writer = new BufferedWriter(fileWriter);
                writer.write("__________" + long2String(mCurrentTime, null) + "__________" + "\r\n");
                sb.append("__________" + long2String(mCurrentTime, null) + "__________");
                LoggerUtil.e("qyh", "__________" + long2String(mCurrentTime, null) + "__________" + "\r\n");
                for (String log : logs) {
                    writer.write(log + "\r\n");
                    sb.append(log + "__________");
                    LoggerUtil.e("qyh", log + "\r\n");
                }
                writer.write("¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯" + "\r\n");
                LoggerUtil.e("¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯" + "\r\n");
                writer.flush();
                fileWriter.flush();
                //记录日志
                ClassroomApp.logger.trace(sb.toString());
            }
        } catch (IOException e) {
            // Errors are logged and swallowed, so callers on the IO thread never see a write
            // failure.
            Log.e(TAG, "write logs failed");
            e.printStackTrace();
            //记录日志
            ClassroomApp.logger.error(DiskLogUtils.class.getName(), e);
        } catch (IllegalStateException e) {
            Log.e(TAG, "write close failed!");
            e.printStackTrace();
            //记录日志
            ClassroomApp.logger.error(DiskLogUtils.class.getName(), e);
        } finally {
            //捕获完关闭掉资源
            try {
                // The writer and the FileWriter are closed in separate try blocks, so a failure
                // closing one still lets the other be closed.
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "write close failed");
                e.printStackTrace();
                //记录日志
                ClassroomApp.logger.error(DiskLogUtils.class.getName(), e);
            } catch (IllegalStateException e) {
                Log.e(TAG, "write close failed!");
                e.printStackTrace();
                //记录日志
                ClassroomApp.logger.error(DiskLogUtils.class.getName(), e);
            }
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "write close failed!");
                e.printStackTrace();
                //记录日志
                ClassroomApp.logger.error(DiskLogUtils.class.getName(), e);
            } catch (IllegalStateException e) {
                Log.e(TAG, "write close failed!");
                e.printStackTrace();
                //记录日志
                ClassroomApp.logger.error(DiskLogUtils.class.getName(), e);
            }
        }


    }

    /**
     * 将时间戳格式化为字符串
     *
     * @param timeStamp 是时间戳
     * @param format    格式，为null时使用默认格式
     */
    private static String long2String(long timeStamp, String format) {
        if (format == null) {
            format = "yyyy_MM_dd-HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(timeStamp);
    }

    /**
     * The leading slash lets callers join the result straight onto mPath, giving
     * MsbLogs/yyyy_MM_dd.
     */
    private static String folderName(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("/yyyy_MM_dd");
        return sdf.format(timeStamp);
    }

    private static String fileName(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("/HH_mm");
        return sdf.format(timeStamp) + ".log";
    }

    public static String fileNameSuffix(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
        return sdf.format(timeStamp);
    }

    //递归删除文件/文件夹
    private static void delete(File file) {
        if (!file.exists()) return;
        if (file.isFile() || file.list() == null) {
            file.delete();
        } else {
            for (File file1 : file.listFiles()) {
                delete(file1);
            }
            file.delete();
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static void deleteCache() {
        // Only direct children of MsbLogs are checked. A child is deleted when its name parses as
        // a date more than seven days before TimeManager's current time.
        ThreadUtils.doOnIOThread(() -> {
            Date mNowDate = new Date(TimeManager.getCurrentTime());

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
            File msbLogs = new File(mPath);

            File[] logs = msbLogs.listFiles();
            if (logs == null || logs.length <= 0) {
                return;
            }

            for (File log : logs) {
                if (checkFolderDate(log, mNowDate, sdf)) {
                    delete(log);
                }
            }
        });
    }

    private static boolean checkFolderDate(File log, Date mNowDate, SimpleDateFormat sdf) {
        try {
            String absolutePath = log.getAbsolutePath();
            // Takes the last path segment. A name that does not parse, such as history, throws and
            // is caught below, so that folder is kept.
            String dateData = absolutePath.substring(absolutePath.lastIndexOf("/") + 1);
            Date logDate = sdf.parse(dateData);
            Date pastDate = getPastDate(-7, mNowDate);
            return logDate.before(pastDate);
        } catch (Exception e) {
            e.printStackTrace();
            //记录日志
            ClassroomApp.logger.error(DiskLogUtils.class.getName(), e);
            return false;
        }
    }

    private static Date getPastDate(int past, Date now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        // Calendar is lenient by default, so an offset past the start of the year rolls back into
        // the previous year. For example, day 3 plus -7 gives -4, which becomes December 27 of the
        // year before.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + past);//天数加上偏移量
        return calendar.getTime();
    }

    /**
     * Builds today's folder path from TimeManager time. The folder is not created here.
     */
    public static String getFolder() {
        return mPath + folderName(TimeManager.getCurrentTime());
    }

    /**
     * 获取历史日志文件夹路径 MsbLogs/history，文件夹已存在时删除3天以前的文件
     * {@link #copyLogFile(String, String)}
     */
    public static String getHistoryFolder() {
        try {
            String mHistoryFolderPath = mPath + File.separator + "history";
            File file = new File(mHistoryFolderPath);
            if (!file.exists()) {
                file.mkdirs();
            } else {
                deleteFileBeyond3Day(mHistoryFolderPath);
            }
            return mHistoryFolderPath;
        } catch (Exception e) {
            e.printStackTrace();
            //记录日志
            ClassroomApp.logger.error(DiskLogUtils.class.getName(), e);
            return "";
        }
    }

    /**
     * 复制文件
     */
    public static void copyLogFile(String target_File_Path, String backup_File_Path) {
        // The method returns silently for a null path and for a source that is missing, is not a
        // plain file or is not readable. No backup file is created in those cases.
        if (target_File_Path == null || backup_File_Path == null) {
            return;
        }
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File targetFile = new File(target_File_Path);
            if (!targetFile.exists()) {
                return;
            }
            if (!targetFile.isFile()) {
                return;
            }
            if (!targetFile.canRead()) {
                return;
            }
            fileInputStream = new FileInputStream(target_File_Path);
            fileOutputStream = new FileOutputStream(backup_File_Path);
            inputChannel = fileInputStream.getChannel();
            outputChannel = fileOutputStream.getChannel();
            // FileOutputStream creates or truncates the backup, and the copy starts at position 0
            // of the source for its full size.
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());

        } catch (IOException e) {
            e.printStackTrace();
            //记录日志
            ClassroomApp.logger.error(DiskLogUtils.class.getName(), e);
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
                //记录日志
                ClassroomApp.logger.error(DiskLogUtils.class.getName(), e);
            }
        }
    }

    /**
     * 删除历史日志中3天以前的文件
     */
    private static void deleteFileBeyond3Day(String path) {
        try {
            // 获取3天前的时间
            Calendar currentTime = Calendar.getInstance();
            // The cutoff comes from the device clock, not TimeManager. For example, a run at noon
            // deletes files last modified at or before noon three days earlier.
            currentTime.set(Calendar.DAY_OF_YEAR, currentTime.get(Calendar.DAY_OF_YEAR) - 3);
            long timeInMillis = currentTime.getTimeInMillis();
            String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timeInMillis));
            LoggerUtil.i("3天前的时间：" + format);

            File file = new File(path);
            if (file.isDirectory()) {
                // 删除3天前的文件
                File[] files = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        File f = files[i];
                        if (f != null && f.exists()) {
                            // Only plain files directly inside the folder are removed. Subfolders
                            // and their contents are left alone.
                            if (f.isFile()) {
                                long lastModified = f.lastModified();// 文件最后修改时间
                                if (lastModified <= timeInMillis) {
                                    f.delete();
                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            //记录日志
            ClassroomApp.logger.error(DiskLogUtils.class.getName(), e);
        }
    }
}
