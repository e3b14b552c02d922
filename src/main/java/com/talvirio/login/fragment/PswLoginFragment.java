/*
 * Runs the password-login screen inside LoginActivity. Two readiness flags, hasPhone and hasPsw,
 * are fed by text and focus callbacks (from the CleanableEditView through ICommonView as well) via
 * changeBg and changeLineBg, and subclasses read them in changeButtonStyle. Tapping funcL checks
 * the flags, then hands the credentials plus the host's identity, target and server URL to
 * PswPresenterImpl, whose results come back in loginSuccess or loginFail. Broadcasts exchange the
 * phone number with a verification-code screen. The country picker's result resets the length cap
 * and recomputes the flags.
 */
package com.talvirio.login.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserEntity;
import com.welravel.base.utils.BroadcastReceiverUtils;
import com.welravel.base.utils.Commons;
import com.welravel.base.utils.ShowUtils;
import com.welravel.uicommon.cleanableeditview.CleanableEditView;
import com.welravel.uicommon.cleanableeditview.ICommonView;
import com.welravel.uicommon.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.basebusiness.bean.NewCountryInnerEntity;
import com.talvirio.basebusiness.event.EventBusMsg;
import com.talvirio.basebusiness.fragment.BaseFragment;
import com.talvirio.basebusiness.utils.CountryMananger;
import com.talvirio.login.R;
import com.talvirio.login.R2;
import com.talvirio.login.activity.LoginActivity;
import com.talvirio.login.contracts.IPswContracts;
import com.talvirio.login.presenter.PswPresenterImpl;

/**
 * description ：密码登录
 */
public abstract class PswLoginFragment extends BaseFragment<IPswContracts.IPswLoginPresenter, Object, Object> implements ICommonView, BroadcastReceiverUtils.BroadcastListener, IPswContracts.IPswLoginView {

    /**
     * Read from the arguments in onCreateView and only passed on to the register screen.
     */
    private boolean isMute;
    private int pageFrom;
    /**
     * Request code for the country picker, checked again in onActivityResult.
     */
    private final int COUNTRY_RESULT_CODE = 1;
    /**
     * Set through changeBg and recomputed from text lengths after a broadcast or a country change;
     * login refuses to go on while either flag is false.
     */
    protected boolean hasPhone = false;
    protected boolean hasPsw = false;
    /**
     * Starts as the default country and is replaced by the picker's result; it decides the phone
     * length rule of 11 for China and 6 otherwise.
     */
    private NewCountryInnerEntity mNewCountryInnerEntity = CountryMananger.getInstance().getDefaultCountry();

    @BindView(R2.id.phoneL)
    RelativeLayout phoneL;
    @BindView(R2.id.countryNo)
    TextView countryNo;
    @BindView(R2.id.PhoneNo)
    CleanableEditView PhoneNo;
    @BindView(R2.id.vCodeL)
    RelativeLayout vCodeL;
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

    /**
     * Set in onAttach and cleared in onDetach; the cast means the fragment must only attach to a
     * LoginActivity, or a ClassCastException is thrown.
     */
    private LoginActivity rootAty;

    private BroadcastReceiverUtils myBroadcastReceiver;

    private int identity = 1;

    private PswPresenterImpl mPswPresenter;

