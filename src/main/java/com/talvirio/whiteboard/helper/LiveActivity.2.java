package com.talvirio.whiteboard.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.imsdk.TIMConversationType;
import com.talvirio.whiteboard.helper.im.presenter.ChatPresenter;
import com.talvirio.whiteboard.helper.im.viewfeatures.ChatView;
import com.talvirio.whiteboard.helper.live.AgoraContract;
import com.talvirio.whiteboard.helper.live.AgoraPresenter;
import com.talvirio.whiteboard.helper.live.HomeWatcher;
import com.talvirio.whiteboard.helper.live.MyZoomScroll;
import com.talvirio.whiteboard.helper.live.SingleScaleView;
import com.talvirio.whiteboard.helper.live.home.presenter.IHomePresenter;
import com.talvirio.whiteboard.helper.live.home.presenter.impl.HomePresenter;
import com.talvirio.whiteboard.helper.live.home.view.IHomeView;
import com.talvirio.whiteboard.helper.net.RxUtil;
import com.talvirio.whiteboard.helper.picmovescale.presenter.PicMoveScalePresent;
import com.talvirio.whiteboard.helper.picmovescale.viewfeatures.PicMoveScaleView;
import com.talvirio.whiteboard.helper.point.presenter.PointPresent;
import com.talvirio.whiteboard.helper.point.viewfeatures.PointView;
import com.talvirio.whiteboard.helper.utils.Commons;
import com.talvirio.whiteboard.helper.utils.Config;
import com.talvirio.whiteboard.helper.utils.DeviceUtil;
import com.talvirio.whiteboard.helper.utils.Dimensions;
import com.talvirio.whiteboard.helper.utils.NetWorkUtil;
import com.talvirio.whiteboard.helper.utils.TileDrawable;
import com.talvirio.whiteboard.helper.utils.Util;
import com.talvirio.whiteboard.helper.videojni.VideoPreProcessing;
import com.talvirio.whiteboard.helper.view.CameraAlertDialog;
import com.talvirio.whiteboard.helper.view.CourseAuthDialog;
import com.talvirio.whiteboard.helper.view.CourseDialog;
import com.talvirio.whiteboard.helper.view.PinchImageView;

import io.agora.rtc.RtcEngine;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import java.util.concurrent.TimeUnit;

/**
 * Live room screen. It owns the whiteboard views, the three video windows, the group chat, the
 * session timer and the link statistics panels. It is also the callback target for several
 * presenters and dialogs.
 */
public class LiveActivity extends AppCompatActivity implements View.OnClickListener, ChatView, Handler.Callback, PinchImageView.WbLoadListenter, PointView, PicMoveScaleView, CameraAlertDialog.OnItemClick, AgoraContract.View, IHomeView, CourseAuthDialog.Checked, CourseDialog.Choose {

    //是否显示引导图
    private boolean guestureGuideShow = false;

    private IHomePresenter homePresenter;
    private AgoraContract.Presenter agoraPresenter;

    private ChatPresenter presenter;
    private PointPresent pointPresent;
    private PicMoveScalePresent picMoveScalePresent;
    private String room;
    private int userNum = 0;
    private Handler mHandler;

    private RelativeLayout topTipRl;
    private TextView tipTv, totalTv, curPageTv;
    public TextView roomTv, timeTv;

    //时间控件的连续点击计数
    private long firstClickTime;
    private int timeClickCount;
    private int clickcount;

    //本地视频上传网速
    private TextView speedUpTv; //上传速度
    private TextView speedLoadTv; //下载速度
    private TextView netWorkUpStatusTv; //上传网络状态
    private TextView netWorkLoadStatusTv; //下载网络状态
    private TextView cpuStatusTv;
    private TextView localUidTv;

    //本地信息界面
    private TextView deviceTv, ipTv;
    //本地视频上传网速
    private LinearLayout localInformationLl;

    //远端视频上传网速
    private LinearLayout remoteInformationLl;
    private TextView remoteSpeedUpTv; //上传速度
    private TextView remoteSpeedLoadTv; //下载速度
    private TextView remoteNetWorkUpStatusTv; //上传网络状态
    private TextView remoteNetWorkLoadStatusTv; //下载网络状态
    private TextView remoteUidTv;
    //远端设备型号和ip
    private TextView remoteIpTv;
    private TextView remoteDeviceTv;
    private TextView remoteCpuStatusTv;

