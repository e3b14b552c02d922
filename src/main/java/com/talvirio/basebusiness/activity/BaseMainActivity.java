/*
 * Base class for a four-tab main screen. A RadioGroup picks the tab, and each tab's fragment is
 * created on first use by an abstract factory, then shown or hidden inside one container. init
 * runs a fixed sequence: bind views, set analytics properties, restore or create the home
 * fragment, let the subclass set up the radios, defer heavier setup until the main looper is idle,
 * subscribe to two RxBus channels, and attach tab listeners. The version-check callbacks and
 * onRestart request the device-check prompt by posting back onto the "common" channel. onDestroy
 * releases the subscriptions, the receiver and the pop-ups.
 */
package com.talvirio.basebusiness.activity;

import android.app.DownloadManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.imuxuan.floatingview.FloatingView;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.mvp.view.BaseScheme;
import com.welravel.base.net.utils.CommonUtils;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserEntity;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.AppUtils;
import com.welravel.base.utils.BroadcastReceiverUtils;
import com.welravel.base.utils.ConfigUtil;
import com.welravel.base.utils.Dimensions;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.NetWorkUtil;
import com.welravel.base.utils.NotifiAndClsUtil;
import com.welravel.base.utils.NotificationsUtils;
import com.welravel.base.utils.ShowUtils;
import com.welravel.base.widget.DeviceCheckResultPop;
import com.welravel.uicommon.dialog.MsgRemindOpenDialog;
import com.welravel.uicommon.popupwindow.PoponDismissListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.artversionupgradecomponent.callback.IVersionCallback;
import com.talvirio.artversionupgradecomponent.model.VersionUpgradeBean;
import com.talvirio.artversionupgradecomponent.utils.VersionUpgradeUtlis;
import com.talvirio.artversionupgradecomponent.view.UpgradePopWin;
import com.talvirio.basebusiness.BasebusinessApp;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.fragment.BaseFragment;
import com.talvirio.basebusiness.presenter.MainActivityPresenter;
import com.talvirio.basebusiness.utils.UploadDeviceUtil;
import com.talvirio.basebusiness.utils.UserUtil;
import com.talvirio.common.devicecheckcommon.utils.DeviceCheckUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Subclasses supply the tab fragments, the tab switch logic and several hooks. The flow through
 * showFragment and the RxBus handlers is shared here.
 */
public abstract class BaseMainActivity extends BaseScheme implements BroadcastReceiverUtils.BroadcastListener {
    /**
     * These tags are passed to the fragment manager, so initFragments can find the same fragments
     * again after the activity is recreated.
     */
    public static final String TAB_FIRST = "first";
    public static final String TAB_SECOND = "second";
    public static final String TAB_THIRD = "third";
    public static final String TAB_FOURTH = "fourth";
    /**
     * Set by showFragment before the fragment is added; addFragmentList uses it as the key into
     * mFragmentMap.
     */
    public int currentTabPosition;
    private static final int TABHOMEPOSITION = 0;
    /**
     * Static, so it is shared by all instances: true from onResume until onStop.
     */
    public static boolean isActive;
    private BaseFragment mThirdFragment;
    private BaseFragment mSecondFragment;
    private BaseFragment mFirstFragment;
    private Fragment mFourthFragment;
    private FragmentTransaction ft;
    private FragmentManager fragmentManager;
    private BroadcastReceiverUtils myBroadcastReceiver;
    private DeviceCheckResultPop deviceCheckResultPop;
    private DialogFragment devicePopfragment = null;
    protected int mPersonIndexOpenDraw;
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast.
     */
    private long backPressTime = 0;
    /**
     * Read from the "isFastLogin" intent extra. Only the value 1 is passed on to
     * ConfigUtil.AfterMainInit as true.
     */
    protected int mIsFastLogin;
    protected RadioGroup mRadioGroup;
    protected RadioButton mRadioButtonFirtst;
    protected RadioButton mRadioButtonBySecond;
    protected RadioButton mRadioButtonByThird;
    protected RadioButton mRadioButtonByFourth;
    protected BaseMainActivity mContext;
    protected MainActivityPresenter mPresenter;
    /**
     * Maps tab index 0–3 to its fragment. It is filled by initFragments on restore or by
     * addFragmentList on first creation, and setHeadInfo walks its values.
     */
    protected HashMap<Integer, Fragment> mFragmentMap = new HashMap<>();
    public RelativeLayout rlContent;

