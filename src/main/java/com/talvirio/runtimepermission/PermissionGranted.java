/*
 * Immutable record of one granted permission that holds its name in a PermissionWrapper;
 * from(name) builds the wrapper, and getPermissionName reads the name back through it.
 */
package com.talvirio.runtimepermission;

/**
 * 权限通过的实体类
 */
public class PermissionGranted {

    private final PermissionWrapper requestedPermission;

    PermissionGranted(PermissionWrapper requestedPermission) {
        this.requestedPermission = requestedPermission;
    }

    public static PermissionGranted from(String name) {
        return new PermissionGranted(new PermissionWrapper(name));
    }

    public PermissionWrapper getRequestedPermission() {
        return requestedPermission;
    }

    public String getPermissionName() {
        return requestedPermission.getName();
    }
}