    public ImageView reverseCameraIv, perspectiveIv, paintIv, eraserIv, clearIv, selectPicturesIv, voiceOpenIv;
    private LinearLayout perspectiveLl;
    private TextView sureTv, restoreTv, reverseTv, cancelTv;
    public RelativeLayout previous_page;
    public RelativeLayout next_page;

    private ImageView leftTopIv, rightTopIv, leftBottomIv, rightBottomIv, waterMarkIv, zoomIv, exitSystemIv;

    private RtcEngine mRtcEngine;

    private RelativeLayout pageL;

    private TextView oldOrNewTv;

    private CameraAlertDialog dialog;

    VideoPreProcessing videoPreProcessing;//jni视频预处理类

    //白板显示
    private PinchImageView remoteVideoSketchView;
    private Bitmap remoteBitmap = null;
    private PinchImageView localVideoSketchView;
    private TileDrawable defaultDrawable = null;
    private PinchImageView defaultSketchView;
    private Bitmap localBitmap = null;
    private TileDrawable imageDrawable = null;

    private SingleScaleView mainVideoFl;
    private MyZoomScroll remoteVideoFl;
    private MyZoomScroll whiteVideoFl;
    private MyZoomScroll myVideoFl;

    private Resources resources;

    private boolean hasPermissions = false;

    /**
     * Seconds since the screen opened. Only the one-second ticker reads or bumps it, so the shown
     * clock starts at 0.
     */
    int cnt = 0;

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private PowerManager powerManager = null;

    private PowerManager.WakeLock wakeLock = null;

    //除掉点击放大或者缩小时图标的消失
    private boolean restoreIcon = false;

    private HomeWatcher homeWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GlobalConstants.isRecordVideo = false;//默认不录制视频

        agoraPresenter = new AgoraPresenter(this);
        // The drawable and bitmap fields are still null here, so the presenter receives nulls.
        // Assigning these fields later does not change the references it already holds.
        homePresenter = new HomePresenter(this, this, imageDrawable, defaultDrawable, localBitmap, remoteBitmap, this);

        MainApplication.memoryIsLow = false;
        // Screen size is measured only once and then reused while it stays positive. The
        // navigation bar height is added because the bar is hidden below, so the whole panel
        // height is usable.
        if (Config.Screenheight <= 0 || Config.Screenwidth <= 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            Config.Screenheight = dm.heightPixels + Dimensions.getNavigationBarHeight(this);
            Config.Screenwidth = dm.widthPixels;
        }

        // Window flags and the title feature must be set before setContentView. Requesting a
        // window feature after content is added throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏底部导航栏
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // With IMMERSIVE, the hidden navigation bar stays hidden until the user swipes it back in.
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().setAttributes(lp);

        powerManager = (PowerManager) this
                .getSystemService(Context.POWER_SERVICE);
        // The lock is only created here. Because it is not reference counted, a single release
        // frees it no matter how many times it was acquired.
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");
        wakeLock.setReferenceCounted(false);
        resources = getResources();


        setContentView(R.layout.live_activity_live);

        // Looked up early because initRemoteVideoWb below takes this container as an argument.
        remoteVideoFl = (MyZoomScroll) findViewById(R.id.remoteVideoFl);


        if (defaultSketchView != null) {
            Util.destoryWbData(defaultSketchView);
        }
        // Inflated with no parent, so the root's layout_ attributes are dropped. The presenter
        // decides where the view is attached.
        defaultSketchView = (PinchImageView) LayoutInflater.from(this).inflate(R.layout.pinchimage_layout, null);
        if (homePresenter != null) {
            homePresenter.initDefaultWb(defaultSketchView);
        }


        if (localVideoSketchView != null) {
            Util.destoryWbData(localVideoSketchView);
        }
        localVideoSketchView = (PinchImageView) LayoutInflater.from(this).inflate(R.layout.pinchimage_layout, null);
        if (homePresenter != null) {
            homePresenter.initLocalVideoWb(localVideoSketchView);
        }

        if (remoteVideoSketchView != null) {
            Util.destoryWbData(remoteVideoSketchView);
        }
        remoteVideoSketchView = (PinchImageView) LayoutInflater.from(this).inflate(R.layout.pinchimage_layout, null);
        if (homePresenter != null) {
            homePresenter.initRemoteVideoWb(remoteVideoFl, remoteVideoSketchView, true);
        }
        // The activity itself is the Handler.Callback. Since this runs on the main thread,
        // messages are handled there.
        mHandler = new Handler(this);