    /**
     * Static request flag that onResume consumes: it switches to tab 1 once and then clears the
     * flag.
     */
    public static boolean gotoClass=false;
    /**
     * Set by hideFragment just before it dismisses the evaluation dialog, so the dismissal can be
     * told apart from a user action.
     */
    protected boolean isCloseAppEvaluateDialogFromOtherFragment=false;
    private FrameLayout frameLayout;
    /**
     * Both subscriptions are unregistered in onDestroy.
     */
    private Disposable rxDisposable,deviceRxBusDisposable;

    @Override
    protected int getContentLayoutId() {
        return R.layout.basebusiness_stu_activity_main;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Defaults to 2 when the extra is absent, which lazyInit treats as not a fast login.
        mIsFastLogin = getIntent().getIntExtra("isFastLogin", 2);
        mContext = this;
        // Must run first: setListener and the RxBus handlers use mRadioGroup and the radio buttons
        // bound here.
        findViewById();
        setSensorEventProperties();
        initFragments(savedInstanceState);
        setRadioInfo();
        // Only schedules the work; it actually runs once the main thread's message queue goes
        // idle.
        lazyInit();
        initRxBus();
        setListener();
        getClassedNum();
        initWorkStcomDescByStudent();
    }

    private void findViewById() {
        mRadioGroup = findViewById(R.id.rg_home_tab);
        frameLayout = findViewById(R.id.fl_content);
        mRadioButtonFirtst = findViewById(R.id.rb_index);
        mRadioButtonBySecond = findViewById(R.id.rb_timetable);
        mRadioButtonByThird = findViewById(R.id.rb_finish_class);
        mRadioButtonByFourth = findViewById(R.id.rb_mine);
        rlContent = findViewById(R.id.rlContent);
    }

    protected void initRxBus() {
        // "DEVICE_CHECK" channel: "CHECK_DEVICE" is accepted but does nothing, and "Home_POP"
        // shows the device check result pop-up.
        deviceRxBusDisposable = RxBus.getDefault().register("DEVICE_CHECK", BaseRxbusTag.class).subscribe(baseRxbusTag -> {
            switch (baseRxbusTag.getType()) {
                case "CHECK_DEVICE":
                    break;
                case "Home_POP":
                    if (deviceCheckResultPop == null) {
                        // Created on the first "Home_POP" and reused after that; onDestroy
                        // dismisses it.
                        deviceCheckResultPop = new DeviceCheckResultPop(this, this);
                        deviceCheckResultPop.setOnDismissListener(new PoponDismissListener(mContext));
                    }
                    deviceCheckResultPop.showUi();
                    // Anchored to the tab bar's window and centred with no offset.
                    deviceCheckResultPop.showAtLocation(mRadioGroup, Gravity.CENTER, 0, 0);
                    break;
            }
        });
        // "common" channel, shared with other screens. Unknown event types fall through the switch
        // and are ignored.
        rxDisposable = RxBus.getDefault().register("common", BaseRxbusTag.class).subscribe(baseRxbusTag -> {
            String type = baseRxbusTag.getType();
            switch (type) {
                case "EVENT_CLASS_LIST":
                    if(mRadioButtonBySecond != null) {
                        // performClick runs the click listener, which posts
                        // TYPE_TEACHER_TIMETABLE_RESET. It also checks the button, which fires the
                        // group listener and switches to tab 1 if that tab was not already
                        // checked.
                        mRadioButtonBySecond.performClick();
                    }
                    break;
                case "SWITCH_USER_DATA":
                    setHeadInfo(UserManager.getInstance().getCurrentUserSelectedIndex());
                    break;
                case "HEAD_FLUSH":
                    break;
                // A logout and a login/registration share the same refresh: reload the class count
                // and re-set the analytics properties.
                case "LOGIN_OUT":
                case "LOGIN_REGISTER_HEADER":
                    getClassedNum();
                    setSensorEventProperties();
                    break;
                case "UPDATE_PUSH_MESSAGE":
                    // Fetches the unread count and re-posts it as BUNDLE_TITLE_MESSAGE.
                    changeNum();
                    break;
                case "GOTO_TIMETABLEFRAGMENT":
                    switchContentByPosition(1);
                    // Keeps the tab bar in step with the content. If the button was not checked
                    // yet, the group listener also runs tabClick for tab 1.
                    mRadioButtonBySecond.setChecked(true);
                    break;
                case "TYPE_JUMP_INDEX":
                    switchContentByPosition(TABHOMEPOSITION);
                    mRadioButtonFirtst.setChecked(true);
                    break;
                case "devicecheck":
                    // "devicecheck" is what sendShowDeviceCheckDialogInfo posts, so every
                    // version-check outcome that requests the prompt ends up here.
                    showDeviceCheckDialogByStudent();
                    break;
            }
        });
    }

