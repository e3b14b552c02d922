/*
 * Runs start-up work for a main screen: it fetches a remote config and caches it as JSON in MMKV,
 * fetches the user's lesson count into Contants, and orders the startup popups. A logged-in user
 * without a completed device check gets a device-check dialog after a 3-second main-thread delay;
 * otherwise the "showAdDialog" RxBus event is posted instead. The app-evaluation dialog appears
 * only for a logged-out user or after the device check, and not while the upgrade dialog state is
 * 1 or -1. Both dialog fragments are kept in fields, so repeated calls reuse the same instance.
 */
package com.talvirio.basebusiness.presenter;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.mvp.view.BaseScheme;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.MMKVUtils;
import com.talvirio.artversionupgradecomponent.utils.VersionUpgradeUtlis;
import com.talvirio.basebusiness.bean.StudentClassInfoBean;
import com.talvirio.basebusiness.bean.WorkStcomDescBean;
import com.talvirio.basebusiness.contants.Contants;
import com.talvirio.basebusiness.widget.dialog.AppEvaluateDailog;
import com.talvirio.common.devicecheckcommon.utils.DeviceCheckUtils;
import com.talvirio.common.devicecheckcommon.view.DeviceCheckFragment;
import com.talvirio.common.devicecheckcommon.view.HomeDeviceCheckFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MainActivityPresenter {

    /**
     * Subscription of the delayed device-check timer; each call that schedules the timer replaces
     * it.
     */
    private Disposable devicePopDisposable;
    /**
     * Created once inside the timer callback; while it is non-null, later timer firings neither
     * show a dialog nor post the ad event.
     */
    private DialogFragment devicePopfragment;
    /**
     * 好评引导弹窗
     */
    public AppEvaluateDailog mAppEvaDialog = null;
    /**
     * MMKV key under which initWorkStcomDesc stores the serialized config response.
     */
    public static final String WORK_STCOM_DESC_KEY = "workStcomKey";

    /**
     * 请求配置并缓存到本地
     */
    public void initWorkStcomDesc() {
        // Posts an empty body. On success the whole result is written as JSON over any earlier
        // cached value; a failure only logs, so the previous cache stays in place.
        RequestImpl.getInstance().postForCustomBean("https://onlineapi.example/api/app/workstcomdesc", new HashMap<>(), WorkStcomDescBean.class, new IRequest.CallBack<WorkStcomDescBean>() {
            @Override
            public void start(Disposable disposable) {

            }

            @Override
            public void success(WorkStcomDescBean result) {
                MMKVUtils.getInstance().encodeString(WORK_STCOM_DESC_KEY,new Gson().toJson(result));
            }

            @Override
            public void failed(String code, String msg) {
                Log.e("TAG","msg:"+msg);
            }

            @Override
            public void complete() {

            }
        });
                    }


    public void showDeviceCheckDialog(BaseScheme baseScheme) {
        LoggerUtil.i("设备检测弹窗01");
        // A logged-out user gets neither the dialog nor the ad event.
        if (UserManager.getInstance().isLogin()) {
            // On API levels below 21, or when the device is already checked, the ad-dialog event
            // is posted right away instead of scheduling the popup.
            if (!DeviceCheckUtils.isDeviceChecked() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Fires once after 3 seconds on the main thread, so the fragment transaction runs
                // on the UI thread.
                devicePopDisposable = Observable.timer(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe((timer) -> {
                    if (devicePopfragment == null) {
                        devicePopfragment = new HomeDeviceCheckFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isHome", true);
                        devicePopfragment.setArguments(bundle);
                        // The fragment is shown with the DeviceCheckFragment simple name as its
                        // tag and isHome set to true in its arguments.
                        if (!devicePopfragment.isAdded() && !devicePopfragment.isVisible() && !devicePopfragment.isRemoving()) {
                            LoggerUtil.i("设备检测弹窗02");
                            devicePopfragment.show(baseScheme.getSupportFragmentManager(), DeviceCheckFragment.class.getSimpleName());
                        } else {
                            sendShowADDialogInfo();
                        }
                    }
                }, err -> {
                    err.printStackTrace();
                    LoggerUtil.i("设备检测弹窗出错" + err.getMessage());
                });
            } else {
                sendShowADDialogInfo();
            }
        }
    }

    /**
     * Resets checkDevicePopType to 0 before posting "showAdDialog" on the "common" RxBus channel.
     */
    public void sendShowADDialogInfo() {
        UserManager.getInstance().checkDevicePopType = 0;
        RxBus.getDefault().post("common", new BaseRxbusTag("showAdDialog"));
    }

    public void getClassedNum(BaseScheme baseScheme) {
        Map<String,Object> map=new HashMap<>();
        map.put("id",UserManager.getInstance().getCurrentUserId());
        // Sends the current user id as "id", and on success stores data.lessons through
        // Contants.setStudentClassNum.
        RequestImpl.getInstance().postForCustomBean("https://onlineapi.example/api/getUserRegion", map, StudentClassInfoBean.class, new IRequest.CallBack<StudentClassInfoBean>() {
            @Override
            public void start(Disposable disposable) {
                Log.e("test","start()。。。。。。。。");
            }

            @Override
            public void success(StudentClassInfoBean result) {
                Log.d("app_eva","success: "+new Gson().toJson(result));
                Contants.setStudentClassNum(result.data.lessons);
            }

            @Override
            public void failed(String code, String msg) {
                // A failure only logs, so the stored class count keeps its previous value.
                Log.e("test","failed()。。。。。。。。code::"+code+"        msg::"+msg);
            }

            @Override
            public void complete() {
                Log.e("test","complete()。。。。。。。。");
            }
        });
    }

    public void showAppEvaDialog(BaseScheme baseScheme) {
        // Goes ahead when the user is logged out or the device check is done; a logged-in user
        // with an outstanding check only gets a log line.
        if (!UserManager.getInstance().isLogin()||DeviceCheckUtils.isDeviceChecked()) {
            // An upgrade dialog state of 1 or -1 blocks this dialog; any other state lets it
            // through.
            if (VersionUpgradeUtlis.getInstance().UpdateDialogState == 1||VersionUpgradeUtlis.getInstance().UpdateDialogState == -1){
                LoggerUtil.e("app_eva","showAppEvaDialog 升级弹窗正在请求过程中，所以不弹好评引导");
                return;
            }
            Log.e("app_eva","showAppEvaDialog: ");
            // The current time is written under key_app_eva_dialog_time only when
            // canShowDialogBySelf returns true; the code below runs either way.
            if (AppEvaluateDailog.canShowDialogBySelf()){
                MMKVUtils.getInstance().encodeLong("key_app_eva_dialog_time",System.currentTimeMillis());
            }
            // Created lazily and reused on later calls.
            if (mAppEvaDialog == null) {
                mAppEvaDialog = new AppEvaluateDailog();
            }
            // Stops the same fragment from being shown twice; the analytics event fires only when
            // the dialog is actually shown.
            if (!mAppEvaDialog.isAdded() && !mAppEvaDialog.isVisible() && !mAppEvaDialog.isRemoving()){
                UmengEventBean.getInstance().umengEvent(baseScheme,"1_7_1_app_all_hpyd");
                mAppEvaDialog.show(baseScheme.getSupportFragmentManager(), AppEvaluateDailog.class.getSimpleName());
            }
        }else {
            LoggerUtil.e("app_eva","showAppEvaDialog 有设备检测未弹出过，所以不弹好评引导");
        }



    }
}
