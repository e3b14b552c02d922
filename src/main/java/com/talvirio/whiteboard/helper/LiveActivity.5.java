package com.talvirio.whiteboard.helper;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.talvirio.whiteboard.helper.bean.ArtConResolutionBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtScreenInfoBean;
import com.talvirio.whiteboard.helper.im.viewfeatures.ChatView;
import com.talvirio.whiteboard.helper.live.AgoraContract;
import com.talvirio.whiteboard.helper.live.MyZoomScroll;
import com.talvirio.whiteboard.helper.live.home.view.IHomeView;
import com.talvirio.whiteboard.helper.picmovescale.viewfeatures.PicMoveScaleView;
import com.talvirio.whiteboard.helper.point.viewfeatures.PointView;
import com.talvirio.whiteboard.helper.utils.Config;
import com.talvirio.whiteboard.helper.utils.Util;
import com.talvirio.whiteboard.helper.videojni.VideoPreProcessing;
import com.talvirio.whiteboard.helper.view.CameraAlertDialog;
import com.talvirio.whiteboard.helper.view.CourseAuthDialog;
import com.talvirio.whiteboard.helper.view.CourseDialog;
import com.talvirio.whiteboard.helper.view.PinchImageView;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * 加入频道成功后 onJoinChannelSuccess 会调用 sendAllstate 方法
 */