    protected void lazyInit() {
        Looper.myQueue().addIdleHandler(() -> {
            LoggerUtil.e("lazyInit====");
            // hideFragment, reached through initFragments, normally creates the presenter first.
            // This check only keeps an existing one from being replaced.
            if (mPresenter == null) {
                mPresenter = new MainActivityPresenter();
            }
            ConfigUtil.AfterMainInit(mContext, mIsFastLogin == 1);
            // Delivers video-tip and download-complete broadcasts to onFinishReceiver. It stays
            // null if the idle handler never ran, which is why onDestroy checks it.
            myBroadcastReceiver = new BroadcastReceiverUtils(mContext, this, BroadcastReceiverUtils.ACTION_VIDEO_TIPS,
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            if (NetWorkUtil.isNetworkAvailable(mContext)) {
                // The device info query only runs when a network is available at this moment.
                UploadDeviceUtil.queryDeviceInfo();
            }
            if (!NotificationsUtils.isNotificationEnabled(mContext)) {
                // Shown when notifications are disabled for the app.
                new MsgRemindOpenDialog(this).show();
            }
            // Request parameters for the version check: the package name and the current version
            // code.
            HashMap map = new HashMap<>();
            map.put("bundleid", this.getPackageName());
            map.put("buildversion", AppUtils.getVersionCode());

            // The device check event is posted after the version check on cancel, on failure, or
            // on confirm of an upgrade that is not forced. success() posts nothing.
            VersionUpgradeUtlis.getInstance()
                    .bindContext(this)
                    .setPopWidth(0)
                    .setLoadCustomLsyout(false)
                    .url("https://api.example/version")
                    .params(map)
                    .versionCallback(new IVersionCallback() {
                        @Override
                        public void sure(boolean mustUpdate) {
                            if (!mustUpdate) {
                                sendShowDeviceCheckDialogInfo();
                            }
                        }

                        @Override
                        public void cancel() {
                            sendShowDeviceCheckDialogInfo();
                        }

                        @Override
                        public void success() {

                        }

                        @Override
                        public void failed() {
                            sendShowDeviceCheckDialogInfo();
                        }
                    })
                    .checkVersion(this);

            // Returning false removes the idle handler, so this setup runs only once per lazyInit
            // call.
            return false;
        });
    }

    /**
     * 供子类重写，显示设备检测弹窗
     */
    public void showDeviceCheckDialogByStudent() {
    }

    /**
     * 发送显示设备检测弹窗的事件
     */
    public void sendShowDeviceCheckDialogInfo() {
        // The initRxBus "common" subscription receives this and calls
        // showDeviceCheckDialogByStudent. In this base class that method is empty, so nothing
        // appears unless a subclass overrides it.
        RxBus.getDefault().post("common", new BaseRxbusTag("devicecheck"));
    }

    /**
     * Empty hook, called last in init.
     */
    public void initWorkStcomDescByStudent() {
    }

    @Override
    protected void onResume() {
        if(!isActive){
            isActive=true;
        }
        super.onResume();

        // Consumes the static request once, then moves to the timetable tab and checks its radio.
        if(gotoClass){
            gotoClass=false;
            switchContentByPosition(1);
            mRadioButtonBySecond.setChecked(true);
        }

        //重置上课状态标记
        NotifiAndClsUtil.FLAG_IS_CLASSING = 0;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        int updateDialogState = VersionUpgradeUtlis.getInstance().UpdateDialogState;
        // The device check prompt is requested again on restart only when the upgrade helper's
        // dialog state is 0, 2 or 3 and the device has not been checked yet. Any other state
        // suppresses it.
        if ((updateDialogState == 0 || updateDialogState == 2 || updateDialogState == 3) && !DeviceCheckUtils.isDeviceChecked()) {
            sendShowDeviceCheckDialogInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOnlineService();
    }

    protected void initOnlineService() {
        // Configures the process-wide FloatingView singleton and adds it. It is attached to and
        // detached from this activity in onStart and onStop.
        FloatingView.get().icon(R.drawable.basebusiness_online_service);
        FloatingView.get().customView(R.layout.basebusiness_online_service_floating_view);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT,  FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        // Pins the icon to the bottom end: 16dp from the right and 80dp from the bottom, keeping
        // the default left and top margins.
        params.setMargins(params.leftMargin, params.topMargin, Dimensions.dip2px(16), Dimensions.dip2px(80));
        FloatingView.get().layoutParams(params);
        FloatingView.get().add();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // An attach failure is printed and logged instead of thrown, so onStart still finishes.
        try{
            FloatingView.get().attach(this);
        }catch (Exception e){
            e.printStackTrace();
            BasebusinessApp.logger.error(getClass().getName(),e);
        }
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop, so anything that reads isActive during the stop already
        // sees the activity as inactive.
        isActive=false;
        super.onStop();
        // Pairs with the attach in onStart, so the floating view is only tied to the activity
        // while it is visible.
        FloatingView.get().detach(this);
    }

    /**
     * 初始化Fragments
     */
    private void initFragments(Bundle savedInstanceState) {
        // After recreation the fragment manager has already restored the fragments under their
        // tags. Looking them up stops showFragment from adding a second copy. Tabs never opened
        // come back null and are stored as null values.
        if (savedInstanceState != null) {
            mFirstFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(TAB_FIRST);
            mSecondFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(TAB_SECOND);
            mThirdFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(TAB_THIRD);
            mFourthFragment = getSupportFragmentManager().findFragmentByTag(TAB_FOURTH);
            mFragmentMap.put(0, mFirstFragment);
            mFragmentMap.put(1, mSecondFragment);
            mFragmentMap.put(2, mThirdFragment);
            mFragmentMap.put(3, mFourthFragment);
        }
        // The home tab is always shown on init, even when another tab was selected before
        // recreation.
        showFragment(TABHOMEPOSITION);
    }

    protected void showFragment(int position) {
        // Each switch uses a new transaction that hides every existing tab and then shows or adds
        // the target.
        ft = getSupportFragmentManager().beginTransaction();
        hideFragment(ft);
        // Must be set before addFragmentList, which files the new fragment under this index.
        currentTabPosition = position;
        processCloeDraw();
        switch (position) {
            case 0:
                // For example, the first showFragment(0) creates the fragment, adds it with tag
                // "first" and stores it at key 0. Later calls only show it.
                if (mFirstFragment == null) {
                    mFirstFragment = getFirstFragment();
                    ft.add(R.id.fl_content, mFirstFragment, TAB_FIRST);
                    addFragmentList(mFirstFragment);
                } else {
                    ft.show(mFirstFragment);
                }
                break;
            case 1:
                if (mSecondFragment == null) {
                    mSecondFragment = getSecondeFragment();
                    ft.add(R.id.fl_content, mSecondFragment, TAB_SECOND);
                    addFragmentList(mSecondFragment);
                } else {
                    ft.show(mSecondFragment);
                }
                break;
            case 2:
                if (mThirdFragment == null) {
                    mThirdFragment = getThirdFragment();
                    ft.add(R.id.fl_content, mThirdFragment, TAB_THIRD);
                    addFragmentList(mThirdFragment);
                } else {
                    ft.show(mThirdFragment);
                }
                break;
            case 3:
                if (mFourthFragment == null) {
                    mFourthFragment = getMineFragment();
                    ft.add(R.id.fl_content, mFourthFragment, TAB_FOURTH);
                    addFragmentList(mFourthFragment);
                } else {
                    ft.show(mFourthFragment);
                }
                // Mine tab only: records the selected user index and gives preShowAppEvaDialog a
                // chance to run.
                mPersonIndexOpenDraw = UserManager.getInstance().getCurrentUserSelectedIndex();
                preShowAppEvaDialog();
                break;
        }
        // Allowing state loss lets a switch go through even after onSaveInstanceState; the change
        // may then not survive a later restore.
        ft.commitAllowingStateLoss();
    }

    protected abstract Fragment getMineFragment();

    protected abstract BaseFragment getThirdFragment();

    protected abstract BaseFragment getSecondeFragment();

    protected abstract BaseFragment getFirstFragment();

    /**
     * Empty hook, called each time the fourth tab is shown.
     */
    public  void preShowAppEvaDialog(){}

    protected abstract void processCloeDraw();

    protected abstract void setRadioInfo();

    public abstract void setSensorEventProperties();

    private void addFragmentList(Fragment fragment) {
        // Skips a fragment that is already stored. Otherwise it fills the slot at
        // currentTabPosition, replacing the null left there on the restore path.
        if (mFragmentMap != null && mFragmentMap.containsValue(fragment) == false) {
            mFragmentMap.put(currentTabPosition, fragment);
        }
    }

    /**
     * Hides every tab that exists, so showFragment only has to show or add one.
     */
    private void hideFragment(FragmentTransaction ft) {
        // 如果不为空，就先隐藏起来
        if (mFirstFragment != null) {
            ft.hide(mFirstFragment);
        }
        if (mSecondFragment != null) {
            ft.hide(mSecondFragment);
        }
        if (mThirdFragment != null) {
            ft.hide(mThirdFragment);
        }
        if (mFourthFragment != null) {
            ft.hide(mFourthFragment);
        }
        // The presenter is created here if needed, because this runs from init before lazyInit's
        // idle handler does.
        if (mPresenter == null) {
            mPresenter = new MainActivityPresenter();
        }
        //切换时关闭满意度弹窗
        if(mPresenter.mAppEvaDialog!=null&&mPresenter.mAppEvaDialog.isAdded()){
            // Set before dismiss so the dismissal code can see that it came from a tab switch.
            isCloseAppEvaluateDialogFromOtherFragment=true;
            mPresenter.mAppEvaDialog.dismiss();
        }
    }

    protected void setHeadInfo(int index) {
        // Fetched once and passed to every stored BaseFragment. Null entries and fragments of
        // other types, such as the fourth tab's, fail the instanceof check and are skipped.
        UserEntity.DataBean.ChildsBean userBeanInfo = CommonUtils.getUserBeanInfo();
        Fragment fragment = null;
        if (mFragmentMap != null) {
            Iterator<Fragment> iterator = mFragmentMap.values().iterator();
            while (iterator.hasNext()) {
                fragment = iterator.next();
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).changeTitleUserInfo(userBeanInfo);
                }
            }
        }
    }

