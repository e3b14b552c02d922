/*
 * Decides whether an expiry timestamp string has passed. isExpiration first normalises the input
 * through hadleTTime, which copies fixed character positions into a "yyyy-MM-dd HH:mm:ss" string.
 * It then parses that string and compares it with the current clock, and both steps log through
 * LogUtil.
 */
package com.talvirio.oss.sts.utils

import android.text.TextUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object DataUtls {

    /** 过期判断
     *
     */
    fun isExpiration(expiredTime: String): Boolean {
        // The pattern matches the string built by hadleTTime and is parsed in UTC when the input
        // ends with a "Z" marker, otherwise in the device's default time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        if (expiredTime.endsWith("Z")) {
            sdf.timeZone = TimeZone.getTimeZone("UTC")
        }
        try {
            val d: Date = sdf.parse(hadleTTime(expiredTime))
            val end = d.time
            LogUtil.i("过期时间：$end")
            LogUtil.i("当前时间：" + System.currentTimeMillis())
            // The time counts as expired once the current time reaches end, so equality also
            // counts as expired.
            return if (System.currentTimeMillis() < end) {
                LogUtil.i("oss 未超时：")
                false
            } else {
                LogUtil.i("oss 已经超时：")
                true
            }
        } catch (e: Exception) {
            // Any failure, including the empty string hadleTTime returns for empty input, falls
            // through to the return below, so an unreadable time counts as expired.
            LogUtil.i(e.message)
            LogUtil.i("oss 已经超时：")
            e.printStackTrace()
        }
        return true
    }

    /** 处理time 数据
     *
     */
    fun hadleTTime(expiredTime: String): String {
        LogUtil.i(expiredTime)
        if (TextUtils.isEmpty(expiredTime)) {
            return ""
        }
        var year: String? = ""
        var month: String? = ""
        var day: String? = ""
        var hour: String? = ""
        var minu: String? = ""
        var sec: String? = ""
        val builder = StringBuilder()
        // Reads fixed offsets and skips the characters at indexes 4, 7, 10, 13 and 16 whatever
        // they are, so the input needs at least 19 characters or substring throws.
        year = expiredTime.substring(0, 4)
        month = expiredTime.substring(5, 7)
        day = expiredTime.substring(8, 10)
        hour = expiredTime.substring(11, 13)
        minu = expiredTime.substring(14, 16)
        sec = expiredTime.substring(17, 19)
        builder.append(year).append("-").append(month)
            .append("-").append(day)
            .append(" ").append(hour).append(":")
            .append(minu).append(":").append(sec)
        LogUtil.i(builder.toString())
        return builder.toString()
    }

}
