/*
 * Static helpers for error handling: one turns a throwable's stack frames into text, one wraps a
 * code and message into an ApiExeption, and one fires a background Observable whose value is
 * dropped on the main thread. The helpers share no state, so they can be called in any order.
 */
package com.welravel.base.net.utils

import com.welravel.base.net.excepiton.ApiExeption

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object HttpErrorUtils {


    /**
     * 获取异常栈的详细信息
     * @param throwable
     * @return
     */
     @JvmStatic fun obtainExceptionStack(throwable: Throwable?): String? {
        // Returns null rather than an empty string when there is nothing to format, so callers
        // must handle null.
        if (throwable == null || throwable.stackTrace == null || throwable.stackTrace.isEmpty())
            return null
        val stringBuilder = StringBuilder()
        for (stackTraceElement in throwable.getStackTrace()) {
            // Each frame becomes a tab-indented line ending in a newline, so two frames A and B
            // give "\tA\n\tB\n".
            stringBuilder.append("\t" + stackTraceElement.toString() + "\n")
        }
        return stringBuilder.toString()
    }


    /**
     * 将异常归整包装
     * @param throwableCode
     * @param throwableMsg
     * @param throwableStack
     * @return
     */
    @JvmStatic
    @JvmOverloads
    public fun packageThrowableCustom(throwableCode: Int, throwableMsg: String, throwableStack: String = "", url: String? = ""): ApiExeption {
        return ApiExeption(throwableCode, throwableMsg)
    }


    /**
     * 在新线程发出上传事件，结果在主线程忽略，错误仅打印
     */
    @JvmStatic
    @JvmOverloads
    fun recordeExceptionInfo(throwable: Throwable?, exceptionInfo: String = "", url: String? = "") {
        // The emitter sends one fixed string. subscribeOn runs the create block on a fresh thread,
        // and observeOn delivers the value to the Android main thread, where the empty onNext
        // discards it.
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            emitter.onNext("上传文件")
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe({}, {
            // Errors raised in the chain only reach the stack-trace log.
            it.printStackTrace()
        })
    }

}
