/*
 * Plain data holder for one upload's code, result, error, URL and index.
 */
package com.talvirio.oss.sts.bean

data class MuliteFileUploadResultBean(
        var code:Int,
        var result:String,
        var errorMsg:String?,
        var url:String,
        var index:Int
)
