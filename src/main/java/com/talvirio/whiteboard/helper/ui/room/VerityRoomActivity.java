/*
 * Room-entry screen: the user types a numeric code into NumberInputView, the presenter receives
 * it, and the View callbacks either show the error on the input, report a full room, or open
 * LiveActivity with the room id, user count and the presenter's remote ip and device name before
 * finishing. onCreate prepares the app first: it clears the application's rootScreenInfo, destroys
 * the RtcEngine, asks the presenter for camera and audio, starts a video-composition service when
 * a path was passed and recording is enabled, and logs into IM, fetching a signature first if none
 * is stored. Every handler delegates to the one presenter, which also receives the resume, stop
 * and destroy calls. A broadcast listener turns video-composition tips into toasts, and incoming
 * custom IM messages go to the presenter.
 */
package com.talvirio.whiteboard.helper.ui.room;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.imsdk.TIMMessage;
import com.talvirio.whiteboard.helper.ExecuteVideoService;
import com.talvirio.whiteboard.helper.GlobalConstants;
import com.talvirio.whiteboard.helper.LiveActivity;
import com.talvirio.whiteboard.helper.MainApplication;
import com.talvirio.whiteboard.helper.R;
import com.talvirio.whiteboard.helper.im.business.LoginBusiness;
import com.talvirio.whiteboard.helper.im.model.CustomMessage;
import com.talvirio.whiteboard.helper.im.viewfeatures.ChatView;
import com.talvirio.whiteboard.helper.net.RxUtil;
import com.talvirio.whiteboard.helper.utils.AppUtils;
import com.welravel.base.utils.BroadcastReceiverUtils;
import com.talvirio.whiteboard.helper.utils.Commons;
import com.talvirio.whiteboard.helper.utils.LoadingUtil;
import com.talvirio.whiteboard.helper.utils.Preconditions;
import com.talvirio.whiteboard.helper.utils.ShowUtils;
import com.talvirio.whiteboard.helper.view.HintDialog;
import com.talvirio.whiteboard.helper.view.NumberInputView;

import io.agora.rtc.RtcEngine;

import java.util.List;

@Route(path = "/teacherstudentclassroom/VerifyRoomActivity")
public class VerityRoomActivity extends AppCompatActivity implements VerityRoomContract.View, View.OnClickListener, ChatView, BroadcastReceiverUtils.BroadcastListener {
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;
    /**
     * Derived from the audio code so the two request codes stay distinct: 22 and 23.
     */
    private static final int PERMISSION_REQ_ID_CAMERA = PERMISSION_REQ_ID_RECORD_AUDIO + 1;

    private VerityRoomContract.Presenter mPresenter;
    private BroadcastReceiverUtils myBroadcastReceiver;

    /**
     * Intent extra key shared by startActivity and onCreate for the recorded video's path.
     */
    private static final String VIDEO_PATH = "video_path";
    //输入数字密码框
    private NumberInputView numberInputView;
    //是否拥有权限
    private boolean hasPermissions = false, kick;
    private LoadingUtil loadingUtil;
    private Dialog loading;
    private LinearLayout link_weixin;
    private View bottom_line;
    private HintDialog hintDialog;

    /**
     * kick=true makes onResume show a one-time notice that the user was removed with administrator
     * rights; an empty or null videoPath skips the composition service.
     */
    public static void startActivity(Context context, String videoPath, boolean kick) {
        Intent intent = new Intent(context, VerityRoomActivity.class);
        intent.putExtra(VIDEO_PATH, videoPath);
        intent.putExtra("kick", kick);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Window features must be requested before setContentView adds content; requesting them
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_verity_room);
        // Registers this activity as listener for ACTION_VIDEO_TIPS broadcasts; onDestroy
        // unregisters it.
        myBroadcastReceiver = new BroadcastReceiverUtils(this, this, BroadcastReceiverUtils.ACTION_VIDEO_TIPS);

        // Created before the rest of onCreate because the deferred camera query, isExistsDEfWbImg
        // and isLinkWeixinShow all call it.
        mPresenter = new VerityRoomPresenter(this);
        init();

        MainApplication.getInstance().rootScreenInfo = null;
        //销毁声网
        RxUtil.opDb(() -> RtcEngine.destroy()).compose(RxUtil.net())
                .subscribe();
        //获取音频相关的api
        RxUtil.opDb(() -> {
            if (mPresenter != null) {
                mPresenter.obtainDefaultCameraAndAudio();
            }
        }).compose(RxUtil.netUI())
                .subscribe();
        //是否存在默认白板的图片
        mPresenter.isExistsDEfWbImg(R.mipmap.default_wb_img);

