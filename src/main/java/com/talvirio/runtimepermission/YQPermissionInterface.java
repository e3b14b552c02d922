/*
 * Fluent contract for a permission request: pick one or several permissions, attach the result
 * listener through the returned stage, which hands the interface back, optionally add an error
 * listener, then call start.
 */
package com.talvirio.runtimepermission;

public interface YQPermissionInterface {
    YQPermissionInterface withErrorListener(ErrorListener errorListener);
    void start();
    SinglePermissionListener permission(String permission);
    MultiPermissionListener permissions(String... permissions);

    interface SinglePermissionListener {
        YQPermissionInterface withListener(PermissionListener listener);
    }

    interface MultiPermissionListener {
        YQPermissionInterface withListener(PermissionsListener listener);
    }
}
