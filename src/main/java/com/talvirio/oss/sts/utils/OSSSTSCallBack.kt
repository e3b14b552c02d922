/*
 * A listener for failure, success and progress, where currentPosition defaults to -1 when it is
 * omitted.
 */
package com.talvirio.oss.sts.utils

interface OSSSTSCallBack {
    fun onFailuer(code: Int, msg: String, currentPosition: Int = -1)

    fun onSuccess(msg: String, currentPosition: Int = -1)

    //进度监听
    fun onProgress(process: Int, currentPosition: Int = -1)
}