        room = getIntent().getStringExtra("room");
        // Missing extras fall back to 1 user and no permissions. Without permissions the Agora
        // channel is never joined below.
        userNum = getIntent().getIntExtra("userNum", 1);
        hasPermissions = getIntent().getBooleanExtra("hasPermissions", false);

        roomTv = (TextView) findViewById(R.id.roomTv);
        // If the "room" extra is absent, room is null and the label reads "null". The chat
        // presenter below also gets the null room.
        roomTv.setText("房间号：" + room);
        timeTv = (TextView) findViewById(R.id.timeTv);
        timeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap opens a fixed 3000 ms window. Taps inside it bump timeClickCount,
                // and reaching 5 writes a log entry and zeroes the count. A tap after the window
                // opens a new one.
                if (System.currentTimeMillis() - firstClickTime < 3000) {
                    timeClickCount++;
                    if (timeClickCount == 5) {//三秒内点击了5次
                        writePointLog("demouser-->按键点击：时间5次点击");
                        timeClickCount = 0;
                    }
                } else {
                    firstClickTime = System.currentTimeMillis();
                    clickcount = 0;
                }
            }
        });

        leftTopIv = (ImageView) findViewById(R.id.leftTopIv);
        rightTopIv = (ImageView) findViewById(R.id.rightTopIv);
        leftBottomIv = (ImageView) findViewById(R.id.leftBottomIv);
        rightBottomIv = (ImageView) findViewById(R.id.rightBottomIv);


        // Icons skip Glide's memory cache but stay in its disk cache, so each load decodes again
        // from disk instead of holding the bitmap in memory.
        Glide.with(this).load(R.mipmap.icon_guide_left_top).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(leftTopIv);
        Glide.with(this).load(R.mipmap.icon_guide_right_top).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(rightTopIv);
        Glide.with(this).load(R.mipmap.icon_guide_left_bottom).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(leftBottomIv);
        Glide.with(this).load(R.mipmap.icon_guide_right_bottom).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(rightBottomIv);

        previous_page = (RelativeLayout) findViewById(R.id.previous_page);
        next_page = (RelativeLayout) findViewById(R.id.next_page);
        previous_page.setOnClickListener(this);
        next_page.setOnClickListener(this);

        waterMarkIv = (ImageView) findViewById(R.id.waterMarkIv);

        Glide.with(this).load(R.drawable.ic_logo).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(waterMarkIv);
        waterMarkIv.setOnClickListener(this);
        speedUpTv = (TextView) findViewById(R.id.speedUpTv);
        speedLoadTv = (TextView) findViewById(R.id.speedLoadTv);
        netWorkUpStatusTv = (TextView) findViewById(R.id.netWorkUpStatusTv);
        netWorkLoadStatusTv = (TextView) findViewById(R.id.netWorkLoadStatusTv);
        cpuStatusTv = (TextView) findViewById(R.id.cpuStatusTv);
        localUidTv = (TextView) findViewById(R.id.localUidTv);
        localInformationLl = (LinearLayout) findViewById(R.id.localInformationLl);
        deviceTv = (TextView) findViewById(R.id.deviceTv);
        deviceTv.setText("设备型号：" + DeviceUtil.getDeviceName());
        ipTv = (TextView) findViewById(R.id.ipTv);
        ipTv.setText("ip：" + NetWorkUtil.getIPAddress(this));
        remoteInformationLl = (LinearLayout) findViewById(R.id.remoteInformationLl);
        remoteSpeedUpTv = (TextView) findViewById(R.id.remoteSpeedUpTv);
        remoteNetWorkUpStatusTv = (TextView) findViewById(R.id.remoteNetWorkUpStatusTv);
        remoteSpeedLoadTv = (TextView) findViewById(R.id.remoteSpeedLoadTv);
        remoteNetWorkLoadStatusTv = (TextView) findViewById(R.id.remoteNetWorkLoadStatusTv);
        remoteCpuStatusTv = (TextView) findViewById(R.id.remoteCpuStatusTv);
        remoteIpTv = (TextView) findViewById(R.id.remoteIpTv);
        remoteDeviceTv = (TextView) findViewById(R.id.remoteDeviceTv);
        remoteUidTv = (TextView) findViewById(R.id.remoteUidTv);

        updateRemoteIpAndDeviceName( getIntent().getStringExtra("remoteIp"),  getIntent().getStringExtra("remoteDeviceName"));

        // Estimated server time is local time minus the stored offset. For example, a local time
        // of 1000000 ms with DIFFERENCE 200 gives 999800.
        GlobalConstants.SERVICETIME = System.currentTimeMillis() - GlobalConstants.DIFFERENCE;
        // interval(0, 1, SECONDS) emits at once and then every second. The first tick therefore
        // shows cnt = 0. The subscription keeps running until mCompositeDisposable is cleared.
        Disposable dis = Observable.interval(0, 1, TimeUnit.SECONDS).compose(RxUtil.<Long>netUI()).subscribe(aLong -> {
                    timeTv.setText(Commons.getStringTime(cnt++));
                }
        );
        mCompositeDisposable.add(dis);

        presenter = new ChatPresenter(this, room, TIMConversationType.Group);
        presenter.start();


        reverseCameraIv = (ImageView) findViewById(R.id.reverseCameraIv);
        voiceOpenIv = (ImageView) findViewById(R.id.voiceOpenIv);
        selectPicturesIv = (ImageView) findViewById(R.id.selectPicturesIv);
        paintIv = (ImageView) findViewById(R.id.paintIv);
        eraserIv = (ImageView) findViewById(R.id.eraserIv);
        clearIv = (ImageView) findViewById(R.id.clearIv);
        zoomIv = (ImageView) findViewById(R.id.zoomIv);
        perspectiveIv = (ImageView) findViewById(R.id.perspectiveIv);

        Glide.with(this).load(R.mipmap.icon_reverse_camera).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(reverseCameraIv);
        Glide.with(this).load(R.mipmap.icon_voice_open).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(voiceOpenIv);
        Glide.with(this).load(R.mipmap.icon_insert_picture).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(selectPicturesIv);
        Glide.with(this).load(R.mipmap.icon_paint).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(paintIv);
        Glide.with(this).load(R.mipmap.icon_eraser).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(eraserIv);
        Glide.with(this).load(R.mipmap.icon_clear_all).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(clearIv);
        Glide.with(this).load(R.mipmap.icon_shrink_full).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(zoomIv);
        Glide.with(this).load(R.mipmap.icon_perspective).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(perspectiveIv);
        perspectiveLl = (LinearLayout) findViewById(R.id.perspectiveLl);
        sureTv = (TextView) findViewById(R.id.sureTv);
        restoreTv = (TextView) findViewById(R.id.restoreTv);
        reverseTv = (TextView) findViewById(R.id.reverseTv);
        cancelTv = (TextView) findViewById(R.id.cancelTv);
        oldOrNewTv = (TextView) findViewById(R.id.oldOrNewTv);

        pageL = (RelativeLayout) findViewById(R.id.pageL);
        totalTv = (TextView) findViewById(R.id.totalTv);
        curPageTv = (TextView) findViewById(R.id.curPageTv);
        totalTv.setText("1");
        curPageTv.setText("1");
        // Page buttons start enabled at page 1 of 1, but the page bar stays hidden until something
        // shows it.
        previous_page.setEnabled(true);
        next_page.setEnabled(true);
        pageL.setVisibility(View.GONE);


        reverseCameraIv.setOnClickListener(this);
        voiceOpenIv.setOnClickListener(this);
        selectPicturesIv.setOnClickListener(this);
        paintIv.setOnClickListener(this);
        eraserIv.setOnClickListener(this);
        clearIv.setOnClickListener(this);
        zoomIv.setOnClickListener(this);
        perspectiveIv.setOnClickListener(this);
        sureTv.setOnClickListener(this);
        restoreTv.setOnClickListener(this);
        reverseTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        oldOrNewTv.setOnClickListener(this);

        exitSystemIv = (ImageView) findViewById(R.id.exitSystemIv);

        Glide.with(this).load(R.mipmap.icon_exit_system).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(exitSystemIv);
        exitSystemIv.setOnClickListener(this);
        tipTv = (TextView) findViewById(R.id.tipTv);
        topTipRl = (RelativeLayout) findViewById(R.id.topTipRl);

        mainVideoFl = (SingleScaleView) findViewById(R.id.mainVideoFl);
        mainVideoFl.setOnScaleListener(new SingleScaleView.OnScaleListener() {
            @Override
            public void onScale(float pointleftX1, float pointLeftY1, float pointRightX1, float pointRightY1, float remoteVideoFlScalX, float remoteVideoFlScalY, float curScaleX, float curScaleY) {
                // The native preprocessor is created lazily on the first scale and then reused for
                // later scales.
                if (videoPreProcessing == null) {
                    videoPreProcessing = new VideoPreProcessing();
                }

                videoPreProcessing.enablePreProcessing(true,
                        remoteVideoFl.isBigWindow(), pointleftX1, pointLeftY1, pointRightX1, pointRightY1, remoteVideoFlScalX, remoteVideoFlScalY, curScaleX, curScaleY);

                // restoreIcon is false until the end of the first onScale, so the very first scale
                // never hides the guide icons. Once hidden, guestureGuideShow goes false, so this
                // runs once per time the guide is shown.
                if (guestureGuideShow && restoreIcon) {
                    //远程大窗口时
                    if (remoteVideoFl.isBigWindow()) {
                        if (videoPreProcessing == null) {
                            videoPreProcessing = new VideoPreProcessing();
                        }
                        videoPreProcessing.openRemoteVideoAdjust(true);
                    }
                    leftTopIv.setVisibility(View.GONE);
                    rightTopIv.setVisibility(View.GONE);
                    leftBottomIv.setVisibility(View.GONE);
                    rightBottomIv.setVisibility(View.GONE);
                    guestureGuideShow = false;

                }

                restoreIcon = true;
            }
        });
        whiteVideoFl = (MyZoomScroll) findViewById(R.id.whiteVideoFl);
        // The whiteboard container starts as the big window, and both video windows start small.
        whiteVideoFl.setBigWindow(true);
        myVideoFl = (MyZoomScroll) findViewById(R.id.myVideoFl);
        // Small windows are a sixth of the screen. On 1920x1080 that is 320x180: the own video
        // sits bottom-right at (1600, 900) and the remote video sits top-right at (1600, 0).
        int width = (int) (Config.Screenwidth / 6.0f);
        int height = (int) (Config.Screenheight / 6.0f);

        // Editing the params in place works only because the first layout pass has not happened
        // yet. A later change would need setLayoutParams or requestLayout.
        myVideoFl.getLayoutParams().width = width;
        myVideoFl.getLayoutParams().height = height;
        myVideoFl.updatePosition(Config.Screenwidth - width, Config.Screenheight - height);
        myVideoFl.setBigWindow(false);

        remoteVideoFl.getLayoutParams().width = width;
        remoteVideoFl.getLayoutParams().height = height;
        remoteVideoFl.updatePosition(Config.Screenwidth - width, 0.0f);
        remoteVideoFl.setBigWindow(false);

        // Joining the channel is what brings up the engine, so without permissions the
        // RTC-dependent paths stay idle.
        if(hasPermissions) {//有权限时才可以进入直播间进行agora直播间创建
            agoraPresenter.initAgoraEngineAndJoinChannel(room);
        }

        dialog = new CameraAlertDialog(LiveActivity.this).builder();
        dialog.setOnItemClickListener(this);

        pointPresent = new PointPresent(LiveActivity.this);

        picMoveScalePresent = new PicMoveScalePresent(LiveActivity.this);

        //设置水印的长按弹出框
        waterMarkIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                writePointLog("demouser-->水印logo长按");

                initVideoDefinitionAlertDialog();
                // Returning false leaves the event unconsumed, so the watermark's normal click
                // listener also fires when the finger lifts after a long press.
                return false;
            }
        });

        //初始化点击出声音和出图标
        outputMp3AndLogoImg();

        //创建观察者模式
        homeWatcher = new HomeWatcher(this);

        // 设置监听
        homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                writePointLog("demouser-->按键点击：home");
                // mRtcEngine may still be null if the channel was never joined. Nothing in this
                // listener turns video or audio back on after stopping them.
                if(mRtcEngine != null) {
                    mRtcEngine.stopPreview();
                    mRtcEngine.disableVideo();
                    mRtcEngine.disableAudio();
                }
            }

            @Override
            public void onHomeLongPressed() {
                writePointLog("demouser-->按键点击：home-long");
                if(mRtcEngine != null) {
                    mRtcEngine.stopPreview();
                    mRtcEngine.disableVideo();
                    mRtcEngine.disableAudio();
                }
            }
        });

        //create log file
        createLogFile();
    }

}
