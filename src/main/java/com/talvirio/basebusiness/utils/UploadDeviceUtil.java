package com.talvirio.basebusiness.utils;

import android.content.Context;

import com.welravel.base.user.UserManager;

import java.util.Map;

/**
 * Description:上传设备信息工具类 (business side). The device report and the batch retry of failed
 * reports are the device-check module's; this adds the identity of the signed-in user (0 teacher,
 * 1 student; a guest of the student app counts as a student).
 */
public class UploadDeviceUtil {

    /**
     * Adds the device block to request and sends it (action names the occasion, e.g.
     * "Login_Success"); a failed send is kept for queryDeviceInfo.
     */
    public static void uploadDeviceCheck(Context context, Map<String, Object> request,
                                         OnUploadDeviceCheckCallBack checkCallBack) {
        int identity = UserManager.getInstance().isTeacher() ? 0 : 1;
        com.talvirio.common.devicecheckcommon.utils.UploadDeviceUtil.uploadDeviceCheck(context, request, checkCallBack, identity);
    }

    /**
     * Sends the stored failed reports in one batch.
     */
    public static void queryDeviceInfo() {
        com.talvirio.common.devicecheckcommon.utils.UploadDeviceUtil.queryDeviceInfo();
    }

    /**
     * 设备信息上传结果回调
     */
    public interface OnUploadDeviceCheckCallBack extends com.talvirio.common.devicecheckcommon.utils.UploadDeviceUtil.OnUploadDeviceCheckCallBack {
    }
}
