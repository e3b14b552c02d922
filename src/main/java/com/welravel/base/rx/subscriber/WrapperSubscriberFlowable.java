/*
 * Abstract Flowable subscriber that takes an RxErrorHandler; its onSubscribe and onComplete only
 * forward to ErrorHandleSubscriberOfFlowable and add no behavior of their own.
 */
package com.welravel.base.rx.subscriber;

import com.welravel.base.rx.rxerrorhandler.core.RxErrorHandler;
import com.welravel.base.rx.rxerrorhandler.handler.ErrorHandleSubscriberOfFlowable;

import org.reactivestreams.Subscription;

public abstract class WrapperSubscriberFlowable<T> extends ErrorHandleSubscriberOfFlowable<T> {
    public WrapperSubscriberFlowable(RxErrorHandler rxErrorHandler) {
        super(rxErrorHandler);
    }

    @Override
    public void onSubscribe(Subscription s) {
        super.onSubscribe(s);

    }
    @Override
    public void onComplete() {
        super.onComplete();
    }
}
