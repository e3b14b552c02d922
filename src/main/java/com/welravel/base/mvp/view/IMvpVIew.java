/*
 * View contract between screens and the presenter in view.BasePresenter: P is the presenter type,
 * T the success payload and E the failure payload passed to onSuccessDate and onFailData, plus
 * loading, toast and error-page hooks.
 */
package com.welravel.base.mvp.view;

import android.content.Intent;

public interface IMvpVIew<P, T, E> {
    boolean isActive();

    void setPresenter(P presenter);

    void onSuccessDate(String tag, T object);

    void onFailData(String tag,E errMessage);

    void showLoading(String info);
    void showLoading(String info, boolean canCel);

    void showToast(String message);

    void showToast(int resId);

    void showToast(String message, int duration);

    void showToast(int resId, int duration);

    void hideLoading();
    /**
     * 请求失败，显示空数据页面；此方法非必须
     */
    void showEmpty();
    /**
     * 请求失败，显示错误页面；此方法非必须
     */
    void showError();

    /**
     * 处理startActivityForResult后的数据回调
     * @param intent
     */
    void setActivityResult(Intent intent);

    void setCurrentTitle();
}
