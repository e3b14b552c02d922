package com.talvirio.whiteboard.helper.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.talvirio.whiteboard.helper.GlobalConstants;

import java.util.UUID;

/**
 * The device's name and its IM id.
 */
public class DeviceUtil {
    private static final String KEY_UNIQUE_ID = "unique_device_id";

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The id this device logs in to IM with: the Android id, or a random id kept in the
     * preferences. It is this device's user id in the room too.
     */
    @SuppressLint("HardwareIds")
    public static String generateUniqueDeviceId(Context context) {
        String id = SPUtils.getInstance().getString(KEY_UNIQUE_ID);
        if (id.isEmpty()) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null || id.isEmpty()) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            SPUtils.getInstance().put(KEY_UNIQUE_ID, id);
        }
        GlobalConstants.uniqueDeviceId = id;
        GlobalConstants.userId = id;
        return id;
    }
}
