/*
 * Immutable record of one denied permission: the wrapped permission name and whether the denial is
 * permanent. RxPermissionImpl marks a denial as permanent when the permission was not granted and
 * no rationale was to be shown.
 */
package com.talvirio.runtimepermission;

/**
 * 失败被拒绝的实体类
 */
public class PermissionDenied {
    /**
     * 权限
     */
    private final PermissionWrapper requestedPermission;
    /**
     * <b>是否永久被拒绝</b>
     * <p>可以配合ShouldShowRequestPermissionRationale使用
     * <ul>
     * <li>true永久被拒绝，不可再申请 </li>
     * <li>false但没有经过用户许可，就不能及获取权限(即ShouldShowRequestPermissionRationale为true时，还是不能申请) </li>
     * </ul>
     */
    private final boolean permanentlyDenied;

    PermissionDenied(PermissionWrapper requestedPermission, boolean permanentlyDenied) {
        this.requestedPermission = requestedPermission;
        this.permanentlyDenied = permanentlyDenied;

    }

    /**
     * Wraps the raw name in a new PermissionWrapper; RxPermissionImpl uses this factory when
     * filling multi-permission reports.
     */
    public static PermissionDenied from(String name, boolean permanentlyDenied) {
        return new PermissionDenied(new PermissionWrapper(name), permanentlyDenied);
    }


    public PermissionWrapper getRequestedPermission() {
        return requestedPermission;
    }

    public String getPermissionName() {
        return requestedPermission.getName();
    }


    public boolean isPermanentlyDenied() {
        return permanentlyDenied;
    }
}
