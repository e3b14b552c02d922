/*
 * Holds shared static state for device checks and persists one flag, is_device_checked, in MMKV;
 * isDeviceChecked returns false until setIsDeviceChecked has stored a value.
 */
package com.talvirio.common.devicecheckcommon.utils;

import com.welravel.base.utils.MMKVUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceCheckUtils {

    public static Map<String, Boolean> reslutMap = new HashMap<>();

    /***服务器的时间与本地的时间差*/
    public static long distance = 0;

    public static boolean isRunInBack = true;

    public static void setIsDeviceChecked(boolean isChecked) {
        MMKVUtils.getInstance().encodeBoolean("is_device_checked", isChecked);
    }

    public static boolean isDeviceChecked() {
        return MMKVUtils.getInstance().decodeBoolean("is_device_checked",
                false);
    }

}
