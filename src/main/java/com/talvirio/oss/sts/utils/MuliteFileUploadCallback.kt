/*
 * A listener with two methods: onExpetion receives a single result bean, and onResult receives a
 * count plus a list.
 */
package com.talvirio.oss.sts.utils

import com.talvirio.oss.sts.bean.MuliteFileUploadResultBean

import java.util.ArrayList

interface MuliteFileUploadCallback {

    fun onExpetion(muliteSourceResult: MuliteFileUploadResultBean)

    fun onResult(count: Int,muliteSourceResult:ArrayList<MuliteFileUploadResultBean>)

}
