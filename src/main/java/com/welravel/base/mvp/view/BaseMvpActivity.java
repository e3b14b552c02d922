/*
 * Older activity base that builds its presenter through createPresenter, attaches the view from
 * getMvpView, and forwards lifecycle stages to it.
 */
package com.welravel.base.mvp.view;

import android.os.Bundle;

@Deprecated
public abstract class BaseMvpActivity<V extends IBaseView, T extends com.welravel.base.mvp.presenter.BasePresenter<V>> extends BaseActivity {

    protected T presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // A null from createPresenter fails fast here rather than on the first forwarded call.
        if(null == presenter){
            throw new NullPointerException("Presenter is null! Do you return null in createPresenter.");
        }
        presenter.attachView(getMvpView());
        if(presenter != null)
            presenter.onCreate(savedInstanceState);
    }

    protected T getPresenter(){
        if(null == presenter){
            throw new NullPointerException("Presenter is null! Please check createPresenter() return is null.");
        }
        return presenter;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(presenter != null)
            presenter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(presenter != null)
            presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(presenter != null)
            presenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(presenter != null)
            presenter.onStop();
    }

    @Override
    protected void onDestroy() {
        // The view is detached before super.onDestroy, so isAttached is already false during
        // teardown; the presenter's own onDestroy runs last.
        if(presenter != null)
            presenter.dettachView();
        super.onDestroy();
        if(presenter != null)
            presenter.onDestroy();
    }

    /**
     * Called once from onCreate after super.onCreate; must not return null.
     */
    protected abstract T createPresenter();

    protected abstract V getMvpView();
}
