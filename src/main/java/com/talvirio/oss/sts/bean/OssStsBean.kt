package com.talvirio.oss.sts.bean

import com.welravel.base.net.bean.BaseRxBean

/** The `//api/oss/sts` answer: STS credentials for the OSS client. */
class OssStsBean : BaseRxBean() {
    var data: OssStsInner? = null

    class OssStsInner {
        var accessKeyId: String? = null
        var accessKeySecret: String? = null
        var securityToken: String? = null
        var expiration: String? = null
    }
}
