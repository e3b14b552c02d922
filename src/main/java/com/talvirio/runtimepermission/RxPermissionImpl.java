/*
 * Implements the fluent permission API on top of RxPermissions.requestEach. permission(name) or
 * permissions(names...) sets the mode and stores the result Observable, the with... methods store
 * listeners and error handling, and start() subscribes and observes on the main thread. In single
 * mode the last Permission emitted is kept; in multi mode each result is sorted into a
 * PermissionsReport. On completion, a set PermissionListener receives the single result as
 * granted, denied or permanently denied; otherwise the PermissionsListener receives the report. A
 * stream error reaches ErrorListener as a fixed message. start() must follow permission or
 * permissions, because observable is null until one of them runs.
 */
package com.talvirio.runtimepermission;

import android.app.Activity;
import android.util.Log;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * RxPermissions实现
 */
class RxPermissionImpl implements YQPermissionInterface,
        YQPermissionInterface.SinglePermissionListener,
        YQPermissionInterface.MultiPermissionListener {
    /**
     * Set by permission or permissions and subscribed to by start.
     */
    private Observable<Permission> observable;
    private PermissionsListener permissionsListener;
    private PermissionListener permissionListener;
    private ErrorListener errorListener;
    /**
     * Chooses which onNext branch runs: true from permission, false from permissions.
     */
    private boolean singlePermission = false;
    private RxPermissions rxPermissions;
    private PermissionsReport permissionsReport;
    /**
     * The last Permission seen in single mode, read by onComplete.
     */
    private Permission singlePermissionResult;

    RxPermissionImpl(Activity activity) {
        rxPermissions = new RxPermissions(activity);
    }

    @Override
    public YQPermissionInterface withErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    @Override
    public void start() {
        // Results are observed on the main thread, so every listener is called there.
        observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Permission>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Permission permission) {
                        Log.i("rpdev", "101+" + singlePermission);
                        if (singlePermission) {
                            singlePermissionResult = permission;
                        } else {
                            if (permissionsReport == null) {
                                permissionsReport = new PermissionsReport();
                            }
                            // Three-way split: granted; not granted but a rationale is still to be
                            // shown, which is a plain denial; not granted with no rationale,
                            // recorded as permanent. For example, CAMERA with granted=false and
                            // shouldShowRequestPermissionRationale=true becomes
                            // PermissionDenied(CAMERA, false).
                            if (permission.granted) {
                                //通过
                                permissionsReport.addGrantedPermissionResponse(PermissionGranted.from(permission.name));
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                //未永久拒绝 仍然可以申请权限
                                permissionsReport.addDeniedPermissionResponse(PermissionDenied.from(permission.name, false));
                            } else {
                                //永久拒绝
                                permissionsReport.addDeniedPermissionResponse(PermissionDenied.from(permission.name, true));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (errorListener != null) {
                            // Only a fixed text is passed; the Throwable itself is not forwarded.
                            errorListener.onError("申请权限出错");
                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.i("rpdev", "102+"+permissionListener);
                        // A set PermissionListener takes priority; the report goes out only when
                        // no PermissionListener is set.
                        if (permissionListener != null) {
                            if (singlePermissionResult != null && singlePermissionResult.granted) {
                                //通过
                                Log.i("rpdev", "103+");
                                permissionListener.onPermissionGranted(new PermissionGranted(new PermissionWrapper(singlePermissionResult.name)));
                            } else if (singlePermissionResult != null && singlePermissionResult.shouldShowRequestPermissionRationale) {
                                //未永久拒绝 仍然可以申请权限
                                Log.i("rpdev", "104+");
                                permissionListener.onPermissionDenied(new PermissionDenied(new PermissionWrapper(singlePermissionResult.name), false));
                            } else {
                                //永久拒绝
                                Log.i("rpdev", "105+");
                                // With no result recorded, nothing is delivered to the listener.
                                if (singlePermissionResult != null) {
                                    permissionListener.onPermissionDenied(new PermissionDenied(new PermissionWrapper(singlePermissionResult.name), true));
                                }
                            }
                        } else if (permissionsListener != null && permissionsReport != null) {
                            permissionsListener.onPermissionsChecked(permissionsReport);
                        }
                    }
                });
    }

    @Override
    public SinglePermissionListener permission(String permission) {
        singlePermission = true;
        // requestEach with a single name emits one Permission for it before completing.
        observable = rxPermissions.requestEach(permission);
        return this;
    }

    @Override
    public MultiPermissionListener permissions(String... permissions) {
        singlePermission = false;
        // A fresh report for each multi request, so results from an earlier call on this instance
        // are not carried over.
        permissionsReport = new PermissionsReport();
        observable = rxPermissions.requestEach(permissions);
        return this;
    }

    @Override
    public YQPermissionInterface withListener(PermissionsListener permissionsListener) {
        this.permissionsListener = permissionsListener;
        return this;
    }

    @Override
    public YQPermissionInterface withListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
        return this;
    }
}
