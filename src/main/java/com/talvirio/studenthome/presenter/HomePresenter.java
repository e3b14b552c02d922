/*
 * Loads the home screen: the index data through one request client and the first-page advert
 * through another. Each forwards a non-null result to the view, which is held by weak reference.
 * Two further methods report advert and notice clicks and ignore the reply. The index request
 * reports every failure to the view, while the advert request stays silent on a null body or an
 * error.
 */
package com.talvirio.studenthome.presenter;

import android.content.Context;

import com.welravel.base.net.RxNet;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.AppUtils;
import com.talvirio.studenthome.bean.AdBean;
import com.talvirio.studenthome.bean.HomeResult;
import com.talvirio.studenthome.contract.IStudentHomeContract;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class HomePresenter implements IStudentHomeContract.IHomePresenter {

    private WeakReference<IStudentHomeContract.IHomeView> mView;

    public HomePresenter(IStudentHomeContract.IHomeView view) {
        mView = new WeakReference<>(view);
    }

    @Override
    public void requestData() {
        // The body is an empty map, so the index request carries no parameters of its own.
        RequestImpl.getInstance().postForCustomBean("https://api.paintclass.example/api/v2/indexinfo2", new HashMap<>(), HomeResult.class, new IRequest.CallBack<HomeResult>() {
            @Override
            public void success(HomeResult topResultData) {
                if (mView.get() != null && topResultData != null) {
                    mView.get().getDataSuccess(topResultData);
                } else if (mView.get() != null) {
                    // A null result becomes getDataFail, so a live view always learns how the
                    // request ended.
                    mView.get().getDataFail("获取失败");
                }
            }

            @Override
            public void failed(String errorCode, String errorData) {
                // 1003: network failure
                if (mView.get() != null) {
                    if (errorCode.equals(String.valueOf(1003))) {
                        mView.get().onNetFail();
                    } else {
                        mView.get().getDataFail(errorData);
                    }

                }
            }

            @Override
            public void start(Disposable d) {

            }

            @Override
            public void complete() {

            }
        });
    }

    @Override
    public void requestAdvertisingData(Context context) {
        // The context must not be null, since its package name is read below; the user id and
        // version code come from shared singletons.
        Map<String, Object> postData = new HashMap<>();
        postData.put("userid", UserManager.getInstance().getCurrentUserId());
        postData.put("buildversion", AppUtils.getVersionCode());
        postData.put("bundleid", context.getPackageName());

        RxNet.getInstance().post("https://api.paintclass.example/api/advert/firstPageAdvert", postData,
                AdBean.class, new IRequest.CallBack<AdBean>() {
            @Override
            public void success(AdBean topResultData) {
                // A null advert body is ignored and failed does nothing, so the view hears about
                // the advert only on a non-null success.
                if (mView.get() != null && topResultData != null) {
                    mView.get().getAdvertisingDataSuccess(topResultData);
                }
            }

            @Override
            public void failed(String errorCode, String errorData) {

            }

            @Override
            public void start(Disposable d) {

            }

            @Override
            public void complete() {

            }
        });
    }
    /**
     * 主页广告点击,上报
     *
     * @param publishId
     */
    public void advertisementClickReport(String publishId) {
        // publishId is concatenated into the query as is, so an id of 42 yields
        // publishId=42&type=1. Type 1 marks an advert click. No response type or callback is
        // passed, so nothing here handles the reply.
        RxNet.getInstance().postForCustomBean("https://api.paintclass.example/api/advert/clickReport?publishId=" + publishId + "&type=1",
                new HashMap<>(), null, null);

    }
    /**
     * 主页潜在通知,收敛点击,上报
     * @param publishId
     */
    public void noticeReport(String publishId) {

        // Same report as advertisementClickReport but with type=2, which marks a notice click.
        RxNet.getInstance().postForCustomBean("https://api.paintclass.example/api/advert/clickReport?publishId=" + publishId + "&type=2",
                new HashMap<>(), null, null);

    }

}
