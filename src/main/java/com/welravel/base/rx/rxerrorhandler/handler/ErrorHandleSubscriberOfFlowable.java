package com.welravel.base.rx.rxerrorhandler.handler;

import com.welravel.base.rx.rxerrorhandler.core.RxErrorHandler;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Flowable subscriber whose errors all go to the global error listener first. It asks for every
 * item at subscription.
 */
public abstract class ErrorHandleSubscriberOfFlowable<T> implements Subscriber<T> {

    private final ErrorHandlerFactory mHandlerFactory;

    public ErrorHandleSubscriberOfFlowable(RxErrorHandler rxErrorHandler) {
        this.mHandlerFactory = rxErrorHandler.getHandlerFactory();
    }

    @Override
    public void onSubscribe(Subscription s) {
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable t) {
        mHandlerFactory.handleError(t);
    }
}
