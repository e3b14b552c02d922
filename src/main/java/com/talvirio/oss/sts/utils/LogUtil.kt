package com.talvirio.oss.sts.utils

/**
 *
 * 通用工具类
 *
 */
object LogUtil {
    /** 普通 log 处理
     *
     */
    @JvmStatic
    @JvmOverloads
    fun i(
        log: String?,
        TAG: String = "fkj",
    ) {
        // 日志输出已关闭
    }
}
