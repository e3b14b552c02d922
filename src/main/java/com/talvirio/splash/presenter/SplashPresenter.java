/*
 * Drives the splash screen. initAppInfo posts an init request; on success it stores the
 * phone-prefix list and sign info, keeps the response in advIconBean and calls
 * downLoadAdvertisement, and it also fetches storage credentials and runs post-init config.
 * initPermission checks five runtime permissions and calls the view's gotoNext once all are
 * granted or a stored flag says they already were. When one is missing, a forced dialog requests
 * all five, but only WRITE_EXTERNAL_STORAGE decides the outcome. Refusal loops through a warning
 * back to a storage-only request, or ends the process. The permission paths cast mContext to
 * Activity, so they need an Activity context.
 */
package com.talvirio.splash.presenter;

import android.app.Activity;
import android.content.Context;

import com.welravel.base.mvp.view.BasePresenter;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.utils.AppUtils;
import com.welravel.base.utils.ConfigUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.bean.AdvIconBean;
import com.talvirio.basebusiness.contants.Contants;
import com.talvirio.basebusiness.utils.CountryMananger;
import com.talvirio.oss.sts.oss.OSSControl;
import com.talvirio.runtimepermission.PermissionDenied;
import com.talvirio.runtimepermission.PermissionGranted;
import com.talvirio.runtimepermission.PermissionListener;
import com.talvirio.runtimepermission.YQPermission;
import com.talvirio.runtimepermission.YQPermissionUtil;
import com.talvirio.splash.contract.ISplashContract;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SplashPresenter extends BasePresenter implements ISplashContract.ISplashPresenter,
        ISplashContract.IAppPermission {
    /**
     * Held weakly so the presenter does not keep the view alive; every gotoNext call goes through
     * get().
     */
    protected WeakReference<ISplashContract.ISplashView> mView;
    protected Context mContext;
    /**
     * Response of the last successful init request; null until success has run.
     */
    protected AdvIconBean advIconBean;

    public SplashPresenter(Context context, ISplashContract.ISplashView view) {
        super(view);
        this.mContext = context;
        this.mView = new WeakReference<>(view);
    }

    @Override
    public void initAppInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyVersion", 0);
        // The post is asynchronous, so the OSS request and config call below run right after it is
        // issued, without waiting for its result.
        RequestImpl.getInstance().postForCustomBean("https://api.example/api/app/v1/init", params, AdvIconBean.class, new IRequest.CallBack<AdvIconBean>() {
            @Override
            public void start(Disposable disposable) {

            }

            @Override
            public void success(AdvIconBean data) {
                // success reads data.data directly, so the response body is expected to carry its
                // data field.
                CountryMananger.getInstance().saveCountryToDb(data.data.telPrexNew);
                Contants.setSignInfo(data.data.signInfo);
                // The response is saved in the field first, then the advertisement download step
                // is invoked.
                advIconBean = data;
                downLoadAdvertisement();
            }

            // A failed init leaves advIconBean unchanged and skips the advertisement step.
            @Override
            public void failed(String resultCode, String resultMessage) {

            }

            @Override
            public void complete() {

            }
        });
        OSSControl.Companion.get().questOssParamFomNet("https://api.example/api/oss/sts");
        ConfigUtil.AfterMainInit();
    }


    public void downLoadAdvertisement() {

    }

    public void showAdvertisement() {

    }


    public void obtainAdvertisement() {

    }

    public void advertisementClick() {

    }

    /**
     *申请权限
     */
    @Override
    public void initPermission() {
        // The flag is set only after all five permissions were found granted here; once set, no
        // checks run and the splash moves straight on.
        if (!Contants.getSplashPermissions()) {
            // Chained checks: each later permission is queried only while every earlier one is
            // granted, so the first missing one leaves false. E.g. storage granted but
            // READ_PHONE_STATE missing gives false and skips the audio and camera checks.
            boolean readWritePermission = YQPermissionUtil.isGranted(mContext, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (readWritePermission)
                readWritePermission = YQPermissionUtil.isGranted(mContext, "android.permission.READ_EXTERNAL_STORAGE");
            if (readWritePermission)
                readWritePermission = YQPermissionUtil.isGranted(mContext, "android.permission.READ_PHONE_STATE");
            if (readWritePermission)
                readWritePermission = YQPermissionUtil.isGranted(mContext, "android.permission.RECORD_AUDIO");
            if (readWritePermission)
                readWritePermission = YQPermissionUtil.isGranted(mContext, "android.permission.CAMERA");
            if (!readWritePermission) {
                // The dialog's button launches the full five-permission request; the flag stays
                // unset in this branch, so the check repeats on the next launch.
                YQPermissionUtil.showForcePermission(mContext, v -> {
                    getPermissions();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                Contants.setSplashPermissions(true);
                mView.get().gotoNext();
            }
        } else {
            mView.get().gotoNext();
        }

    }

    private void getPermissions() {

        // All five are requested together, but the result is judged on WRITE_EXTERNAL_STORAGE
        // alone: if it is granted the splash continues even when the others were refused.
        YQPermission.getInstance((Activity) mContext)
                .permissions(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.READ_PHONE_STATE",
                        "android.permission.RECORD_AUDIO",
                        "android.permission.CAMERA"
                )
                .withListener(report -> {
                    if (report.permissionIsGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        mView.get().gotoNext();
                    } else if (report.permissionIsPermanentlyDenied("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        YQPermissionUtil.showNoPermission(mContext, v -> {
                            AppUtils.gotoAppDetail(mContext);
                            ((Activity) (mContext)).finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }, report.getPermanentlyDeniedNameList());
                    } else {
                        // Denied but still askable: the first button retries with a storage-only
                        // request, and the second finishes the Activity and ends the process.
                        YQPermissionUtil.showPermissionWarnByName(mContext, v -> {
                            getSDCardPermission();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }, v -> {
                            ((Activity) (mContext)).finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                    }
                })
                .start();
    }


    /**
     * Storage-only retry. Its warning branch calls this method again, so the user loops here until
     * granting, permanently denying or choosing to quit.
     */
    private void getSDCardPermission() {
        YQPermission.getInstance((Activity) mContext)
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGranted permissionGranted) {
                        // Continues the splash without setting the stored flag, so initPermission
                        // checks again on the next launch.
                        mView.get().gotoNext();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDenied permissionDenied) {
                        // Same two outcomes as in getPermissions: permanent denial leads to
                        // settings and exit, and otherwise a warning offers retry or quit.
                        if (permissionDenied.isPermanentlyDenied()) {
                            YQPermissionUtil.showNoPermission(mContext, v -> {
                                AppUtils.gotoAppDetail(mContext);
                                ((Activity) (mContext)).finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                        } else {
                            YQPermissionUtil.showPermissionWarnByName(mContext, v -> {
                                getSDCardPermission();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }, v -> {
                                ((Activity) (mContext)).finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                        }
                    }
                }).start();
    }

}
