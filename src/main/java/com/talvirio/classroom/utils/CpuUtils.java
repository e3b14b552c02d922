/*
 * Measures system-wide CPU usage from /proc/stat and reports it to a callback every two seconds.
 * The constructor creates a Handler and posts a Runnable that first fires after three seconds.
 * Each tick sends message 1, and the handler runs getTotalCpuRate through RxUtil and passes the
 * percentage as text to the GetCpu callback. getTotalCpuRate takes two readings via
 * getTotalCpuTime, which parses the first line of /proc/stat into the shared static Status. stop()
 * ends the ticking.
 */
package com.talvirio.classroom.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welravel.base.net.utils.RxUtil;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.logger.business.util.CpuUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class CpuUtils {

    private GetCpu cpu;

    /**
     * Shared by all instances and static callers; each getTotalCpuTime call overwrites it with the
     * latest reading.
     */
    static Status sStatus = new Status();

    private Handler mHandler;
    private static CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposting before sending keeps the two-second cycle going; stop() removes this
            // pending callback, which breaks the chain.
            mHandler.postDelayed(mRunnable, 2000);
            Message message=mHandler.obtainMessage();
            message.what=1;
            mHandler.sendMessage(message);
        }
    };


    public CpuUtils(GetCpu cpu) {
        this.cpu = cpu;

        // The no-argument Handler binds to the Looper of the constructing thread, so the
        // constructor must run on a thread that has one.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    RxUtil.opDb(() -> {

                        // The rate is only measured when a callback is present, and it is passed
                        // on as text such as "12.5".
                        if (CpuUtils.this.cpu != null) CpuUtils.this.cpu.getCpu(getTotalCpuRate()+"");


                    }).compose(RxUtil.net()).subscribe((h) -> {

                    });
                }
            }
        };

        mHandler.postDelayed(mRunnable,3*1000);

    }

    public interface GetCpu {
        void getCpu(String s);
    }


    /**
     * 获取总CPU使用率（含所有核）
     */
    public static float getTotalCpuRate() {

        // Used time is total minus idle. Both counters are cumulative since boot, so only the
        // difference between the two samples carries meaning.
        float totalCpuTime1 = getTotalCpuTime();
        float totalUsedCpuTime1 = totalCpuTime1 - sStatus.idletime;

        try {
            // The 360 ms gap is the measuring window; an interrupt ends it early, and the shorter
            // window is still used.
            Thread.sleep(360);
        } catch (InterruptedException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(CpuUtils.class.getName(),e);
        }
        float totalCpuTime2 = getTotalCpuTime();
        float totalUsedCpuTime2 = totalCpuTime2 -  sStatus.idletime;
        // Example: total going from 10000 to 10100 and idle from 8000 to 8050 gives used 2000 to
        // 2050, so 50*100/100 = 50.0. Locale.US keeps the decimal point a dot so Float.valueOf can
        // parse the one-decimal string.
        return Float.valueOf(String.format(Locale.US, "%.1f",(totalUsedCpuTime2 - totalUsedCpuTime1) * 100.00F / (totalCpuTime2 - totalCpuTime1)));
    }

    /**
     * 获取系统总CPU使用时间
     */
    public static long getTotalCpuTime() { // 获取系统总CPU使用时间
        // With no scheduler, create and subscribe run synchronously on the calling thread, so
        // sStatus is already updated when the return below reads it. If the read fails, the error
        // is logged, nothing is emitted and the previous totals are returned.
        Observable.<String>create((emitter) -> {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
                String load = reader.readLine();
                reader.close();
                emitter.onNext(load);
            } catch (Exception e) {
                e.printStackTrace();
                ClassroomApp.logger.error(CpuUtil.class.getName(),e);
            }
            emitter.onComplete();
        }).subscribe(new Observer<String>() {
            private Disposable mDisposable;

            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(String o) {
                if (TextUtils.isEmpty(o)) {
                    return;
                }
                // The aggregate line starts with "cpu" followed by two spaces, so split(" ")
                // leaves an empty string at index 1 and the counters start at index 2.
                String[] cpuInfos = o.split(" ");
                if (cpuInfos != null) {
                    sStatus.usertime = Long.parseLong(cpuInfos.length >= 2 ? cpuInfos[2] : "0.0");//从系统启动开始累计到当前的用户态的CPU时间（User Mode）
                    sStatus.nicetime = Long.parseLong(cpuInfos.length >= 3 ? cpuInfos[3] : "0.0");//从系统启动开始累计到当前的低优先级进程的用户态的CPU时间（Nice User Mode）
                    sStatus.systemtime = Long.parseLong(cpuInfos.length >= 4 ? cpuInfos[4] : "0.0");//从系统启动开始累计到当前的核心态( Kernel Mode)的CPU时间（System Mode）
                    sStatus.idletime = Long.parseLong(cpuInfos.length >= 5 ? cpuInfos[5] : "0.0");//从系统启动开始累计到当前的空闲任务的用的CPU时间
                    sStatus.iowaittime = Long.parseLong(cpuInfos.length >= 6 ? cpuInfos[6] : "0.0");//从系统启动开始累计到当前的IO等待的CPU时间（I/O Wait Mode）
                    sStatus.irqtime = Long.parseLong(cpuInfos.length >= 7 ? cpuInfos[7] : "0.0");//从系统启动开始累计到当前的硬中断的时间（Hardware IRQ Mode）
                    sStatus.softirqtime = Long.parseLong(cpuInfos.length >= 8 ? cpuInfos[8] : "0.0");//从系统启动开始累计到当前的软中断时间（Software IRQ Mode）
                }


            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mCompositeDisposable.remove(mDisposable);
            }

            @Override
            public void onComplete() {
                mCompositeDisposable.remove(mDisposable);
            }
        });

        return sStatus.getTotalTime();

    }

    /**
     * The composite is static and shared by all instances. Clearing disposes the current
     * subscriptions and keeps the composite usable for later ones.
     */
    public void clearDisposables() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * 获取当前进程的CPU使用时间
     */
    public static long getAppCpuTime() {// 获取应用占用的CPU时间
        String[] cpuInfos = null;
        try {
            int pid = android.os.Process.myPid();
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split(" ");
        } catch (Exception e) {
            e.printStackTrace();
            ClassroomApp.logger.error(CpuUtils.class.getName(),e);
        }
        // Indices 13 to 16 are the 14th to 17th fields of /proc/<pid>/stat: the user and kernel
        // time of the process and of its waited-for children.
        long appCpuTime = Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15]) + Long.parseLong(cpuInfos[16]);
        return appCpuTime;
    }

    public void stop(){
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Latest counters parsed from the aggregate line of /proc/stat; getTotalTime sums all seven of
     * them, idle included.
     */
    static class Status {
        public long usertime;
        public long nicetime;
        public long systemtime;
        public long idletime;
        public long iowaittime;
        public long irqtime;
        public long softirqtime;

        public long getTotalTime() {
            return usertime + nicetime + systemtime + idletime + iowaittime + irqtime + softirqtime;
        }
    }
}