public class LiveActivity extends AppCompatActivity implements View.OnClickListener, ChatView,
        Handler.Callback, PinchImageView.WbLoadListenter, PointView, PicMoveScaleView, CameraAlertDialog.OnItemClick, AgoraContract.View, IHomeView,
        CourseAuthDialog.Checked, CourseDialog.Choose {

    private boolean guestureGuideShow = false;
    private TextView localUidTv, remoteUidTv,
            cpuStatusTv, netWorkUpStatusTv, netWorkLoadStatusTv,
            speedUpTv, speedLoadTv;
    private long myUid = 0L;                                   //  本地uid
    private int otherUid = 0;                                  //  远程uid
    private SurfaceView localVideo, remoteVideo;
    private VideoCanvas remoteCanvas;

    private int videoProfile = 3;
    private ImageView waterMarkIv, zoomIv;
    public ImageView reverseCameraIv,   //切换摄像头
            paintIv, eraserIv, clearIv, perspectiveIv,   //画笔、橡皮擦、清除、透视
            voiceOpenIv, selectPicturesIv;   //麦克风开关、图片选择
    private LinearLayout perspectiveLl;
    private ImageView leftTopIv, rightTopIv, //透视模式下的四个边角指示器
            leftBottomIv, rightBottomIv;
    private PinchImageView remoteVideoSketchView, localVideoSketchView;  //远程画板  本地画板
    private MyZoomScroll whiteVideoFl, myVideoFl, remoteVideoFl;  //白板  本地    远程
    private boolean isPaintChoice = false;
    private boolean isEraserChoice = false;

    private String cpuStatus = "";
    private String networkQuality = "";
    private String speed = "";
    private boolean openRemotePerformance = false;//是否开启远端性能参数

    private boolean isLocalVideoClose;//本地视频是否关闭
    private boolean isRemoteVidClose;

    /**
     * 全屏判断
     */
    public boolean isFullScreen = false;

    /**
     * 帮助弹窗
     */
    public void dialogHelper() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_helper, null);
        final AlertDialog dialog;
        int screenwidth = getWindowManager().getDefaultDisplay().getWidth();
        ImageView picContentIv = (ImageView) view.findViewById(R.id.picContentIv);
        picContentIv.setImageResource(R.mipmap.pic_helper_content);
        // The picture is a square whose side is the screen width less a truncated sixth. For
        // example, a width of 1080 gives 1080 - 180 = 900.
        picContentIv.setLayoutParams(new LinearLayout.LayoutParams(screenwidth - ((int) (screenwidth / 6f)), screenwidth - ((int) (screenwidth / 6f))));
         dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(params);
        dialog.show();
        // The content view is set after show(), because the dialog builds its own content when
        // first shown. Setting it earlier would be overwritten.
        window.setContentView(view);
        view.findViewById(R.id.closeIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // INVISIBLE hides the text but keeps its space in the layout.
        view.findViewById(R.id.noTipsTv).setVisibility(View.INVISIBLE);
        // The size is applied last, after the content is installed, so the window wraps the custom
        // view.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * This may be called from any thread, because all view changes are posted to the UI thread.
     */
    public void setPerspectiveStatus(final boolean isPerspective) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Perspective mode disables watermark clicks, hides the drawing tools and zoom,
                // and shows the four corner indicators. perspectiveIv itself stays visible.
                if (isPerspective) {
                    waterMarkIv.setClickable(false);
                    waterMarkIv.setLongClickable(false);
                    reverseCameraIv.setVisibility(View.INVISIBLE);
                    voiceOpenIv.setVisibility(View.INVISIBLE);
                    selectPicturesIv.setVisibility(View.INVISIBLE);
                    paintIv.setVisibility(View.INVISIBLE);
                    eraserIv.setVisibility(View.INVISIBLE);
                    clearIv.setVisibility(View.INVISIBLE);
                    zoomIv.setVisibility(View.INVISIBLE);
                    leftTopIv.setVisibility(View.VISIBLE);
                    rightTopIv.setVisibility(View.VISIBLE);
                    leftBottomIv.setVisibility(View.VISIBLE);
                    rightBottomIv.setVisibility(View.VISIBLE);
                    perspectiveLl.setVisibility(View.VISIBLE);
                    guestureGuideShow = true;
                } else {
                    waterMarkIv.setClickable(true);
                    waterMarkIv.setLongClickable(true);
                    // The long-click listener is set again each time perspective mode ends.
                    // Returning false leaves the long press unconsumed.
                    waterMarkIv.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // 视频分辨率弹窗
                            initVideoDefinitionAlertDialog();
                            return false;
                        }
                    });
                    // In full screen the tools stay hidden even outside perspective mode. zoomIv
                    // is shown in both cases.
                    if (isFullScreen) {
                        reverseCameraIv.setVisibility(View.INVISIBLE);
                        voiceOpenIv.setVisibility(View.INVISIBLE);
                        selectPicturesIv.setVisibility(View.INVISIBLE);
                        paintIv.setVisibility(View.INVISIBLE);
                        eraserIv.setVisibility(View.INVISIBLE);
                        clearIv.setVisibility(View.INVISIBLE);
                        perspectiveIv.setVisibility(View.INVISIBLE);
                    } else {
                        reverseCameraIv.setVisibility(View.VISIBLE);
                        voiceOpenIv.setVisibility(View.VISIBLE);
                        selectPicturesIv.setVisibility(View.VISIBLE);
                        paintIv.setVisibility(View.VISIBLE);
                        eraserIv.setVisibility(View.VISIBLE);
                        clearIv.setVisibility(View.VISIBLE);
                        perspectiveIv.setVisibility(View.VISIBLE);
                    }
                    zoomIv.setVisibility(View.VISIBLE);
                    // GONE rather than INVISIBLE removes the corner indicators from layout as well
                    // as from view.
                    leftTopIv.setVisibility(View.GONE);
                    rightTopIv.setVisibility(View.GONE);
                    leftBottomIv.setVisibility(View.GONE);
                    rightBottomIv.setVisibility(View.GONE);
                    perspectiveLl.setVisibility(View.GONE);
                    guestureGuideShow = false;
                }
            }
        });
    }

    @Override
    public void setupLocalVideo() {
        //声网状态—————————————————————————
        writePointLog("devtag-->声网本地窗口初始化");

        // This single remote surface is reused for every peer. setupRemoteVideo binds it to
        // whichever uid arrives.
        remoteVideo = RtcEngine.CreateRendererView(getBaseContext());
        // Keeping the surface out of the top and media-overlay layers leaves it below normal
        // views, so views placed over the video can draw on top of it.
        remoteVideo.setZOrderMediaOverlay(false);
        remoteVideo.setZOrderOnTop(false);
        remoteVideo.getHolder().setFormat(PixelFormat.TRANSPARENT);
        remoteVideoFl.updateVideoModel(MyZoomScroll.VIDEO_MODEL.WAIT_LINK, null, remoteVideoSketchView);
        myVideoFl.setBackgroundColor(getResources().getColor(R.color.black));

        localVideo = RtcEngine.CreateRendererView(this);
        // The local preview is a sixth of the screen each way. For example, 1920x1080 gives
        // 320x180, centred in its parent.
        RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams((int) (Config.Screenwidth / 6f), (int) (Config.Screenheight / 6f));
        rLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        localVideo.setLayoutParams(rLp);
        remoteVideoFl.setLocalVideo(false);
        myVideoFl.setLocalVideo(true);
        whiteVideoFl.setOnSimpleGuesture(new MyZoomScroll.OnSimpleGuesture() {
            @Override
            public void onSingleTab() {
                writePointLog("devtag-->小窗口点击----默认白板---onSingleTab");
                setClickDelayed(whiteVideoFl, 1000);
                updateWindow(whiteVideoFl);
                PinchImageView pinchImageView = whiteVideoFl.getCurrentPinchImageView();
                setPaintOreraserState(pinchImageView);

                pageIsShow();
                // This is posted so it runs on a later pass of the UI thread, after the window
                // switch above. Paint takes precedence over eraser, and no command is sent when
                // neither is chosen.
                whiteVideoFl.post(new Runnable() {
                    @Override
                    public void run() {

                        if (isValidSendScaleComCmd()) {
                            if (isPaintChoice) {
                                sendLockScreenCom(obtainSyncScreen(2));
                            } else if (isEraserChoice) {
                                sendLockScreenCom(obtainSyncScreen(3));
                            }
                        }
                    }
                });
            }

            @Override
            public void onUp(float tranX, float tranY) {
                writePointLog("devtag-->小窗口点击----默认白板---onUp");
                if (isValidSendScaleComCmd()) {
                    // A finger lift sends its own sync command, independent of the selected tool.
                    sendLockScreenCom(obtainSyncScreen(4));
                }
            }

            @Override
            public void onDown() {

            }
        });
        myVideoFl.setOnSimpleGuesture(new MyZoomScroll.OnSimpleGuesture() {
            @Override
            public void onSingleTab() {
                writePointLog("devtag-->小窗口点击----本地白板---onSingleTab");
                setClickDelayed(myVideoFl, 1000);
                // The local and remote windows reset the image board before switching. The default
                // whiteboard window does not.
                resetImageWb();
                updateWindow(myVideoFl);
                setPaintOreraserState(localVideoSketchView);

                pageIsShow();
                myVideoFl.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isValidSendScaleComCmd()) {
                            if (isPaintChoice) {
                                sendLockScreenCom(obtainSyncScreen(2));
                            } else if (isEraserChoice) {
                                sendLockScreenCom(obtainSyncScreen(3));
                            }
                        }
                    }
                });
            }

            @Override
            public void onUp(float tranX, float tranY) {
                writePointLog("devtag-->小窗口点击----本地白板---onUp");
                if (isValidSendScaleComCmd()) {
                    sendLockScreenCom(obtainSyncScreen(4));
                }
            }

            @Override
            public void onDown() {

            }
        });
        remoteVideoFl.setOnSimpleGuesture(new MyZoomScroll.OnSimpleGuesture() {
            @Override
            public void onSingleTab() {
                writePointLog("devtag-->小窗口点击----远程白板---onSingleTab");
                setClickDelayed(remoteVideoFl, 1000);
                resetImageWb();
                updateWindow(remoteVideoFl);
                setPaintOreraserState(remoteVideoSketchView);

                pageIsShow();
                remoteVideoFl.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isValidSendScaleComCmd()) {
                            if (isPaintChoice) {
                                sendLockScreenCom(obtainSyncScreen(2));
                            } else if (isEraserChoice) {
                                sendLockScreenCom(obtainSyncScreen(3));
                            }
                        }
                    }
                });
            }

            @Override
            public void onUp(float tranX, float tranY) {
                writePointLog("devtag-->小窗口点击----远程白板---onUp");
                if (isValidSendScaleComCmd()) {
                    sendLockScreenCom(obtainSyncScreen(4));
                }
            }

            @Override
            public void onDown() {

            }
        });
        myVideoFl.updateVideoModel(MyZoomScroll.VIDEO_MODEL.LIVING, localVideo, localVideoSketchView);
        localVideo.setZOrderMediaOverlay(false);
        localVideo.setZOrderOnTop(false);
        localVideo.getHolder().setFormat(PixelFormat.TRANSPARENT);
        // The engine may not be set yet. In that case a message is shown and neither zoom view
        // gets the engine, while the preprocessing below is still enabled.
        if (mRtcEngine != null) {
            mRtcEngine.setupLocalVideo(new VideoCanvas(localVideo,
                    VideoCanvas.RENDER_MODE_HIDDEN, 0));
            remoteVideoFl.setmRtcEngine(mRtcEngine);
            myVideoFl.setmRtcEngine(mRtcEngine);
        } else {
            Util.mapPoit("声网引擎不可用，请重试");
        }

        // This runs whether or not the engine is available.
        videoPreProcessing = new VideoPreProcessing();
        videoPreProcessing.enableVideoProcess(true);//开启视频预处理
        videoPreProcessing.openOpenCV(true);//开启OpenCv
    }

    /**
     * This is set through setEngine and may still be null when setupLocalVideo runs.
     */
    private RtcEngine mRtcEngine;

    @Override
    public void setEngine(RtcEngine engine) {
        this.mRtcEngine = engine;
    }

    /**
     * 发送当前视频清晰度
     */
    private void sendVedioProfile() {
        ArtConResolutionBean resolution = new ArtConResolutionBean();
        resolution.setType(videoProfile);
        sendConResolution(resolution);
    }


    VideoPreProcessing videoPreProcessing;

    /**
     * 第一个远程视频流被解码之后触发该回调。用户可在该回调中设置视图，显示远端视频画面。
     */
    @Override
    public void onFirstRemoteVideoDecoded(int uid) {

        // A repeated decode callback for the peer already shown does nothing. Only a new uid
        // rebinds the view and replays this side's state. After onRemoteUserLeft resets otherUid
        // to 0, the same uid is accepted again.
        if (otherUid != uid) {
            setupRemoteVideo(uid);

            // The peer must be bound before these sends. The order is profile first, then the
            // local video-closed flag, the remote video-closed flag and the performance switch,
            // each sent only when it is set.
            sendVedioProfile();
            updateRemoteInformation();
            if (isLocalVideoClose) {
                // 发送本地的视频状态
                ArtConResolutionBean resolution = new ArtConResolutionBean();
                resolution.setType(7);
                sendConResolution(resolution);
            }
            if (isRemoteVidClose) {
                // 发送远程视频状态
                ArtConResolutionBean resolution = new ArtConResolutionBean();
                resolution.setType(1);
                sendConResolution(resolution);
            }
            if (openRemotePerformance) {
                sendOpenRemotePerformance();
            }
        }

    }

    /**
     * 对方离线
     *
     * @param uid 离线用户的 ID。
     */
    @Override
    public void onUserOffline(int uid) {
        // Only the bound peer leaving resets the remote window. Other users going offline are
        // ignored.
        if (otherUid == uid) {
            onRemoteUserLeft();
            updateRemoteInformation();
        }

    }

    /**
     * 当 uid 指定的远程视频流可用时（启用或停用），SDK 会触发该回调。
     *
     * @param uid        指定的用户 ID。
     * @param muted      true 表示视频流停用；false 表示视频流启用。
     */
    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        onRemoteUserVideoMuted(uid, muted);

    }

    /**
     * 该回调方法表示该客户端成功加入了指定的频道。
     *
     * @param uid 本地uid
     */
    @Override
    public void onJoinChannelSuccess(long uid) {
        this.myUid = uid; // 获取自己的uid

        // The low 32 bits of the uid are stored as an Integer tag, the same type setupRemoteVideo
        // stores on the remote view. onRemoteUserVideoMuted casts a view tag to Integer, so the
        // tag type must stay int.
        localVideo.setTag(Long.valueOf(myUid).intValue());
        localUidTv.setText("本地uid：" + myUid);
        sendAllstate();
    }

    /**
     * 更新上行、下行网络质量
     */
    @Override
    public void onNetworkQualityChange(final String upQuality, final String lownQuality) {
        networkQuality = String.format(getString(R.string.up_and_load_net_quality), upQuality, lownQuality);

        // This expects the formatted string to have a "-" between up and down quality. With fewer
        // than two pieces the text views keep their old values, but the performance data is still
        // sent.
        String[] netWorkQualityArr = networkQuality.split("-");
        if (null != netWorkQualityArr && netWorkQualityArr.length > 1) {
            netWorkUpStatusTv.setText(netWorkQualityArr[0]);
            netWorkLoadStatusTv.setText(netWorkQualityArr[1]);
        }
        sendPerformance();
    }

    @Override
    public void updateSpeed(final String speedString) {
        // Empty or unchanged values are skipped, so the views are only rewritten when the reading
        // actually changes.
        if (!TextUtils.isEmpty(speedString) && !speedString.equals(speed)) {
            final String[] speedArr = speedString.split("-");
            if (null != speedArr && speedArr.length > 1) {
                speedUpTv.setText(speedArr[0]);
                speedLoadTv.setText(speedArr[1]);
            }
            speed = speedString;
        }
    }

    @Override
    public void updateCpuStatus(final String cpuStatusString) {
        if (!TextUtils.isEmpty(cpuStatusString) && !cpuStatusString.equals(cpuStatus)) {
            cpuStatusTv.setText(cpuStatusString);
            cpuStatus = cpuStatusString;
        }
    }

    @Override
    public void onUserMuteAudio(boolean muted) {
        showTopTip(muted ? "对方关闭了麦克风" : "对方打开了麦克风");
    }

    @Override
    public void onAudioQuality() {
        // Audio arriving also switches the remote window to LIVING.
        updateRemoteToLiving();
    }

    private void setupRemoteVideo(int uid) {
        this.otherUid = uid;
        // The uid is masked to 32 bits so it shows as unsigned. For example, -1 shows as
        // 4294967295 rather than -1.
        remoteUidTv.setText("对方uid：" + (uid & 0xFFFFFFFFL));
        remoteCanvas = new VideoCanvas(remoteVideo, VideoCanvas.RENDER_MODE_HIDDEN, uid);
        mRtcEngine.setupRemoteVideo(remoteCanvas);
        remoteVideo.setTag(uid);
        updateRemoteToLiving();// 设置远端视频之后  刷新window的UI
    }

    //将远程窗口更新为直播状态
    private void updateRemoteToLiving() {
        // The close flag is applied before the window is switched to LIVING.
        remoteVideoFl.updateVideoClose(isRemoteVidClose);
        ArtScreenInfoBean screenInfoBean;
        // The surface from handlerSurface is used only when screen info exists and a surface comes
        // back. Otherwise the plain remote surface is shown.
        if (MainApplication.getInstance().rootScreenInfo != null && MainApplication.getInstance().rootScreenInfo.getScreenInfo() != null) {
            screenInfoBean = MainApplication.getInstance().rootScreenInfo.getScreenInfo();
            SurfaceView surfaceView = handlerSurface(remoteVideo, screenInfoBean);
            if (surfaceView != null) {
                remoteVideoFl.updateVideoModel(MyZoomScroll.VIDEO_MODEL.LIVING, surfaceView, remoteVideoSketchView);
                return;
            }
        }
        remoteVideoFl.updateVideoModel(MyZoomScroll.VIDEO_MODEL.LIVING, remoteVideo, remoteVideoSketchView);
    }

    /**
     * 对方离开
     */
    private void onRemoteUserLeft() {
        // 0 marks that no peer is bound.
        otherUid = 0;
        remoteCanvas = null;

        // Passing null unbinds the remote view from the engine.
        mRtcEngine.setupRemoteVideo(null);
        // The window returns to the waiting state only if a remote surface was created.
        if (remoteVideo != null) {
            remoteVideoFl.updateVideoModel(MyZoomScroll.VIDEO_MODEL.WAIT_LINK, null, remoteVideoSketchView);
        }
    }

    private void onRemoteUserVideoMuted(final int uid, boolean muted) {
        if (remoteVideo == null) {
            return;
        }
        remoteVideo.setZOrderMediaOverlay(false);
        remoteVideo.setZOrderOnTop(false);
        remoteVideo.getHolder().setFormat(PixelFormat.TRANSPARENT);
        Object tag = remoteVideo.getTag();
        // The tag must be an Integer, or the cast throws. Only the uid bound in setupRemoteVideo
        // can hide or show the view; mute events for any other uid are ignored.
        if (tag != null && (Integer) tag == uid) {
            remoteVideo.setVisibility(muted ? View.GONE : View.VISIBLE);
        }
    }


}
