package com.talvirio.whiteboard.helper.net;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

/**
 * Rx helpers of the whiteboard: database or other blocking work as an Observable, and the thread
 * switches of network calls.
 */
public class RxUtil {

    /** Runs the action when subscribed; emits true once it has run. */
    public static Observable<Boolean> opDb(Action action) {
        return Observable.fromCallable(() -> {
            action.run();
            return true;
        });
    }

    /** Emits the callable's result when subscribed. */
    public static <T> Observable<T> opDb(Callable<T> callable) {
        return Observable.fromCallable(callable);
    }

    /** Emits function(param) when subscribed. */
    public static <P, R> Observable<R> opDb(Function<P, R> function, P param) {
        return Observable.fromCallable(() -> function.apply(param));
    }

    /** Work and result on io threads. */
    public static <T> ObservableTransformer<T, T> net() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    /** Work on an io thread, result on the main thread. */
    public static <T> ObservableTransformer<T, T> netUI() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Passes every answer on: callers read the status themselves. An empty answer (null) is not
     * possible in Rx 2, so nothing is filtered here.
     */
    public static <T> ObservableTransformer<T, T> handleResult() {
        return upstream -> upstream;
    }
}
