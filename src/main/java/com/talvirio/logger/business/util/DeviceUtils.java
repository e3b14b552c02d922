/*
 * Builds a device id string for reports, trying the telephony device id first and falling back to
 * ANDROID_ID, with "" as the last resort.
 */
package com.talvirio.logger.business.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * 设备标识：有电话权限且系统允许时取 IMEI，否则取 ANDROID_ID；都取不到时为 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        if (context == null) {
            return "";
        }
        String id = null;
        // Tried only below Android 10, where ordinary apps may still call getDeviceId, and only
        // once READ_PHONE_STATE is granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    id = tm.getDeviceId();
                }
            } catch (RuntimeException ignored) {
                // 没有权限或没有电话模块
            }
        }
        // An empty id triggers the fallback as well as null, so a blank IMEI is not returned.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Settings.Secure.getString can return null, which is turned into "".
        return id == null ? "" : id;
    }
}