    @Override
    public int getLayoutID() {
        return R.layout.login_fragment_login;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        rootAty = (LoginActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PswLoginFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PswLoginFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // getArguments() must be non-null here, or this line throws NullPointerException; a
        // missing key reads as 0 or false.
        pageFrom = args.getInt("pageFrom");
        isMute = args.getBoolean("isMute");

        // Registered against rootAty for three actions whose results arrive in onFinishReceiver;
        // it is released in onDestroyView.
        myBroadcastReceiver = new BroadcastReceiverUtils(rootAty, this, BroadcastReceiverUtils.ACTION_PASSTOVC_TIPS,
                BroadcastReceiverUtils.ACTION_VCTOPASS_VALUE, BroadcastReceiverUtils.ACTION_CHOICE_CONTORY);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The no-argument initView runs here, after onCreateView has returned the view; the
        // overridden initView(View) stays empty.
        initView();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment, which implements IPswLoginView, as the receiver of
        // login results.
        mPswPresenter = new PswPresenterImpl(this);
    }

    public void initView() {
        // The layout's verification-code row is hidden on this screen.
        vCodeL.setVisibility(View.GONE);

        // The cap is 11 characters for China and 6 for other countries, and the China flag is
        // passed on to the view as well.
        PhoneNo.setMaxLen(mNewCountryInnerEntity.isChina() ? 11 : 6, mNewCountryInnerEntity.isChina());
        PhoneNo.setCommonView(this);

        countryNo.setText(mNewCountryInnerEntity.getAreaCode());
        psw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Six characters is the minimum: typing a 6th character sets hasPsw to true
                // through changeBg(2, true), and deleting back to 5 sets it to false.
                if (TextUtils.isEmpty(s) || s.length() < 6) {
                    changeBg(2, false);
                } else {
                    changeBg(2, true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A focus change only swaps the row background, and focus gain also logs an analytics
        // event.
        psw.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                changeLineBg(2, true);
            } else {
                changeLineBg(2, false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The receiver made in onCreateView is released at the matching teardown, so a recreated
        // view registers a fresh one.
        if (myBroadcastReceiver != null)
            myBroadcastReceiver.unregisterReceiver();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so no activity is held after detach; every handler that uses rootAty assumes the
        // fragment is attached.
        rootAty = null;
    }

    @Override
    public void changeBg(int id, boolean has) {
        switch (id) {
            case 0:
                this.hasPhone = has;
                break;
            case 2:
                this.hasPsw = has;
                break;
        }
        changeButtonStyle();
    }

    /**
     * Empty hook for subclasses to restyle the login button from hasPhone and hasPsw.
     */
    protected void changeButtonStyle() {
    }

    @Override
    public void changeLineBg(int id, boolean hasFocus) {
        // Both branches load the same drawable; only focus gain also sends an analytics event.
        switch (id) {
            case 0:
                if (hasFocus) {
                    loadBackground(phoneL, getResources().getDrawable(R.drawable.uicommon_shape_bg_edittext));
                    UmengEventBean.getInstance().umengEvent(rootAty, "1_4_0_click_passwordlogin_phoneinput");
                } else {
                    loadBackground(phoneL, getResources().getDrawable(R.drawable.uicommon_shape_bg_edittext));
                }
                break;
            case 2:
                if (hasFocus) {
                    loadBackground(pswL, getResources().getDrawable(R.drawable.uicommon_shape_bg_edittext));
                    UmengEventBean.getInstance().umengEvent(rootAty, "1_4_0_click_passwordlogin_passwordinput");
                } else {
                    loadBackground(pswL, getResources().getDrawable(R.drawable.uicommon_shape_bg_edittext));
                }
                break;
        }

    }

    @OnClick(R2.id.countryNoL)
    void countryNoL() {
        Commons.hideKeyboard(rootAty);
        Bundle bundle = new Bundle();
        bundle.putSerializable("contoryNo", mNewCountryInnerEntity);
        ARouter.getInstance().build("/splashcommon/CountryChoiceActivity").with(bundle).navigation(getActivity(), COUNTRY_RESULT_CODE);
    }

    @OnClick(R2.id.tvForgetPassword)
    protected void toForgetPassword() {
    }

    @OnClick(R2.id.funcL)
    void login() {
        Commons.hideKeyboard(rootAty);
        // Validity comes from the hasPhone flag together with non-empty text, not from checking
        // the text length here.
        if (TextUtils.isEmpty(PhoneNo.getText()) || !hasPhone) {
            ShowUtils.toast("请输入正确的手机号码");
            return;
        }
        // The password must be non-empty, flagged ready and at least 6 characters; any failure
        // stops the login with one toast.
        if (TextUtils.isEmpty(psw.getText()) || !hasPsw || psw.getText().length() < 6) {
            ShowUtils.toast("请输入密码");
            return;
        } else if (psw.getText().length() < 6) {
            ShowUtils.toast("输入密码位数不足，请重新输入");
            return;
        }

        // The loading dialog opened here is closed in both loginSuccess and loginFail.
        LoadingDialog.getInstance().showLoadingDialog(mContext, true);

        //埋点
        UmengEventBean.getInstance().umengEvent(rootAty, "1_4_0_click_passwordlogin_login");
        // Identity, target and server URL come from the host activity, so rootAty must still be
        // attached when the button is tapped.
        mPswPresenter.login(rootAty.initIdentity(), PhoneNo.getText().toString(), psw.getText().toString(), mNewCountryInnerEntity.getAreaCode(), rootAty.initTarget(), rootAty.initServerUrl());
    }


    @OnClick(R2.id.tvRegister)
    void toRegisterTipsL() {
        Commons.hideKeyboard(rootAty);

        //埋点
        UmengEventBean.getInstance().umengEvent(getActivity(), "1_4_0_click_passwordlogin_register");

        Bundle bundle = new Bundle();
        // isMute and pageFrom are passed on unchanged to the register screen.
        bundle.putBoolean("isMute", isMute);
        bundle.putInt("pageFrom", pageFrom);
        bundle.putInt("isShowTop", -101);
        ARouter.getInstance().build("/studentlogin/RegisterActivity").with(bundle).navigation();
    }

    @Override
    public void onFinishReceiver(BroadcastReceiverUtils.ReceiverType recType, Object accountEntity) {
        // PASSTOVC_TIPS asks for the number typed here, which is sent back as
        // ACTION_PASSTOVC_VALUE under the key phoneNo; VCTOPASS_VALUE carries a number the other
        // way.
        if (recType == BroadcastReceiverUtils.ReceiverType.PASSTOVC_TIPS) {
            Bundle bundle = new Bundle();
            bundle.putString("phoneNo", PhoneNo.getText().toString());
            BroadcastReceiverUtils.sendBroadcast(rootAty, BroadcastReceiverUtils.ACTION_PASSTOVC_VALUE, bundle);
        } else if (recType == BroadcastReceiverUtils.ReceiverType.VCTOPASS_VALUE) {
            // The payload is cast to Bundle. hasPhone is then recomputed with the same length rule
            // as after a country change; for example, a 10-character number under China gives
            // false.
            Bundle bundle = (Bundle) accountEntity;
            PhoneNo.setText(bundle.getString("phoneNo"));

            if (mNewCountryInnerEntity.isChina()) {
                hasPhone = TextUtils.isEmpty(PhoneNo.getText()) ? false : PhoneNo.getText().toString().length() >= 11;
            } else {
                hasPhone = TextUtils.isEmpty(PhoneNo.getText()) ? false : PhoneNo.getText().toString().length() >= 6;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COUNTRY_RESULT_CODE) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                // The picked country replaces the current one; a null extra skips the cap and
                // label update.
                mNewCountryInnerEntity = (NewCountryInnerEntity) data.getSerializableExtra("KEY_COUNTRY");

                if (mNewCountryInnerEntity != null) {
                    PhoneNo.setMaxLen(mNewCountryInnerEntity.isChina() ? 11 : 6, mNewCountryInnerEntity.isChina());
                    countryNo.setText(mNewCountryInnerEntity.getAreaCode());
                }

                // Readiness is recomputed for the newly chosen country: China needs at least 11
                // characters here, others at least 6, and psw needs 6. When the number is shorter,
                // hasPhone is set false and hasPsw stays as it was.
                if (mNewCountryInnerEntity.isChina()) {
                    // For example, an 11-character China number with a 4-character password sets
                    // hasPhone true and hasPsw false, and changeBg(0, true) keeps hasPhone true.
                    if (PhoneNo.getText().length() >= 11 && psw.getText().length() < 6) {
                        hasPhone = true;
                        hasPsw = false;
                        changeBg(0, true);
                    } else if (PhoneNo.getText().length() >= 11 && psw.getText().length() >= 6) {
                        hasPhone = true;
                        hasPsw = true;
                        changeBg(1, true);
                    } else {
                        changeBg(0, false);
                    }
                } else {
                    if (PhoneNo.getText().length() >= 6 && psw.getText().length() < 6) {
                        hasPhone = true;
                        hasPsw = false;
                        changeBg(0, true);
                    } else if (PhoneNo.getText().length() >= 6 && psw.getText().length() >= 6) {
                        hasPhone = true;
                        hasPsw = true;
                        changeBg(1, true);
                    } else {
                        changeBg(0, false);
                    }
                }
            }
        }
    }

    @Override
    public void loginSuccess(UserEntity userEntity) {
        LoadingDialog.getInstance().closeDialog();
        // Status 0 is posted on RxBus as LOGIN_IN_SUCCESS. Any other status shows the server
        // message or a default text, and a null entity only closes the dialog.
        if (null != userEntity && userEntity.status == 0) {
            RxBus.getDefault().post(EventBusMsg.EventBusType.LOGIN_IN_SUCCESS.name(), userEntity);
        } else if (null != userEntity) {
            ShowUtils.toast(TextUtils.isEmpty(userEntity.msg) ? "登录失败，请重试" : userEntity.msg);
        }
    }

    @Override
    public void loginFail(String errorMsg) {
        LoadingDialog.getInstance().closeDialog();
        // The error text from the presenter is shown as given.
        ShowUtils.toast(errorMsg);
    }
}
