package com.welravel.base.net.excepiton;

import io.reactivex.functions.Consumer;

/**
 * RxJava 错误回调的包装
 * An onError Consumer that hands every error on to the given handler. The handler's parameter
 * stays a Throwable even where this class is used without type arguments. T names the error
 * kind the caller expects.
 */
public class RxCompatException<T extends Throwable> implements Consumer<Throwable> {

    /**
     * What to do with the error.
     */
    public interface OnError {
        void accept(Throwable throwable) throws Exception;
    }

    private final OnError onError;

    public RxCompatException(OnError onError) {
        this.onError = onError;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        if (onError != null) {
            onError.accept(throwable);
        }
    }
}
