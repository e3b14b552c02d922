package com.talvirio.basebusiness.mvp;

import android.text.TextUtils;

import com.talvirio.basebusiness.bean.MyInfoBean;
import com.talvirio.basebusiness.mvp.contract.BusinessContract;
import com.welravel.base.constant.ApiConstants;
import com.welravel.base.mvp.view.BasePresenter;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.user.UserManager;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * Presenter of the student "mine" page: the cached my-info JSON first, then the network
 * (api/app/myInfoV1, the whole body parsed into MyInfoBean).
 */
public class BusinessPresenter extends BasePresenter<BusinessContract.View> implements BusinessContract.Presenter {

    public BusinessPresenter(BusinessContract.View view) {
        super(view);
    }

    /**
     * Status 0 hands the bean to requestDatasuccess; any other status, or a failed request, hands
     * its code to requestDataFail ("1003" = no network).
     */
    @Override
    public void requestData(Map<String, Object> maps) {
        RequestImpl.getInstance().postForCustomBean(ApiConstants.MYINFO_URL, maps, MyInfoBean.class, new IRequest.CallBack<MyInfoBean>() {
            @Override
            public void start(Disposable disposable) {
                add(disposable);
            }

            @Override
            public void success(MyInfoBean data) {
                if (mView == null) {
                    return;
                }
                if (data.status == 0) {
                    mView.requestDatasuccess(data);
                } else {
                    mView.requestDataFail(String.valueOf(data.status));
                }
            }

            @Override
            public void failed(String code, String msg) {
                if (mView != null) {
                    mView.requestDataFail(code == null ? "" : code);
                }
            }

            @Override
            public void complete() {
            }
        });
    }

    /**
     * Reads the cached my-info JSON off the main thread. A cached page is shown, then refreshed
     * from the network; an empty or unreadable cache starts the pull-to-refresh, whose refresh
     * asks the network.
     */
    @Override
    public void loadCacheData() {
        Disposable disposable = Observable.fromCallable(() -> {
            String json = UserManager.getInstance().getMyInfo2Entity();
            MyInfoBean bean = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    bean = new Gson().fromJson(json, MyInfoBean.class);
                } catch (Exception e) {
                    bean = null;
                }
            }
            return bean == null ? new MyInfoBean() : bean;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (mView == null) {
                        return;
                    }
                    if (bean.children != null && !bean.children.isEmpty()) {
                        mView.showPage(bean, true);
                        mView.flushData();
                    } else {
                        mView.flushComponent();
                    }
                });
        add(disposable);
    }
}
