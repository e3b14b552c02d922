/*
 * Hosts a two-tab login screen, with verification-code login on tab 0 and password login on tab 1;
 * subclasses supply the fragments, logo and route paths through the abstract methods. onCreate
 * reads pageFrom, isShowTop and isMute from the launching intent, then binds views, builds the
 * pager and subscribes to the event bus, so the tab fragments get those extras as arguments. When
 * a LOGIN_IN_SUCCESS event arrives on the bus, the subscriber stores the user, posts refresh
 * events and routes to either the guide page or the main page. finish() and onDestroy both release
 * the bus subscriptions.
 */
package com.talvirio.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.net.response.BaseResponse;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserEntity;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.BroadcastReceiverUtils;
import com.welravel.base.utils.Commons;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.bugly.crashreport.BuglyLog;
import com.talvirio.basebusiness.contants.Contants;
import com.talvirio.basebusiness.event.EventBusMsg;
import com.talvirio.basebusiness.utils.UploadDeviceUtil;
import com.talvirio.login.adapter.TabPagerAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract, so a concrete subclass is the activity actually launched; it supplies the routes, logo
 * and both login fragments.
 */
public abstract class LoginActivity extends AppCompatActivity {

    @BindView(2131427652)
    protected ImageView ivLoginHead;
    @BindView(2131427721)
    protected TabLayout loginTabs;
    @BindView(2131427722)
    ViewPager loginViewpager;

    /**
     * Set in initView; the tab listener restyles each tab by looking up tabsTag inside its custom
     * view.
     */
    private TabLayout.Tab vcodeLoginTab, pswLoginTab;

    protected TabPagerAdapter adapter;
    private List<Fragment> fragments;

    private Disposable mLoginDisposable, mFinishDisposable;
    /**
     * Stays 0 when the intent lacks pageFrom; it is forwarded to both fragments, remapped in backL
     * and decides whether HOME_TO_CLASS is posted on login.
     */
    protected int pageFrom = 0;
    private Bundle bundle = null;
    private Unbinder unbinder;

    /**
     * Only -99 and -102 change back behaviour; any other value, including the default 0, makes
     * back simply finish.
     */
    protected int isShowTop = 0;
    protected boolean isMute;

    @OnClick(2131427430)
    protected void backL() {
        // When isShowTop is -99, back routes to backSplah() with isMute and back=true. With -102,
        // set by the register page that opened this one, back reopens that page. Every path
        // through this method ends in finish().
        if (-99 == isShowTop) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isMute", isMute);
            bundle.putBoolean("back", true);
            ARouter.getInstance().build(backSplah())
                    .with(bundle).navigation();
        } else if (-102 == isShowTop) {
            Bundle bundle = new Bundle();
            bundle.putInt("isShowTop", -99);
            bundle.putBoolean("isMute", isMute);
            // Remaps pageFrom for the register page: 1 stays 1, 2 becomes 3, and anything else
            // (e.g. 0) becomes 2.
            if (1 == pageFrom) {
                bundle.putInt("pageFrom", 1);
            } else if (2 == pageFrom) {
                bundle.putInt("pageFrom", 3);
            } else {
                bundle.putInt("pageFrom", 2);
            }
            ARouter.getInstance().build("/studentlogin/RegisterActivity")
                    .with(bundle).navigation();
        }

