/*
 * Base splash screen activity whose subclasses supply the layout, navigation, view state and video
 * source. On creation it stores the full screen size in Config, restores the mute flag from the
 * intent extras, hides the video area and reports start analytics. When gotoNext is called it asks
 * the presenter for app info. For a logged-out user it then plays a looping, centred background
 * video through the shared FloatingPlayer, with a mute toggle, and unlocks the login, register and
 * browse buttons after two seconds. A logged-in user goes to the guide pages or to the main
 * screen, and the lifecycle methods resume, background and finally tear down that shared player.
 */
package com.talvirio.splash.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ksyun.media.player.KSYMediaPlayer;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.net.utils.CommonUtils;
import com.welravel.base.player.FloatingPlayer;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.Config;
import com.welravel.base.utils.Dimensions;
import com.welravel.base.utils.LoggerUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.R;
import com.talvirio.basebusiness.contants.Contants;
import com.talvirio.splash.contract.ISplashContract;
import com.talvirio.splash.presenter.SplashPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 *  开屏
 */
public abstract class SplashActivity extends AppCompatActivity implements ISplashContract.ISplashView {

    @BindView(R.id.rl_adv)
    protected RelativeLayout rl_adv;
    @BindView(R.id.videoL)
    protected RelativeLayout videoL;
    @BindView(R.id.voiceBtn)
    protected ImageView voiceBtn;
    @BindView(R.id.advertisement)
    protected ImageView advertisement;
    @BindView(R.id.advertisementTime)
    protected LinearLayout advertisementTime;
    @BindView(R.id.splashTime)
    protected TextView splashTime;
    @BindView(R.id.toLogin)
    protected TextView toLogin;
    @BindView(R.id.toRegister)
    protected TextView toRegister;
    @BindView(R.id.toView)
    protected TextView toView;
    /**
     * Starts muted; flipped by the voice button and, on create, replaced by the "isMute" extra
     * only when the "back" extra is true.
     */
    protected boolean isMute = true;
    protected SplashPresenter mPresenter;
    /**
     * Set in onResume and onPause; their difference is the visible time in milliseconds, e.g.
     * resume at 1000 and pause at 4500 reports "3500".
     */
    private long startTime;
    private long endTime;
    private Bundle bundle;
    /**
     * Holds the two-second unlock timer so onDestroy can cancel it before it fires on a destroyed
     * activity.
     */
    private Disposable disposable;
    /**
     * Stays null when onCreate finishes early at the task-root check, and onDestroy uses that to
     * skip all teardown.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoggerUtil.i("onCreate2");

        // When another activity sits below this one in the task, this instance closes before any
        // view is bound or screen size stored.
        if (!isTaskRoot()) {
            LoggerUtil.e("isTaskRoot==");
            finish();
            return;
        }

        // 获取屏高屏宽 存入全局变量 供其他页面使用
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Adds the navigation bar height so the stored height spans the whole display;
        // showAdvImage later sizes the video to these values.
        Config.Screenheight = dm.heightPixels + Dimensions.getNavigationBarHeight(this);
        Config.Screenwidth = dm.widthPixels;

        setContentView(initLayoutRes());
        // Must follow setContentView, because binding looks views up in the window's decor view
        // and fails if a required id is absent.
        unbinder = ButterKnife.bind(this);

        bundle = getIntent().getExtras();
        // Missing extras or a false "back" flag both fall to the muted default.
        if (bundle != null && bundle.getBoolean("back")) {
            isMute = bundle.getBoolean("isMute");
        } else {
            isMute = true;
        }
        voiceBtn.setVisibility(View.GONE);
        videoL.setVisibility(View.GONE);
        //处理权限需要的
        if (Contants.getServiceProto()) {
            // Permission handling goes to the presenter only when getServiceProto returns true.
            mPresenter.initPermission();
        }
        // 友盟统计
        UmengEventBean.getInstance().umengEvent(this, "1_4_0_start_app");
        String userId = UserManager.getInstance().getCurrentUserId();
        LoggerUtil.d("BaseApplication", "userId " + userId);
        CrashReport.setUserId(userId);
    }

    @OnClick(R.id.voiceBtn)
    void voiceBtn() {
        // The volume is set to 0 or 1 on both channels only if the player view exists, but the
        // icon is switched either way so it always shows the new flag.
        isMute = !isMute;
        if (isMute) {
            if (FloatingPlayer.getInstance().getKSYTextureView() != null)
                FloatingPlayer.getInstance().getKSYTextureView().setVolume(0, 0);
            CommonUtils.loadBackground(voiceBtn, getResources().getDrawable(R.drawable.uicommon_icon_mute_close));
        } else {
            if (FloatingPlayer.getInstance().getKSYTextureView() != null)
                FloatingPlayer.getInstance().getKSYTextureView().setVolume(1, 1);
            CommonUtils.loadBackground(voiceBtn, getResources().getDrawable(R.drawable.uicommon_icon_mute_open));
        }
        UmengEventBean.getInstance().umengEvent(SplashActivity.this, "1_4_3_and_1_4_5_click_laba");
    }

    @OnClick(R.id.splashTime)
    protected void jumpMain() {
        jumpAdvertisement();
    }

    @OnClick(R.id.rl_adv)
    protected void rl_adv() {
        mPresenter.advertisementClick();
    }

    @OnClick(R.id.toLogin)
    protected void toLogin() {
        UmengEventBean.getInstance().umengEvent(SplashActivity.this, "1_4_3_and_1_4_5_click_denglu");
    }

    @OnClick(R.id.toRegister)
    protected void toRegister() {
        UmengEventBean.getInstance().umengEvent(SplashActivity.this, "1_4_3_and_1_4_5_click_zhuce");
    }

    @OnClick(R.id.toView)
    protected void toView() {
        UmengEventBean.getInstance().umengEvent(SplashActivity.this, "1_4_3_and_1_4_5_click_workin");
    }


    @Override
    public void gotoNext() {
        // App info is requested for every user. For a logged-out user the video is shown, and next
        // then does nothing because it only acts when logged in.
        initinfo();
        if (!UserManager.getInstance().isLogin()) {
            decorViewRemoveBackground();
            showAdvImage();
        }
        next();
    }

    @Override
    protected void onResume() {
        startTime = System.currentTimeMillis();
        MobclickAgent.onPageStart(SplashActivity.class.getName()); // 统计页面
        if (FloatingPlayer.getInstance().getKSYTextureView() != null) {
            FloatingPlayer.getInstance().getKSYTextureView().runInForeground();
            if (!FloatingPlayer.getInstance().getKSYTextureView().isPlaying()) {
                FloatingPlayer.getInstance().getKSYTextureView().start();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        endTime = System.currentTimeMillis();
        MobclickAgent.onPageEnd(SplashActivity.class.getName()); // 统计页面
        if (FloatingPlayer.getInstance().getKSYTextureView() != null) {
            FloatingPlayer.getInstance().getKSYTextureView().runInBackground(false);
        }
        super.onPause();

        Map<String, String> map = new HashMap<>();
        map.put("tingliushijian", String.valueOf(endTime - startTime));
        UmengEventBean.getInstance().umengEvent(SplashActivity.this, "1_4_3_and_1_4_5_stay_index", map);
    }

    /**
     * 引导页
     */
    public void getGuideData() {
    }

