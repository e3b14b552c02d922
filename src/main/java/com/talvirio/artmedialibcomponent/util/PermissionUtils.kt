/*
 * Requests Android runtime permissions through RxPermissions from a lazily created singleton. Each
 * call first binds a fresh RxPermissions to the given activity, stored in the shared rxPermissions
 * field, then subscribes to requestEach, which emits one result per permission. Each result is
 * only logged through LogUtils.i, so callers get no outcome back. grantedPermission asks for
 * storage read/write and audio recording, while grantedPermissionCustomize asks for whatever
 * permission names are passed.
 */
package com.talvirio.artmedialibcomponent.util

import android.Manifest
import android.app.Activity
import com.tbruyelle.rxpermissions2.RxPermissions

class PermissionUtils private constructor() {
    companion object {
        private var instance: PermissionUtils? = null
            get() {
                if (field == null) {
                    field = PermissionUtils()
                }
                return field
            }
        fun get() = instance!!
    }

    private var rxPermissions: RxPermissions? = null

    fun grantedPermission(activity: Activity) {
        // Bound anew to the activity passed in, so a request never goes through a finished one.
        rxPermissions = RxPermissions(activity)
        rxPermissions?.requestEach(
            //读写权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            //录音
            Manifest.permission.RECORD_AUDIO
        )
            ?.subscribe { permission ->
                if (permission.granted) {
                    LogUtils.i("已获取权限")
                } else {
                    // permission.name tells which request was refused; the granted branch logs no
                    // name.
                    LogUtils.i("未获取权限${permission.name}")
                }

            }
    }

    /**
     * Like grantedPermission, binds the RxPermissions instance to the activity passed in.
     */
    fun grantedPermissionCustomize(activity: Activity, vararg permissions: String) {
        rxPermissions = RxPermissions(activity)
        rxPermissions?.requestEach(
            *permissions
        )
            ?.subscribe { permission ->
                if (permission.granted) {
                    LogUtils.i("已获取权限")
                } else {
                    LogUtils.i("未获取权限${permission.name}")
                }

            }
    }

}
