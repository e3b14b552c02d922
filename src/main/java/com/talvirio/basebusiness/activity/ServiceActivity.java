/*
 * Shows service contacts fetched from a server. The main contact has a name, phone, service hours,
 * a chat link and a call button. An optional second contact has call and copy-number actions.
 * onCreate binds the views, sets a default chat handler and calls getData. Success fills the views
 * and swaps in handlers that use the response. Failure hides the content and shows a tip view, and
 * tapping the tip retries the request. The request's Disposable is kept so onDestroy can cancel
 * it.
 */
package com.talvirio.basebusiness.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.utils.DeviceInfoUtil;
import com.welravel.base.utils.ShowUtils;
import com.welravel.uicommon.CommonTipView;
import com.welravel.uicommon.dialog.CommonCenterDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.basebusiness.BasebusinessApp;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.bean.CourseBeanResult;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

/**
 * 服务设置页面
 *
 */

public class ServiceActivity extends AppCompatActivity {

    private View iv_back;
    private TextView receive;
    private TextView name;
    private TextView phone;
    private TextView call;
    private TextView time;
    private View chat;

    /**
     * Starts the screen with no extras, so it needs nothing from the caller.
     */
    public static void start (Context context) {
        Intent starter = new Intent(context, ServiceActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basebusiness_service_layout);
        receive = (TextView) findViewById(R.id.receive);
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        call = (TextView) findViewById(R.id.call);
        time = (TextView) findViewById(R.id.time);
        chat = findViewById(R.id.chat);

        // These fields are declared after onCreate, further down the class.
        llServiceLayout = (LinearLayout) findViewById(R.id.ll_service_layout);
        tipView = (CommonTipView) findViewById(R.id.tipView);
        tipView.setTipListener(new CommonTipView.tipClickListener() {
            @Override
            public void onClickTipListener (CommonTipView.TIP_TYPE type) {
                // Tapping the tip view retries the same request; each retry overwrites
                // requestDisposable with the newest one.
                getData();
            }
        });
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // This default opens the web view with an empty URL, and it holds until a
                // successful response with curriculum replaces it.
                gotoWebViewActivity("","");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        nameo = (TextView) findViewById(R.id.nameo);
        uname = (TextView) findViewById(R.id.uname);
        phoneo = (TextView) findViewById(R.id.phoneo);
        callo = (TextView) findViewById(R.id.callo);
        copy = (TextView) findViewById(R.id.copy);
        course = findViewById(R.id.course);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        getData();
    }
    private LinearLayout llServiceLayout;
    private CommonTipView tipView;
    private TextView nameo;
    private TextView uname;
    private TextView phoneo;
    private TextView callo;
    private TextView copy;
    private View course;
    private Disposable requestDisposable;

