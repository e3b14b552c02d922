/*
 * Sample fragment showing how a screen plugs into BaseFragment: it builds its presenter in
 * onCreateView, asks it for data, and cancels and drops it in onDestroy. Most other overrides only
 * delegate to the base class or leave a callback empty.
 */
package com.welravel.base.mvp.example;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welravel.base.mvp.view.BaseFragment;

public class ExampleFragment extends BaseFragment<ExamplePrsenter, MvpBean, String> {

    /**
     * Own handle on the presenter, kept apart from the base mPresenter so onDestroy can cancel its
     * request and release it.
     */
    private ExamplePrsenter examplePrsenter;
    @Override
    public int getLayoutID() {
        return 0;
    }

    @Override
    public void initView(View rootView) {


    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is built before super.onCreateView runs, so anything it sets up in its
        // constructor is in place before the base class inflates the layout.
        examplePrsenter = new ExamplePrsenter(this);
        examplePrsenter.handlerRequest(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }

    @Override
    public void setPresenter(ExamplePrsenter presenter) {
        super.setPresenter(presenter);
    }

    @Override
    public void setCurrentTitle() {
        super.setCurrentTitle();
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
    }

    @Override
    public void showError() {
        super.showError();
    }

    /**
     * Empty here, so toast messages are dropped instead of reaching ShowUtils as in the base
     * version.
     */
    @Override
    public void showToast(String message) {

    }

    @Override
    public void showToast(int resId) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Empty, so no LoadingDialog is shown or closed for this fragment.
     */
    @Override
    public void showLoading(String info) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setActivityResult(Intent intent) {
        super.setActivityResult(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onSuccessDate(String tag, MvpBean saleBean) {

    }

    @Override
    public void onFailData(String errcode, String errMessage) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, which has already called setDestroy and onDestroy on
        // mPresenter if one was set; nulling the field lets the presenter be collected.
        if(examplePrsenter!=null){
            examplePrsenter.cancelRequest();
            examplePrsenter = null;
        }
    }
}
