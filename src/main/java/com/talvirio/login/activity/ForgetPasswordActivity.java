/*
 * Runs a password-reset screen in two requests: one texts a verification code to the entered phone
 * number, and one sends the code with a new password twice. The text watchers and the phone field
 * report input validity to MyICommonView, which stores one flag per field and gates the submit
 * button on all four. Picking a country opens a chooser for a result, and the returned entity sets
 * the area code and phone length for both requests. Subclasses must supply initIndentity, whose
 * value goes into the code request.
 */
package com.talvirio.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.net.response.BaseResponse;
import com.welravel.base.net.utils.CommonUtils;
import com.welravel.base.utils.Commons;
import com.welravel.base.utils.ShowUtils;
import com.welravel.uicommon.cleanableeditview.CleanableEditView;
import com.welravel.uicommon.cleanableeditview.ICommonView;
import com.welravel.uicommon.dialog.LoadingDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.basebusiness.bean.NewCountryInnerEntity;
import com.talvirio.basebusiness.utils.CountryMananger;
import com.talvirio.login.R;
import com.talvirio.login.util.SortUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 忘记密码页
 */
public abstract class ForgetPasswordActivity extends AppCompatActivity {

    private TextView tvCountry;
    private LinearLayout countryNoL;
    private CleanableEditView etPhone;
    private TextView barTitle;
    private TextView obtainVCodeL;//获取验证码
    private EditText VCode;//验证码
    private EditText psw;//新密码
    private RelativeLayout mRePswLayout;
    private EditText rePsw;//确认新密码
    private TextView btn;//完成
    private TextView tvToLogin;//去登录
    /**
     * Created only after a code request succeeds, so it stays null until then; onDestroy checks
     * for that.
     */
    private CountDownTimer countDownTimer;
    private MyICommonView commonView;
    /**
     * Request code for the country chooser; onActivityResult ignores results that carry any other
     * code.
     */
    private final int COUNTRY_REQUEST_CODE = 1;
    /**
     * Passed to Observable.timer with TimeUnit.MICROSECONDS, so the wait is 300 microseconds.
     */
    private static final int DELAY = 300;
    /**
     * Starts as the default country and is replaced by the chooser's result; both requests read
     * its area code.
     */
    private NewCountryInnerEntity mNewCountryInnerEntity = CountryMananger.getInstance().getDefaultCountry();
    /**
     * Four validity flags written only by MyICommonView.changeBg, one per position 0 to 3; submit
     * is enabled only while all four are true.
     */
    private Boolean hasPhone = false;
    private Boolean hasVerifyCode = false;
    private Boolean hasNewPassword = false;
    private Boolean hasRePassword = false;
    /**
     * Inclusive bounds for both password fields: 5 characters fails, 6 and 16 pass, 17 fails.
     */
    private static final int MIN = 6;
    private static final int MAX = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_activity_forget_password);
        initView();
    }

    public void initView() {
        tvCountry = findViewById(R.id.countryNo);
        countryNoL = findViewById(R.id.countryNoL);
        etPhone = findViewById(R.id.PhoneNo);
        barTitle = findViewById(R.id.baselib_barTitle);
        barTitle.setText("忘记密码");
        obtainVCodeL = findViewById(R.id.obtainVCodeL);
        VCode = findViewById(R.id.VCode);
        psw = findViewById(R.id.psw);
        psw.setHint("请输入新密码");
        mRePswLayout = findViewById(R.id.pswL_new);
        rePsw = findViewById(R.id.psw_new);
        // The confirm-password row is shown from code, which suggests the layout hides it by
        // default.
        mRePswLayout.setVisibility(View.VISIBLE);
        rePsw.setHint("确认新密码");
        btn = findViewById(R.id.btn);
        tvToLogin = findViewById(R.id.tvToLogin);
        commonView = new MyICommonView();
        tvCountry.setText(mNewCountryInnerEntity.getAreaCode());

        // Phone length limit is 11 for China and 6 otherwise; onActivityResult repeats this call
        // whenever the country changes.
        etPhone.setMaxLen(mNewCountryInnerEntity.isChina() ? 11 : 6,mNewCountryInnerEntity.isChina());

        // Lets the phone field report through the same callback as the other inputs; position 0,
        // which drives hasPhone and the code button, is never reported by a watcher in this class.
        etPhone.setCommonView(commonView);
        setListener();
    }

    private void setListener() {
        findViewById(R.id.baselib_leftBarL).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvToLogin.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        countryNoL.setOnClickListener(v -> {
            showCountryView();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        obtainVCodeL.setOnClickListener(v -> {
            requestVerifyCode();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        VCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    // The code counts as valid only at exactly 6 characters, so 5 or 7 both clear
                    // the flag.
                    if(s.length() == 6){
                        commonView.changeBg(1,true);
                    }else {
                        commonView.changeBg(1,false);
                    }
                } else {
                    commonView.changeBg(1,false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        VCode.setOnFocusChangeListener((v, hasFocus) -> {
            commonView.changeLineBg(1, hasFocus);
        });

        psw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)&&s.length()>=MIN && s.length() <= MAX) {
                    commonView.changeBg(2,true);
                } else {
                    commonView.changeBg(2,false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        psw.setOnFocusChangeListener((v, hasFocus) -> {
            commonView.changeLineBg(2, hasFocus);
        });

        rePsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && s.length() >= MIN && s.length() <= MAX) {
                    commonView.changeBg(3,true);
                } else {
                    commonView.changeBg(3,false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        rePsw.setOnFocusChangeListener((v, hasFocus) -> {
            commonView.changeLineBg(3, hasFocus);
        });
        // No checks here; submit stays disabled through changeBg until all four flags are true.
        btn.setOnClickListener(v -> {
            requestSetPassword();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    @SuppressWarnings("NullableProblems")
    private class MyICommonView implements ICommonView {

        @Override
        public void changeBg(int position, boolean hasText) {
            switch (position) {
                case 0:
                    hasPhone = hasText;
                    // A valid phone turns the code button on with the active background; invalid
                    // input greys it and disables it.
                    if (hasText) {
                        CommonUtils.loadBackground(obtainVCodeL, getResources().getDrawable(R.drawable.uicommon_selector_login_btn));
                        obtainVCodeL.setEnabled(true);
                    } else {
                        CommonUtils.loadBackground(obtainVCodeL, getResources().getDrawable(R.drawable.uicommon_shape_btn_gray_small_radius));
                        obtainVCodeL.setEnabled(false);
                    }
                    break;
                case 1:
                    hasVerifyCode = hasText;
                    break;
                case 2:
                    hasNewPassword = hasText;
                    break;
                case 3:
                    hasRePassword = hasText;
                    break;
            }
            // Each call schedules a main-thread recheck of all four flags, so submit follows
            // whichever field changed last.
            Observable.timer(DELAY, TimeUnit.MICROSECONDS, AndroidSchedulers.mainThread())
                    .subscribe(aLong -> btn.setEnabled(hasPhone && hasVerifyCode && hasNewPassword && hasRePassword));
        }

        @Override
        public void changeLineBg(int i, boolean b) {

        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a touch down outside the input that Commons.isHideInput accepts, the keyboard hides
        // and focus moves to the submit button.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (Commons.isHideInput(v, event)) {
                Commons.hideKeyboard(this);
                // Focus must be allowed in touch mode, or requestFocus on a button would fail when
                // the user taps.
                btn.setFocusable(true);
                btn.setFocusableInTouchMode(true);
                btn.requestFocus();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onResume() {
        // Page timing for analytics; onPageStart here pairs with onPageEnd in onPause.
        MobclickAgent.onPageStart(ForgetPasswordActivity.class.getName());
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(ForgetPasswordActivity.class.getName());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // onFinish runs first so the code button is restored, and cancel then stops any further
        // ticks.
        if (null != countDownTimer) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
        // Closes a loading dialog that may still be showing for a request that has not returned.
        LoadingDialog.getInstance().closeDialog();
        super.onDestroy();
    }

    private void showCountryView() {
        //隐藏软键盘
        Commons.hideKeyboard(this);
        Bundle bundle = new Bundle();
        // Hands the current country to the chooser under the key "contoryNo"; the pick comes back
        // through onActivityResult.
        bundle.putSerializable("contoryNo",mNewCountryInnerEntity);
        ARouter.getInstance().build("/splashcommon/CountryChoiceActivity").with(bundle).navigation(this, COUNTRY_REQUEST_CODE);
    }

    /**
     * 请求发送验证码
     */
    private void requestVerifyCode() {
        Commons.hideKeyboard(this);
        // Returns quietly while the phone flag is false, after hiding the keyboard.
        if (!hasPhone) {
            return;
        }

        LoadingDialog.getInstance().showLoadingDialog(this,true);

        Map<String, Object> params = new HashMap<>();
        params.put("mobile", etPhone.getText().toString());
        params.put("type", "FORGET");
        params.put("area", mNewCountryInnerEntity.getAreaCode());
        params.put("identity", initIndentity());

        // The sign is computed from the other four entries before it is added, so it does not
        // cover itself.
        String sign = SortUtil.obtainSign(params);
        params.put("sign", sign);
        RequestImpl.getInstance().postForCustomBean("https://api.example/api/app/userSend", params, BaseResponse.class, new IRequest.CallBack<BaseResponse>() {
            @Override
            public void success(BaseResponse response) {
                LoadingDialog.getInstance().closeDialog();
                // Status 0 starts the resend countdown, status 1 shows the server message as
                // given, and anything else shows the server message or a default retry text.
                if (response != null && response.getStatus() == 0) {
                    // A 60-second countdown that ticks each second and keeps the code button
                    // disabled while it runs.
                    countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            CommonUtils.loadBackground(obtainVCodeL, getResources().getDrawable(R.drawable.uicommon_shape_btn_gray_small_radius));
                            obtainVCodeL.setEnabled(false);
                            // The label shows whole seconds left: at 59,400 ms, 59400 / 1000 gives
                            // 59, so it ends "59s)".
                            obtainVCodeL.setText(getResources().getString(R.string.uicommon_chongxinfasong) + millisUntilFinished / 1000 + "s)");
                        }

                        @Override
                        public void onFinish() {
                            // When the countdown ends, the button gets its active background and
                            // its original label back and is enabled again.
                            CommonUtils.loadBackground(obtainVCodeL, getResources().getDrawable(R.drawable.uicommon_selector_login_btn));
                            obtainVCodeL.setText(getResources().getString(R.string.uicommon_get_verify_code));
                            obtainVCodeL.setEnabled(true);
                        }
                    }.start();
                    ShowUtils.toast(TextUtils.isEmpty(response.getMsg())?"获取验证码成功":response.getMsg());
                } else if (response != null && 1 == response.getStatus()) {
                    ShowUtils.toast(response.getMsg());
                } else {
                    ShowUtils.toast(response == null || TextUtils.isEmpty(response.getMsg())?"获取验证码失败，请重试":response.getMsg());
                }
            }

            @Override
            public void failed(String errCode, String errMsg) {
                // Network failures close the dialog and toast errMsg without a fallback text.
                LoadingDialog.getInstance().closeDialog();
                ShowUtils.toast(errMsg);
            }

            @Override
            public void complete() { }

            @Override
            public void start(Disposable disposable) { }
        });
    }

    /**
     * 请求重置密码
     */
    private void requestSetPassword() {

        Commons.hideKeyboard(this);

        LoadingDialog.getInstance().showLoadingDialog(this,true);

        // Both password copies go to the server as entered; this method never compares them or
        // checks their length.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", etPhone.getText().toString());
        params.put("area", mNewCountryInnerEntity.getAreaCode());
        params.put("code", VCode.getText().toString());
        params.put("password", psw.getText().toString());
        params.put("repwd", rePsw.getText().toString());

        RequestImpl.getInstance().postForCustomBean("https://api.example/api/app/userForget", params, BaseResponse.class, new IRequest.CallBack<BaseResponse>() {
            @Override
            public void success(BaseResponse response) {
                LoadingDialog.getInstance().closeDialog();
                // Only status 0 closes the screen, and a null response closes the dialog without
                // any toast.
                if (response != null && response.getStatus() == 0) {
                    ShowUtils.toast(TextUtils.isEmpty(response.getMsg())?"密码设置成功":response.getMsg());
                    finish();
                } else if (response != null) {
                    ShowUtils.toast(TextUtils.isEmpty(response.getMsg())?"密码设置失败，请重试":response.getMsg());
                }
            }

            @Override
            public void failed(String errCode, String errMsg) {
                LoadingDialog.getInstance().closeDialog();
                // An empty or null errMsg falls back to the default failure text.
                if (null != errMsg && !TextUtils.isEmpty(errMsg)) {
                    ShowUtils.toast(errMsg);
                } else {
                    ShowUtils.toast("密码设置失败，请重试");
                }
            }

            @Override
            public void complete() {
            }

            @Override
            public void start(Disposable disposable) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and a null Intent are ignored, so the previous country stays.
        if (requestCode == COUNTRY_REQUEST_CODE && data != null) {
            if (RESULT_OK == resultCode) {
                mNewCountryInnerEntity = (NewCountryInnerEntity) data.getSerializableExtra("KEY_COUNTRY");
                // If the result has no "KEY_COUNTRY" entity, the phone length and area-code label
                // are not updated.
                if (mNewCountryInnerEntity != null) {
                    etPhone.setMaxLen(mNewCountryInnerEntity.isChina() ? 11 : 6,mNewCountryInnerEntity.isChina());
                    tvCountry.setText(mNewCountryInnerEntity.getAreaCode());
                }
            }
        }
    }

    /**
     * Supplies the "identity" value sent with the verification-code request.
     */
    public abstract String initIndentity();
}
