/*
 * Measures total CPU use from the first line of /proc/stat and reports it to a listener as text
 * with one decimal. A main-thread Handler reposts the sample Runnable every PERIOD_MS; each run
 * reads /proc/stat on RxJava's io scheduler and compares it with the previous reading kept in
 * last. Sampling starts in the constructor and goes on until stop() removes the Runnable;
 * clearDisposables() drops a read that is still pending.
 */
package com.talvirio.whiteboard.helper.utils;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/**
 * Samples the total CPU use every 2 s (from /proc/stat, off the main thread) and hands it to the
 * listener as a percentage text such as "12.5".
 */
public class CpuUtils {
    private static final long PERIOD_MS = 2000;

    public interface GetCpu {
        void getCpu(String cpu);
    }

    private final GetCpu cpu;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Previous {total, idle} reading; null until the first successful read.
     */
    private long[] last;

    private final Runnable sample = new Runnable() {
        @Override
        public void run() {
            // Reposting first keeps the period steady even when the read below fails.
            handler.postDelayed(this, PERIOD_MS);
            // Disposes a read still pending from the previous tick before starting a new one.
            disposables.clear();
            disposables.add(Observable.fromCallable(CpuUtils.this::totalCpuRate).subscribeOn(Schedulers.io())
                    .subscribe(rate -> {
                        // Negative rates mark the first sample or an unreadable file and are not
                        // reported; the callback runs on the io thread, since no observeOn is set.
                        if (cpu != null && rate >= 0) {
                            cpu.getCpu(String.format(Locale.US, "%.1f", rate));
                        }
                    }, Throwable::printStackTrace));
        }
    };

    public CpuUtils(GetCpu cpu) {
        this.cpu = cpu;
        handler.postDelayed(sample, PERIOD_MS);
    }

    public void stop() {
        handler.removeCallbacks(sample);
    }

    public void clearDisposables() {
        disposables.clear();
    }

    /** Use since the last sample in percent; -1 on the first sample or when /proc/stat is unreadable. */
    private synchronized float totalCpuRate() {
        long[] now = read();
        if (now == null) {
            return -1;
        }
        long[] before = last;
        last = now;
        // Equal totals would divide by zero, so that sample is skipped.
        if (before == null || now[0] == before[0]) {
            return -1;
        }
        // Busy share of the elapsed jiffies: if total grew by 200 and idle by 150, the result is
        // 100 * (200 - 150) / 200 = 25.0.
        return 100f * ((now[0] - before[0]) - (now[1] - before[1])) / (now[0] - before[0]);
    }

    /** {total, idle} jiffies. */
    private static long[] read() {
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/stat"))) {
            // The first line is the aggregate cpu row; index 0 is its label, so the sum starts at
            // 1, and index 4 is the idle column.
            String[] parts = r.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < parts.length; i++) {
                total += Long.parseLong(parts[i]);
            }
            return new long[]{total, Long.parseLong(parts[4])};
        } catch (Exception e) {
            return null;
        }
    }
}
