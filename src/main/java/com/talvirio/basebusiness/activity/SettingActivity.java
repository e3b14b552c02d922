/*
 * Abstract base for a settings screen with a title bar, change-password row, version line, privacy
 * link and logout button, all routed through one onClick. Subclasses supply modifyPassword and
 * logout, may override showUserNo, and set the logout dialog text through setDialogDescription.
 * Confirming logout clears the user, posts two bus events, calls the subclass logout and then
 * records analytics. Tapping the title quickly twelve times opens a local logs screen.
 */
package com.talvirio.basebusiness.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.constant.ARouterConstants;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.datatrace.SensorsEventBean;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.AppUtils;
import com.welravel.uicommon.dialog.CommonCenterDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.basebusiness.R;

/**
 * com.talvirio.basebusiness.activity.SettingActivity
 * <p>
 * 自定义设置界面
 */
public abstract class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView leftBarIcon;
    private TextView barTitle;
    private RelativeLayout rlModifyPassword;
    private View rlVersion;
    private TextView tvVersion;
    private TextView tvAgreement;
    private Button btnExit;
    long last;
    int clickCount = 0;

    /**
     * Protected so subclasses can show, hide or fill the user-number row.
     */
    protected View mUserNoRl;
    protected TextView mUserNoTv;

    public static void start(Context context) {
        // This class is abstract: the app's settings screen is opened through its route.
        ARouter.getInstance().build(ARouterConstants.STUDENT_ACTIVITY_URL_SETTING).navigation(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basebusiness_activity_setting);
        leftBarIcon = (ImageView) findViewById(R.id.baselib_leftBarIcon);
        barTitle = (TextView) findViewById(R.id.baselib_barTitle);
        rlModifyPassword = (RelativeLayout) findViewById(R.id.rlModifyPassword);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvAgreement = (TextView) findViewById(R.id.tvAgreement);
        btnExit = (Button) findViewById(R.id.btnExit);
        rlVersion = findViewById(R.id.rlVersion);

        mUserNoRl = findViewById(R.id.rlUserNo);
        mUserNoTv = (TextView) findViewById(R.id.setting_user_no_tv);

        barTitle.setText(R.string.uicommon_setting);
        // The version name gets a "v" prefix, e.g. "1.2.0" shows as "v1.2.0".
        tvVersion.setText("v" + AppUtils.getVersionName(this));

        leftBarIcon.setOnClickListener(this);
        rlModifyPassword.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        rlVersion.setOnClickListener(this);
        barTitle.setOnClickListener(this);

        // Hook for subclasses; the base version leaves the row as laid out.
        showUserNo(mUserNoRl);

        // Dereferences the current user directly, so a logged-in user is expected when this screen
        // opens.
        mUserNoTv.setText(UserManager.getInstance().getCurrentUser().getMobile());
    }

    @Override
    public void onClick(View v) {
        // Every bound view uses this one listener, so the view id picks the action.
        int i = v.getId();
        if (i == R.id.rlModifyPassword) {
            //修改密码
            UmengEventBean.getInstance().umengEvent(this, "1_4_0_click_personal_modifypassword");
            modifyPassword();
        } else if (i == R.id.tvAgreement) {
            //隐私协议
            UmengEventBean.getInstance().umengEvent(this, "1_4_0_click_yinsitiaokuan");
            Bundle webBundle = new Bundle();
            webBundle.putString("extra_url", "https://vip.example/secret");
            webBundle.putString("extra_title", getString(R.string.uicommon_privacy_agreement));
            ARouter.getInstance().build("/basebusiness/WebViewActivity").with(webBundle).navigation();
        } else if (i == R.id.btnExit) {
            // Uses whatever text setDialogDescription stored, which is null if it was never
            // called.
            showExitDialog(mDialogDescription);
        } else if (i == R.id.baselib_leftBarIcon) {
            finish();
        } else if (i == R.id.rlVersion) {
        } else if (i == R.id.baselib_barTitle) {
            //两秒内连续点击标题，打开本地日志页面
            if (System.currentTimeMillis() - previous < 2000) {
                // previous is updated on every quick tap, so each gap is measured from the tap
                // before it. The first tap or a slow tap resets logClick to 0, so the twelfth tap,
                // each within 2000 ms of the one before, brings it to 11 and opens the logs
                // screen. The counter then restarts from 0.
                previous = System.currentTimeMillis();
                logClick++;
                if (11 == logClick) {
                    logClick = 0;
                    ARouter.getInstance().build("/basebusiness/LocalLogsActivity").navigation();
                }
            } else {
                previous = System.currentTimeMillis();
                logClick = 0;
            }
        }

        // Every click is tracked, including the version row, which otherwise does nothing.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Receives the rlUserNo view found in onCreate.
     */
    public void showUserNo(View userNoRl) {

    }

    /**
     * The right button confirms and logs out; the left button carries the cancel text.
     */
    private void showExitDialog(String description) {
        new CommonCenterDialog.Builder(this)
                .setDescription(description)
                .setLeftText("取消")
                .setLeftTextColor(R.color.uicommon_c_ff3300)
                .setRightText("确定")
                .setRightTextColor(R.color.uicommon_c_9999)
                .setRightClickListener(v -> {
                    loginout();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                })
                .build()
                .show();
    }

    /**
     * 将埋点放在退出操作之后
     * 注销神策账号
     */
    private void loginout() {
        // The local user is cleared first, then the "common" channel gets the jump-to-index event
        // followed by the logout event, before the subclass's own logout runs.
        UserManager.getInstance().logOut();
        RxBus.getDefault().post("common", new BaseRxbusTag("TYPE_JUMP_INDEX"));
        RxBus.getDefault().post("common", new BaseRxbusTag("LOGIN_OUT"));
        logout();
        SensorsEventBean.getInstance().logout();
        UmengEventBean.getInstance().umengEvent(this, "1_4_0_click_sign out");
    }

    /**
     * 用户点击 修改密码
     */
    public abstract void modifyPassword();

    /**
     * 用户点击 确定退出
     */
    public abstract void logout();


    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(SettingActivity.class.getName());
        super.onResume();
        // clickCount is reset to 0 whenever the screen returns to the foreground.
        clickCount = 0;
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(SettingActivity.class.getName());
        super.onPause();
    }

    private String mDialogDescription;

    /**
     * Must be called before the exit button is pressed, e.g. in a subclass's onCreate, or the
     * dialog gets a null description.
     */
    public void setDialogDescription(String dialogDescription) {
        mDialogDescription = dialogDescription;
    }

    /**
     * previous holds the time of the last title tap in milliseconds, and logClick counts quick
     * taps after the first.
     */
    long previous = 0;
    int logClick = 0;
}
