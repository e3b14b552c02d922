/*
 * Base RxJava observer that ties each subscription to a presenter and splits every callback into
 * before, main and after hooks. The constructor reads the RxManager from the presenter, so the
 * presenter must not be null. Subclasses must implement _onNext and _onError; the other hooks are
 * no-ops by default. On error, the parent ErrorHandleSubscriber runs first, then onErrorBefore, a
 * stack-trace log, _onError and onErrorAfter.
 */
package com.welravel.base.rx.observer;

import android.util.Log;

import com.welravel.base.mvp.view.BasePresenter;
import com.welravel.base.rx.RxManager;
import com.welravel.base.rx.rxerrorhandler.core.RxErrorHandler;
import com.welravel.base.rx.rxerrorhandler.handler.ErrorHandleSubscriber;
import com.welravel.base.utils.LoggerUtil;

import io.reactivex.disposables.Disposable;

public abstract class WrapperObservable<T> extends ErrorHandleSubscriber<T> {

    private RxManager mRxManager;

    public WrapperObservable(BasePresenter presenter, RxErrorHandler rxErrorHandler) {
        super(rxErrorHandler);
        this.mRxManager = presenter.getmRxManager();
    }


    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        // Hands the Disposable to the presenter's RxManager after the parent has seen it.
        mRxManager.add(d);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        _onComplete();

    }

    public void _onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        onErrorBefore(e);
        // Logging sits between the before hook and _onError, so it runs even if a subclass hook
        // does nothing.
        LoggerUtil.e(Log.getStackTraceString(e));
        _onError(e);
        onErrorAfter(e);
    }


    public abstract void _onError(Throwable throwable);

    public void onErrorBefore(Throwable throwable) {

    }

    public void onErrorAfter(Throwable throwable) {

    }

    @Override
    public void onNext(T t) {
        onNextBefore(t);
        _onNext(t);
        onNextAfter(t);
    }

    public abstract void _onNext(T t);

    public void onNextBefore(T t) {

    }

    public void onNextAfter(T t) {

    }
}
