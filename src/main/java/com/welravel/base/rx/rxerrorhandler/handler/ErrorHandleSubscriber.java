/*
 * A base observer that sends every error to the ErrorHandlerFactory taken from an RxErrorHandler.
 * Subclasses supply onNext.
 */
package com.welravel.base.rx.rxerrorhandler.handler;

import com.welravel.base.rx.rxerrorhandler.core.RxErrorHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer whose errors all go to the global error listener first.
 */
public abstract class ErrorHandleSubscriber<T> implements Observer<T> {

    private final ErrorHandlerFactory mHandlerFactory;

    public ErrorHandleSubscriber(RxErrorHandler rxErrorHandler) {
        this.mHandlerFactory = rxErrorHandler.getHandlerFactory();
    }

    /**
     * The Disposable is dropped, so a subclass that needs to cancel must override this and keep
     * it.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        mHandlerFactory.handleError(e);
    }
}
