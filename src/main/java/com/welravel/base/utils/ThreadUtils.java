package com.welravel.base.utils;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs work on the RxJava IO pool or on the main thread.
 */
public class ThreadUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Runs the action on an IO thread and returns at once. An exception thrown by the action is
     * logged and goes no further.
     */
    public static void doOnIOThread(Action action) {
        Completable.fromAction(action)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                }, throwable -> LoggerUtil.e("ThreadUtils", "doOnIOThread: " + android.util.Log.getStackTraceString(throwable)));
    }

    /**
     * Runs the runnable on the main thread: at once when called there, otherwise posted to the
     * main looper.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    /**
     * Runs {@code task} on an IO thread, then calls {@code onFinish} on the main thread with true
     * when the task returned normally, or false when it threw (the error is logged).
     */
    public static void doAsyncTask(Action task, Consumer<Boolean> onFinish) {
        Completable.fromAction(task)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    if (onFinish != null) {
                        onFinish.accept(true);
                    }
                }, throwable -> {
                    LoggerUtil.e("ThreadUtils", "doAsyncTask: " + android.util.Log.getStackTraceString(throwable));
                    if (onFinish != null) {
                        onFinish.accept(false);
                    }
                });
    }
}
