/*
 * A global Rx error listener that only logs the full stack trace; nothing is shown to the user and
 * nothing is rethrown.
 */
package com.welravel.base.rx;

import android.content.Context;
import android.util.Log;

import com.welravel.base.rx.rxerrorhandler.handler.listener.ResponseErrorListener;
import com.welravel.base.utils.LoggerUtil;

/**
 * 全局的 Rx 请求错误处理：记录日志，页面各自处理展示
 */
public class ResponseErrorListenerImpl implements ResponseErrorListener {

    @Override
    public void handleResponseError(Context context, Throwable t) {
        // getStackTraceString includes the cause chain, so wrapped errors keep their root cause in
        // the log.
        LoggerUtil.e("ResponseErrorListenerImpl", Log.getStackTraceString(t));
    }
}
