/*
 * Shared classroom identifiers and storage and intent key strings, plus one mutable flag that any
 * code can read or change at runtime.
 */
package com.talvirio.classroom.contants;

public class ClassroomConstants {

    public static final int WHITE_UID = 999999999; //虚拟白板的uid 需要与服务端保持一致
    /**
     * Each of the three reserved uids differs from the others, so comparing a uid against them
     * tells the whiteboard, local video and remote video apart.
     */
    public static final int LOCAL_VIDEO_UID = 999999998; //本地视频默认ID
    public static final int REMOTE_VIDEO_UID = 999999997; //远端视频默认ID


    public static final String SP_KEY_RESOLUTION = "resolution";
    public static final String SP_KEY_IS_PORTRAIT = "is_portrait";
    public static final String CHANGE_LINE_MIDDLE_EAST = "changeNetLine";
    public static final String DEFAULT_USER_ID = "48974";
    public static final String DEFAULT_DRAW_BOARD_ID = "default_disImage"; //SketchImage 默认的画板id

    public static final String VIDEO_PLAYER_IS_LANDSCAPE = "video_player_is_lansscape"; //视频播放界面是否设置为横屏

    public static final String INTENT_EXTRA_CLASS_PLAN = "CLASS_PLAN";
    public static final String INTENT_EXTRA_COURSE_ID = "COURSE_ID";
    public static final String INTENT_EXTRA_ROOM_ID = "ROOM_ID";
    public static final String INTENT_EXTRA_SIGNAL_TYPE = "SIGNAL_TYPE";
    public static final String INTENT_REMOTE_IP = "REMOTE_IP";
    public static final String INTENT_REMOTE_DEVICE_NAME = "REMOTE_DEVICE_NAME";
    /**
     * Holds the same string as SP_KEY_IS_PORTRAIT. They are separate constants, so editing one
     * leaves the other unchanged.
     */
    public static final String INTENT_EXTRA_IS_PORTRAIT = "is_portrait";
    public static final String INTENT_EXTRA_IS_KICK = "is_kick";

    public static final String INTENT_EXTRA_VIDEO_TMP_IMGS_DIR = "tmp_imgs_dir";
    public static final String INTENT_EXTRA_VIDEO_RECORD_DIR = "record_imgs_dir";

    /**
     * Static and not final, so one value is shared process-wide and any class can change it.
     */
    public static boolean sIsRecordVideo = false;
}
