// Stand-in for Meituan-Dianping Logan: appends log lines to one file per day,
// "<path>/<yyyy-MM-dd>", as plain text (no memory mapping, no compression, no encryption; the
// configured key/IV are ignored). w buffers a line, f flushes it to the file, s hands each
// requested day's file to a SendLogRunnable on Logan's own sending thread, getAllFilesInfo lists
// the day files with their sizes.
package com.dianping.logan;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Logan {
    private static final String TAG = "Logan";

    private static LoganConfig config;
    private static boolean debug;
    private static OnLoganProtocolStatus statusListener;
    /** Day whose file the writer is open on. */
    private static String openDay;
    private static BufferedWriter writer;
    private static ExecutorService sender;

    public static synchronized void init(LoganConfig loganConfig) {
        closeWriter();
        config = loganConfig;
        if (loganConfig.cachePath != null) {
            new File(loganConfig.cachePath).mkdirs();
        }
        File dir = new File(loganConfig.path);
        status("logan_init", dir.isDirectory() || dir.mkdirs() ? 0 : -1);
    }

    public static synchronized void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static synchronized void setOnLoganProtocolStatus(OnLoganProtocolStatus listener) {
        statusListener = listener;
    }

    /** Appends one line (time, type, thread, text) to today's file; kept in a buffer until f(). */
    public static synchronized void w(String log, int type) {
        if (config == null) {
            Log.w(TAG, "Logan.w before Logan.init, dropped: " + log);
            return;
        }
        long now = System.currentTimeMillis();
        String day = Util.getDateStr(now);
        try {
            if (writer == null || !day.equals(openDay)) {
                closeWriter();
                writer = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(new File(config.path, day), true), StandardCharsets.UTF_8));
                openDay = day;
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(now));
            writer.write(time + "\t" + type + "\t" + Thread.currentThread().getName() + "\t" + log);
            writer.newLine();
        } catch (IOException e) {
            Log.e(TAG, "Cannot write the log file", e);
            status("logan_write", -1);
        }
    }

    /** Writes the buffered lines to the file. */
    public static synchronized void f() {
        if (writer == null) {
            return;
        }
        try {
            writer.flush();
        } catch (IOException e) {
            Log.e(TAG, "Cannot flush the log file", e);
            status("logan_flush", -1);
        }
    }

    /**
     * Flushes, then on Logan's sending thread passes the file of each day ("yyyy-MM-dd") that
     * exists to the runnable, one day after the other.
     */
    public static void s(String[] dates, final SendLogRunnable runnable) {
        final File dir;
        synchronized (Logan.class) {
            if (config == null) {
                Log.w(TAG, "Logan.s before Logan.init");
                return;
            }
            f();
            dir = new File(config.path);
            if (sender == null) {
                sender = Executors.newSingleThreadExecutor(r -> {
                    Thread t = new Thread(r, "logan-send");
                    t.setDaemon(true);
                    return t;
                });
            }
        }
        final String[] days = dates.clone();
        sender.execute(() -> {
            for (String day : days) {
                File file = new File(dir, day);
                if (!file.isFile()) {
                    continue;
                }
                try {
                    runnable.send(file);
                } catch (InterruptedException e) {
                    return;
                } catch (RuntimeException e) {
                    Log.e(TAG, "Sending " + file + " failed", e);
                }
            }
        });
    }

    /** Day ("yyyy-MM-dd") to size in bytes of every log file, after a flush. */
    public static synchronized Map<String, Long> getAllFilesInfo() {
        Map<String, Long> info = new TreeMap<>();
        if (config == null) {
            return info;
        }
        f();
        File[] files = new File(config.path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().matches("\\d{4}-\\d{2}-\\d{2}")) {
                    info.put(file.getName(), file.length());
                }
            }
        }
        return info;
    }

    private static void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                Log.e(TAG, "Cannot close the log file", e);
            }
            writer = null;
            openDay = null;
        }
    }

    private static void status(String cmd, int code) {
        if (debug) {
            Log.d(TAG, cmd + " -> " + code);
        }
        if (statusListener != null) {
            statusListener.loganProtocolStatus(cmd, code);
        }
    }
}
