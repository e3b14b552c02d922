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
        // Bound to the first activity passed in. Later calls reuse it even when given a different
        // activity.
        if (rxPermissions == null) {
            rxPermissions = RxPermissions(activity)
        }
        // requestEach emits one result per permission, so the callback runs once for each of the
        // three. The returned Disposable is not kept.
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
                    LogUtils.i("未获取权限${permission.name}")
                }

            }
    }

    /**
     * Shares the same RxPermissions instance as grantedPermission, so whichever method runs first
     * fixes the activity.
     */
    fun grantedPermissionCustomize(activity: Activity, vararg permissions: String) {
        if (rxPermissions == null) {
            rxPermissions = RxPermissions(activity)
        }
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
