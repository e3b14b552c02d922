package com.talvirio.runtimepermission;

/**
 * 权限执行结果监听
 */
public interface PermissionListener {

    /**
     * 权限通过
     * @param permissionGranted
     */
    void onPermissionGranted(PermissionGranted permissionGranted);

    /**
     * 权限不通过
     * @param permissionDenied
     */
    void onPermissionDenied(PermissionDenied permissionDenied);
}
