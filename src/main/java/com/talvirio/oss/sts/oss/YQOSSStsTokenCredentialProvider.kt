/*
 * Supplies OSS STS credentials fetched from a server URL rather than the fixed constructor values.
 * Each getFederationToken call runs loadParam, which posts an empty parameter map, parses the JSON
 * reply into OssStsBean and stores its data through OssParam. getFederationToken then builds the
 * token from that data, and a null result becomes a ClientException.
 */
package com.talvirio.oss.sts.oss

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.google.gson.Gson
import com.welravel.base.net.RxNet
import com.talvirio.oss.sts.bean.OssStsBean
import com.talvirio.oss.sts.utils.OssParam

class YQOSSStsTokenCredentialProvider(accessKeyId: String, secretKeyId: String,
                                      securityToken: String, private val url: String) :
        OSSStsTokenCredentialProvider(accessKeyId, secretKeyId, securityToken) {

    override fun setAccessKeyId(accessKeyId: String?) {
        super.setAccessKeyId(accessKeyId)
    }

    override fun setSecurityToken(securityToken: String?) {
        super.setSecurityToken(securityToken)
    }

    override fun setSecretKeyId(secretKeyId: String?) {
        super.setSecretKeyId(secretKeyId)
    }

    private var OssNetParam: OssStsBean.OssStsInner? = null
    /**
     * Fetches credentials on every call. If the fetch fails, a ClientException is thrown.
     */
    override fun getFederationToken(): OSSFederationToken { //1. 向自己的应用服务器发起请求，获取使用凭证
        // A failed loadParam and a reply without data both end here as a ClientException, and the
        // token is given Long.MAX_VALUE as its expiration.
        val data = loadParam(url)?.data
                ?: throw ClientException("Failed to load STS credentials")
        //2. 返回：AK，SK, 本次使用凭证的过期时间，以及sessionToken
        return OSSFederationToken(data.accessKeyId,
                data.accessKeySecret,
                data.securityToken, Long.MAX_VALUE)
    }


    /**
     * Every exception from the request, the parsing or the save is caught and printed, so failure
     * shows up as a null return rather than a throw.
     */
    fun loadParam(url: String): OssStsBean? {
        try {
            val map: HashMap<String, Any> = HashMap()
            val responseJson: String = RxNet.getInstance().syncPost(url, map)
            val ossStsBean: OssStsBean = Gson().fromJson(responseJson, OssStsBean::class.java)
            // The data is saved before returning, so OssParam holds the latest fetched values even
            // when the caller ignores the result.
            OssParam.get().saveOssStsParam(ossStsBean.data)
            return ossStsBean
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

}