    private void changeNum() {
        // The callback posts the count on the "common" channel as BUNDLE_TITLE_MESSAGE.
        UserUtil.getUnRedCount(mContext, num -> RxBus.getDefault().post("common",
                new BaseRxbusTag("BUNDLE_TITLE_MESSAGE", num)));
    }

    private void setListener() {
        // Maps the checked id to a tab index. Any id other than the first three falls to tab 3.
        mRadioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            HashMap map = new HashMap<>();
            // tab切换点击 umeng
            if (i == R.id.rb_index) {//首页
                map.put("weizhi", "shouye");
                tabClick(0, map);
            } else if (i == R.id.rb_timetable) { //课表
                map.put("weizhi", "kebiao");
                tabClick(1, map);
            } else if (i == R.id.rb_finish_class) {//交作业
                map.put("weizhi", "kehoudan");
                tabClick(2, map);
            } else {
                map.put("weizhi", "wode");
                tabClick(3, map);
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, i);
        });

        // Fires on every click, even when the tab is already checked, so the timetable reset event
        // is posted each time.
        mRadioButtonBySecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getDefault().post("common", new BaseRxbusTag("TYPE_TEACHER_TIMETABLE_RESET"));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void tabClick(int i, HashMap map){
        // Logs the tab event before switching content.
        UmengEventBean.getInstance().umengEvent(mContext, "1_4_0_click_tabbar", map);
        switchContentByPosition(i);
    }

    protected abstract void switchContentByPosition(int position);

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The first back press, or one more than 2000 ms after the last toast, shows the toast and
        // records the time. For example, a toast at t=10000 then a press at 11500 gives 1500 ≤
        // 2000, which exits. A press at 12500 instead gives 2500, which shows the toast again.
        // Both branches consume the event.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - backPressTime) > 2000) {
                ShowUtils.toast("再按一次退出程序!");
                backPressTime = System.currentTimeMillis();
            } else {
                // Ends the process outright instead of finishing the activity.
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFinishReceiver(BroadcastReceiverUtils.ReceiverType type, Object intent) {
        // The object is cast to a Bundle. Its "type" value 1 shows a progress toast and 2 shows a
        // toast with the "path" value; other codes are ignored.
        if (type == BroadcastReceiverUtils.ReceiverType.VIDEO_TIPS) { // 合成视频提示
            Bundle bundle = (Bundle) intent;
            int bundleCode = bundle.getInt("type");
            switch (bundleCode) {
                case 1:
                    ShowUtils.toast("正在合成视频，请稍等");
                    break;
                case 2:
                    String path = bundle.getString("path");
                    ShowUtils.toast("合成视频" + path);
                    break;
            }
        } else if (type == BroadcastReceiverUtils.ReceiverType
                .DOWNLOAD_COMPLETE) { // 下载完成
        }
    }

    /**
     * Lazily creates the presenter, the same way hideFragment and lazyInit do.
     */
    protected MainActivityPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new MainActivityPresenter();
        }
        return mPresenter;
    }

    public abstract void getClassedNum();

    public abstract void showAppEvaDialog();

    @Override
    protected void onDestroy() {
        if(devicePopfragment!=null){
            devicePopfragment.dismiss();
        }
        devicePopfragment = null;
        // The pop-up exists only if a "Home_POP" event arrived.
        if (deviceCheckResultPop != null) {
            deviceCheckResultPop.dismissView();
        }
        // Ends both bus subscriptions so their handlers stop reaching this activity.
        RxBus.getDefault().unregister(rxDisposable);
        RxBus.getDefault().unregister(deviceRxBusDisposable);
        if (myBroadcastReceiver != null) {
            myBroadcastReceiver.unregisterReceiver();
        }
        // The version helper is a singleton; destory is called before super.onDestroy.
        VersionUpgradeUtlis.getInstance().destory();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the static upgrade data so onRestoreInstanceState can put it back after the
        // process or activity is recreated.
        outState.putSerializable("VersionUpgradeBean", UpgradePopWin.versionUpgrade);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState!=null){
            // If the key is missing, get returns null and the static field is reset to null.
            UpgradePopWin.versionUpgrade = (VersionUpgradeBean.UpgradeBean) savedInstanceState.get("VersionUpgradeBean");
        }
    }
}
