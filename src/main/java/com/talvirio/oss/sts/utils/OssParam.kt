/*
 * Stores a set of temporary storage credentials (access key id, key secret, security token and
 * expiration) through MMKVUtils and reads them back. All callers share one instance, created on
 * first use and reached through get(). saveOssStsParam writes all four values under the
 * companion's key constants. The getters read them back by the same keys, and loadParamFromNet
 * checks them to decide whether a new set is needed.
 */
package com.talvirio.oss.sts.utils

import android.text.TextUtils
import com.talvirio.oss.sts.bean.OssStsBean

class OssParam private constructor() {

    companion object {
        val ACCESS_ID = "accessKeyId"
        val SECURITY_TOKEN = "securityToken"
        val ACCESS_KEY_SECRET = "accessKeySecret"
        val EXPIRATION = "expiration"
        private var instance: OssParam? = null
        private fun setInstance(param: OssParam) {
            instance = param
        }

        private fun getInstance(): OssParam? {
            if (instance == null) {
                instance = OssParam()
            }
            return instance
        }

        fun get(): OssParam {
            // The `!!` cannot throw, because getInstance assigns the instance before returning it.
            return getInstance()!!
        }
    }

    val OSS_END_POINT = "https://oss-cn-hangzhou.aliyuncs.com"
    val OSS_DEFAULT_BUCKET = "one-by-one"
    val OSS_HOST = "https://static.example/"

    fun saveOssStsParam(ossKey: OssStsBean.OssStsInner?) {
        // A null bean leaves any previously stored credentials in place.
        if (ossKey == null) {
            return
        }
        MMKVUtils.get().encodeString(ACCESS_ID, ossKey.accessKeyId)
        MMKVUtils.get().encodeString(SECURITY_TOKEN, ossKey.securityToken)
        MMKVUtils.get().encodeString(ACCESS_KEY_SECRET, ossKey.accessKeySecret)
        MMKVUtils.get().encodeString(EXPIRATION, ossKey.expiration)
    }

    fun getAccessKeyId(): String? {
        // The stored value is decoded twice. A missing or empty value yields "" rather than null,
        // so the nullable return type never carries null from this branch.
        return if (!TextUtils.isEmpty(MMKVUtils.get().decodeString(ACCESS_ID, ""))) MMKVUtils.get()
            .decodeString(ACCESS_ID, "") else ""
    }

    fun getSecurityToken(): String? {
        return if (!TextUtils.isEmpty(MMKVUtils.get().decodeString(SECURITY_TOKEN, ""))) MMKVUtils.get()
            .decodeString(SECURITY_TOKEN, "") else ""
    }

    fun getAccessKeySecret(): String? {
        return if (!TextUtils.isEmpty(MMKVUtils.get().decodeString(ACCESS_KEY_SECRET, ""))) MMKVUtils.get()
            .decodeString(ACCESS_KEY_SECRET, "") else ""
    }

    fun getExpiration(): String? {
        return if (!TextUtils.isEmpty(MMKVUtils.get().decodeString(EXPIRATION, ""))) MMKVUtils.get()
            .decodeString(EXPIRATION, "") else ""
    }

    // True when any cached credential is missing or DataUtls reports the expiration as reached
    fun loadParamFromNet(): Boolean {
        // This starting value is always overwritten by one of the two branches below.
        var isExpiration = true
        if (TextUtils.isEmpty(getAccessKeyId()) || TextUtils.isEmpty(getSecurityToken()) || TextUtils.isEmpty(
                getAccessKeySecret()
            ) || TextUtils.isEmpty(getExpiration())
        ) {
            isExpiration = true
        } else {
            // The `!!` holds because the check above already rejected a null or empty expiration.
            isExpiration = DataUtls.isExpiration(getExpiration()!!)
        }
        return isExpiration
    }
}
