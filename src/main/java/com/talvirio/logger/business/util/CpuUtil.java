/*
 * Turns two readings of the first /proc/stat line into a busy percentage. readProcStat sums the
 * counters and takes idle plus iowait, and getCpuPercent compares them with the last stored pair.
 * That pair is static, shared by all callers and guarded by the class lock.
 */
package com.talvirio.logger.business.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * 整机 CPU 占用率，读 /proc/stat：与上一次读数比较（第一次与开机以来比较）。
 * 读不到时（新系统不允许应用读 /proc/stat）为 ""。
 */
public final class CpuUtil {

    /**
     * Both start at 0, so the first call compares against boot; they are replaced after every
     * successful read.
     */
    private static long lastTotal;
    private static long lastIdle;

    private CpuUtil() {
    }

    /**
     * 例如 "27.50%"
     */
    public static synchronized String getCpuPercent() {
        long[] sample = readProcStat();
        if (sample == null) {
            return "";
        }
        // Example: previous {1000, 800} and now {1400, 1100} give total 400 and idle 300, so busy
        // is (400 - 300) / 400 = 25.00%.
        long total = sample[0] - lastTotal;
        long idle = sample[1] - lastIdle;
        lastTotal = sample[0];
        lastIdle = sample[1];
        // A zero or negative delta, e.g. two calls within one tick or a counter reset, yields
        // "0.00%" instead of a division by zero; the stored pair has already been updated.
        if (total <= 0) {
            return "0.00%";
        }
        float percent = 100f * (total - idle) / total;
        // Locale.US keeps the decimal point a dot on every device locale.
        return String.format(Locale.US, "%.2f%%", percent);
    }

    /**
     * {总时间, 空闲时间}（单位 jiffies），读失败返回 null
     */
    private static long[] readProcStat() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/stat"));
            String line = reader.readLine();
            if (line == null || !line.startsWith("cpu ")) {
                return null;
            }
            // parts[0] is the "cpu" label, and every column after it is added into total.
            String[] parts = line.trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < parts.length; i++) {
                total += Long.parseLong(parts[i]);
            }
            // idle + iowait
            long idle = Long.parseLong(parts[4]) + (parts.length > 5 ? Long.parseLong(parts[5]) : 0);
            return new long[]{total, idle};
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
