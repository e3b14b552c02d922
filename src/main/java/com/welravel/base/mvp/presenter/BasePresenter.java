/*
 * Older presenter base that holds its view through a SoftReference, so the view can be reclaimed
 * under memory pressure, and offers empty lifecycle hooks for subclasses. BaseMvpActivity attaches
 * the view in onCreate and detaches it in onDestroy.
 */
package com.welravel.base.mvp.presenter;

import android.os.Bundle;

import com.welravel.base.mvp.view.IBaseView;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

@Deprecated
public abstract class BasePresenter<V extends IBaseView> {
    private Reference<V> weakView;
    public void attachView(V view) {
        weakView = new SoftReference<V>(view);
    }

    /**
     * Only valid after attachView; returns null once the referent has been cleared, so check
     * isAttached first.
     */
    protected V getView() {
        return weakView.get();
    }

    protected boolean isAttached() {
        return weakView != null && weakView.get() != null;
    }

    public void dettachView() {
        if (weakView != null) {
            weakView.clear();
            weakView = null;
        }
    }


    //-----------------------------------------------------------------
    //------------------------ 生命周期----------------------------------
    //-----------------------------------------------------------------
    public void onCreate(Bundle savedInstanceState) { }
    public void onStart() { }
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }
    public void onDestroy() { }
}
