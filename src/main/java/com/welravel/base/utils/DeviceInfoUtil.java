package com.welravel.base.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.welravel.base.BaseApp;

import java.util.UUID;

/**
 * Facts about the device, reported to the server and put in request headers.
 */
public class DeviceInfoUtil {

    /**
     * MMKV key of the id made up when the device gives none.
     */
    private static final String KEY_DEVICE_ID = "device_unique_id";

    private static final long MB = 1024L * 1024L;

    /**
     * The phone's IMEI when the system still hands it out, else the id of
     * {@link #generateUniqueDeviceId(Context)} (ordinary apps cannot read the IMEI since
     * Android 10).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            // No permission, or not allowed on this Android version.
            imei = null;
        }
        return TextUtils.isEmpty(imei) ? generateUniqueDeviceId(context) : imei;
    }

    /**
     * A stable id of this device for this app: ANDROID_ID, or a random UUID made once and kept in
     * MMKV when ANDROID_ID is missing.
     */
    @SuppressLint("HardwareIds")
    public static String generateUniqueDeviceId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            androidId = null;
        }
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        MMKVUtils mmkv = MMKVUtils.getInstance();
        String saved = mmkv.decodeString(KEY_DEVICE_ID);
        if (TextUtils.isEmpty(saved)) {
            saved = UUID.randomUUID().toString().replace("-", "");
            mmkv.encodeString(KEY_DEVICE_ID, saved);
        }
        return saved;
    }

    /**
     * Whether this device is a tablet (see {@link AppUtils#isPad(Context)}).
     */
    public static boolean isPad() {
        return AppUtils.isPad(BaseApp.getApplication());
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Whether calls can be placed: a ready SIM card is present.
     */
    public static boolean isCallPhonyEnabled(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Brand and model, e.g. "HUAWEI MRX-W09".
     */
    public static String getDeviceName() {
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * Full display size in pixels, system bars included.
     */
    public static Point getResolution(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealSize(point);
        }
        return point;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetWorkUtil.isNetworkAvailable(context);
    }

    /**
     * CPU use of this app in percent of all cores, averaged since the process started.
     */
    public static int getCpuUsed() {
        long wall = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
        if (wall <= 0) {
            return 0;
        }
        long percent = Process.getElapsedCpuTime() * 100 / (wall * cores);
        return (int) Math.max(0, Math.min(100, percent));
    }

    /**
     * Memory in use on the device, in MB.
     */
    public static long getUsedMemory(Context context) {
        ActivityManager.MemoryInfo info = getMemoryInfo(context);
        return info == null ? 0 : (info.totalMem - info.availMem) / MB;
    }

    /**
     * Total memory of the device, in MB.
     */
    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo info = getMemoryInfo(context);
        return info == null ? 0 : info.totalMem / MB;
    }

    public static boolean isCharging(Context context) {
        Intent battery = getBatteryIntent(context);
        if (battery == null) {
            return false;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * Battery level in percent (0..100), or -1 when unknown.
     */
    public static int getBattery(Context context) {
        Intent battery = getBatteryIntent(context);
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return -1;
        }
        return level * 100 / scale;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    /**
     * The sticky battery broadcast; reading it registers no receiver.
     */
    private static Intent getBatteryIntent(Context context) {
        try {
            return context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            return null;
        }
    }
}
