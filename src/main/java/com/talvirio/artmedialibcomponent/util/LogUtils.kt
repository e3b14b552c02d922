package com.talvirio.artmedialibcomponent.util

import kotlin.jvm.JvmStatic

/**
 * With JvmOverloads, Java callers may omit the tag and get the default.
 */
object LogUtils {
    // Output is disabled; the call only keeps the logging entry point.
    @JvmStatic
    @JvmOverloads
    fun i(message: String?, tag: String = "fkj") {
    }
}
