/*
 * Sends the user to customer or teacher support, choosing a web page, an app route, a call dialog
 * or a cancel-class dialog from the server's reply. showTeacherHelpService and showHelpService
 * each show the shared loading dialog and post a request. In the callback they first return if the
 * Activity context is destroyed or finishing. The reply's info entry is preferred over curriculum:
 * when its jumptype equals URL_TYPE and it carries an H5 link, a page opens; otherwise
 * showServiceDialog offers a phone call. One instance sits behind the holder, so loadingUtil and
 * dialog are shared by all callers.
 */
package com.talvirio.basebusiness.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.net.RxNet;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserEntity;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.DeviceInfoUtil;
import com.welravel.base.utils.ShowUtils;
import com.welravel.uicommon.dialog.CommonCenterDialog;
import com.welravel.uicommon.dialog.LoadingDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.activity.WebViewActivity;
import com.talvirio.basebusiness.bean.CancelClassDataBean;
import com.talvirio.basebusiness.bean.CourseBean;
import com.talvirio.basebusiness.bean.CourseBeanResult;
import com.talvirio.basebusiness.bean.TeacherService;
import com.talvirio.basebusiness.widget.dialog.CancelClassDialog;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class CustomerServiceUtils {

    /**
     * The jumptype value that selects the H5 link route over the phone dialog.
     */
    private static final String URL_TYPE = "2";
    public static class SingletonHolder {
        private static final CustomerServiceUtils sInstance = new CustomerServiceUtils();
    }

    private CustomerServiceUtils() {

    }

    public static CustomerServiceUtils getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Created once on first use and reused across requests.
     */
    private LoadingDialog loadingUtil;
    private Context mContext;
    /**
     * Kept so showServiceDialog can refuse to open a second dialog while one is showing.
     */
    private CommonCenterDialog dialog;

    /**
     * 获取授课老师咨询入口
     * @param context context
     */
    public void showTeacherHelpService(final Context context) {
        // Stores the application context rather than the caller's, so this reference never holds
        // an Activity.
        this.mContext = context != null ? context.getApplicationContext() : null;
        if(loadingUtil==null){
            loadingUtil=LoadingDialog.getInstance();
        }
        loadingUtil.showLoadingDialog(context,true);
        RxNet.getInstance().post("https://online.example/api/getTeacherOnlineComplaint", new HashMap<String, Object>(), TeacherService.class, new IRequest.CallBack<TeacherService>() {
            @Override
            public void start(Disposable disposable) {
            }

            @Override
            public void success(TeacherService teacherService) {
                // A non-Activity context skips this check. A destroyed or finishing Activity
                // returns here, before the loading dialog is closed or a page is opened.
                if (context != null && context instanceof Activity) {
                    if(((Activity)context).isDestroyed() || ((Activity)context).isFinishing())
                        return;
                }
                loadingUtil.closeDialog();
                openWebView(context, teacherService.url);
            }

            @Override
            public void failed(String code, String msg) {
                ShowUtils.toast("未获到客服数据，请重试");
            }

            @Override
            public void complete() {
                loadingUtil.closeDialog();
            }
        });
    }

    /**
     * 获取客服咨询入口
     * @param context context
     */
    public void showHelpService(final Context context) {
        this.mContext = context != null ? context.getApplicationContext() : null;
        if(loadingUtil==null){
            loadingUtil=LoadingDialog.getInstance();
        }
        loadingUtil.showLoadingDialog(context,true);
        RequestImpl.getInstance().postForCustomBean("https://online.example/api/services", new HashMap<String, Object>(), CourseBeanResult.class, new IRequest.CallBack<CourseBeanResult>() {
            @Override
            public void start(Disposable disposable) {
            }

            @Override
            public void success(CourseBeanResult courseBeanResult) {
                if (context != null && context instanceof Activity) {
                    if(((Activity)context).isDestroyed() || ((Activity)context).isFinishing())
                        return;
                }
                loadingUtil.closeDialog();
                if (courseBeanResult.info != null) {
                    CourseBean stundetCourse = courseBeanResult.info;
                    // The web route needs both a jumptype of "2" and a non-empty artificial_urlH5;
                    // if either is missing, the phone dialog is used. A VIP child goes to a fixed
                    // feedback page through the ARouter path, while a null user or a non-VIP user
                    // gets the returned link.
                    if (URL_TYPE.equals(stundetCourse.jumptype) && !TextUtils.isEmpty(stundetCourse.artificial_urlH5)) {
                        UserEntity.DataBean.ChildsBean childsBean = UserManager.getInstance().getCurrentUser();
                        if (childsBean != null && childsBean.isVip()) {
                            UmengEventBean.getInstance().umengEvent(context,"1_6_0_app_ff_sy_kfrk");
                            Bundle bundle = new Bundle();
                            bundle.putString("extra_url", "https://h5.example/platform/pages/feedback/overview/index?entrySource=1");
                            bundle.putString("extra_title", "");
                            ARouter.getInstance().build("/student/StudentWebViewActivity").with(bundle).navigation();
                        } else {
                            UmengEventBean.getInstance().umengEvent(context,"1_6_0_app_ty_sy_kfrk");
                            openWebView(context, stundetCourse.artificial_urlH5);
                        }
                    } else {
                        UmengEventBean.getInstance().umengEvent(context,"1_6_0_app_ty_sy_kfrk");
                        showServiceDialog(context, courseBeanResult);
                    }
                } else if (courseBeanResult.curriculum != null) {
                    UmengEventBean.getInstance().umengEvent(context,"1_6_0_app_ty_sy_kfrk");
                    CourseBean courseBean = courseBeanResult.curriculum;
                    if (URL_TYPE.equals(courseBean.jumptype) && !TextUtils.isEmpty(courseBean.artificial_urlH5)) {
                        openWebView(context, courseBean.artificial_urlH5);
                    } else {
                        showServiceDialog(context, courseBeanResult);
                    }
                } else {
                    ShowUtils.toast("未获到客服数据，请重试");
                }
            }

            @Override
            public void failed(String code, String msg) {
                ShowUtils.toast("未获到客服数据，请重试");
            }

            @Override
            public void complete() {
                loadingUtil.closeDialog();
            }
        });
    }


    /**
     * 在线客服弹框
     *  @param context       context
     * @param courseBean    参数
     */
    public void showServiceDialog(final Context context, CourseBeanResult courseBean) {
        // Returns while the previous dialog is still showing, so repeated taps open only one.
        if(dialog!=null && dialog.isShowing())
                return;
        String phoneNum = "";
        final String description;
        // info wins when both entries are set. Callers reach this only with info or curriculum
        // non-null; with both null, reading curriculum would throw NullPointerException.
        if(courseBean.info != null){
            phoneNum =  courseBean.info.mobile;
            description = "可通过电话联系"+courseBean.info.name+"\n"+courseBean
                    .info.username+"："+ phoneNum;
        }else {
            phoneNum = courseBean.curriculum.mobile;
            description = "服务电话：" + phoneNum;
        }

        final String finalPhoneNum = phoneNum;
        dialog = new CommonCenterDialog.Builder(context)
                .setDescription(description)
                .setLeftText("取消")
                .setLeftTextColor(R.color.uicommon_c_ff3300)
                .setRightText("拨打")
                .setRightTextColor(R.color.uicommon_c_9999)
                .setRightClickListener(v -> {
                    // The dial intent is sent only when the device reports call capability and a
                    // number exists. ACTION_DIAL opens the dialer with the number filled in and
                    // does not place the call.
                    if(DeviceInfoUtil.isCallPhonyEnabled(context)){
                        if (!TextUtils.isEmpty(finalPhoneNum)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // Hyphens are removed from the number, so "010-1234" becomes
                            // "tel:0101234".
                            Uri data = Uri.parse("tel:" + finalPhoneNum.replace("-",""));
                            intent.setData(data);
                            context.startActivity(intent);
                        } else {
                            ShowUtils.toast("未获取到有效的手机号");
                        }
                    }
                    else {
                        ShowUtils.toast("未插入SIM卡");
                    }
                    // Reports the click to Sensors analytics after the action, whichever branch
                    // ran.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                })
                .build();
        dialog.showDialog();
    }

    /**
     * 打开webview
     */
    public static void openWebView(Context context, String url) {
        // Every page opened through here gets the same fixed title.
        WebViewActivity.start(context, url, "画画课1对1");
    }

    //在线客服入口
    public void contactOnlineCustomerService(Context mContext,
                                             CourseBeanResult serviceBean,
                                             CancelClassDataBean dataBean) {
        // Uses the same route rule as showHelpService, but the H5 route opens a CancelClassDialog
        // built from dataBean instead of a web page, so it needs dataBean to be non-null.
        if (serviceBean == null || (serviceBean.info == null && serviceBean.curriculum == null))
            return;
        if (serviceBean.info != null) {
            CourseBean stundetCourse = serviceBean.info;
            if (URL_TYPE.equals(stundetCourse.jumptype) && !TextUtils.isEmpty(stundetCourse.artificial_urlH5)) {
                if(dataBean == null){
                    ShowUtils.toast("获取数据异常，请稍后重试");
                    return;
                }
                getCourseData2Webview(mContext, dataBean);
            } else {
                showServiceDialog(mContext, serviceBean);
            }
        } else if (serviceBean.curriculum != null) {
            CourseBean courseBean = serviceBean.curriculum;
            if (URL_TYPE.equals(courseBean.jumptype) && !TextUtils.isEmpty(courseBean.artificial_urlH5)) {
                if(dataBean == null){
                    ShowUtils.toast("获取数据异常，请稍后重试");
                    return;
                }
                getCourseData2Webview(mContext, dataBean);
            } else {
                showServiceDialog(mContext, serviceBean);
            }
        } else {
            ShowUtils.toast("未获到客服数据，请重试");
        }
    }

    /**
     * The dialog reports a successful cancellation by posting two tags on the "common" RxBus
     * channel: one closes the lesson detail screen and one refreshes the class list. A failure
     * posts nothing.
     */
    private static void getCourseData2Webview(Context target, CancelClassDataBean dataBean) {

        CancelClassDialog fragment = new CancelClassDialog(target, dataBean);
        fragment.setOnResultListener(new CancelClassDialog.OnResultListener() {
            @Override
            public void onClassCanceledSuccess() {
                RxBus.getDefault().post("common",
                        new BaseRxbusTag("LESSON_DETAIL_CLOSE"));
                // 取消上课申请成功后，刷新列表界面数据
                RxBus.getDefault().post("common",
                        new BaseRxbusTag("StudentClassListMsg"));
            }

            @Override
            public void onClassCanceledFail() {
            }
        });
        fragment.show();
    }
}
