/*
 * Presenter base for IMvpVIew screens: it registers itself with its view on construction, collects
 * Rx subscriptions in an RxManager, and receives lifecycle calls from BaseFragment or BaseScheme.
 * Subscriptions passed to add are cleared together by setDestroy, and onDestroy then drops the
 * view. A shared error handler is built once, when the class loads, from BaseApp.getApplication().
 */
package com.welravel.base.mvp.view;

import android.content.Intent;
import android.os.Bundle;

import com.welravel.base.BaseApp;
import com.welravel.base.mvp.presenter.IActivityLifecycle;
import com.welravel.base.mvp.presenter.IPresenter;
import com.welravel.base.rx.ResponseErrorListenerImpl;
import com.welravel.base.rx.RxManager;
import com.welravel.base.rx.rxerrorhandler.core.RxErrorHandler;

import io.reactivex.disposables.Disposable;

public abstract class BasePresenter<V extends IMvpVIew> implements IPresenter, IActivityLifecycle {

    protected V mView;
    private RxManager mRxManager;
    //用于框架中全局请求异常统一处理类
    protected static RxErrorHandler mRxErrorHandler = RxErrorHandler
            .builder()
            .with(BaseApp.getApplication())
            .responseErrorListener(new ResponseErrorListenerImpl())
            .build();

    public BasePresenter(V v) {
        this.mView = v;
        mRxManager = new RxManager();
        // Registering here means the host's mPresenter is set as soon as the presenter is built,
        // before any subclass constructor body has run.
        v.setPresenter(this);
    }

    /**
     * 添加事件订阅，之后可以在界面销毁时统一取消；
     * 把一些网络相关请求加进去
     */
    public void add(Disposable subscription) {
        if (mRxManager != null) {
            mRxManager.add(subscription);
        }
    }

    //取消请求
    public void setDestroy() {
        if (mRxManager != null) {
            mRxManager.clear();
        }
    }

    public V getView() {
        return mView;
    }

    public RxManager getmRxManager() {
        return mRxManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        if (mView != null) {
            // After this getView returns null, so callbacks arriving later must check it.
            mView = null; // release the view reference
        }
    }

    //子类进行重写
    @Override
    public void handlerRequest(boolean refresh) {

    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onCreateView() {
    }

    @Override
    public void onViewCreated() {
    }

    @Override
    public void onDestroyView() {
    }


    @Override
    public void cancelRequest() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
