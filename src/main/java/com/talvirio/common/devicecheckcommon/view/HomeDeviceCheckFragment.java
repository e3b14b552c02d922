/*
 * Runs a step-by-step device check inside a centered dialog: the user records and plays back audio
 * for the microphone and speaker, answers a camera question, watches a setup-guide video, and then
 * waits for a network test result that arrives on the "DEVICE_CHECK" RxBus channel. The integer
 * step (0 to 5) drives both checkStep, which swaps the child fragment in checkL and relabels the
 * texts and buttons, and the two click listeners, which record the answer for the current step and
 * move on. Answers build up in a DeviceCheckResult as numeric codes and in a DeviceUpLoadBean as
 * text states, and checkIsOk turns false on any failing answer. At step 5 a button press uploads
 * both, marks the device as checked and dismisses, and dismiss releases the player, the recorder
 * and the network test.
 */
package com.talvirio.common.devicecheckcommon.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.net.response.BaseResponse;
import com.welravel.base.net.utils.CommonUtils;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.DensityUtil;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ShowUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.artmedialibcomponent.audio.play.AudioPlay;
import com.talvirio.artmedialibcomponent.audio.play.AudioPlayCallback;
import com.talvirio.artmedialibcomponent.audio.record.AudioCallback;
import com.talvirio.artmedialibcomponent.audio.record.AudioRecord;
import com.talvirio.artmedialibcomponent.util.LogUtils;
import com.talvirio.common.devicecheckcommon.R;
import com.talvirio.common.devicecheckcommon.model.DeviceCheckResult;
import com.talvirio.common.devicecheckcommon.model.DeviceUpLoadBean;
import com.talvirio.common.devicecheckcommon.utils.DeviceCheckUtils;
import com.talvirio.common.devicecheckcommon.utils.UploadDeviceUtil;
import com.talvirio.runtimepermission.PermissionsListener;
import com.talvirio.runtimepermission.PermissionsReport;
import com.talvirio.runtimepermission.YQPermission;
import com.talvirio.runtimepermission.YQPermissionUtil;
import com.talvirio.whiteboard.helper.widget.DeviceCheckStep01Fragment;
import com.talvirio.whiteboard.helper.widget.DeviceCheckStep02Fragment;
import com.talvirio.whiteboard.helper.widget.DeviceCheckStep03Fragment;
import com.talvirio.whiteboard.helper.widget.DeviceCheckStep04Fragment;
import com.talvirio.whiteboard.helper.widget.DeviceCheckStep05Fragment;
import com.talvirio.whiteboard.helper.widget.DeviceCheckStep06Fragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HomeDeviceCheckFragment extends DialogFragment  {
    /**
     * Subscription to the "DEVICE_CHECK" channel made in initRxBus; it is kept so onDestroyView
     * can unregister it and stop events reaching views that no longer exist.
     */
    private Disposable rxbusDisposable;
    /**
     * progress is measured once to get progressWidth; btnL is the button row that step 5 widens to
     * that measured width.
     */
    private LinearLayout progress,btnL;
    //记录按钮状态
    private int step = 0;
    /**
     * Width of the progress view in pixels, captured on the first layout pass in initView; it
     * stays 0 until that pass has run.
     */
    private int progressWidth = 0;
    //检测结果
    private DeviceCheckResult mDeviceCheckResult;
    //基本信息
    private TextView title, checkMsg01, checkMsg02, checkMsg03;
    /**
     * Markers for the check timeline; each point and the line after it are recolored to show
     * success or error once its step is answered, and point04 shows the network result.
     */
    private View point01, line01, point02, line02,
            point03, line03, point04;
    private Button leftBtn, rightBtn;

    /**
     * Uri of the last finished recording, set by the recorder's recordFinishRemind callback and
     * later handed to startPlay; it stays null until a recording has been reported as finished.
     */
    private Uri filePath;

    /**
     * Starts true and is only ever set to false: by a "no" answer at steps 2, 3 or 4 or by a poor
     * network level. Step 5 and the network result read it to choose the final message.
     */
    private boolean checkIsOk = true;
    /**
     * Text-state payload ("正常" or "异常" for camera, microphone and speaker) sent by
     * UploadDeviceUtil.upLoadCheckStudentDevice when the check finishes.
     */
    private DeviceUpLoadBean deviceUpLoadBean;


    public HomeDeviceCheckFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the upload bean before any view or listener exists, so the state setters below
     * already have a bean to write into.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDeviceUpLoadBean();
    }

    /**
     * Creates the bean only when there is none, so a second call keeps any answers already
     * recorded.
     */
    private void initDeviceUpLoadBean(){
        if (null == deviceUpLoadBean){
            deviceUpLoadBean = new DeviceUpLoadBean();
        }
    }

    /**
     * Each of these three setters writes one field of deviceUpLoadBean and does nothing while the
     * bean is null.
     */
    private void setCameraState(String state){
        if (null != deviceUpLoadBean){
            deviceUpLoadBean.setCamera(state);
        }
    }

    private void setMicroState(String state){
        if (null != deviceUpLoadBean){
            deviceUpLoadBean.setMicrophone(state);
        }
    }

    private void setSpeakerState(String state){
        if (null != deviceUpLoadBean){
            deviceUpLoadBean.setSpeaker(state);
        }
    }

    /**
     * Builds the dialog shell: no title bar, not cancelled by an outside touch, fixed width,
     * centered.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Set to true while the dialog is open; the answer at step 3 sets it back to false.
        DeviceCheckUtils.isRunInBack = true;
        LoggerUtil.i("onCreateDialog");
        // This inflated layout fills the dialog here, but DialogFragment then puts the view
        // returned by onCreateView into the dialog, and that second inflation is the one whose
        // widgets initView binds.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.devicecheck_home_device_check, null);
        Dialog dialog = new Dialog(getActivity(), R.style.Uicommon_CenterDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The first attribute write sets only the system UI visibility flags; the size and gravity
        // are applied afterwards through a fresh getAttributes call.
        lp.systemUiVisibility = 0x802;
        window.setAttributes(lp);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Width is 300 dp converted to pixels for the current screen density, and the height
        // follows the content.
        params.width = DensityUtil.dip2px(getActivity(), 300f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        return dialog;

    }

    /**
     * Binds every widget the steps change, so it has to run before checkStep or the listeners
     * touch any of them.
     */
    private void initView(View view) {
        progress = view.findViewById(R.id.progress);
        btnL = view.findViewById(R.id.btnL);
        title = view.findViewById(R.id.title);
        point01 = view.findViewById(R.id.point01);
        line01 = view.findViewById(R.id.line01);
        point02 = view.findViewById(R.id.point02);
        line02 = view.findViewById(R.id.line02);
        point03 = view.findViewById(R.id.point03);
        line03 = view.findViewById(R.id.line03);
        point04 = view.findViewById(R.id.point04);
        checkMsg01 = view.findViewById(R.id.checkMsg01);
        checkMsg02 = view.findViewById(R.id.checkMsg02);
        checkMsg03 = view.findViewById(R.id.checkMsg03);
        leftBtn = view.findViewById(R.id.leftBtn);
        rightBtn = view.findViewById(R.id.rightBtn);
        // The width of progress is only known after layout, so a one-shot global layout listener
        // reads it then and does not read it during creation.
        progress.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so progressWidth is captured once and later
                // relayouts do not overwrite it.
                progress.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                progressWidth = progress.getWidth();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LoggerUtil.i("");
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.devicecheck_home_device_check, null);
        //启动网络检测
        DeviceCheckFragment.AgoraNetCheckUtils.getInstance().bindContextAndListener(getActivity());
        // The network test starts as soon as the view is created and runs while the user goes
        // through the other steps; its outcome comes back later as a CHECK_NET_RESULT tag.
        DeviceCheckFragment.AgoraNetCheckUtils.getInstance().startLastmileTest();
        // A fresh result object is made for each view creation, before the RxBus subscription in
        // onViewCreated can write the network code into it.
        mDeviceCheckResult = new DeviceCheckResult();
        // Widgets are bound to this view, the one the fragment returns and the dialog shows.
        initView(contentView);
        return contentView;
    }

    /**
     * Sets up the first step and only then attaches the listeners and the bus subscription, so
     * every handler finds step and the widgets ready.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //屏蔽返回键，防止出现意外情况
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed for both its down and up events, so the dialog can't be
                // closed in the middle of a step; every other key is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }else{
                    return false;
                }
            }
        });
        LoggerUtil.i("onCreateView");
        // Step 0 also starts the permission check and shows the recording prompt.
        checkStep(0);
        setListener();
        // Registered after mDeviceCheckResult and the widgets exist, because the handler writes
        // into both.
        initRxBus();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Handles two tag types from the "DEVICE_CHECK" channel: the network test result and the
     * CAN_CLICK signal for the guide step. This subscriber ignores every other tag.
     */
    private void initRxBus() {
        rxbusDisposable = RxBus.getDefault().register("DEVICE_CHECK", BaseRxbusTag.class)
                .subscribe(tag -> {
                    switch (tag.getType()) {
                        case "CHECK_NET_RESULT":
                            Bundle bundle = tag.getBundle();
                            // Any network result re-enables both buttons, even one with no bundle,
                            // so step 5 never stays locked once a result has arrived.
                            leftBtn.setClickable(true);
                            leftBtn.setEnabled(true);
                            rightBtn.setClickable(true);
                            rightBtn.setEnabled(true);
                            // Without a bundle no level can be read, so the timeline and messages
                            // stay as checkStep(5) left them.
                            if (bundle == null) {
                                break;
                            }
                            // Maps the reported level to a stored net code in reverse: levels 1 to
                            // 3 give 5, 4 gives 4, 5 gives 3, 6 gives 2, 7 gives 1. Levels 1 to 4
                            // count as failing. Any other level changes nothing here.
                            switch (bundle.getInt("level")) {
                                // Levels 1, 2 and 3 share one branch because they all fail the
                                // check and all store the same code.
                                case 1:
                                case 2:
                                case 3:
                                    //网络较差，检测未通过
                                    mDeviceCheckResult.net = 5;
                                    CommonUtils.loadBackground(point04, ResourcesCompat.getDrawable(getResources(),R.drawable.uicommon_point_error,null));
                                    // A poor network marks the whole check as failed, whatever the
                                    // earlier answers were, and only a "关闭" button is shown.
                                    checkIsOk = false;
                                    checkMsg02.setTextColor(ResourcesCompat.getColor(getResources(),R.color.uicommon_btn_red,null));
                                    checkMsg02.setText("当前网络环境较差，建议移动设备靠近路由器");
                                    checkMsg03.setTextColor(ResourcesCompat.getColor(getResources(),R.color.uicommon_text_color_08,null));
                                    checkMsg03.setText("设备检测未通过");
                                    leftBtn.setVisibility(View.GONE);
                                    rightBtn.setVisibility(View.VISIBLE);
                                    rightBtn.setText("关闭");
                                    break;
                                // Level 4 shows the same failure UI as levels 1 to 3 but stores
                                // its own code, 4.
                                case 4:
                                    mDeviceCheckResult.net = 4;
                                    CommonUtils.loadBackground(point04, ResourcesCompat.getDrawable(getResources(),R.drawable.uicommon_point_error,null));
                                    checkIsOk = false;
                                    checkMsg02.setTextColor(ResourcesCompat.getColor(getResources(),R.color.uicommon_btn_red,null));
                                    checkMsg02.setText("当前网络环境较差，建议移动设备靠近路由器");
                                    checkMsg03.setTextColor(ResourcesCompat.getColor(getResources(),R.color.uicommon_text_color_08,null));
                                    checkMsg03.setText("设备检测未通过");
                                    leftBtn.setVisibility(View.GONE);
                                    rightBtn.setVisibility(View.VISIBLE);
                                    rightBtn.setText("关闭");
                                    break;
                                // Levels 5 to 7 mark the network as passing, but the final verdict
                                // still depends on checkIsOk. For example, a "看不到" answer at step
                                // 3 followed by level 7 stores net = 1 and still shows "设备检测未通过".
                                case 5:
                                    mDeviceCheckResult.net = 3;
                                    CommonUtils.loadBackground(point04, ResourcesCompat.getDrawable(getResources(),R.drawable.uicommon_point_success,null));
                                    checkMsg02.setTextColor(ResourcesCompat.getColor(getResources(),R.color.uicommon_text_text_color_09,null));
                                    checkMsg02.setText("恭喜你，网络十分流畅");
                                    checkMsg03.setTextColor(ResourcesCompat.getColor(getResources(),R.color.uicommon_text_color_08,null));
                                    // Only when every earlier answer passed does the button become
                                    // "我知道了" with its own background; otherwise the failure text
                                    // and a "关闭" button are shown.
                                    if (checkIsOk) {
                                        checkMsg03.setText("设备检测通过，进行上课毫无压力");
                                        leftBtn.setVisibility(View.GONE);
                                        rightBtn.setVisibility(View.VISIBLE);
                                        rightBtn.setText("我知道了");
                                        CommonUtils.loadBackground(rightBtn, ResourcesCompat.getDrawable(getResources(),R.drawable.uicommon_draw_33,null));
                                    } else {
                                        checkMsg03.setText("设备检测未通过");
                                        leftBtn.setVisibility(View.GONE);
                                        rightBtn.setVisibility(View.VISIBLE);
                                        rightBtn.setText("关闭");
                                    }
                                    break;
                                case 6:
                                    mDeviceCheckResult.net = 2;
                                    CommonUtils.loadBackground(point04, ResourcesCompat.getDrawable(getResources(),R.drawable.uicommon_point_success,null));
                                    checkMsg02.setTextColor(ResourcesCompat.getColor(getResources(),R.color.uicommon_text_text_color_09,null));
                                    checkMsg02.setText("恭喜你，网络十分流畅");
                                    checkMsg03.setTextColor(ResourcesCompat.getColor(getResources(),R.color.uicommon_text_color_08,null));

                                    if (checkIsOk) {
                                        checkMsg03.setText("设备检测通过，进行上课毫无压力");
                                        leftBtn.setVisibility(View.GONE);
                                        rightBtn.setVisibility(View.VISIBLE);
                                        rightBtn.setText("我知道了");
                                        CommonUtils.loadBackground(rightBtn, ResourcesCompat.getDrawable(getResources(),R.drawable.uicommon_draw_33,null));
                                    } else {
                                        checkMsg03.setText("设备检测未通过");
                                        leftBtn.setVisibility(View.GONE);
                                        rightBtn.setVisibility(View.VISIBLE);
                                        rightBtn.setText("关闭");
                                    }
                                    break;
                                case 7:
                                    mDeviceCheckResult.net = 1;
                                    CommonUtils.loadBackground(point04, ResourcesCompat.getDrawable(getResources(),R.drawable.uicommon_point_success,null));
                                    checkMsg02.setTextColor(ResourcesCompat.getColor(getResources(),R.color.uicommon_text_text_color_09,null));
                                    checkMsg02.setText("恭喜你，网络十分流畅");
                                    checkMsg03.setTextColor(ResourcesCompat.getColor(getResources(),R.color.uicommon_text_color_08,null));
                                    if (checkIsOk) {
                                        checkMsg03.setText("设备检测通过，进行上课毫无压力");
                                        leftBtn.setVisibility(View.GONE);
                                        rightBtn.setVisibility(View.VISIBLE);
                                        rightBtn.setText("我知道了");
                                        CommonUtils.loadBackground(rightBtn, ResourcesCompat.getDrawable(getResources(),R.drawable.uicommon_draw_33,null));
                                    } else {
                                        checkMsg03.setText("设备检测未通过");
                                        leftBtn.setVisibility(View.GONE);
                                        rightBtn.setVisibility(View.VISIBLE);
                                        rightBtn.setText("关闭");
                                    }
                                    break;
                            }
                            break;
                        // Sent while the guide video plays; the buttons are unlocked only if the
                        // dialog is still on the guide step, so a late signal can't unlock buttons
                        // on step 5.
                        case "CAN_CLICK":
                            if (4 == step) {
                                leftBtn.setClickable(true);
                                leftBtn.setEnabled(true);
                                rightBtn.setClickable(true);
                                rightBtn.setEnabled(true);
                            }
                            break;
                        default:
                            break;
                    }
                });
    }

    /**
     * Both listeners branch on the current step, record the answer and call checkStep with the
     * next step, so the step only advances through these clicks.
     */
    private void setListener() {
        //左边按钮点击事件
        leftBtn.setOnClickListener(v -> {
            // A "无声音" answer fails both the microphone and the speaker together, because one
            // recording played back tests both.
            if (2 == step) {
                checkIsOk = false;
                mDeviceCheckResult.mic = 2;
                mDeviceCheckResult.speaker = 2;
                setMicroState("异常");
                setSpeakerState("异常");
                stopPlay();
                LoggerUtil.i("点击无声音");
                CommonUtils.loadBackground(point01, ResourcesCompat.getDrawable(getResources(),R.drawable.uicommon_point_error,null));
                CommonUtils.loadBackground(line01, ResourcesCompat.getDrawable(getResources(),R.color.uicommon_point_red,null));
                checkStep(3);
            } else if (3 == step) {
                checkIsOk = false;
                DeviceCheckUtils.isRunInBack = false;
                // Posted on the same channel this fragment listens to, so it reaches other
                // subscribers of "DEVICE_CHECK"; this fragment's own handler does nothing with it.
                RxBus.getDefault().post("DEVICE_CHECK", new BaseRxbusTag("CLOSE_CAMERA"));
                mDeviceCheckResult.camera = 2;
                setCameraState("异常");
                CommonUtils.loadBackground(point02, ResourcesCompat.getDrawable(getResources(),R.drawable.uicommon_point_error,null));
                CommonUtils.loadBackground(line02, ResourcesCompat.getDrawable(getResources(),R.color.uicommon_point_red,null));
                checkStep(4);
            } else if (4 == step) {
                checkIsOk = false;
                mDeviceCheckResult.guide = 2;
                CommonUtils.loadBackground(point03, ResourcesCompat.getDrawable(getResources(),R.drawable.uicommon_point_error,null));
                CommonUtils.loadBackground(line03, ResourcesCompat.getDrawable(getResources(),R.color.uicommon_point_red,null));
                checkStep(5);
            } else if (5 == step) {
                //保存结果
                mDeviceCheckResult.support = 1;
                // The left press at step 5 stores support = 1 and sends its own event name; the
                // right press stores support = 0. Apart from that, both finish the same way.
                UmengEventBean.getInstance().umengEvent(getActivity(), "1_4_5_click_jishuzhichi");
                DeviceCheckUtils.setIsDeviceChecked(true);
                // Two uploads are sent: the numeric codes in mDeviceCheckResult, then the text
                // states in deviceUpLoadBean.
                uploadDeviceCheckResult();
                UploadDeviceUtil.upLoadCheckStudentDevice(getActivity(), deviceUpLoadBean);
                Bundle bundle = new Bundle();
                bundle.putBoolean("result", false);
                // Tells the listeners on the channel that the check finished through this path,
                // with result = false in the bundle.
                RxBus.getDefault().post("DEVICE_CHECK", new BaseRxbusTag("Home_POP", bundle));
                dismiss();
            }
            // The click is passed to the analytics helper after each branch, and also when no
            // branch matched the current step.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //右边按钮点击事件
        rightBtn.setOnClickListener(v -> {
            // The first press starts recording, then locks the right button for 3 seconds so the
            // recording can't be stopped straight away.
            if (0 == step) {
                //开始录音---step1
                ShowUtils.toast("开始录制");
                // The step moves to 1 before recording starts, so the next press on this button
                // goes to the stop-and-play branch.
                checkStep(1);
                startRecord();
                rightBtn.setClickable(false);
                rightBtn.setEnabled(false);
                rightBtn.setText("停止录音");
                CommonUtils.loadBackground(rightBtn, ResourcesCompat.getDrawable(getResources(),R.drawable.uicommon_draw_45,null));
                // The timer fires on the main thread, where it is safe to touch the button; it
                // restores the background and re-enables the button.
                Observable.timer(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            CommonUtils.loadBackground(rightBtn, ResourcesCompat.getDrawable(getResources(),R.drawable.uicommon_draw_40,null));
                            rightBtn.setClickable(true);
                            rightBtn.setEnabled(true);
                        });
            } else if (1 == step) {
                //停止录音开始播放---step2
                stopRecord();
                // Step 2 shows the playback question, and startPlay then plays whatever filePath
                // holds at that moment.
                checkStep(2);
                startPlay(filePath);
            } else if (2 == step) {
                //有声音---step3
                mDeviceCheckResult.mic = 1;
                // A "有声音" answer passes both microphone and speaker, the mirror of the left-button
                // branch.
                mDeviceCheckResult.speaker = 1;
                setMicroState("正常");
                setSpeakerState("正常");
                stopPlay();
                LoggerUtil.i("点击有声音");
                CommonUtils.loadBackground(point01, ResourcesCompat.getDrawable(getResources(),R.drawable.uicommon_point_success,null));
                CommonUtils.loadBackground(line01, ResourcesCompat.getDrawable(getResources(),R.color.uicommon_point_red,null));
                checkStep(3);
            } else if (3 == step) {
                //摄像头---step4
                DeviceCheckUtils.isRunInBack = false;
                // Both camera answers post CLOSE_CAMERA and clear DeviceCheckUtils.isRunInBack
                // before going on to the guide step.
                RxBus.getDefault().post("DEVICE_CHECK", new BaseRxbusTag("CLOSE_CAMERA"));
                mDeviceCheckResult.camera = 1;
                setCameraState("正常");
                CommonUtils.loadBackground(point02, ResourcesCompat.getDrawable(getResources(),R.drawable.uicommon_point_success,null));
                CommonUtils.loadBackground(line02, ResourcesCompat.getDrawable(getResources(),R.color.uicommon_point_red,null));
                checkStep(4);
            } else if (4 == step) {
                //视频指导---step5
                mDeviceCheckResult.guide = 1;
                CommonUtils.loadBackground(point03, ResourcesCompat.getDrawable(getResources(),R.drawable.uicommon_point_success,null));
                CommonUtils.loadBackground(line03, ResourcesCompat.getDrawable(getResources(),R.color.uicommon_point_red,null));
                checkStep(5);
            } else if (5 == step) {
                //网络检测完成，上传结果并关闭
                mDeviceCheckResult.support = 0;
                // Closing at step 5 uploads both results, dismisses the dialog, and then asks for
                // the ad dialog through sendShowADDialogInfo.
                UmengEventBean.getInstance().umengEvent(getActivity(), "1_4_5_click_guanbi");
                // The device is marked as checked before the uploads are sent, so the flag does
                // not depend on whether the uploads succeed.
                DeviceCheckUtils.setIsDeviceChecked(true);
                uploadDeviceCheckResult();
                UploadDeviceUtil.upLoadCheckStudentDevice(getActivity(), deviceUpLoadBean);
                dismiss();
                // Runs after dismiss, so the ad request is posted once this dialog has already
                // started closing.
                sendShowADDialogInfo();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    /**
     * Exceptions from super.show are printed and swallowed, so the caller is not told when the
     * dialog fails to appear.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            LoggerUtil.i("弹出设备检测窗口");
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    /**
     * Releases the audio player, stops the recorder and stops the network test before the normal
     * dismissal, for every path that calls dismiss.
     */
    @Override
    public void dismiss() {
        destoryPlay();
        stopRecord();
        // The null check protects the stop call in case getInstance returns nothing.
        if (null != DeviceCheckFragment.AgoraNetCheckUtils.getInstance()) {
            DeviceCheckFragment.AgoraNetCheckUtils.getInstance().stopLastmileTest();
        }
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops bus events from touching widgets after the view is gone; the
        // next view registers again in onViewCreated.
        RxBus.getDefault().unregister(rxbusDisposable);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true only if all four permissions were granted when checked. If any is missing, it
     * asks for all four at once and returns false without waiting for the answer.
     */
    private boolean permissionCheck() {
        // Each later check runs only while every earlier one passed, so the first missing
        // permission skips the rest.
        boolean hasAllPermission = YQPermissionUtil.isGranted(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasAllPermission) {
            hasAllPermission = YQPermissionUtil.isGranted(getActivity(), Manifest.permission.READ_PHONE_STATE);
        }
        if (hasAllPermission) {
            hasAllPermission = YQPermissionUtil.isGranted(getActivity(), Manifest.permission.CAMERA);
        }
        if (hasAllPermission) {
            hasAllPermission = YQPermissionUtil.isGranted(getActivity(), Manifest.permission.RECORD_AUDIO);
        }
        // The request listener is empty, so the user's answer does not feed back into the current
        // step.
        if (!hasAllPermission) {
            YQPermission.getInstance(getActivity())
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
                            , Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                    .withListener(new PermissionsListener() {
                        @Override
                        public void onPermissionsChecked(PermissionsReport report) {

                        }
                    }).start();
        }
        return hasAllPermission;
    }


    /**
     * 检测---按钮状态
     *
     * @param step
     */
    private void checkStep(int step) {
        // Sets step, swaps the step's child fragment into checkL and relabels the shared texts and
        // buttons; the click listeners and the CAN_CLICK handler read the stored step.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // The field is updated before the UI, so a click handled afterwards already sees the new
        // step.
        this.step = step;
        if (step == 0) {
            // The permission check starts here, at step 0, before any recording is attempted.
            permissionCheck();
            fragmentTransaction.replace(R.id.checkL, new DeviceCheckStep01Fragment());
            // commitAllowingStateLoss lets the swap go through even after the fragment state has
            // been saved, where a plain commit would throw.
            fragmentTransaction.commitAllowingStateLoss();
            title.setText("声音检测");
            checkMsg01.setText("话筒检测");
            checkMsg02.setText("请点击（开始录音）并念出下方文字");
            checkMsg03.setText("\"我正在检测话筒与扬声器\"");
            leftBtn.setVisibility(View.GONE);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText("开始录音");
        } else if (1 == step) {
            fragmentTransaction.replace(R.id.checkL, new DeviceCheckStep02Fragment());
            fragmentTransaction.commitAllowingStateLoss();
        } else if (2 == step) {
            fragmentTransaction.replace(R.id.checkL, new DeviceCheckStep03Fragment());
            fragmentTransaction.commitAllowingStateLoss();
            title.setText("声音检测");
            checkMsg01.setText("扬声器检测");
            checkMsg02.setText("录音内容播放中是否听到声音");
            checkMsg03.setVisibility(View.GONE);
            leftBtn.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText("有声音");
            leftBtn.setText("无声音");
        } else if (3 == step) {
            fragmentTransaction.replace(R.id.checkL, new DeviceCheckStep04Fragment());
            fragmentTransaction.commitAllowingStateLoss();
            title.setText("视频检测");
            checkMsg01.setText("视频检测");
            checkMsg02.setText("是否可以正常看到自己");
            checkMsg03.setVisibility(View.GONE);
            leftBtn.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText("能看到");
            leftBtn.setText("看不到");
        } else if (4 == step) {
            fragmentTransaction.replace(R.id.checkL, new DeviceCheckStep05Fragment());
            fragmentTransaction.commitAllowingStateLoss();
            title.setText("支架检测");
            checkMsg01.setVisibility(View.GONE);
            checkMsg02.setText(Html.fromHtml("<font color='#717171'>为了保证您正常上课，请耐心观看完</font><font color='#FC452F'>辅助设备安装引导</font><font color='#717171'>视频</font>"));
            checkMsg03.setVisibility(View.GONE);
            leftBtn.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.VISIBLE);
            // On the guide step both buttons stay disabled until a CAN_CLICK tag arrives while
            // step is still 4.
            leftBtn.setClickable(false);
            leftBtn.setEnabled(false);
            rightBtn.setClickable(false);
            rightBtn.setEnabled(false);
            rightBtn.setText("看懂了");
            leftBtn.setText("没看懂");
        } else if (5 == step) {
            // Step 5 waits for the network result: the texts are cleared and the buttons disabled
            // until CHECK_NET_RESULT enables them.
            fragmentTransaction.replace(R.id.checkL, new DeviceCheckStep06Fragment());
            fragmentTransaction.commitAllowingStateLoss();
            // The cast assumes btnL sits inside a RelativeLayout; the row is widened to
            // progressWidth, the width measured on first layout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnL.getLayoutParams();
            layoutParams.width = progressWidth;
            btnL.setLayoutParams(layoutParams);
            CommonUtils.loadBackground(leftBtn, ResourcesCompat.getDrawable(getResources(),R.drawable.uicommon_draw_40,null));
            CommonUtils.loadBackground(rightBtn, ResourcesCompat.getDrawable(getResources(),R.drawable.uicommon_draw_39,null));
            title.setText("网络检测");
            checkMsg01.setVisibility(View.GONE);
            checkMsg02.setVisibility(View.VISIBLE);
            checkMsg03.setVisibility(View.VISIBLE);
            checkMsg02.setText("");
            checkMsg03.setText("");
            leftBtn.setClickable(false);
            leftBtn.setEnabled(false);
            rightBtn.setClickable(false);
            rightBtn.setEnabled(false);
            // Both branches show a single "关闭" button; the final verdict text is chosen later by
            // the network result handler.
            if (checkIsOk) {
                leftBtn.setVisibility(View.GONE);
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setText("关闭");
            } else {
                leftBtn.setVisibility(View.GONE);
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setText("关闭");
            }
        }
    }

    //********************************* 语音播放、 录音 ***************************/

    /**
     * 开始录音
     */
    public void startRecord() {
        //音频回调
        AudioRecord.Companion.get().setAudioCallbakListener(new AudioCallback() {
            // The too-short and start callbacks only call the base behavior; errors are logged and
            // shown as a toast.
            @Override
            public void recordTooShortRemind() {
                super.recordTooShortRemind();
            }

            @Override
            public void recordStartRemind() {
                super.recordStartRemind();
            }

            @Override
            public void recordErrorRemind(Exception e) {
                super.recordErrorRemind(e);
                LogUtils.i("录音出错：" + e.getMessage());
                ShowUtils.toast("录制音频出错");
            }

            // The finished recording's Uri is stored on the fragment, and step 2's playback reads
            // it from filePath.
            @Override
            public void recordFinishRemind(@Nullable Uri filePath, int duration) {
                super.recordFinishRemind(filePath, duration);
                HomeDeviceCheckFragment.this.filePath = filePath;
            }
        });
        // A failure to start recording shows a toast but does not undo the step change, so the
        // flow stays on step 1.
        try {
            AudioRecord.Companion.get().doRecord(getContext());

        } catch (Exception e) {
            e.printStackTrace();
            ShowUtils.toast("录音出现异常");
        }
    }

    /**
     * 录音结束
     */
    public void stopRecord() {
        // Also called from dismiss, so it runs whether or not a recording is in progress.
        AudioRecord.Companion.get().stopRecord();

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i("暂停播放");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("继续播放");
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * 开始播放录音
     *
     * @param filePath
     */
    public void startPlay(Uri filePath) {
        //调高系统音量
        AudioManager audiomanage = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Raises the music stream halfway toward its maximum, using integer division: with max 15
        // and current 6 the new volume is 6 + 9 / 2 = 10, and with current already 15 it stays 15.
        // It never lowers the volume.
        int maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + (maxVolume - currentVolume) / 2, 0);
        //播放回调
        AudioPlay.Companion.get().setAudioPlayListener(new AudioPlayCallback() {
            // Playback start is announced as PLAY_START; stop, completion and error all post the
            // same PLAY_STOPD tag on the channel.
            @Override
            public void onStartLocal(@Nullable Uri filePath) {
                super.onStartLocal(filePath);
                RxBus.getDefault().post("DEVICE_CHECK", new BaseRxbusTag("PLAY_START"));
            }

            @Override
            public void onStop(@Nullable Uri filePath) {
                super.onStop(filePath);
                RxBus.getDefault().post("DEVICE_CHECK", new BaseRxbusTag("PLAY_STOPD"));
            }

            @Override
            public void onComplete(@Nullable Uri filePath) {
                super.onComplete(filePath);
                RxBus.getDefault().post("DEVICE_CHECK", new BaseRxbusTag("PLAY_STOPD"));
            }

            @Override
            public void onError(@Nullable Uri filePath, int what, int extra) {
                super.onError(filePath, what, extra);
                RxBus.getDefault().post("DEVICE_CHECK", new BaseRxbusTag("PLAY_STOPD"));
            }
        });
        // The listener is set before this check, so a missing recording only logs and skips
        // playback while the step still moves on.
        if (null == filePath) {
            LogUtils.i("播放参数出现问题，请查看");
            return;
        }
        // Playback uses the Uri passed in as the argument, which startPlay's caller takes from the
        // field.
        AudioPlay.Companion.get().startPlay(getContext(), filePath);

    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // Called when either playback answer is given, so the recording stops before the camera
        // step.
        AudioPlay.Companion.get().stopPlay();
    }

    /**
     * 销毁资源
     */
    public void destoryPlay() {
        // Called from dismiss to release the player when the dialog closes.
        AudioPlay.Companion.get().destoryPlay();
    }

    /**
     * 上传设备检测结果
     */
    private void uploadDeviceCheckResult() {
        // Sends the numeric codes as strings under the "Device_Detection" action; both callbacks
        // are empty, so the outcome of the upload is not acted on.
        Map<String, Object> params = new HashMap();
        params.put("action", "Device_Detection");
        params.put("camera", "" + mDeviceCheckResult.camera);
        params.put("mic", "" + mDeviceCheckResult.mic);
        params.put("speaker", "" + mDeviceCheckResult.speaker);
        params.put("guide", "" + mDeviceCheckResult.guide);
        params.put("net", "" + mDeviceCheckResult.net);
        params.put("support", "" + mDeviceCheckResult.support);
        UploadDeviceUtil.uploadDeviceCheck(getActivity(), params, new UploadDeviceUtil.OnUploadDeviceCheckCallBack() {
            @Override
            public void onSuccess(BaseResponse response) {

            }

            @Override
            public void onFail(String errCode, String errMsg) {

            }
        },0);

    }

    /**
     * 通知弹出广告弹窗
     */
    public void sendShowADDialogInfo(){
        UserManager.getInstance().checkDevicePopType = 1;
        // checkDevicePopType is set before the post, so whatever handles "showAdDialog" on the
        // "common" channel already sees the value 1.
        RxBus.getDefault().post("common", new BaseRxbusTag("showAdDialog"));
    }

    /**
     * Passes hidden-state changes to the analytics helper, matching the resume tracking in
     * onResume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /**
     * Passes visibility hints to the same analytics helper after the base class has handled them.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }
}
