/*
 * Base fragment for the MVP screens: it inflates and binds the layout once per view, records page
 * visits with MobclickAgent, shows loading and toast feedback, and forwards each lifecycle stage
 * to the presenter stored through setPresenter. A presenter set before onCreateView receives
 * onCreateView, onViewCreated, the start-to-stop calls and, in onDestroy, setDestroy to clear its
 * subscriptions before onDestroy drops its view. Data arrives through onSuccessDate and
 * onFailData, which are empty here for subclasses to override.
 */
package com.welravel.base.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welravel.base.utils.ShowUtils;
import com.welravel.uicommon.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * mPresenter must extend com.welravel.base.mvp.view.BasePresenter. Every lifecycle forward casts to it
 * and throws ClassCastException otherwise.
 */
public abstract class BaseFragment<P, T, E> extends LazyLoadingFragment implements IMvpVIew<P, T, E> {


    /**
     * Set in onCreateView when the layout is bound and nulled in onDestroyView, so it is non-null
     * only while a view is bound.
     */
    public Unbinder mUnbinder;

    protected Context mContext;
    protected View mRootView;
    protected P mPresenter;

    public abstract int getLayoutID();

    public abstract void initView(View rootView);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void showLoading(String info) {
        // Skipped when detached or when the host activity is finishing, since the dialog would
        // attach to a window that is going away. The info text is not used and the dialog is
        // always cancelable.
        if (getActivity() != null && !getActivity().isFinishing()) {
            //点击空白区域、返回按键是否能取消
            LoadingDialog.getInstance().showLoadingDialog(getActivity(), true);
        }
    }

    @Override
    public void showLoading(String info, boolean canCel) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            //点击空白区域、返回按键是否能取消
            LoadingDialog.getInstance().showLoadingDialog(getActivity(), canCel);
        }
    }

    @Override
    public void showToast(String message) {
        // Passes 1 as the length argument, the same value callers can choose through the
        // two-argument overload.
        ShowUtils.makeText(getActivity(), message, 1);
    }

    @Override
    public void showToast(int resId) {
        ShowUtils.makeText(getActivity(), resId);
    }

    @Override
    public void showToast(String message, int length) {
        ShowUtils.makeText(getActivity(), message, length);
    }

    @Override
    public void showToast(int resId, int length) {
        ShowUtils.makeText(getActivity(), resId, length);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.getInstance().closeDialog();
    }

    @Override
    public void onSuccessDate(String tag, T object) {

    }

    @Override
    public void onFailData(String tag,E errMessage) {

    }

    @Override
    public void showError() {
        //请求失败，显示错误页面；此方法非必须
    }

    @Override
    public void showEmpty() {
        //请求失败，显示空数据页面；此方法非必须

    }

    @Override
    public void setActivityResult(Intent intent) {
        //业务层，onActivityResult 后的回调处理，可自行设定标志位，处理业务回调处理；
    }

    @Override
    public void setCurrentTitle() {
        //设置页面标题，需要动态设置的，可以进行标题的初始化
    }

    @Override
    protected void loadData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRootView survives until onDestroyView, so a view recreated while it is still held
        // reuses the same inflated layout and ButterKnife binding instead of inflating again.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutID(), container, false);
            mUnbinder = ButterKnife.bind(this, mRootView);
        }
        if (mPresenter != null) {
            ((BasePresenter) mPresenter).onCreateView();
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        if (mPresenter != null) {
            ((BasePresenter) mPresenter).onViewCreated();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        //统计页面
        MobclickAgent.onPageStart(getClass().getName());
        if (mPresenter != null) {
            ((BasePresenter) mPresenter).onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        //统计页面
        MobclickAgent.onPageEnd(getClass().getName());
        if (mPresenter != null) {
            ((BasePresenter) mPresenter).onPause();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cached root forces the next onCreateView to inflate and bind a fresh
        // layout.
        mRootView = null;
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        if (mPresenter != null) {
            ((BasePresenter) mPresenter).onDestroyView();

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null) {
            ((BasePresenter) mPresenter).onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            ((BasePresenter) mPresenter).onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding normally happens in onDestroyView; any binding still held is released here.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        // setDestroy clears the presenter's RxManager before onDestroy nulls its view, so pending
        // work is disposed while the view is still set.
        if (mPresenter != null) {
            ((BasePresenter) mPresenter).setDestroy();
            ((BasePresenter) mPresenter).onDestroy();
        }
    }

}
