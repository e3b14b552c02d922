/*
 * Drives a student sign-up screen: the user enters a phone number, requests an SMS code, types a
 * child's name, picks a year-month birthday, accepts two agreements, then submits. Each input
 * reports whether it is filled through changeBg, which stores one of four boolean flags and calls
 * refreshBtnStyle to colour the submit button. changeLineBg only restyles field backgrounds and
 * logs focus events. doTimeCounter posts a signed code request and, on success, runs a 60-second
 * countdown that locks the code button. funcL rechecks every input, posts the registration, stores
 * the returned user, broadcasts refresh events over RxBus and routes to the main screen, using the
 * country chosen through onActivityResult for both requests.
 */
package com.talvirio.studentlogin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.net.response.BaseResponse;
import com.welravel.base.net.utils.CommonUtils;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserEntity;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.Commons;
import com.welravel.base.utils.ShowUtils;
import com.welravel.uicommon.cleanableeditview.CleanableEditView;
import com.welravel.uicommon.cleanableeditview.ICommonView;
import com.welravel.uicommon.dialog.LoadingDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.bugly.crashreport.BuglyLog;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.basebusiness.activity.BaseActivity;
import com.talvirio.basebusiness.bean.NewCountryInnerEntity;
import com.talvirio.basebusiness.utils.CountryMananger;
import com.talvirio.basebusiness.utils.UploadDeviceUtil;
import com.talvirio.login.util.SortUtil;
import com.talvirio.studentlogin.R;
import com.talvirio.studentlogin.R2;
import com.talvirio.studentlogin.utils.SpannableStringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Registration screen reachable through ARouter at this path. It implements ICommonView so that
 * the phone field can report its fill and focus state back through changeBg and changeLineBg.
 */
@Route(path = "/studentlogin/RegisterActivity")
public class RegisterActivity extends AppCompatActivity implements ICommonView {

    //定制区域
    @BindView(R2.id.PhoneNo)
    CleanableEditView PhoneNo;
    /**
     * Six-character entry for the SMS code; its watcher sets hasVCode only when the length is
     * exactly 6.
     */
    @BindView(R2.id.VCode)
    EditText VCode;

    /**
     * Button that requests the SMS code. It is enabled when the phone field reports a valid
     * number, and disabled while the countdown runs.
     */
    @BindView(R2.id.obtainVCodeL)
    TextView obtainVCodeL;

    /**
     * Submit button. refreshBtnStyle swaps its background, but funcL still validates on every
     * click, so a grey button can still be pressed.
     */
    @BindView(R2.id.funcL)
    TextView funcL;
    @BindView(R2.id.tvLogin)
    TextView tvLogin;
    @BindView(R2.id.tvAgree)
    TextView tvAgree;

    @BindView(R2.id.cb)
    CheckBox cb;
    @BindView(R2.id.toMain)
    TextView toMain;
    @BindView(R2.id.phoneL)
    RelativeLayout phoneL;
    @BindView(R2.id.countryNo)
    TextView countryNo;
    @BindView(R2.id.countryNoL)
    LinearLayout countryNoL;
    @BindView(R2.id.babyName)
    EditText babyName;
    @BindView(R2.id.birthday)
    TextView brithday;

    /**
     * Calendar that backs the birthday picker; the picker's change listener writes each scrolled
     * date into it.
     */
    private Calendar currentBrithday;

    /**
     * Shared by countryNoL, which starts the country chooser with it, and onActivityResult, which
     * matches results against it.
     */
    private final int COUNTRY_REQUEST_CODE = 0x01;   //请求选择国家

    /**
     * One flag per required field, written only through changeBg. The submit button turns active
     * only when all four are true and the checkbox is ticked.
     */
    private boolean hasPhone = false, hasVCode = false, hasBabyName = false, hasBirthday = false;

    private ClickableSpan clickableSpan;

