/*
 * Builds, through a Builder that requires a listener, a holder of one ErrorHandlerFactory created
 * from the builder's context and listener. Subscribers fetch that factory to route their errors.
 */
package com.welravel.base.rx.rxerrorhandler.core;

import android.content.Context;

import com.welravel.base.rx.rxerrorhandler.handler.ErrorHandlerFactory;
import com.welravel.base.rx.rxerrorhandler.handler.listener.ResponseErrorListener;

/**
 * Rx 错误统一处理入口，持有把错误交给监听器的 ErrorHandlerFactory
 */
public class RxErrorHandler {

    private final ErrorHandlerFactory mHandlerFactory;

    private RxErrorHandler(Builder builder) {
        // The factory is created once here and shared by every subscriber given this handler. The
        // context may still be null, since build does not check it.
        this.mHandlerFactory = new ErrorHandlerFactory(builder.context, builder.responseErrorListener);
    }

    public static Builder builder() {
        return new Builder();
    }

    public ErrorHandlerFactory getHandlerFactory() {
        return mHandlerFactory;
    }

    public static final class Builder {
        private Context context;
        private ResponseErrorListener responseErrorListener;

        private Builder() {
        }

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder responseErrorListener(ResponseErrorListener responseErrorListener) {
            this.responseErrorListener = responseErrorListener;
            return this;
        }

        /**
         * A listener is required; use ResponseErrorListener.EMPTY to ignore errors.
         */
        public RxErrorHandler build() {
            // Checked here so that a handler never exists without a listener, while with() stays
            // optional.
            if (responseErrorListener == null) {
                throw new IllegalStateException("ResponseErrorListener is required");
            }
            return new RxErrorHandler(this);
        }
    }
}
