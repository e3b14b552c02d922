/*
 * Wraps MMKV key-value storage behind a singleton that is created lazily. initMMKV sets the
 * storage root under the app's files directory and is meant to run before encodeString and
 * decodeString. Both of these go through the default MMKV instance under that root.
 */
package com.talvirio.oss.sts.utils

import android.content.Context
import com.tencent.mmkv.MMKV

/** SP 本地存储 工具类
 *
 * 本地存储 键值存储 工具类封装
 */
class MMKVUtils private constructor() {
    companion object {
        private var instance: MMKVUtils? = null
            /** 内部设置单例
             *
             */
            set(value) {
                field = value
            }
            /** 内部获取单例
             *
             */
            get() {
                // The getter creates the instance on first read and returns the assigned field, so
                // get() never meets null at its !!.
                if (field == null) {
                    field = MMKVUtils()
                }
                return field
            }

        /** 获取单例
         *
         */
        fun get(): MMKVUtils {
            return instance!!
        }
    }

    /** MMKV 初始化
     *
     * @param context 上下文参数
     */
    fun initMMKV(context: Context) {
        var rootDir = MMKV.initialize(context.filesDir.absolutePath + "/mmkv/oss")
        LogUtil.i("oss sts mmkv root" + rootDir)
    }

    /**
     * 保存String
     *
     * @param key
     * @param value
     */
    fun encodeString(key: String, value: String?) {
        val mmkv = MMKV.defaultMMKV()
        mmkv.encode(key, value)
    }

    /**
     * 获取String
     *
     * @param key
     * @param defaultValue
     * @return
     */
    fun decodeString(key: String, defaultValue: String?): String {
        val mmkv = MMKV.defaultMMKV()
        // defaultValue comes back when the key has no stored value.
        return mmkv.decodeString(key, defaultValue)
    }

}
