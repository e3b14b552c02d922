/*
 * Keeps a few process-wide static values and stores small settings through MMKVUtils, each under a
 * fixed string key, reading back false or 0 when nothing has been stored yet.
 */
package com.welravel.base.constant;

import com.welravel.base.BaseApp;
import com.welravel.base.utils.DeviceInfoUtil;
import com.welravel.base.utils.MMKVUtils;
import com.welravel.base.utils.ThreadUtils;

public class Constants {

    public static int FEED_BACK_NUMS;
    public static String imei = "";
    public static long distance;
    public static final String LAST_SELECTED_USER = "last_selected_user";

    public static void setIsFirstOpen(boolean value) {
        // Stored under is_first_login; changing this key would make isFirstOpen miss values saved
        // earlier and fall back to false.
        MMKVUtils.getInstance().encodeBoolean("is_first_login", value);
    }

    public static boolean isFirstOpen() {
        return MMKVUtils.getInstance().decodeBoolean("is_first_login", false);
    }

    /**
     * 初始化全局静态变量
     * 在获取到读取手机状态权限和存储权限后进行
     */
    public static void initGlobalConstantsWithPermission() {
        // The lookup runs on an IO thread and this method returns at once; imei keeps its initial
        // value until that task ends.
        ThreadUtils.doOnIOThread(() -> imei = DeviceInfoUtil.getPhoneImei(BaseApp.getApplication()));
    }

    public static void saveGuidePosition(int position) {
        MMKVUtils.getInstance().encodeInt("guide_position", position);
    }

    public static int getGuidePosition() {
        return MMKVUtils.getInstance().decodeInt("guide_position", 0);
    }

    /**
     * 保存学生已上的课的个数
     */
    public static void setStudentClassNum(int num) {
        MMKVUtils.getInstance().encodeInt("student_classed_num", num);
    }

    public static int getStudentClassNum() {
        return MMKVUtils.getInstance().decodeInt("student_classed_num", 0);
    }
}
