/*
 * Base login screen for signing in with a phone number and a verification code. Subclasses style
 * the buttons and show the countdown through the abstract hooks. This class tracks whether the
 * phone and code inputs are valid and sends code requests and logins to a VCodePresenterImpl. The
 * host LoginActivity, captured on attach, supplies the identity, server URL and target values.
 * Broadcasts exchange the typed phone number with another screen, and the country picker's choice
 * comes back through onActivityResult. Views are set up in initView once the activity is created;
 * the timer, the broadcast receiver and the loading dialog are torn down in onDestroyView.
 */
package com.talvirio.login.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.utils.BroadcastReceiverUtils;
import com.welravel.base.utils.ShowUtils;
import com.welravel.uicommon.cleanableeditview.CleanableEditView;
import com.welravel.uicommon.cleanableeditview.ICommonView;
import com.welravel.uicommon.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.basebusiness.bean.NewCountryInnerEntity;
import com.talvirio.basebusiness.fragment.BaseFragment;
import com.talvirio.basebusiness.utils.CountryMananger;
import com.talvirio.login.R;
import com.talvirio.login.R2;
import com.talvirio.login.activity.LoginActivity;
import com.talvirio.login.contracts.IVCodeContracts;
import com.talvirio.login.presenter.VCodePresenterImpl;

/**
 * 验证码登录页基类
 */
