package com.welravel.base.net.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

/**
 * Rx 线程切换工具
 */
public class RxUtil {

    /**
     * Runs the action when subscribed and emits true once it has finished. An exception thrown by
     * the action goes to onError. Combine with net() or netUI() to run it off the main thread.
     */
    public static Observable<Boolean> opDb(final Action action) {
        return Observable.fromCallable(() -> {
            action.run();
            return true;
        });
    }

    /**
     * 子线程执行，主线程回调
     */
    public static <T> ObservableTransformer<T, T> netUI() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 子线程执行，子线程回调
     */
    public static <T> ObservableTransformer<T, T> net() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }
}