        finish();
    }


    @Override
    public void finish() {
        //关闭时取消监听登录事件
        if (null != mLoginDisposable && !mLoginDisposable.isDisposed()) {
            RxBus.getDefault().unregister(mLoginDisposable, mFinishDisposable);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.talvirio.login.R.layout.login_activity_login);
        // Extras are read before initView because initFragmentList copies pageFrom and isMute into
        // the fragments' arguments; missing keys leave 0 and false.
        bundle = getIntent().getExtras();
        if (null != bundle) {
            pageFrom = bundle.getInt("pageFrom");
            isShowTop = bundle.getInt("isShowTop");
            isMute = bundle.getBoolean("isMute");
        }

        /**
         * 初始化butterKnife
         */
        unbinder = ButterKnife.bind(this);
        initView();
        initBus();
    }

    public void initView() {
        initLogo();
        /** 初始化loginViewPager及相关部件*/
        fragments = initFragmentList();
        adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        loginViewpager.setAdapter(adapter);
        loginTabs.setupWithViewPager(loginViewpager);
        // With two pages, a limit of 2 keeps both fragments attached instead of letting the pager
        // tear down the hidden one.
        loginViewpager.setOffscreenPageLimit(2);

        // setupWithViewPager created one tab per adapter page, so tabs 0 and 1 exist only when the
        // adapter holds at least two fragments.
        vcodeLoginTab = loginTabs.getTabAt(0);
        vcodeLoginTab.setCustomView(getTabsItem(getResources().getString(com.talvirio.login.R.string.uicommon_tab_vcode_login)));
        pswLoginTab = loginTabs.getTabAt(1);
        pswLoginTab.setCustomView(getTabsItem(getResources().getString(com.talvirio.login.R.string.uicommon_tab_psw_login)));

        initTabs();
    }


    /**
     * Inflated without a parent; the TabLayout attaches the view when it becomes a tab's custom
     * view.
     */
    private View getTabsItem(String name) {
        View view = LayoutInflater.from(this).inflate(com.talvirio.login.R.layout.login_tas_item, null, false);
        TextView textView = view.findViewById(com.talvirio.login.R.id.tabsTag);
        textView.setText(name);
        return view;
    }

    private void initTabs() {
        // Tab 0 is selected and styled before the listener is added, so this first selection sends
        // no broadcast and logs no analytics event.
        TabLayout.Tab tabAt = loginTabs.getTabAt(0);
        tabAt.select();
        TextView tv = (TextView) tabAt.getCustomView().findViewById(com.talvirio.login.R.id.tabsTag);
        tv.setTextColor(getResources().getColor(com.talvirio.login.R.color.uicommon_tab_333));
        // Hides vIndicator on the first tab only; none of the listener callbacks touch vIndicator
        // afterwards.
        View vIndicator = tabAt.getCustomView().findViewById(com.talvirio.login.R.id.vIndicator);
        vIndicator.setVisibility(View.INVISIBLE);
        loginTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(com.talvirio.login.R.id.tabsTag);
                tv.setTextColor(getResources().getColor(com.talvirio.login.R.color.uicommon_tab_333));
                // Position 0 sends ACTION_PASSTOVC_TIPS and position 1 sends ACTION_VCTOPASS_TIPS,
                // each with its own analytics click event; any other position sends nothing but is
                // still tracked below.
                if (0 == tab.getPosition()) {
                    /**密码登录切换到短信登录*/
                    BroadcastReceiverUtils.sendBroadcast(LoginActivity.this, BroadcastReceiverUtils.ACTION_PASSTOVC_TIPS);
                    UmengEventBean.getInstance().umengEvent(LoginActivity.this, "1_4_0_click_ldecode");
                } else if (1 == tab.getPosition()) {
                    /**短信登录切换到密码登录*/
                    BroadcastReceiverUtils.sendBroadcast(LoginActivity.this, BroadcastReceiverUtils.ACTION_VCTOPASS_TIPS);
                    UmengEventBean.getInstance().umengEvent(LoginActivity.this, "1_4_0_click_password");
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Unselected tabs switch to the uicommon_tab_999 colour, while selected and
                // reselected tabs use uicommon_tab_333.
                TextView tv = (TextView) tab.getCustomView().findViewById(com.talvirio.login.R.id.tabsTag);
                tv.setTextColor(getResources().getColor(com.talvirio.login.R.color.uicommon_tab_999));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(com.talvirio.login.R.id.tabsTag);
                tv.setTextColor(getResources().getColor(com.talvirio.login.R.color.uicommon_tab_333));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Same guarded release as finish(), for when the activity is destroyed without finish()
        // having run here.
        if (null != mLoginDisposable && !mLoginDisposable.isDisposed()) {
            RxBus.getDefault().unregister(mLoginDisposable, mFinishDisposable);
        }
        if (null != unbinder) {
            // Clears the ButterKnife bindings and the back button's click listener.
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected, so the keyboard check runs once per gesture; every event
        // is still passed on to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (Commons.isHideInput(this.getCurrentFocus(), ev)) {
                Commons.hideKeyboard(this);
                // Moving focus to the pager takes it away from the edit field once the keyboard is
                // hidden.
                loginViewpager.setFocusable(true);
                loginViewpager.setFocusableInTouchMode(true);
                loginViewpager.requestFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 处理事件总线
     */
    private void initBus() {
        /**
         * EventType.LOGIN_IN_SUCCESS 登录成功事件：
         * 1.UserEntity userEntity存在UserManager中
         * 2.跳转下一页
         */
        mLoginDisposable = RxBus.getDefault().register(EventBusMsg.EventBusType.LOGIN_IN_SUCCESS.name(), UserEntity.class, AndroidSchedulers.mainThread()).subscribe(new Consumer<UserEntity>() {
            @Override
            public void accept(UserEntity userEntity) {
                // Delivered on the main thread through AndroidSchedulers.mainThread(), so the
                // navigation and finish() at the end can touch the UI directly.
                BuglyLog.d("UserManager","LoginActivity initBus accept before putUserEntity");
                UserManager.getInstance().putUserEntity(userEntity);
                Map<String, Object> map = new HashMap<>();
                map.put("action", "Login_Success");
                // The device-check result is not acted on: both callbacks are empty, and
                // navigation below does not wait for them.
                UploadDeviceUtil.uploadDeviceCheck(LoginActivity.this, map, new UploadDeviceUtil.OnUploadDeviceCheckCallBack() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                    }

                    @Override
                    public void onFail(String fromRequest, String errorMessage) {
                    }
                });
                RxBus.getDefault().post("onRefreshData", true);
                RxBus.getDefault().post("common", new BaseRxbusTag("HOME_FLUSH"));
                // HOME_TO_CLASS is posted only when pageFrom is 2; the other refresh events are
                // posted on every successful login.
                if (2 == pageFrom) {
                    RxBus.getDefault().post("common", new BaseRxbusTag("HOME_TO_CLASS"));
                }
                RxBus.getDefault().post("common", new BaseRxbusTag("LOGIN_REGISTER_HEADER"));
                //关闭splash页面
                RxBus.getDefault().post("FinishSplashActivity", Object.class);
                // gotoNextPage navigates and then calls finish(), which also releases both bus
                // subscriptions.
                gotoNextPage();
            }
        });

        // Registered under the same FinishSplashActivity tag the login handler posts to; its
        // handler only finishes this activity.
        mFinishDisposable = RxBus.getDefault().register("FinishSplashActivity", Object.class).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                LoginActivity.this.finish();
            }
        });
    }

    /**
     * 跳转下一页
     */
    private void gotoNextPage() {
        // The guide page is chosen only when both Contants flags are true, otherwise the main
        // page; isFromSplash=true is sent only to the guide page.
        if (Contants.getIsShowGuideView() && Contants.getIsGuideViewDowloadSuc()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromSplash", true);
            ARouter.getInstance().build(toGuidePagerActivity()).with(bundle).navigation();
        } else {
            ARouter.getInstance().build(toMainActivity()).navigation();
        }
        finish();
    }

    /**
     * 初始化logo
     */
    public abstract void initLogo();

    /**
     * Route path used by backL in the -99 case.
     */
    public abstract String backSplah();

    /**
     * 初始化验证码登录界面
     */
    public abstract Fragment initCodeFragment();

    /**
     * 初始化密码登录界面
     */
    public abstract Fragment initPwsFragment();

    /**
     * 初始化fragment
     */
    public List<Fragment> initFragmentList() {
        List<Fragment> list = new ArrayList<>();
        // When the fragment manager already holds fragments, as after the activity is recreated,
        // they are reused in its order instead of being created again with fresh arguments.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (null != fragments && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                list.add(fragment);
            }
        } else {
            // New fragments are made only when none exist; e.g. pageFrom 2 and isMute true give
            // the code fragment {pageFrom 2, index 0, isMute true} and the password fragment the
            // same with index 1.
            Fragment fragment1 = initPwsFragment();
            Fragment codeFragment = initCodeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("pageFrom", pageFrom);
            bundle.putInt("index", 0);
            bundle.putBoolean("isMute", isMute);
            codeFragment.setArguments(bundle);
            list.add(codeFragment);
            // 每个Fragment使用独立的参数
            bundle = new Bundle(bundle);
            bundle.putInt("index", 1);
            bundle.putBoolean("isMute", isMute);
            fragment1.setArguments(bundle);
            list.add(fragment1);
        }

        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 确定base_url
     */
    public abstract String initServerUrl();

    /**
     * 确定id
     */
    public abstract String initIdentity();

    /**
     * 确定登录后的跳转目标
     */
    public abstract String initTarget();

    /**
     * 跳转引导页
     */
    public abstract String toGuidePagerActivity();

    /**
     * 跳转首页
     */
    public abstract String toMainActivity();
}
