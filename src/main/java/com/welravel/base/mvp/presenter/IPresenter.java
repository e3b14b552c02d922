/*
 * Request control every presenter exposes: start a load with a refresh flag, cancel it, and
 * receive activity results.
 */
package com.welravel.base.mvp.presenter;

import android.content.Intent;

public interface IPresenter {
    void handlerRequest(boolean refresh);

    /**
     * 取消网络请求
     */
    void cancelRequest();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
