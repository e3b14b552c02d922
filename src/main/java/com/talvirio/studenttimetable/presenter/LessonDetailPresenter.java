/*
 * Loads the detail of one lesson and a customer-service setup, and reports each result to a view
 * held only through a weak reference. requestData sends the datetime, an optional cid and
 * teacherId, and a uid, which is fromuid when opened from a push; it caches a successful payload
 * in mData. requestArtificialServices stores its result in courseBeanResult and tells the view
 * whether leave can be requested. showHelpDialog combines both cached results, so it carries
 * lesson fields only after a detail request has succeeded. onActivityResume requests again when
 * the login state or the signed-in user has changed.
 */
package com.talvirio.studenttimetable.presenter;

import android.content.Context;

import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.user.UserManager;
import com.talvirio.basebusiness.bean.CancelClassDataBean;
import com.talvirio.basebusiness.bean.CourseBeanResult;
import com.talvirio.basebusiness.utils.CustomerServiceUtils;
import com.talvirio.basebusiness.widget.dialog.CancelClassDialog;
import com.talvirio.studenttimetable.bean.LessonDetailBean;
import com.talvirio.studenttimetable.contract.LessonDetailContract;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class LessonDetailPresenter implements LessonDetailContract.IMainPresenter {

    private static final String TAG = LessonDetailPresenter.class.getSimpleName();
    private String teacherId;
    private String cid;
    private String lessontype;
    private String fromuid;
    private boolean isFromPush;
    private LessonDetailBean mData;
    private CancelClassDialog mDialog;
    private int datetime;
    /**
     * Login state as last seen by the constructor or onActivityResume; a mismatch with the live
     * state on resume means the user signed in or out.
     */
    private boolean isLogin = false;
    /**
     * Every callback checks get() for null first, because the view may already be gone when a
     * response arrives.
     */
    private WeakReference<LessonDetailContract.IMainlViewer> viewerRef;
    private int lessonTimeType;
    /**
     * Set to the signed-in user's id on each logged-in requestData, even when the request itself
     * uses fromuid; onActivityResume compares against it to detect a user switch.
     */
    private String uid;
    /**
     * Null until the services request succeeds; showHelpDialog passes it on as it is.
     */
    private CourseBeanResult courseBeanResult;

    public LessonDetailPresenter(LessonDetailContract.IMainlViewer viewer,
                                 int datetime,
                                 String teacherId,
                                 String cid,
                                 String lessontype,
                                 String fromuid,
                                 boolean isFromPush,
                                 int lessonTimeType) {
        viewerRef = new WeakReference<>(viewer);
        isLogin = UserManager.getInstance().isLogin();
        this.datetime = datetime;
        this.teacherId = teacherId;
        this.cid = cid;
        this.lessontype = lessontype;
        this.fromuid = fromuid;
        this.isFromPush = isFromPush;
        this.lessonTimeType = lessonTimeType;
    }

    @Override
    public void requestData() {
        // When signed out, no request is sent and mData keeps whatever it held before.
        if (!isLogin) {
            if (viewerRef.get() != null) {
                viewerRef.get().showUnLoginUi();
            }
            return;
        }
        uid = UserManager.getInstance().getCurrentUserId();
        Map<String, Object> map = new HashMap<String, Object>();
        // The two conditions add to the map independently. For example, lessontype "2" with
        // lessonTimeType 0 sends only uid and datetime, and when both match, cid is simply written
        // twice with the same value.
        if ("1".equals(lessontype)) {
            map.put("cid", cid);
            map.put("teacherId", teacherId);
        }
        if (lessonTimeType == 1) {
            map.put("cid", cid);
        }
        // A push-opened screen asks for fromuid's lesson rather than the signed-in user's.
        map.put("uid", isFromPush ? fromuid : UserManager.getInstance().getCurrentUserId());
        map.put("datetime", datetime);
        RequestImpl.getInstance().postForCustomBean("https://lessons-api.example/api/v1/stulessondetail", map,
                LessonDetailBean.class, new IRequest.CallBack<LessonDetailBean>() {
                    @Override
                    public void start(Disposable disposable) {

                    }

                    @Override
                    public void success(LessonDetailBean bean) {
                        if (viewerRef.get() != null) {
                            // Status 0 with null data goes to noData, and a nonzero status goes to
                            // onGetDataError. mData is replaced only on a status 0 response with
                            // data, so the other outcomes keep the previous payload.
                            if (bean.status == 0) {
                                if (bean.data == null) {
                                    viewerRef.get().noData();
                                } else {
                                    viewerRef.get().onGetDataSuccess(bean);
                                    mData = bean;
                                }
                            } else {
                                viewerRef.get().onGetDataError();
                            }
                        }
                    }

                    @Override
                    public void failed(String code, String message) {
                        if (viewerRef.get() != null) {
                            // code arrives as a String, so 1003 is compared in its text form;
                            // every other code is shown as a data error.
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
                        courseBeanResult = result;
                        if (viewerRef.get() != null) {
                            // Leave is allowed when the result exists and has either info or
                            // curriculum; a null result gives false.
                            viewerRef.get().canAskLeave(courseBeanResult != null && (courseBeanResult.info != null
                                    || courseBeanResult.curriculum != null));
                        }
                    }

                    // A failure leaves any earlier courseBeanResult in place and does not notify
                    // the view.
                    @Override
                    public void failed(String code, String message) {

                    }

                    @Override
                    public void complete() {

                    }
                });
    }

    @Override
    public void showHelpDialog(Context context) {
        // Stays null until requestData has succeeded, so customer service then receives only
        // courseBeanResult.
        CancelClassDataBean cancelClassBean = null;
        if (mData != null && mData.data != null) {
            cancelClassBean = new CancelClassDataBean();
            cancelClassBean.datetime = datetime;
            // Uses the same uid rule as the detail request, so push-opened lessons report fromuid.
            cancelClassBean.userId = isFromPush ? fromuid : UserManager.getInstance().getCurrentUserId();
            cancelClassBean.teacherId = mData.data.teaid;
            cancelClassBean.timesId = mData.data.lessonTimeId;
            cancelClassBean.title = mData.data.title;
        }
        CustomerServiceUtils.getInstance().contactOnlineCustomerService(context, courseBeanResult, cancelClassBean);
    }


    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {
        // A sign-in or sign-out reloads only the detail; on sign-out, requestData just shows the
        // signed-out UI.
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
