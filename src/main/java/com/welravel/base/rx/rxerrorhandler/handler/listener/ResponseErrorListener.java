package com.welravel.base.rx.rxerrorhandler.handler.listener;

import android.content.Context;

/**
 * 用来处理 RxJava 异常的监听器
 *
 */

public interface ResponseErrorListener {
    /**
     * 根据 Throwable 处理错误信息
     *
     * @param context
     * @param t
     */
    void handleResponseError(Context context, Throwable t);

    /**
     * 提供一个空实现
     */
    ResponseErrorListener EMPTY = new ResponseErrorListener() {
        // Shared no-op instance for callers that need a listener but want errors ignored.
        @Override
        public void handleResponseError(Context context, Throwable t) {

        }
    };
}
