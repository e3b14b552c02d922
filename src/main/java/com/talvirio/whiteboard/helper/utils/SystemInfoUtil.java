/*
 * System facts read through the application instance: connectivity via NetWorkUtil, the Wi-Fi MAC
 * address, and a short suffix of the device id.
 */
package com.talvirio.whiteboard.helper.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.talvirio.whiteboard.helper.MainApplication;

/**
 * System facts that need no phone-state permission.
 */
public class SystemInfoUtil {
    public static boolean isNetworkAvailable() {
        return NetWorkUtil.isNetworkAvailable(MainApplication.getInstance());
    }

    @SuppressLint("HardwareIds")
    public static String getWifiMac() {
        WifiManager wm = (WifiManager) MainApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A null manager, connection info or address all become "".
        String mac = wm == null || wm.getConnectionInfo() == null ? null : wm.getConnectionInfo().getMacAddress();
        return mac == null ? "" : mac;
    }

    /** The last 6 characters of the IM id of this device. */
    public static String getUnique6() {
        // Also stores the id when it is missing and sets the global user ids, as
        // generateUniqueDeviceId does; a 32-character id yields its last 6.
        String id = DeviceUtil.generateUniqueDeviceId(MainApplication.getInstance());
        return id.length() > 6 ? id.substring(id.length() - 6) : id;
    }
}
