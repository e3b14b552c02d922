/*
 * Groups constant values under three source-retention annotation types: int role numbers, text
 * labels for check outcomes, and the request keys that UploadDeviceUtil uses when posting the
 * student check result.
 */
package com.talvirio.common.devicecheckcommon.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class keyUtils {

    /**
     * 用户角色
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Role {
        int TEACHER = 1;
        int STUDENT = 2;
    }

    /**
     * 检测结果
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Check {
        String NORMAL = "正常";
        String ABNORMAL = "异常";
        String NOT_CHECK = "未检测";
    }

    /**
     * 上传检测结果key
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UploadKey {
        String USER_ID = "userId";
        String IDENTITY = "identity";
        String EQU = "equ";
        String SYS = "system";
        String VER = "version";
        String CAMERA = "camera";
        String MICRO = "microphone";
        String SPEAKER = "speaker";
    }
}
