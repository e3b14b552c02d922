package com.talvirio.runtimepermission;

/**
 * 权限执行结果监听
 */
public interface PermissionsListener {
    /**
     * 权限回调
     *
     * @param permissionsReport
     */
    void onPermissionsChecked(PermissionsReport permissionsReport);
}
