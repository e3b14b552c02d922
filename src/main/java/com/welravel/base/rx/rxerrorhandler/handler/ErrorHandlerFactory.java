/*
 * Holds a Context and a ResponseErrorListener and passes each Throwable to that listener together
 * with the stored Context. No other error logic lives here.
 */
package com.welravel.base.rx.rxerrorhandler.handler;

import android.content.Context;

import com.welravel.base.rx.rxerrorhandler.handler.listener.ResponseErrorListener;

/**
 * 创建错误信息
 *
 */

public class ErrorHandlerFactory {
    private ResponseErrorListener mResponseErrorListener;//处理 RxJava 异常的监听器
    private Context mContext;
    public final String TAG = this.getClass().getSimpleName();


    public ErrorHandlerFactory(Context context, ResponseErrorListener responseErrorListener) {
        this.mResponseErrorListener = responseErrorListener;
        this.mContext = context;

    }


    /**
     * 处理异常信息
     *
     * @param e t
     */
    public void handleError(Throwable e) {
        // Any Throwable goes straight to the listener; pass ResponseErrorListener.EMPTY to ignore
        // errors instead of passing null.
        mResponseErrorListener.handleResponseError(mContext, e);
    }
}
