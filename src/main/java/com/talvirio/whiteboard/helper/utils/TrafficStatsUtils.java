/*
 * Samples another installed package's received-byte counter every five seconds and reports the
 * rate to a callback as a string. The constructor resolves that package's uid, records a baseline
 * count and schedules a self-repeating runnable. Each run sends a message carrying the byte rate,
 * which the Handler formats for the listener, until stop is called.
 */
package com.talvirio.whiteboard.helper.utils;

import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import com.talvirio.whiteboard.helper.MainApplication;

public class TrafficStatsUtils {
    private int uid = -1;
    private long total_data;
    private   GetTrafficStats trafficStats;
private Handler mHandler;
    public TrafficStatsUtils(GetTrafficStats trafficStats) {
        this.trafficStats=trafficStats;
        netSpeedInit();
    }
    private Runnable mRunnable=new Runnable() {
        @Override
        public void run() {
            // Reposting first keeps the five-second cycle going even though this run also sends a
            // message.
            mHandler.postDelayed(mRunnable, 5000);
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.arg1 = getNetSpeed();
            mHandler.sendMessage(msg);

        }
    };
    // Bytes received since the last sample, averaged over the 5 second interval.
    private int getNetSpeed() {
        long total = TrafficStats.getUidRxBytes(uid) - total_data;
        total_data = TrafficStats.getUidRxBytes(uid);
        return (int) total / 5;
    }
    private void netSpeedInit() {
        uid = getPackageUid();
        total_data = TrafficStats.getUidRxBytes(uid);

        // The no-argument Handler binds to the constructing thread's Looper, so construction needs
        // a thread that has one.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 && trafficStats != null) {
                    // Whole KB, then remainder/103 as one digit, e.g. 2560 bytes gives 2 and
                    // 512/103=4, so "2.4Kb/s".
                    trafficStats.getTrafficStats(msg.arg1 / 1024 + "." + msg.arg1 % 1024 / 103 + "Kb/s");
                }
            }
        };


        // A failed uid lookup leaves -1, so sampling never starts.
        if (uid != -1) {
            mHandler.postDelayed(mRunnable, 5000);
        }

    }

    private int getPackageUid() {
        String pkgName = "lelink.Android";
        int myUid = -1;
        try {
            myUid = MainApplication.getInstance().getActivity().getPackageManager().getApplicationInfo(pkgName,
                    1).uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return myUid;
    }

    /**
     * After this, no further messages are scheduled.
     */
    public void stop(){
        mHandler.removeCallbacks(mRunnable);
    }
    public interface GetTrafficStats {
        void getTrafficStats(String speed);
    }
}