        if (getIntent() != null) {
            String videoPath = getIntent().getStringExtra(VIDEO_PATH);
            // Read on each creation; onResume resets it after showing the notice, so the notice
            // appears once per creation.
            kick = getIntent().getBooleanExtra("kick", false);
            ////执行合成视频服务
            if (!TextUtils.isEmpty(videoPath) && GlobalConstants.isRecordVideo) {
                // Runs only when a path was passed and GlobalConstants.isRecordVideo is set.
                RxUtil.opDb(() -> ExecuteVideoService.startService(VerityRoomActivity.this, videoPath)).compose(RxUtil.netUI())
                        .subscribe();
            }
        }
        //登录IM
        if (TextUtils.isEmpty(GlobalConstants.getSign())) {
            // Fetches a signature when none is stored; with one stored it calls loginIM directly.
            RxUtil.opDb(() -> LoginBusiness.getSign()).compose(RxUtil.netUI())
                    .subscribe();
        } else {
            RxUtil.opDb(() -> LoginBusiness.loginIM()).compose(RxUtil.netUI())
                    .subscribe();
        }
        //微信客服是否显示
        mPresenter.isLinkWeixinShow();
    }

    /**
     * Returns true when the permission is already granted; otherwise it starts the system request
     * under requestCode and returns false, so the user's answer arrives later through
     * onRequestPermissionsResult.
     */
    private boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this,
                permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        }

        return true;
    }

    private void init() {
        numberInputView = (NumberInputView) findViewById(R.id.password_input);
        bottom_line = findViewById(R.id.bootom_line);
        link_weixin = (LinearLayout) findViewById(R.id.link_weixin);
        link_weixin.setOnClickListener(this);
        findViewById(R.id.link_call).setOnClickListener(this);
        findViewById(R.id.know_more).setOnClickListener(this);

        // Hands the completed code to the presenter; outcomes reach this screen through
        // roomCreateOrValidError, userFullError and roomCreateOrValidSuccess.
        numberInputView.setOnInputFinishListener(new NumberInputView.OnInputFinishListener() {
            @Override
            public void inputFinish(String password) {

                mPresenter.numberInputFinish(password);

            }
        });
    }

    /**
     * 是否显示微信客服
     */
    @Override
    public void isLinkWeixinShow(boolean isShow) {
        // The separator line is toggled together with the link so no divider is left standing
        // without it.
        if (isShow) {
            link_weixin.setVisibility(View.VISIBLE);
            bottom_line.setVisibility(View.VISIBLE);
        } else {
            link_weixin.setVisibility(View.GONE);
            bottom_line.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingDialog() {
        // The LoadingUtil is made once and reused, but each call replaces loading, so
        // closeLoadingDialog only closes the most recent dialog.
        if (loadingUtil == null) {
            loadingUtil = new LoadingUtil();
        }
        loading = loadingUtil.showLoadingDialog(this, true);
    }

    @Override
    public void setPresenter(VerityRoomContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Asks for confirmation first; on yes it opens the link with ACTION_VIEW only when
            // Commons.isWeixinAvilible reports the app present, and otherwise shows a toast.
            case R.id.link_weixin://打开微信
                // Each click builds a new dialog into the same field, so hintDialog always refers
                // to the last one shown.
                hintDialog = new HintDialog(this);
                hintDialog.setTitle("是否打开微信？");
                hintDialog.setNoOnclickListener("取消", null);
                hintDialog.setYesOnclickListener("打开", new HintDialog.OnYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        if (Commons.isWeixinAvilible(VerityRoomActivity.this)) {
                            Intent intent = new Intent();
                            Uri content_url = Uri.parse("http://wechat-link.example/to.php?t=XXXXXXXXXX");
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(content_url);
                            VerityRoomActivity.this.startActivity(intent);
                        } else {
                            ShowUtils.toast("请下载安装微信后点击关注");
                        }
                    }
                });
                hintDialog.show();
                break;

            case R.id.know_more://了解更多
                mPresenter.knowMore();
                break;
            // Same confirm-then-act pattern: on yes it opens the dialer through ACTION_DIAL when
            // AppUtils.isCallPhonyEnabled allows, otherwise it shows a toast.
            case R.id.link_call://400联系电话
                hintDialog = new HintDialog(this);
                hintDialog.setTitle("400-555-0100");
                hintDialog.setNoOnclickListener("取消", null);
                hintDialog.setYesOnclickListener("呼叫", new HintDialog.OnYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        if (AppUtils.isCallPhonyEnabled(VerityRoomActivity.this)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + "");
                            intent.setData(data);
                            VerityRoomActivity.this.startActivity(intent);
                        } else {
                            ShowUtils.toast("该设备不支持拨打电话");
                        }
                    }
                });


                hintDialog.show();
                break;
        }
    }

    @Override
    public void showMessage(List<TIMMessage> messages) {

    }

    @Override
    public void showMessage(CustomMessage message) {
        // Custom IM messages are passed on with this activity as the Context the presenter acts
        // in.
        mPresenter.handlerTimMessage(message, this);

    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {

    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onActivityStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onActivityResume();

        // Checked in onResume so the notice appears once the screen is visible; resetting kick
        // first stops it from reappearing on later resumes.
        if (kick) {
            kick = false;
            HintDialog hintDialog = new HintDialog(this);
            hintDialog.setTitle("提示");
            hintDialog.setMessage("抱歉，您被人以管理员权限踢出，请与课程顾问联系");
            hintDialog.setYesOnclickListener("我知道了", new HintDialog.OnYesOnclickListener() {
                @Override
                public void onYesClick() {
                    // Refers to the local dialog declared above, not the hintDialog field.
                    hintDialog.cancel();

                }
            });
            hintDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any loading dialog while the window still exists, then notifies the presenter and
        // unregisters the broadcast receiver before the superclass call.
        closeLoadingDialog();
        mPresenter.onActivityDestroy();
        if (myBroadcastReceiver != null) {
            myBroadcastReceiver.unregisterReceiver();
        }
        super.onDestroy();
    }

    /**
     * Time of the back press that last showed the exit toast; 0 means none yet, so the first press
     * always prompts.
     */
    private long backPressTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//监听返回键
                // Double press to exit: a press more than 2000 ms after the last prompt shows the
                // toast and stores the time, while a second press within 2000 ms kills the
                // process. Example: presses at 10000 and 11500 exit; presses at 10000 and 12500
                // only prompt twice.
                if (System.currentTimeMillis() - backPressTime > 2000) {
                    ShowUtils.toast("再按一次退出程序!");
                    backPressTime = System.currentTimeMillis();
                } else {
                    closeLoadingDialog();
                    mPresenter.onActivityDestroy();
                    // killProcess ends the process at once and onDestroy does not run, so the
                    // loading dialog and presenter are handled just before it.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }

                // The back press is consumed in both branches, so the default back handling never
                // runs on this screen.
                return true;
            }
            return super.dispatchKeyEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

    private void closeLoadingDialog() {
        if (loadingUtil != null) {
            loadingUtil.closeDialog(loading);
        }
    }

    @Override
    public void roomCreateOrValidError(String message) {
        closeLoadingDialog();
        // Shows the presenter's message as the input hint, then marks the entered code as wrong.
        numberInputView.setLoginHint(message);
        //设置输入密码错误
        numberInputView.inputPasswordError();
    }

    @Override
    public void roomCreateOrValidSuccess(String roomId, int userNum) {
        closeLoadingDialog();
        //清空密码控件的输入框内容
        numberInputView.clearAllInput();
        // The room id and user count come from the presenter's result, and the ip and device name
        // are read from the presenter at this moment; finish then removes this screen from the
        // back stack.
        LiveActivity.start(this, roomId, mPresenter.getRemoteIp(), mPresenter.getRemoteDeviceName(), userNum, true);

        this.finish();
    }

    /**
     * 用户已满
     */
    @Override
    public void userFullError() {
        closeLoadingDialog();
        //清空密码控件的输入框内容
        numberInputView.clearAllInput();
        // Unlike the validation-error path, the input is cleared and inputPasswordError is not
        // called.
        numberInputView.setLoginHint("房间已满");
    }

    /**
     * 广播接收者
     */
    @Override
    public void onFinishReceiver(BroadcastReceiverUtils.ReceiverType receiverType, Object dataObject) {
        // dataObject is cast to Bundle, so VIDEO_TIPS broadcasts must carry one; type 1 toasts
        // that composition is running, type 2 appends the path to a finished message, and any
        // other type shows nothing.
        if (receiverType == BroadcastReceiverUtils.ReceiverType.VIDEO_TIPS) {//提示视频合成或合成成功

            Bundle bundle = (Bundle) dataObject;
            String tips;
            switch (bundle.getInt("type")) {
                case 1:
                    tips = "正在合成视频，请稍等";
                    break;
                case 2:
                    tips = "合成视频" + bundle.getString("path");
                    break;
                default:
                    return;
            }
            ShowUtils.toast(tips);
        }
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

}
