/*
 * Static camera helpers: one picks the preview size that best fits a target width and height, and
 * one checks that a set of runtime permissions are all granted.
 */
package com.talvirio.common.devicecheckcommon.commom.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import androidx.core.content.ContextCompat;

import java.util.List;

public class Util {

    /**
     * @param portrait 是否竖屏
     */
    public static Camera.Size getCloselyPreSize(boolean portrait, int width, int height, List<Camera.Size> sizes) {
        if (portrait) {
            int ratio = width;
            width = height;
            height = ratio;
        }
        for (Camera.Size size : sizes) {
            if (size.width == width && size.height == height) {
                return size;
            }
        }
        float targetRatio = (float) width / (float) height;
        Camera.Size optimalSize = null;
        float minRatioDiff = Float.MAX_VALUE;

        for (Camera.Size size : sizes) {
            float currentRatio = (float) size.width / (float) size.height;
            float ratioDiff = Math.abs(targetRatio - currentRatio);
            if (ratioDiff < minRatioDiff) {
                optimalSize = size;
                minRatioDiff = ratioDiff;
            }
        }
        return optimalSize;
    }

    /**
     * Returns false at the first permission that is not granted; an empty array returns true.
     */
    public static boolean checkPermissionAllGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }
}
