/*
 * Lazily creates one shared MediaErrorUtils through a companion property whose getter builds it on
 * first read, and get() returns that instance. Each getXxxErrorInfo method maps a fixed ErrorInfo
 * entry to a new MediaException carrying that entry's numeric code and Chinese message, so callers
 * can throw or report errors with codes 110 to 115.
 */
package com.talvirio.artmedialibcomponent.util

class MediaErrorUtils private constructor() {
    companion object {
        private var instance: MediaErrorUtils? = null
            get() {
                if (field == null) {
                    field = MediaErrorUtils()
                }
                return field
            }
        fun get() = instance!!
    }

    /**
     * Because code and info are var, changing them on an entry alters every exception built from
     * that entry afterward.
     */
    enum class ErrorInfo(var code: Int, var info: String) {
        ERROR_NO_PERMISSION(110, "操作没有权限"),
        ERROR_CODE_NULL_POINTER(111, "操作出现空指针"),
        ERROR_CODE_RECORD_ERROR(112, "录制时出现异常"),
        ERROR_CODE_PLAYER_ERROR(113, "播放时出现异常"),
        ERROR_CODE_MERGE_ERROR(114, "音频合并时出现错误"),
        ERROR_CODE_OTHER_ERROR(115, "出现其他错误")
    }

    class MediaException(
        val code: Int,
        override val message: String
    ) : Exception(message)

    fun getErrorInfo(errorInfo: ErrorInfo): MediaException {
        /**
         * A new exception object is built on every call, so no instance is shared between callers.
         */
        return MediaException(
            errorInfo.code,
            errorInfo.info
        )
    }

    fun getNoPermissionErrorInfo(): MediaException {
        return getErrorInfo(ErrorInfo.ERROR_NO_PERMISSION)
    }

    fun getNullPointerErrorInfo(): MediaException {
        return getErrorInfo(ErrorInfo.ERROR_CODE_NULL_POINTER)
    }

    fun getRecordErrorInfo(): MediaException {
        return getErrorInfo(ErrorInfo.ERROR_CODE_RECORD_ERROR)
    }

    fun getPlayErrorInfo(): MediaException {
        return getErrorInfo(ErrorInfo.ERROR_CODE_PLAYER_ERROR)
    }

    fun getMergeErrorInfo(): MediaException {
        return getErrorInfo(ErrorInfo.ERROR_CODE_MERGE_ERROR)
    }

    fun getOtherErrorInfo(): MediaException {
        return getErrorInfo(ErrorInfo.ERROR_CODE_OTHER_ERROR)
    }

}
