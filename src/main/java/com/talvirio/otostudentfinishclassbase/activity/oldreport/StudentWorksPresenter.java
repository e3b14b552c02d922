/*
 * Loads one student work's lesson data for a view and reports the outcome to it. requestData posts
 * datetime, title and worksid to a custom endpoint when the stored login flag is true, or asks the
 * view to show its logged-out UI otherwise. The view is held weakly and checked before every call.
 * onActivityResume compares the stored login flag and user id with UserManager and requests again
 * if either has changed, so it relies on requestData having recorded the id of the last logged-in
 * request.
 */
package com.talvirio.otostudentfinishclassbase.activity.oldreport;

import android.util.Log;

import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.user.UserManager;
import com.talvirio.otostudentfinishclassbase.bean.StudentWorksBean;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class StudentWorksPresenter implements StudentWorksContract.IMainPresenter {

    private static final String TAG = StudentWorksPresenter.class.getSimpleName();
    /**
     * Weak reference so the presenter does not keep the view alive; each callback checks get() for
     * null first.
     */
    private WeakReference<StudentWorksContract.IMainlViewer> viewerRef;
    private int datetime , worksid ;
    /**
     * uid holds the user id from the last logged-in request; it stays null until requestData runs
     * while logged in.
     */
    private String title, uid;
    /**
     * Snapshot of the login state, taken in the constructor and refreshed only in
     * onActivityResume; requestData branches on this stored value, not on a fresh query.
     */
    private boolean isLogin = false;

    public StudentWorksPresenter(StudentWorksContract.IMainlViewer viewer , String title,int worksid, int datetime) {
        viewerRef = new WeakReference<StudentWorksContract.IMainlViewer>(viewer);
        isLogin = UserManager.getInstance().isLogin();
        this.datetime = datetime;
        this.worksid = worksid;
        this.title = title;
    }

    @Override
    public void requestData() {
        if (isLogin) {
            // Recorded here so onActivityResume can later tell whether a different user has logged
            // in.
            uid = UserManager.getInstance().getCurrentUserId();
            Map<String, Object> requestBody = new HashMap<>();
            requestBody.put("datetime", datetime);
            requestBody.put("title", title);
            requestBody.put("worksid", worksid);
            //post自定义接口
            RequestImpl.getInstance().postForCustomBean("https://onlineapi.example/api/app/lessoninfo", requestBody, StudentWorksBean.class, new IRequest.CallBack<StudentWorksBean>() {
                @Override
                public void success(StudentWorksBean studentBean) {
                    if (viewerRef.get() != null) {
                        // A response with null data goes to noData instead of onGetDataSuccess.
                        if (studentBean.data == null) {
                            viewerRef.get().noData();
                        }else {
                            viewerRef.get().onGetDataSuccess(studentBean);
                        }
                    }
                }

                @Override
                public void failed(String code, String msg) {
                    Log.e("TAG","msg:" + msg);
                    if (viewerRef.get() != null) {
                        // Codes are compared as strings: only "1003" routes to onNetError, and
                        // every other failure goes to onGetDataError.
                        if (code.equals(String.valueOf(1003))) {
                            viewerRef.get().onNetError();
                        } else {
                            viewerRef.get().onGetDataError();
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
        } else {
            if (viewerRef.get() != null) {
                viewerRef.get().showUnLoginUi();
            }
        }
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityResume() {

        // The flag is updated before requestData runs, so the request takes the branch for the new
        // state: a logout shows the logged-out UI, and a login fetches data.
        if (UserManager.getInstance().isLogin()!=isLogin){//调用中间和onResume之间状态发生变化

            isLogin=UserManager.getInstance().isLogin();

            requestData();

        }else{
            // If the state is unchanged but the current id differs from uid, the data is fetched
            // again. A null uid, meaning no logged-in request has run yet, also counts as
            // different.
            if (UserManager.getInstance().isLogin() && (!UserManager.getInstance().getCurrentUserId().equals(uid))) {
                requestData();//用户状态没有发生变化,判断用户id
            }


        }
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityStart() {
        
    }

    @Override
    public void onActivityStop() {
        
    }

    @Override
    public void onActivityDestroy() {
        
    }
}
