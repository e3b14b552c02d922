/*
 * File type and path whose getters return an empty string instead of null.
 */
package com.talvirio.oss.sts.bean

class OssFileEntity {
    var fileType: String? = null
        get() = field ?: ""

    var path: String? = null
        get() = field ?: ""
}