    /**
     * 容器布局
     */
    abstract public int initLayoutRes();

    /**
     * 继续进行
     */
    protected void next() {
        // 判断用户是否登录

        if (UserManager.getInstance().isLogin()) {
            // The guide opens only when both flags are true; e.g. switch on but images not yet
            // downloaded leads to goMain.
            boolean isShowGuide = Contants.getIsShowGuideView(); // 是否显示引导页
            boolean isDownLoadSuc = Contants.getIsGuideViewDowloadSuc();   // 是否下载引导页图片
            boolean isShowGuideView = isShowGuide && isDownLoadSuc;
            if (isShowGuideView) {
                // 3.1、已登录，开关打开且图片都已经下载完成，进入引导页
                showGuidePagerActivity();
            } else {
                // 3.2、已登录，无开关或未下载完图片，进入主页
                goMain();
            }
        }
    }

    private void showAdvImage() {
        if (videoL != null) {
            videoL.setVisibility(View.VISIBLE);
        }
        if (voiceBtn != null) {
            voiceBtn.setVisibility(View.VISIBLE);
        }
        setViewStatus();
        //2s后可点击
        if (null != toLogin) {
            // The three entry buttons start unclickable. The null checks matter because unbind
            // sets these fields to null.
            toLogin.setClickable(false);
        }
        if (null != toRegister) {
            toRegister.setClickable(false);
        }
        if (null != toView) {
            toView.setClickable(false);
        }
        // Fires once after two seconds on the main thread, so the views are touched on the UI
        // thread.
        disposable = Observable.timer(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    if (null != toLogin) {
                        toLogin.setClickable(true);
                    }
                    if (null != toRegister) {
                        toRegister.setClickable(true);
                    }
                    if (null != toView) {
                        toView.setClickable(true);
                    }
                });
        FloatingPlayer.getInstance().init(this);
        if (videoL != null) {
            // Index 0 puts the video beneath videoL's other children. The same centred params,
            // sized to the stored screen size, are then applied to both videoL and the video view.
            videoL.addView(FloatingPlayer.getInstance().getKSYTextureView(), 0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) FloatingPlayer.getInstance().getKSYTextureView().getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.width = Config.Screenwidth;
            params.height = Config.Screenheight;
            videoL.setLayoutParams(params);
            FloatingPlayer.getInstance().getKSYTextureView().setLayoutParams(params);
        }
        // Volume and icon follow isMute before playback starts, so a muted start never plays
        // sound.
        if (isMute) {
            FloatingPlayer.getInstance().getKSYTextureView().setVolume(0, 0);
            CommonUtils.loadBackground(voiceBtn, getResources().getDrawable(R.drawable.uicommon_icon_mute_close));
        } else {
            FloatingPlayer.getInstance().getKSYTextureView().setVolume(1, 1);
            CommonUtils.loadBackground(voiceBtn, getResources().getDrawable(R.drawable.uicommon_icon_mute_open));
        }
        //软解码与硬解码两种方式
        FloatingPlayer.getInstance().getKSYTextureView().setBufferTimeMax(2.0f);
        FloatingPlayer.getInstance().getKSYTextureView().setBufferSize(15);
        FloatingPlayer.getInstance().getKSYTextureView().setTimeout(5, 30);
        FloatingPlayer.getInstance().getKSYTextureView().setLooping(true);
        FloatingPlayer.getInstance().getKSYTextureView().setSpeed(1.0f);
        FloatingPlayer.getInstance().getKSYTextureView().setVideoScalingMode(2);
        // Software decoding is forced; with looping on, the video repeats until the player is
        // stopped.
        FloatingPlayer.getInstance().getKSYTextureView().setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
        //异步准备catch
        try {
            // playVideo runs before prepareAsync, so the subclass's setup is in place when
            // preparation begins. An exception from these calls is only printed and leaves the
            // splash without video.
            playVideo();
            FloatingPlayer.getInstance().getKSYTextureView().shouldAutoPlay(true);
            FloatingPlayer.getInstance().getKSYTextureView().prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    abstract protected void goMain();

    abstract protected void showGuidePagerActivity();

    abstract public void setViewStatus();

    abstract public void playVideo();

    abstract protected void decorViewRemoveBackground();

    abstract protected int userType();

    abstract public Drawable getSplashDrawable();

    /**
     * 请求app显示信息
     */
    public void initinfo() {
        // Presenter request first, then the guide-data hook, which does nothing unless a subclass
        // overrides it.
        mPresenter.initAppInfo();
        getGuideData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Finished at the isTaskRoot check (login's back opens the splash again above the one left
        // below login): the shared player is that splash's, so it is not torn down here.
        if (null == unbinder) {
            return;
        }
        // Teardown order: cancel the timer, stop and release the player only if it is playing,
        // destroy the shared player, then clear the bindings.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        if (FloatingPlayer.getInstance().getKSYTextureView() != null && FloatingPlayer.getInstance().getKSYTextureView().isPlaying()) {
            FloatingPlayer.getInstance().getKSYTextureView().stop();
            FloatingPlayer.getInstance().getKSYTextureView().release();
        }
        FloatingPlayer.getInstance().destroy();
        if (null != unbinder) {
            unbinder.unbind();
        }
    }
}
