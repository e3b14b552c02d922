/*
 * Turns a permission name into a localized hint string in two kinds: a "cannot use" message and a
 * warning message. Each public overload looks only at the first permission of its array or list,
 * so a multi-permission request is described by its first entry alone. For example,
 * getWarn(context, CAMERA, RECORD_AUDIO) resolves to withPermissionHint(context, CAMERA, false),
 * which returns rp_permission_warn_camera.
 */
package com.talvirio.runtimepermission;

import android.Manifest;
import android.content.Context;

import java.util.List;

/**
 * 默认的权限无法使用的提示
 */
public class HintConfig {

    /**
     * 获取无法使用的提示
     *
     * @param permissions 权限
     */
    public static String getNoPermission(Context context, String... permissions) {
        // Only permissions[0] is read; an empty array throws ArrayIndexOutOfBoundsException.
        return withPermissionHint(context, permissions[0], true);
    }

    public static String getNoPermission(Context context, List<String> permissionList) {
        // An empty list throws IndexOutOfBoundsException from get(0).
        return withPermissionHint(context, permissionList.get(0), true);
    }


    /**
     * 获取警告的提示
     *
     * @param permissions 权限
     */
    public static String getWarn(Context context, String... permissions) {
        return withPermissionHint(context, permissions[0], false);
    }

    public static String getWarn(Context context, List<String> permissionList) {
        return withPermissionHint(context, permissionList.get(0), false);
    }

    /**
     * A switch on a String throws NullPointerException for a null name. Five permissions are
     * recognised, and each has a pair of string resources chosen by canNotUse.
     */
    private static String withPermissionHint(Context context, String permissions, boolean canNotUse) {
        switch (permissions) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                if (canNotUse) {
                    return context.getString(R.string.rp_no_permission_external_storage);
                } else {
                    return context.getString(R.string.rp_permission_warn_external_storage);
                }
            case Manifest.permission.RECORD_AUDIO:
                if (canNotUse) {
                    return context.getString(R.string.rp_no_permission_record_audio);
                } else {
                    return context.getString(R.string.rp_permission_warn_record_audio);
                }
            case Manifest.permission.CAMERA:
                if (canNotUse) {
                    return context.getString(R.string.rp_no_permission_camera);
                } else {
                    return context.getString(R.string.rp_permission_warn_camera);
                }
            case Manifest.permission.ACCESS_FINE_LOCATION:
                if (canNotUse) {
                    return context.getString(R.string.rp_no_permission_access_fine_location);
                } else {
                    return context.getString(R.string.rp_permission_warn_access_fine_location);
                }
            case Manifest.permission.READ_CONTACTS:
                if (canNotUse) {
                    return context.getString(R.string.rp_no_permission_read_contacts);
                } else {
                    return context.getString(R.string.rp_permission_warn_read_contacts);
                }
        }
        // Any permission outside the five cases gives an empty string.
        return "";
    }

}
