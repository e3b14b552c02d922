/*
 * Wraps a RxPermissionImpl built from the given activity and passes each call on to it or to a
 * stage it returned, while also acting as its own single- and multi-permission stage so each step
 * of a fluent chain comes back to this wrapper. permission and permissions keep the stage the
 * delegate returns, and the matching withListener forwards to that kept stage, so a request is
 * built as permission(s), then withListener, then start.
 */
package com.talvirio.runtimepermission;

import android.app.Activity;

public class YQPermission implements YQPermissionInterface
        , YQPermissionInterface.SinglePermissionListener
        , YQPermissionInterface.MultiPermissionListener {
    private YQPermissionInterface instance;
    private MultiPermissionListener multiPermissionListener;
    private SinglePermissionListener singlePermissionListener;

    private YQPermission(Activity context) {
        instance = new RxPermissionImpl(context);
    }

    /**
     * Each call builds a fresh wrapper and delegate; nothing is shared between calls.
     */
    public static YQPermissionInterface getInstance(Activity activity) {
        return new YQPermission(activity);
    }

    @Override
    public YQPermissionInterface withErrorListener(ErrorListener errorListener) {
        instance.withErrorListener(errorListener);
        return  this;
    }

    @Override
    public void start() {
        instance.start();
    }

    @Override
    public SinglePermissionListener permission(String permission) {
        this.singlePermissionListener = instance.permission(permission);
        return this;
    }

    @Override
    public MultiPermissionListener permissions(String... permissions) {
        this.multiPermissionListener = instance.permissions(permissions);
        return this;
    }

    @Override
    public YQPermissionInterface withListener(PermissionsListener listener) {
        // Needs permissions(...) first; until then multiPermissionListener is null.
        multiPermissionListener.withListener(listener);
        return this;
    }

    @Override
    public YQPermissionInterface withListener(PermissionListener listener) {
        singlePermissionListener.withListener(listener);
        return this;
    }
}
