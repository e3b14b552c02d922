/*
 * Fetches one page of the current user's lessons by posting the user id and page number, then
 * routes the outcome to the viewer: empty data, data, error code 1003, any other error, or the
 * logged-out screen when no login was recorded. The login flag is read at construction and
 * refreshed only by onActivityResume, so a login made later is not seen until that runs. The
 * viewer is held weakly and each callback checks it first, so a destroyed screen gets no calls.
 */
package com.talvirio.otostudentfinishclassbase.presenter;

import android.content.Context;
import android.content.Intent;

import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.user.UserManager;
import com.talvirio.basebusiness.utils.PingNet;
import com.talvirio.otostudentfinishclassbase.activity.report.UploadWorkActivity;
import com.talvirio.otostudentfinishclassbase.bean.FinishedClassBean;
import com.talvirio.otostudentfinishclassbase.contract.FinishedClassContract;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class FinishedClassPresenter implements FinishedClassContract.IMainPresenter {
 private Context mContext;
 /**
  * Weak reference, so the pending request callback does not keep the screen alive; it can be
  * cleared at any time, so every use checks get() for null first.
  */
 private WeakReference<FinishedClassContract.IMainlViewer> viewerRef;
 /**
  * Cached login state; requestData relies on this copy rather than a live check.
  */
 private boolean isLogin = false;
 private String uid;

 public FinishedClassPresenter(Context context,FinishedClassContract.IMainlViewer iMainlViewer) {
  mContext = context;
  viewerRef = new WeakReference<FinishedClassContract.IMainlViewer>(iMainlViewer);
  isLogin = UserManager.getInstance().isLogin();

 }

 @Override
 public void requestData(int pageNum) {
  // Logged-out users get showUnLoginUi and no request is sent.
  if (isLogin){
   uid = UserManager.getInstance().getCurrentUserId();
   Map<String, Object> param = new HashMap();
   param.put("userid", UserManager.getInstance().getCurrentUserId());
   param.put("pageNum", pageNum);
   RequestImpl.getInstance().postForCustomBean("https://api.example/api/app/v1/lessonlist",
           param, FinishedClassBean.class, new IRequest.CallBack<FinishedClassBean>() {
            @Override
            public void success( FinishedClassBean finishClassBean) {
             if (viewerRef.get() != null) {
              // A null or empty data list is reported as noData rather than success, so
              // onGetDataSuccess never receives an empty page.
              if (finishClassBean.data == null || finishClassBean.data.size()==0) {
               viewerRef.get().noData();
              } else {
               viewerRef.get().onGetDataSuccess(finishClassBean);
              }
             }
            }

            @Override
            public void failed(String errno, String errMsg) {
             // Every failure triggers a connectivity ping tagged with this label before the viewer
             // is told.
             PingNet.getInstance().pingAll("xuesheng_yishangkecheng");
             if (viewerRef.get() != null) {
              // The code is compared as a string, so only an errno of exactly "1003" goes to
              // onNetError; every other value goes to onGetDataError.
              if (errno.equals(String.valueOf(1003))) {
               viewerRef.get().onNetError();
              } else {
               viewerRef.get().onGetDataError();
              }
             }
            }

            @Override
            public void start(Disposable disposable) {

            }

            @Override
            public void complete() {

            }
           });
  }else {
   if (viewerRef.get() != null) {
    viewerRef.get().showUnLoginUi();
   }
  }
 }

 /**
  * Opens UploadWorkActivity for one lesson, passing id, cid and courseCode as strings under
  * lessonid, workid and lessonType, plus the mode as an int.
  */
 private void gotoUploadWorkActivity(FinishedClassBean.DataEntity course, int mode){
  Intent intent = new Intent(mContext, UploadWorkActivity.class);
  intent.putExtra("lessonid",String.valueOf(course.id));
  intent.putExtra("mode",mode);
  intent.putExtra("workid",String.valueOf(course.cid));
  intent.putExtra("lessonType",String.valueOf(course.courseCode));
  mContext.startActivity(intent);
 }

 public void onActivityResume() {
  // Only the flag is updated; no request is sent here, so requestData must be called again to move
  // from the logged-out screen to data.
  if (UserManager.getInstance().isLogin() != isLogin) {
   isLogin = UserManager.getInstance().isLogin();
  }
 }

 public void onActivityPause() {
 }


}
