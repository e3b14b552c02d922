package com.talvirio.whiteboard.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * Process-wide state of the whiteboard room: device and user ids, the IM sign, the room, the
 * server clock offset and the flags kept across launches (loaded by MainApplication).
 */
public class GlobalConstants {
    /** Folder (below external storage) where course pages are cached. */
    public static final String COURSE_IMG_FLODER = "meishubao1v1_resources" + File.separator + "course";

    /** IM id of the peer; "remoteViewId" until a peer is known. */
    public static String remoteDeviceId = "remoteViewId";
    /** IM id of this device (DeviceUtil.generateUniqueDeviceId). */
    public static String uniqueDeviceId;
    /** This user's id in strokes and user lists: the same IM id as uniqueDeviceId. */
    public static String userId;
    public static String imei = "";
    public static String PhoneModel = Build.MODEL;
    /** Start ad url last downloaded (SP "shared_pref_startup_adv_image"). */
    public static String startup_adv_image = "";

    /** Server time in ms, as estimated or received. */
    public static long SERVICETIME;
    /** Server time minus local time, in ms (from verity_room's curtime). */
    public static long DIFFERENCE;
    /** Time the last class was left (SP "time"). */
    public static long time;
    public static boolean isRecordVideo = false;
    /** The course password is remembered (SP "save"). */
    public static boolean save = false;

    private static long roomId;
    private static String sign;

    public static long getRoomId() {
        return roomId;
    }

    public static void setRoomId(long roomId) {
        GlobalConstants.roomId = roomId;
    }

    public static String getSign() {
        return sign;
    }

    public static void setSign(String sign) {
        GlobalConstants.sign = sign;
    }

    /**
     * With READ_PHONE_STATE granted: the phone's device id as imei (the Android id where the
     * system refuses it), and the model.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static void initGlobalConstantsWithPermission() {
        Context context = MainApplication.getInstance();
        PhoneModel = Build.MODEL;
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            id = null;
        }
        if (id == null || id.isEmpty()) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        imei = id == null ? "" : id;
    }
}