    /**
     * Posts an empty parameter map to the services endpoint and parses the body into
     * CourseBeanResult. The callbacks then update the views directly.
     */
    private void getData () {
        RequestImpl.getInstance().postForCustomBean("https://onlineapi.example/api/services",
                new HashMap<>(),
                CourseBeanResult.class,
                new IRequest.CallBack<CourseBeanResult>() {
            @Override
            public void success (CourseBeanResult baseRxBean) {
                // Any success shows the content and hides the tip, even when the body or its
                // sections are null.
                llServiceLayout.setVisibility(View.VISIBLE);
                tipView.setVisibility(View.GONE);
                if(null != baseRxBean && null != baseRxBean.curriculum){
                    name.setText(baseRxBean.curriculum.name);
                    phone.setText(baseRxBean.curriculum.mobile);
                    time.setText(baseRxBean.curriculum.server_time);
                    // Replaces the default chat listener: an empty or null consultation link opens
                    // the blank web view, otherwise that link.
                    chat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick (View v) {
                            if(TextUtils.isEmpty(baseRxBean.curriculum.consultation)){
                                gotoWebViewActivity("","");
                            }else{
                                gotoWebViewActivity(baseRxBean.curriculum.consultation,"");
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick (View v) {
                            // With no usable phone, a toast is shown instead of the dialer.
                            if (DeviceInfoUtil.isCallPhonyEnabled(ServiceActivity.this)) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                // Dashes are stripped, so "400-123-4567" becomes "tel:4001234567",
                                // and a null mobile becomes "tel:". ACTION_DIAL only opens the
                                // dialer with the number filled in.
                                intent.setData(Uri.parse("tel:" + (baseRxBean.curriculum.mobile == null ? "" : baseRxBean.curriculum.mobile.replace("-", ""))));
                                startActivity(intent);
                            } else {
                                ShowUtils.toast("未插入SIM卡");
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
                if(null != baseRxBean && null != baseRxBean.info){
                    nameo.setText(baseRxBean.info.name);
                    phoneo.setText(baseRxBean.info.mobile);
                    uname.setText(baseRxBean.info.username);
                    callo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick (View v) {
                            if (DeviceInfoUtil.isCallPhonyEnabled(ServiceActivity.this)) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                // Unlike the main contact's button, this number is passed as is,
                                // without removing dashes.
                                intent.setData(Uri.parse("tel:" + baseRxBean.info.mobile));
                                startActivity(intent);
                            } else {
                                ShowUtils.toast("未插入SIM卡");
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    copy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick (View v) {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                            //创建ClipData
                            ClipData clip = ClipData.newPlainText("Label", baseRxBean.info.mobile);

                            //将ClipData内容放到系统剪贴板里
                            cmb.setPrimaryClip(clip);
                            new CommonCenterDialog.Builder(ServiceActivity.this)
                                    .setDescription("复制成功，打开微信联系或添加微信好友吧？")
                                    .setLeftText("取消")
                                    .setLeftTextColor(R.color.uicommon_c_ff3300)
                                    .setRightText("打开微信")
                                    .setRightTextColor(R.color.uicommon_c_9999)
                                    .setRightClickListener(dialogView -> {
                                        openWechat();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(dialogView);
                                    })
                                    .build()
                                    .show();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    // The section for the second contact is shown only when info is present,
                    // otherwise it is hidden.
                    course.setVisibility(View.VISIBLE);
                }else{
                    course.setVisibility(View.GONE);
                }
                // receive is filled whenever the body is non-null, whether or not curriculum or
                // info came back.
                if (null != baseRxBean) {
                    receive.setText(baseRxBean.receive);
                }
            }

            @Override
            public void failed (String failedCode, String failedMessage) {
                // On failure the content is hidden and the tip view shown, so the user can tap to
                // retry.
                llServiceLayout.setVisibility(View.GONE);
                tipView.setVisibility(View.VISIBLE);
                ShowUtils.toast("获取失败");
            }

            @Override
            public void complete () {

            }

            @Override
            public void start (Disposable disposable) {
                // The request hands over its Disposable here so onDestroy can cancel it if it is
                // still running.
                requestDisposable = disposable;
            }
        });
    }

    /**
     * Navigates by route path with the URL and title as bundle extras; every call in this class
     * passes an empty title.
     */
    private void gotoWebViewActivity(String url,String title){
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", url);
        bundle.putString("extra_title", title);
        ARouter.getInstance().build("/student/StudentWebViewActivity")
                .with(bundle)
                .navigation();
    }

    private void openWechat(){
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Targets the app's launcher activity by explicit component. NEW_TASK starts it in its
            // own task.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ShowUtils.toast("检查到您手机没有安装微信，请安装后使用该功能");
            //记录异常日志
            BasebusinessApp.logger.error(this.getClass().getName(), e);
        }
    }

    @Override
    protected void onResume () {
        // Marks the page start for analytics, paired with onPageEnd in onPause to measure time on
        // screen.
        MobclickAgent.onPageStart(ServiceActivity.class.getName());
        super.onResume();
    }

    @Override
    protected void onPause () {
        MobclickAgent.onPageEnd(ServiceActivity.class.getName());
        super.onPause();
    }

    @Override
    protected void onDestroy () {
        // Cancels a request still in flight so its callbacks do not update views after the
        // activity is destroyed.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        super.onDestroy();
    }
}