public abstract class VCodeLoginFragment
        extends BaseFragment<IVCodeContracts.IVCodePresenter, Object, Object>
        implements
        ICommonView,
        BroadcastReceiverUtils.BroadcastListener,
        IVCodeContracts.IVCodeView {

    @BindView(R2.id.phoneL)
    RelativeLayout phoneL;
    @BindView(R2.id.countryNoL)
    LinearLayout countryNoL;
    @BindView(R2.id.countryNo)
    TextView countryNo;
    @BindView(R2.id.PhoneNo)
    CleanableEditView PhoneNo;
    @BindView(R2.id.obtainVCodeL)
    protected TextView obtainVCodeL;
    @BindView(R2.id.VCode)
    EditText VCode;
    @BindView(R2.id.pswL)
    RelativeLayout pswL;
    @BindView(R2.id.psw)
    EditText psw;
    @BindView(R2.id.funcL)
    protected TextView funcL;
    @BindView(R2.id.tvRegister)
    protected TextView tvRegister;
    @BindView(R2.id.tvForgetPassword)
    protected TextView tvForgetPassword;
    private CountDownTimer countDownTimer;
    /**
     * Set in onAttach and cleared in onDetach, so it is only usable between those two callbacks.
     */
    private LoginActivity rootAty;

    /**
     * Request code given to the country picker navigation and matched again in onActivityResult.
     */
    private int COUNTRY_RESULT_CODE = 0x1;

    /**
     * Written through changeBg, onFinishReceiver and onActivityResult, and read by subclasses
     * inside the abstract hooks.
     */
    protected boolean hasPhone = false;//手机号是否有效
    protected boolean hasVCode = false;//验证码是否有效
    private BroadcastReceiverUtils myBroadcastReceiver;

    /**
     * Starts as the manager's default country and is replaced by the picker's result. Its isChina
     * flag decides the phone length rule: 11 characters for China, 6 otherwise.
     */
    private NewCountryInnerEntity mNewCountryInnerEntity =
            CountryMananger.getInstance().getDefaultCountry();
    private VCodePresenterImpl mVCodePresenter;
    /**
     * pageFrom and isMute come from the fragment arguments and are passed on unchanged to the
     * register screen.
     */
    private int pageFrom=0;
    private boolean isMute = false;
    /**
     * Never reassigned in this class; it is sent as the string "1" with the login request.
     */
    private int identity=1;
    
    @Override
    public int getLayoutID() {
        return R.layout.login_fragment_login;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host is not a LoginActivity, so this
        // fragment can only live inside one.
        rootAty = (LoginActivity) getActivity();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each fragment instance gets its own presenter, which reports back through the IVCodeView
        // callbacks on this object.
        mVCodePresenter=new VCodePresenterImpl(getActivity(),this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments must be present, or getArguments() returns null and this line fails; missing
        // keys read as 0 and false.
        Bundle arguments = getArguments();
        pageFrom = arguments.getInt("pageFrom");
        isMute = arguments.getBoolean("isMute");


        // Listens for three actions and is created anew with each view; onDestroyView unregisters
        // it.
        myBroadcastReceiver = new BroadcastReceiverUtils(rootAty,
                VCodeLoginFragment.this,
                BroadcastReceiverUtils.ACTION_VCTOPASS_TIPS,
                BroadcastReceiverUtils.ACTION_PASSTOVC_VALUE,
                BroadcastReceiverUtils.ACTION_CHOICE_CONTORY);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView(View) is left empty, so all setup lives in this no-argument overload, which
        // needs the views bound during onCreateView.
        this.initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the base class name, not getClass(), so every subclass reports the same analytics
        // page; onPause ends it.
        MobclickAgent.onPageStart(VCodeLoginFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(VCodeLoginFragment.class.getName());
    }
    
    @Override
    public void initView(View view) {
        
    }

    protected void initView() {
        //隐藏密码
        pswL.setVisibility(View.GONE);
        // The maximum length is 11 for China and 6 for any other country; the second argument
        // passes the isChina flag on.
        PhoneNo.setMaxLen(mNewCountryInnerEntity.isChina() ? 11 : 6,mNewCountryInnerEntity.isChina());
        //注册PhoneNo
        PhoneNo.setCommonView(this);

        //初始化countryNo
        countryNo.setText(mNewCountryInnerEntity.getAreaCode());
        // A code counts as valid only at exactly 6 characters: typing "12345" gives changeBg(1,
        // false), and the sixth digit gives changeBg(1, true).
        VCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(s) && s.length()==6){
                    changeBg(1,true);
                }else{
                    changeBg(1,false);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Focus on the code field is routed to changeLineBg with type 1, which logs an analytics
        // event on gaining focus.
        VCode.setOnFocusChangeListener((view, b) -> {
            if(b){
                changeLineBg(1,true);
            }else{
                changeLineBg(1,false);
            }
        });

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onDestroyView() {
        // onFinish is called by hand before cancel so the subclass receives countDownResult(false,
        // 0) and resets its display; cancel alone does not run onFinish.
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }

        if (myBroadcastReceiver != null) {
            myBroadcastReceiver.unregisterReceiver();
        }

        // Closes any loading dialog still open from a code request.
        LoadingDialog.getInstance().closeDialog();

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so the detached fragment no longer holds the activity.
        rootAty = null;
    }

    public abstract void changeButtonByPhoneStytle(boolean hasPhone);

    public abstract void changeButtonByVcodeStytle();
    /**
     * flag 输入是否有效
     * type 类型 0 手机号 1 验证码
     */
    @Override
    public void changeBg(int type, boolean flag) {
        // Each case stores the flag before calling the hook, so the hook sees the new value; any
        // other type value is ignored.
        switch (type) {
            case 0://手机号
                hasPhone = flag;
                changeButtonByPhoneStytle(hasPhone);
                break;
            case 1://验证码
                hasVCode = flag;
                changeButtonByVcodeStytle();
                break;
        }
    }


    /**
     * state 获取焦点或失去焦点
     * type 焦点类型 0 手机号 1 验证码
     */
    @Override
    public void changeLineBg(int type, boolean state) {
        // Both focus states set the same drawable; only gaining focus also logs an analytics
        // event.
        switch (type) {
            case 0://手机号
                if (state) {
                    loadBackground(phoneL, getResources().getDrawable(R.drawable.uicommon_shape_bg_edittext));
                    UmengEventBean.getInstance().umengEvent(rootAty,"1_4_0_click_idecodelogin_phoneinput");
                }else {
                    loadBackground(phoneL, getResources().getDrawable(R.drawable.uicommon_shape_bg_edittext) );
                }
                break;
            case 1: //验证码
                if (state) {
                    loadBackground(VCode, getResources().getDrawable(R.drawable.uicommon_shape_bg_edittext));
                    UmengEventBean.getInstance().umengEvent(rootAty,"1_4_0_click_idecodelogin_idecodeinput");
                }else {
                    loadBackground(VCode, getResources().getDrawable(R.drawable.uicommon_shape_bg_edittext));
                }
                break;
        }
    }
    @OnClick(R2.id.countryNoL)
    void countryNoL() {
        hiddenKeyboard(getActivity(), funcL);
        Bundle bundle = new Bundle();
        // The current country goes to the picker under "contoryNo"; the picked one is read back in
        // onActivityResult using COUNTRY_RESULT_CODE.
        bundle.putSerializable("contoryNo",mNewCountryInnerEntity);
        ARouter.getInstance()
                .build("/splashcommon/CountryChoiceActivity")
                .with(bundle)
                .navigation(getActivity(),COUNTRY_RESULT_CODE);
    }

    /**
     * 获取验证码
     */
    @OnClick(R2.id.obtainVCodeL)
    void obtainVCodeL() {
        hiddenKeyboard(getActivity(), funcL);
        UmengEventBean.getInstance().umengEvent(rootAty,"1_4_0_click_idecodelogin_getcode");
        // The phone must already be valid before the loading dialog opens and the request goes
        // out. On success, requestVcodeSuccess starts the countdown.
        if (!hasPhone) {
            ShowUtils.toast("请输入正确的手机号码");
            return;
        }
        LoadingDialog.getInstance().showLoadingDialog(rootAty,true);
        // The code request takes its identity from rootAty.initIdentity(), while the login below
        // sends the identity field instead.
        mVCodePresenter.requestVCode(PhoneNo.getText().toString(),
                mNewCountryInnerEntity.getAreaCode(), rootAty.initIdentity());
    }

    /**
     * 验证码登陆
     */
    @OnClick(R2.id.funcL)
    void funcL() {
        hiddenKeyboard(getActivity(), funcL);
        // Both the raw text and the validity flag are checked, so an empty field is refused even
        // if a flag was left true.
        if (TextUtils.isEmpty(PhoneNo.getText()) || !hasPhone) {
            ShowUtils.toast("请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(VCode.getText()) || !hasVCode) {
            ShowUtils.toast("验证码错误");
            return;
        }
        // The login event is logged only after both inputs pass.
        UmengEventBean.getInstance().umengEvent(getActivity(),"1_4_0_click_idecodelogin_login");

        mVCodePresenter.requestLogin(
                this.rootAty.initServerUrl(),
                PhoneNo.getText().toString(),
                VCode.getText().toString(),String.valueOf(identity),
                rootAty.initTarget(),
                mNewCountryInnerEntity.getAreaCode());

    }
    
    /**
     * 去注册
     */
    @OnClick(R2.id.tvRegister)
    void toRegisterTipsL() {
        hiddenKeyboard(getActivity(), tvRegister);
        UmengEventBean.getInstance().umengEvent(getActivity(),"1_4_0_click_passwordlogin_register");
        Bundle bundle = new Bundle();
        // The register screen receives the same isMute and pageFrom this fragment was given.
        bundle.putBoolean("isMute",isMute);
        bundle.putInt("pageFrom",pageFrom);
        bundle.putInt("isShowTop", -101);
        ARouter.getInstance().build("/studentlogin/RegisterActivity").with(bundle).navigation();
    }

    /**
     * 忘记密码
     */
    @OnClick(R2.id.tvForgetPassword)
    protected void toForgetPassword() {    }

    @Override
    public void onFinishReceiver(BroadcastReceiverUtils.ReceiverType type, Object value) {
        // For VCTOPASS_TIPS, replies with the current phone text under "phoneNo" on the
        // VCTOPASS_VALUE action.
        if (type == BroadcastReceiverUtils.ReceiverType.VCTOPASS_TIPS) {
            Bundle bundle = new Bundle();
            bundle.putString("phoneNo", PhoneNo.getText().toString());
            BroadcastReceiverUtils.sendBroadcast(rootAty, BroadcastReceiverUtils.ACTION_VCTOPASS_VALUE, bundle);
        }else if (type == BroadcastReceiverUtils.ReceiverType.PASSTOVC_VALUE) {
            // For PASSTOVC_VALUE, the value must be a Bundle; a phone number carried in it
            // replaces the text in the field.
            Bundle bundle = (Bundle) value;
            PhoneNo.setText(bundle.getString("phoneNo"));
            // Uses the same thresholds as setMaxLen. For example, "1380013" is 7 characters, which
            // is under 11 for China, so the result is false.
            hasPhone =
                    !TextUtils.isEmpty(PhoneNo.getText())
                            && PhoneNo.getText().toString().length()>=(mNewCountryInnerEntity.isChina() ? 11 : 6);
            changeBg(0, hasPhone);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data leaves the country and the flags unchanged.
        if(requestCode == COUNTRY_RESULT_CODE && data != null && resultCode == Activity.RESULT_OK){
            mNewCountryInnerEntity = (NewCountryInnerEntity) data.getSerializableExtra("KEY_COUNTRY");
            // Skips the update when no country came back or when the views have already been
            // cleared by unbind.
            if(mNewCountryInnerEntity != null && PhoneNo != null && countryNo != null && VCode != null) {
                //修改国家,对手机号码长度显示做处理
                PhoneNo.setMaxLen(mNewCountryInnerEntity.isChina() ? 11 : 6,mNewCountryInnerEntity.isChina());
                countryNo.setText(mNewCountryInnerEntity.getAreaCode());

                // The flags are worked out again from the text already typed, because the length
                // rule depends on the country. Example: 11 characters and a 5-character code under
                // China gives hasPhone true and hasVCode false. If the phone is too short, hasPhone
                // is set false and hasVCode keeps its earlier value.
                if(mNewCountryInnerEntity.isChina()){
                    if(PhoneNo.getText().length() >= 11 && VCode.getText().length() < 6 ){
                        changeBg(0, true);
                        hasPhone = true;
                        hasVCode = false;
                    } else if (PhoneNo.getText().length() >= 11 && VCode.getText().length() >= 6){
                        // In this branch only the code hook runs through changeBg; hasPhone is
                        // then set directly without calling the phone hook.
                        changeBg(1, true);
                        hasPhone = true;
                        hasVCode = true;
                    } else {
                        changeBg(0, false);
                    }
                } else {
                    // Outside China this check asks for at least 6 phone characters.
                    if(PhoneNo.getText().length() >= 6 && VCode.getText().length() < 6 ){
                        changeBg(0, true);
                        hasPhone = true;
                        hasVCode = false;
                    } else if (PhoneNo.getText().length() >= 6 && VCode.getText().length() >= 6){
                        changeBg(1, true);
                        hasPhone = true;
                        hasVCode = true;
                    } else {
                        changeBg(0, false);
                    }
                }
            }
        }
    }
    
    @Override
    public void requestVcodeSuccess() {
        // Runs for 60 seconds, ticking about once a second. The first tick reports close to 60000
        // ms left and the last call is countDownResult(false, 0). The timer is kept so
        // onDestroyView can stop it.
        countDownTimer =
                new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        countDownResult(true, millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        countDownResult(false, 0);
                    }
                }.start();
    }
    
    /**
     * counting is true with the remaining milliseconds while the timer runs, and false with 0 when
     * it finishes or the view is destroyed.
     */
    public abstract void countDownResult(boolean counting, long millisUntilFinished);
}
