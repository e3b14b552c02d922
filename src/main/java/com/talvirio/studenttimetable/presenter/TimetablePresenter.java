/*
 * Loads the signed-in student's timetable and a customer-service setup, and passes the results to
 * a view held only weakly. requestData posts the uid and sends an empty or missing list to noData
 * and a filled one to onGetDataSuccess; a failure first runs a network ping, then reports a net
 * error for code 1003 and a data error otherwise. requestArtificialServices only caches its result
 * for showHelpDialog. Pause and resume bracket an analytics page view, and resume requests again
 * when the login state or user changes.
 */
package com.talvirio.studenttimetable.presenter;

import android.content.Context;

import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.user.UserManager;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.basebusiness.bean.CancelClassDataBean;
import com.talvirio.basebusiness.bean.CourseBeanResult;
import com.talvirio.basebusiness.bean.TimetableBean;
import com.talvirio.basebusiness.utils.CustomerServiceUtils;
import com.talvirio.basebusiness.utils.PingNet;
import com.talvirio.studenttimetable.contract.TimetableContract;
import com.talvirio.studenttimetable.fragment.TimetableFragment;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TimetablePresenter implements TimetableContract.IMainPresenter {

    private String uid;
    /**
     * Snapshot of the login state, taken in the constructor and refreshed in onActivityResume when
     * it differs from the live value.
     */
    private boolean isLogin = false;
    private WeakReference<TimetableContract.IMainlViewer> viewerRef;
    private CourseBeanResult courseBeanResult;

    public TimetablePresenter(TimetableContract.IMainlViewer viewer) {
        viewerRef = new WeakReference<>(viewer);
        isLogin = UserManager.getInstance().isLogin();
    }

    @Override
    public void requestData() {
        if (isLogin) {//已经登录
            // Recorded so onActivityResume can tell whether a different user has since signed in.
            uid = UserManager.getInstance().getCurrentUserId();
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("uid", uid);
            RequestImpl.getInstance().postForCustomBean("https://lessons-api.example/api/v1/stulessons", paramsMap,
                    TimetableBean.class, new IRequest.CallBack<TimetableBean>() {
                        @Override
                        public void start(Disposable disposable) {

                        }

                        @Override
                        public void success(TimetableBean bean) {
                            if (viewerRef.get() != null) {
                                // A null list and a zero-size list are treated alike, and the
                                // whole bean is still handed to noData.
                                if (bean.list == null || bean.list.size() == 0) {//返回数据为空，显示无内容
                                    viewerRef.get().noData(bean);
                                    return;
                                }
                                viewerRef.get().onGetDataSuccess(bean);
                            }
                        }

                        @Override
                        public void failed(String code, String message) {
                            // The ping runs before the view check, so it happens even when the
                            // view has already been released.
                            PingNet.getInstance().pingAll("xuesheng_kebiao");
                            if (viewerRef.get() != null) {
                                if (code.equals(String.valueOf(1003))) {
                                    viewerRef.get().onNetError();
                                } else {
                                    viewerRef.get().onGetDataError();
                                }
                            }
                        }

                        @Override
                        public void complete() {

                        }
                    });
        } else {
            // When signed out, no request is sent; the view is only told to show the signed-out
            // state.
            if (viewerRef.get() != null) {
                viewerRef.get().showUnLoginUi();
            }
        }
    }

    @Override
    public void requestArtificialServices() {
        RequestImpl.getInstance().postForCustomBean("https://lessons-api.example/api/services", new HashMap<>()
                , CourseBeanResult.class, new IRequest.CallBack<CourseBeanResult>() {
                    @Override
                    public void start(Disposable disposable) {

                    }

                    @Override
                    public void success(CourseBeanResult result) {
                        // Stored even if null, replacing any earlier result; a failed request
                        // leaves the previous value.
                        courseBeanResult = result;
                    }

                    @Override
                    public void failed(String code, String message) {

                    }

                    @Override
                    public void complete() {

                    }
                });
    }

    @Override
    public void showHelpDialog(Context context, CancelClassDataBean cancelClassDataBean) {
        // courseBeanResult is null if the services request has not yet succeeded; the cancel data
        // comes from the caller.
        CustomerServiceUtils.getInstance().contactOnlineCustomerService(context, courseBeanResult, cancelClassDataBean);
    }


    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityPause() {
        // Ends the analytics page view started in onActivityResume, under the fragment's class
        // name.
        MobclickAgent.onPageEnd(TimetableFragment.class.getName());
    }

    @Override
    public void onActivityResume() {
        MobclickAgent.onPageStart(TimetableFragment.class.getName());
        // A login flip reloads only the timetable, while a user switch under the same state
        // reloads both the timetable and the services.
        if (UserManager.getInstance().isLogin() != isLogin) {
            isLogin = UserManager.getInstance().isLogin();
            requestData();
        } else if (UserManager.getInstance().isLogin() && !UserManager.getInstance().getCurrentUserId().equals(uid)) {
            requestData();
            requestArtificialServices();
        }
    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestroy() {

    }
}
