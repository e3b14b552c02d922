package com.welravel.base.rx;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 管理一个页面的订阅，页面销毁时统一取消
 */
public class RxManager {

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void add(Disposable disposable) {
        if (disposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Disposes every subscription added so far; later add calls still work.
     */
    public void clear() {
        mCompositeDisposable.clear();
    }
}
