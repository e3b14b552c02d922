package com.talvirio.runtimepermission;

/**
 * One requested permission, by its Manifest.permission name.
 */
public class PermissionWrapper {

    private final String name;

    public PermissionWrapper(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
