/*
 * Process-wide settings, some loaded lazily from MMKV key-value storage and cached in static
 * fields, plus fixed keys, folder names and signaling type codes. The class-mode getters and
 * getSign read storage only while the cached value still equals its unset marker. setSign writes
 * storage and cache together.
 */
package com.talvirio.classroom.contants;

import android.text.TextUtils;

import com.welravel.base.utils.MMKVUtils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Signaling {
    }

    private static String sign = "";

    public static int getClassModeOneToOne() {

        // Zero counts as not loaded, so while the stored value is also zero, storage is read again
        // on each call.
        if (classModelOneToOne == 0) {
            classModelOneToOne = MMKVUtils.getInstance().decodeInt("classModelOneToOne");
        }
        return classModelOneToOne;
    }

    public static int getClassModeOneToMore() {

        if (classModelOneToMore == 0) {
            classModelOneToMore = MMKVUtils.getInstance().decodeInt("classModelOneToMore");
        }
        return classModelOneToMore;
    }

    public static String getSign() {
        // An empty cached sign counts as unset. The storage default is also empty, so a missing
        // key keeps the lookup repeating.
        if (!TextUtils.isEmpty(sign)) {
            return sign;
        } else {
            sign = MMKVUtils.getInstance().decodeString("wbo_sign", "");
            return sign;
        }
    }

    public static void setSign(String sign) {
        // Storage is written first so the value outlives the process; the static field then serves
        // later getSign calls without a lookup.
        MMKVUtils.getInstance().encodeString("wbo_sign", sign);
        Constants.sign = sign;
    }
    /**
     * 是否是旧模式
     */
    public static boolean isOldModel = false;

    /**
     * 当前课程
     */
    public static int classModelOneToOne = 0;

    public static int classModelOneToMore = 0;


    public static final String AES_KEY = "YOUR_AES_KEY";

    public static final String TIME = "time";


    public static final String COURSE_IMG_FLODER = "meishubao1v1_resources" + File.separator + "course";

    public static final String WB_IMG_FLODER = "budejie";

    public static final String AGORA_EXIT_MSG_ID = "999";


    public static final String DEFAULT_SAVE = "save";
    public static final String DEFAULT_REMOTE = "remoteViewId";


    public static final String SP_REMOTE_PORTRAIT = "sp_remote_portrait";
    public static final String SP_REMOTE_PORTRAIT_SHOW = "sp_remote_portrait_show";

    public static final int USER_IM = 0;
    public static final int USER_AGORA = 1;
    public static final int USER_TALK = 2;
    public static final int USER_NONE = 1000;

    /**
     * Starts at USER_NONE, whose value lies outside the 0 to 2 codes above, so it cannot be
     * mistaken for a real signaling type.
     */
    public static int signal = USER_NONE;

    public static int AgoraPosttime;
    public static String mCurrentUserId;
    public static long SERVICETIME = 0;
    public static long DIFFERENCE = 0;

    public static long distance;

    public static String mImei = "";

    /**
     * 是否正在录制视频
     */
    public static boolean isRecordVideo = false;

}
