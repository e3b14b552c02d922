package com.welravel.base.rx;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 事件总线
 * Events are posted under a tag; a subscriber registers for a tag and a class and receives the
 * events posted under that tag that are instances of the class. Events are not kept: only
 * subscribers registered at the time of a post receive it.
 */
public class RxBus {

    private static volatile RxBus defaultInstance;

    private final ConcurrentHashMap<String, Subject<Object>> subjects = new ConcurrentHashMap<>();

    private RxBus() {
    }

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    private Subject<Object> subjectOf(String tag) {
        Subject<Object> subject = subjects.get(tag);
        if (subject == null) {
            Subject<Object> created = PublishSubject.create().toSerialized();
            subject = subjects.putIfAbsent(tag, created);
            if (subject == null) {
                subject = created;
            }
        }
        return subject;
    }

    /**
     * Sends the event to the subscribers of the tag whose class it is an instance of. A null
     * event is dropped.
     */
    public void post(String tag, Object event) {
        if (tag == null || event == null) {
            return;
        }
        subjectOf(tag).onNext(event);
    }

    /**
     * Events arrive on the main thread.
     */
    public <T> Observable<T> register(String tag, Class<T> clazz) {
        return register(tag, clazz, AndroidSchedulers.mainThread());
    }

    /**
     * Events arrive on the given scheduler.
     */
    public <T> Observable<T> register(String tag, Class<T> clazz, Scheduler scheduler) {
        return subjectOf(tag).ofType(clazz).observeOn(scheduler);
    }

    /**
     * Ends the given subscriptions; null or already ended ones are skipped.
     */
    public void unregister(Disposable... disposables) {
        if (disposables == null) {
            return;
        }
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }
}