    private Unbinder unbinder;
    /**
     * Birthday in yyyy-MM-dd form, as sent to the server; it stays empty until the picker is first
     * opened.
     */
    private String brithdayReal;
    /**
     * Created only after a successful code request; onDestroy finishes and cancels it if it
     * exists.
     */
    private CountDownTimer countDownTimer;

    /**
     * Country used for the area code and phone length limit, starting from the manager's default.
     */
    private NewCountryInnerEntity mNewCountryInnerEntity = CountryMananger.getInstance().getDefaultCountry();

    /**
     * Entry-point code from the launching intent. 3 adds a HOME_TO_CLASS event after registering,
     * and 1 is passed on as 1 when switching to login.
     */
    private int pageFrom = 2;

    private int isShowTop = 0;

    private Bundle bundle = null;

    private TimePickerView pvTime;

    private boolean isMute;

    @OnClick(R2.id.backL)
    void backL() {
        finish();
    }

    /**
     * Taps that land where Commons.isHideInput allows close the keyboard. Focus then moves to the
     * focusable phone container, so the edit text loses focus and its focus listener fires.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (Commons.isHideInput(v, ev)) {
                Commons.hideKeyboard(RegisterActivity.this);
                // The container must be made focusable in touch mode, or requestFocus would not
                // pull focus away from the edit text.
                phoneL.setFocusable(true);
                phoneL.setFocusableInTouchMode(true);
                phoneL.requestFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.stulogin_activity_register);
        // When extras exist but a key is missing, getInt returns 0, so pageFrom is 0 rather than
        // the field default of 2.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            pageFrom = bundle.getInt("pageFrom");
            isShowTop = bundle.getInt("isShowTop");
            isMute = bundle.getBoolean("isMute");
        }
        // Binding must come before initView, which uses the bound views straight away.
        unbinder = ButterKnife.bind(this);
        initView();
    }

    public void initView() {
        // The password row in the shared layout is hidden; this flow signs up with an SMS code
        // only.
        findViewById(R.id.pswL).setVisibility(View.GONE);
        // China numbers allow 11 digits and other countries 6. onActivityResult repeats this when
        // the country changes.
        PhoneNo.setMaxLen(mNewCountryInnerEntity.isChina() ? 11 : 6, mNewCountryInnerEntity.isChina());
        // Hands this activity to the phone field as its ICommonView; nothing else in this class
        // reports position 0 to changeBg.
        PhoneNo.setCommonView(this);
        countryNo.setText(mNewCountryInnerEntity.getAreaCode());
        currentBrithday = Calendar.getInstance();
        SpannableString spannableString = new SpannableString(getString(R.string.uicommon_to_main_without_register));
        // Greys the label from character index 5 to its end, leaving the first five characters in
        // the default colour.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.uicommon_c_9999)), 5, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        toMain.setText(spannableString);
        VCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A code counts as entered only at exactly 6 characters: typing a fifth digit
                // clears hasVCode and a sixth sets it.
                if (!TextUtils.isEmpty(s) && s.length() == 6) {
                    changeBg(1, true);
                } else {
                    changeBg(1, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        VCode.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) changeLineBg(1, true);
            else changeLineBg(1, false);
        });
        babyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) changeBg(2, false);
                else changeBg(2, true);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Commons filters special characters out of the name as it is typed; funcL still rejects
        // emoji separately.
        Commons.setEditTextInhibitInputSpeChat(babyName);
        babyName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) changeLineBg(2, true);
            else changeLineBg(2, false);
        });
        initUserAndPrivacyAgrrement();
        // Skipping registration logs an event and goes to the main screen the same way a
        // successful registration does.
        findViewById(R.id.toMain).setOnClickListener(view->{
            UmengEventBean.getInstance().umengEvent(RegisterActivity.this,"1_4_0_click_register_cancel");
            gotoNextPage();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Builds the agreement line. Indices 0–7 cover the lead-in phrase, 7–21 the first bracketed
     * title and 22–36 the second, with the single joining character at 21 left plain.
     */
    private void initUserAndPrivacyAgrrement() {
        SpannableString spStr = new SpannableString("我已阅读并同意《画乐园1对1用户注册协议》和《画乐园1对1用户隐私协议》");
        ForegroundColorSpan orange1 = new ForegroundColorSpan(Color.parseColor("#ff3300"));
        ForegroundColorSpan orange2 = new ForegroundColorSpan(Color.parseColor("#ff3300"));
        // Both titles get their own span instance; one span object cannot be attached to two
        // ranges of the same text.
        spStr.setSpan(orange1, 7, 21, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spStr.setSpan(orange2, 22, 36, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringUtils.setClickableSpan(this, tvAgree, spStr, 7, 21, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_url",
                        "https://vip.drawclass.example/h5app/proto.html");
                bundle.putString("extra_title", getString(R.string.uicommon_register_agreement));
                // Each title opens the shared web view screen with its own page address and a
                // localized title.
                ARouter.getInstance().build("/student/StudentWebViewActivity")
                        .with(bundle).navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        SpannableStringUtils.setClickableSpan(this, tvAgree, spStr, 22, 36, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_url",
                        "https://vip.drawclass.example/h5app/privacy");
                bundle.putString("extra_title",
                        RegisterActivity.this.getString(R.string.uicommon_register_privacy_agreement));
                ARouter.getInstance().build("/student/StudentWebViewActivity")
                        .with(bundle).navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // Tapping the lead-in text toggles the checkbox, so the sentence acts as part of the
        // checkbox's hit area.
        SpannableStringUtils.setClickableSpan(this, tvAgree, spStr, 0, 7, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb.setChecked(!cb.isChecked());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvAgree.setText(spStr);
        // Ticking the box logs the agreement event only when it becomes checked, but the button
        // style is refreshed on either change.
        cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) UmengEventBean.getInstance().umengEvent(RegisterActivity.this, "1_4_0_click_peoplexieyi");
            refreshBtnStyle();
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
    }

    /**
     * 跳转首页
     */
    private void gotoNextPage() {
        // Finishing after navigation removes the sign-up screen from the back stack, so Back from
        // the main screen does not return here.
        ARouter.getInstance().build("/student/StudentMainActivity").navigation();
        finish();
    }

    @Override
    protected void onDestroy() {
        // The picker is dismissed first so it does not stay attached to a destroyed activity
        // window.
        if (pvTime != null) {
            pvTime.dismiss();
        }
        if (countDownTimer != null) {
            // onFinish is called by hand before cancel so the code button is restored; cancel
            // alone would not run onFinish.
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
        // The loading dialog is a singleton, so it is closed here in case a request is still
        // pending when the screen goes away.
        LoadingDialog.getInstance().closeDialog();
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Page start and end calls are paired across onResume and onPause so the analytics page
        // time covers only visible periods.
        MobclickAgent.onPageStart(RegisterActivity.class.getName());    //统计页面
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(RegisterActivity.class.getName());
        super.onPause();
    }

    @Override
    public void changeBg(int position, boolean has) {
        switch (position) {
            case 0:
                hasPhone = has;
                if (has) {
                    CommonUtils.loadBackground(obtainVCodeL, getResources().getDrawable(R.drawable.uicommon_selector_login_btn));
                    obtainVCodeL.setEnabled(true);
                } else {
                    CommonUtils.loadBackground(obtainVCodeL, getResources().getDrawable(R.drawable.uicommon_shape_btn_gray_small_radius));
                    obtainVCodeL.setEnabled(false);
                }
                break;
            case 1:
                hasVCode = has;
                break;
            case 2:
                hasBabyName = has;
                break;
            case 3:
                hasBirthday = has;
                break;
        }
        refreshBtnStyle();
    }

    @Override
    public void changeLineBg(int position, boolean hasFocus) {
        switch (position) {
            case 0:
                if (hasFocus) {

                    CommonUtils.loadBackground(phoneL, getResources().getDrawable(R.drawable.uicommon_shape_bg_edittext));
                    UmengEventBean.getInstance().umengEvent(this, "1_4_0_click_register_phoneinput");
                } else {
                    CommonUtils.loadBackground(phoneL, getResources().getDrawable(R.drawable.uicommon_shape_bg_edittext));

                }
                break;
            case 1:
                if (hasFocus) {
                    CommonUtils.loadBackground(VCode, getResources().getDrawable(R.drawable.uicommon_shape_bg_edittext));
                    UmengEventBean.getInstance().umengEvent(this, "1_4_0_click_register_idecodeinput");
                } else {
                    CommonUtils.loadBackground(VCode, getResources().getDrawable(R.drawable.uicommon_shape_bg_edittext));
                }
                break;
            case 2:
                if (hasFocus) {
                    CommonUtils.loadBackground(babyName, getResources().getDrawable(R.drawable.uicommon_shape_bg_edittext));
                    UmengEventBean.getInstance().umengEvent(this, "1_4_0_click_register_nameinput");
                } else {
                    CommonUtils.loadBackground(babyName, getResources().getDrawable(R.drawable.uicommon_shape_bg_edittext));
                }
                break;
        }
    }

    @OnClick(R2.id.birthday)
    void birthday() {
        // Closes the keyboard first so the wheel picker is not covered by it.
        BaseActivity.hiddenKeyboard(RegisterActivity.this, brithday);
        UmengEventBean.getInstance().umengEvent(this, "1_4_0_click_register_birthdayinput");
        //时间选择器
        // 起始时间
        Calendar startDate = Calendar.getInstance();
        // 终止时间
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so the earliest date allowed is 1 February 1901.
        startDate.set(1901, 1, 1);
        // The latest selectable date is now, so future birthdays cannot be chosen.
        endDate.setTime(new Date());
        // 设置默认时间
        currentBrithday.set(2012, Calendar.getInstance().get(Calendar.MONTH), 1);
        // The select callback is empty and the submit and cancel texts are blank. The value is
        // taken live from the change listener as the wheels scroll, not from a confirm action.
        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
            }
        }).setType(new boolean[]{true, true, false, false, false, false})
                .setCancelText(" ")
                .setSubmitText(" ")
                .setContentTextSize(14)
                .setTitleSize(17)
                .setSubCalSize(15)
                .setTitleText(" ")
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(getResources().getColor(R.color.uicommon_text_color_01))//标题文字颜色
                .setSubmitColor(getResources().getColor(R.color.uicommon_text_color_01))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.uicommon_text_color_01))//取消按钮文字颜色
                .setTitleBgColor(getResources().getColor(R.color.uicommon_white))//标题背景颜色
                .setBgColor(-1)//滚轮背景颜色
                .setDate((currentBrithday == null) ? Calendar.getInstance() : currentBrithday)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "", "", "", "")
                .isCenterLabel(false)
                .isDialog(false)
                .setOutSideCancelable(true)
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    // Fires on every wheel movement. It updates the shown year-month text, the
                    // yyyy-MM-dd value and the birthday flag each time.
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        currentBrithday.setTime(date);
                        brithday.setText(Commons.getFormatDateTime(date, "yyyy年MM月"));
                        brithdayReal = Commons.getFormatDateTime(date, "yyyy-MM-dd");
                        if (TextUtils.isEmpty(brithday.getText())) RegisterActivity.this.changeBg(3, false);
                        else RegisterActivity.this.changeBg(3, true);
                    }
                });
        // Each tap builds a new picker and replaces pvTime, so onDestroy only dismisses the latest
        // one.
        pvTime = timePickerBuilder.build();
        pvTime.show();
        // If the user has not scrolled yet, the default date is written out at once. For a June
        // opening that shows the 2012 June text and stores "2012-06-01", so hasBirthday becomes
        // true even without scrolling.
        if (TextUtils.isEmpty(brithdayReal)) {
            Date defaultDate = currentBrithday.getTime();
            brithday.setText(Commons.getFormatDateTime(defaultDate, "yyyy年MM月"));
            brithdayReal = Commons.getFormatDateTime(defaultDate, "yyyy-MM-dd");
            changeBg(3, true);
        }
    }

    @OnClick(R2.id.countryNoL)
    void countryNoL() {
        BaseActivity.hiddenKeyboard(RegisterActivity.this, countryNoL);
        Bundle bundle = new Bundle();
        // The current country is passed in, likely so the chooser can mark it; the result comes
        // back through onActivityResult with COUNTRY_REQUEST_CODE.
        bundle.putSerializable("contoryNo", mNewCountryInnerEntity);
        ARouter.getInstance().build("/splashcommon/CountryChoiceActivity")
                .with(bundle)
                .navigation(RegisterActivity.this, COUNTRY_REQUEST_CODE);
    }

    @OnCheckedChanged(R2.id.cb)
    void onCheckedChanged(CompoundButton view, boolean isChecked) {
        refreshBtnStyle();
    }

    @OnClick(R2.id.obtainVCodeL)
    void obtainVCodeL() {
        BaseActivity.hiddenKeyboard(RegisterActivity.this, obtainVCodeL);
        UmengEventBean.getInstance().umengEvent(this, "1_4_0_click_register_getcode");
        // Requests a code only when the field has text and the phone field has reported it valid;
        // any other case shows the invalid-number toast.
        if (!TextUtils.isEmpty(PhoneNo.getText()) && hasPhone)
            doTimeCounter();
        else if (TextUtils.isEmpty(PhoneNo.getText()) || !hasPhone)
            ShowUtils.toast("请输入正确的手机号码");
    }

    @OnClick(R2.id.funcL)
    void funcL() {
        BaseActivity.hiddenKeyboard(RegisterActivity.this, funcL);
        if (!hasPhone) {
            ShowUtils.toast("请输入正确的手机号码");
            return;
        } else if (!hasVCode) {
            ShowUtils.toast("请输入正确的验证码");
            return;
        } else if (TextUtils.isEmpty(babyName.getText())) {
            ShowUtils.toast("请输入宝贝姓名");
            return;
        } else if (Commons.containsEmoji(babyName.getText().toString())) {
            ShowUtils.toast("宝贝姓名不支持表情图案噢");
            return;
        } else if (TextUtils.isEmpty(brithdayReal)) {
            ShowUtils.toast("请选择宝贝生日");
            return;
        } else if (!cb.isChecked()) {
            ShowUtils.toast("请勾选：我已阅读并同意《画乐园1对1用户注册协议》和《画乐园1对1用户隐私协议》");
            return;
        }

        UmengEventBean.getInstance().umengEvent(this, "1_4_0_click_register_register");
        // The loading dialog is closed in both the success and failed callbacks.
        LoadingDialog.getInstance().showLoadingDialog(RegisterActivity.this, true);
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", PhoneNo.getText().toString());
        map.put("code", VCode.getText().toString());
        map.put("username", babyName.getText().toString());
        map.put("birth", brithdayReal);
        // The referrer mobile is always sent empty, and target marks the account as a student
        // account.
        map.put("tj_mobile", "");
        map.put("area", mNewCountryInnerEntity.getAreaCode());
        map.put("target", "student");

        RequestImpl.getInstance().postForCustomBean("https://onlineapi.drawclass.example/api/app/nuserReg", map, UserEntity.class, new IRequest.CallBack<UserEntity>() {
            @Override
            public void success(UserEntity loginEntityPostValue) {
                LoadingDialog.getInstance().closeDialog();
                // A null body closes the dialog but shows nothing. A non-zero status shows the
                // server message, or a generic failure text when that message is empty.
                if (loginEntityPostValue != null) {
                    if (loginEntityPostValue == null || loginEntityPostValue.status != 0) {
                        UserEntity loginEntity = loginEntityPostValue;
                        ShowUtils.toast(!TextUtils.isEmpty(loginEntity.msg) ? loginEntity.msg : "注册失败");
                    } else {
                        //注册成功
                        map.put("action", "Reg_Success");
                        UploadDeviceUtil.uploadDeviceCheck(RegisterActivity.this, map, new UploadDeviceUtil.OnUploadDeviceCheckCallBack() {
                            @Override
                            public void onSuccess(BaseResponse baseResponse) {

                            }

                            @Override
                            public void onFail(String code, String msg) {

                            }
                        });


                        UserEntity loginEntity = loginEntityPostValue;
                        // Stores the area code without its first character, so an area code of
                        // "+86" becomes "86". This runs only when the response carries user data
                        // and the code is non-empty.
                        if (loginEntity != null && loginEntity.getData() != null &&
                                !TextUtils.isEmpty(mNewCountryInnerEntity.getAreaCode())) {
                            loginEntity.getData().setAreaId(mNewCountryInnerEntity.getAreaCode()
                                    .substring(1, mNewCountryInnerEntity.getAreaCode().length()));
                        }
                        // The user is saved before the RxBus events go out, so subscribers that
                        // read UserManager see the new account.
                        RegisterActivity.this.saveUserInfo(loginEntity);
                        RxBus.getDefault().post("common", new BaseRxbusTag("HOME_FLUSH"));
                        // The class-tab event is sent only when the screen was opened with
                        // pageFrom 3.
                        if (3 == pageFrom) {
                            RxBus.getDefault().post("common", new BaseRxbusTag("HOME_TO_CLASS"));
                        }
                        RxBus.getDefault().post("common", new BaseRxbusTag("LOGIN_REGISTER_HEADER"));
                        RxBus.getDefault().post("FinishSplashActivity", Object.class);

                        gotoNextPage();
                        ShowUtils.toast("注册成功");
                    }
                }
            }

            @Override
            public void failed(String errCode, String errMsg) {
                LoadingDialog.getInstance().closeDialog();
                if (!TextUtils.isEmpty(errMsg))
                    ShowUtils.toast(errMsg);
                else
                    ShowUtils.toast("注册失败");
            }

            @Override
            public void complete() {

            }

            @Override
            public void start(Disposable d) {

            }
        });
    }

    @OnClick(R2.id.tvLogin)
    void toLogin() {
        BaseActivity.hiddenKeyboard(RegisterActivity.this, tvLogin);
        UmengEventBean.getInstance().umengEvent(this, "1_4_0_click_register_login");
        Bundle bundle = new Bundle();
        int fromPageEnum = 0;
        if (pageFrom == 1) {
            fromPageEnum = 1;
        }
        bundle.putInt("pageFrom", fromPageEnum);
        bundle.putInt("isShowTop", -102);
        ARouter.getInstance().build("/studentlogin/StuLoginActivity").with(bundle).navigation();
        finish();
    }

    private void saveUserInfo(UserEntity loginEntity) {
        // The onRefreshData event is posted before the user entity is stored, so its listeners run
        // against whatever UserManager held before.
        RxBus.getDefault().post("onRefreshData", true);
        //保存登录信息到本地
        BuglyLog.d("UserManager", "RegisterActivity saveUserInfo before putUserEntity");
        UserManager.getInstance().putUserEntity(loginEntity);
    }

    /**
     * Despite the name, this first asks the server to send the code; the countdown starts only
     * when the reply has status 0.
     */
    public void doTimeCounter() {
        LoadingDialog.getInstance().showLoadingDialog(RegisterActivity.this, true);
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", PhoneNo.getText().toString());
        map.put("type", "REG");
        map.put("area", mNewCountryInnerEntity.getAreaCode());
        map.put("identity", "1");
        // The signature is computed over the four fields before "sign" is added, so the sign key
        // does not take part in its own value.
        String sign = SortUtil.obtainSign(map);
        map.put("sign", sign);
        RequestImpl.getInstance().postForCustomBean("https://onlineapi.drawclass.example/api/app/userSend", map, BaseResponse.class, new IRequest.CallBack<BaseResponse>() {
            @Override
            public void success(BaseResponse getCodeEntityBaseResponse) {
                LoadingDialog.getInstance().closeDialog();
                if (getCodeEntityBaseResponse != null && getCodeEntityBaseResponse.getStatus() == 0) {
                    // Runs 60 seconds with one tick per second. The button stays grey and disabled
                    // and shows the seconds left; at 42500 ms left it shows 42.
                    countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Null checks guard against a tick or finish arriving after
                            // ButterKnife has unbound the views.
                            if (obtainVCodeL != null) {
                                CommonUtils.loadBackground(obtainVCodeL, getResources().getDrawable(R.drawable.uicommon_shape_btn_gray_small_radius));
                                obtainVCodeL.setEnabled(false);
                                obtainVCodeL.setText(getResources().getString(R.string.uicommon_chongxinfasong) + millisUntilFinished / 1000 + "s)");
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (obtainVCodeL != null) {
                                CommonUtils.loadBackground(obtainVCodeL, getResources().getDrawable(R.drawable.uicommon_selector_login_btn));
                                obtainVCodeL.setText(getResources().getString(R.string.uicommon_get_verify_code));
                                obtainVCodeL.setEnabled(true);
                            }
                        }
                    };
                    countDownTimer.start();
                    ShowUtils.toast(!TextUtils.isEmpty(getCodeEntityBaseResponse.getMsg()) ? getCodeEntityBaseResponse.getMsg() : "获取验证码成功");
                } else if (getCodeEntityBaseResponse != null && 1 == getCodeEntityBaseResponse.getStatus()) {
                    ShowUtils.toast(getCodeEntityBaseResponse.getMsg());
                } else
                    ShowUtils.toast(getCodeEntityBaseResponse != null && !TextUtils.isEmpty(getCodeEntityBaseResponse.getMsg()) ? getCodeEntityBaseResponse.getMsg() : "获取验证码失败，请重试");
            }


            @Override
            public void failed(String errCode, String errMsg) {
                LoadingDialog.getInstance().closeDialog();
                // Transport failures show errMsg directly, with no fallback text unlike the
                // registration request.
                ShowUtils.toast(errMsg);
            }

            @Override
            public void complete() {

            }

            @Override
            public void start(Disposable d) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the country chooser's result is handled, and only when it returned data with
        // RESULT_OK.
        if (requestCode == COUNTRY_REQUEST_CODE && data != null) {
            if (resultCode == RESULT_OK) {
                mNewCountryInnerEntity = (NewCountryInnerEntity) data.getSerializableExtra("KEY_COUNTRY");
                // The new country is applied to the views only when non-null; then the phone
                // length limit and the shown area code are updated together.
                if (mNewCountryInnerEntity != null) {
                    //国家改变，最大号码要改变
                    PhoneNo.setMaxLen(mNewCountryInnerEntity.isChina() ? 11 : 6, mNewCountryInnerEntity.isChina());
                    countryNo.setText(mNewCountryInnerEntity.getAreaCode());
                }
            }
        }
    }

    /**
     * Reads the four flags and the checkbox after a 500-microsecond timer on the main thread.
     * Active styling needs every flag true and the box ticked; any missing item gives the grey
     * style.
     */
    private void refreshBtnStyle() {
        Observable.timer(500, TimeUnit.MICROSECONDS, AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (hasPhone && hasVCode && hasBabyName && hasBirthday && cb.isChecked()) {
                        CommonUtils.loadBackground(funcL, getResources().getDrawable(R.drawable.uicommon_selector_login_btn));
                    } else {
                        CommonUtils.loadBackground(funcL, getResources().getDrawable(R.drawable.uicommon_shape_btn_gray_small_radius));
                    }
                });
    }
}
