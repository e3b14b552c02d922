package com.talvirio.oss.sts.bean

class OssFileEntity {
    private var fileType: String? = null
    private var path: String? = null
    fun setFileType(fileType: String?) {
        this.fileType = fileType
    }

    /**
     * Returns "" rather than null when unset or set to null.
     */
    fun getFileType(): String {
        return fileType ?: ""
    }

    fun setPath(path: String?) {
        this.path = path
    }

    fun getPath(): String {
        return path ?: ""
    }
}
