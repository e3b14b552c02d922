package com.talvirio.whiteboard.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.talvirio.whiteboard.helper.bean.ArtConResolutionBean;
import com.talvirio.whiteboard.helper.bean.DataType;
import com.talvirio.whiteboard.helper.bean.newer.ArtCheckPerformanceBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtClearLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtDrawLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtLineDicBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicChangeBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicMoveBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicScaleBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicScaleInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicSelectBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPointInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepAllImageBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepHelloBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepPerformanceBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepUploadBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtSayHelloBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtScreenInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtSyncScreenBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtTouchPointBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtVideoPerspectiveBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtVideoRecordBean;
import com.talvirio.whiteboard.helper.greendao.HistoryCameraDB;
import com.talvirio.whiteboard.helper.im.bean.CustomBean;
import com.talvirio.whiteboard.helper.im.model.CustomMessage;
import com.talvirio.whiteboard.helper.im.model.MessageFactory;
import com.talvirio.whiteboard.helper.im.presenter.ChatPresenter;
import com.talvirio.whiteboard.helper.im.viewfeatures.ChatView;
import com.talvirio.whiteboard.helper.io.DataAssembleParserV0;
import com.talvirio.whiteboard.helper.live.AgoraContract;
import com.talvirio.whiteboard.helper.live.AgoraPresenter;
import com.talvirio.whiteboard.helper.live.HomeWatcher;
import com.talvirio.whiteboard.helper.live.MyZoomScroll;
import com.talvirio.whiteboard.helper.live.SingleScaleView;
import com.talvirio.whiteboard.helper.live.home.presenter.IHomePresenter;
import com.talvirio.whiteboard.helper.live.home.presenter.impl.HomePresenter;
import com.talvirio.whiteboard.helper.live.home.view.IHomeView;
import com.talvirio.whiteboard.helper.net.RxCompatException;
import com.talvirio.whiteboard.helper.net.RxUtil;
import com.talvirio.whiteboard.helper.net.api.impl.UploadImageApiImpl;
import com.talvirio.whiteboard.helper.net.api.impl.WboApiImpl;
import com.talvirio.whiteboard.helper.net.bean.UploadSelectResult;
import com.talvirio.whiteboard.helper.picmovescale.presenter.PicMoveScalePresent;
import com.talvirio.whiteboard.helper.picmovescale.viewfeatures.PicMoveScaleView;
import com.talvirio.whiteboard.helper.point.presenter.PointPresent;
import com.talvirio.whiteboard.helper.point.viewfeatures.PointView;
import com.talvirio.whiteboard.helper.teacherassistant.PictureSelectActivity;
import com.talvirio.whiteboard.helper.ui.room.VerityRoomActivity;
import com.talvirio.whiteboard.helper.utils.AESUtils;
import com.talvirio.whiteboard.helper.utils.AppUtils;
import com.talvirio.whiteboard.helper.utils.Commons;
import com.talvirio.whiteboard.helper.utils.Config;
import com.talvirio.whiteboard.helper.utils.DeviceUtil;
import com.talvirio.whiteboard.helper.utils.Dimensions;
import com.talvirio.whiteboard.helper.utils.FileUtils;
import com.talvirio.whiteboard.helper.utils.ImgUtils;
import com.talvirio.whiteboard.helper.utils.LogBuryPointUtil;
import com.talvirio.whiteboard.helper.utils.LoggerUtil;
import com.talvirio.whiteboard.helper.utils.NetWorkUtil;
import com.talvirio.whiteboard.helper.utils.Preconditions;
import com.talvirio.whiteboard.helper.utils.SPUtils;
import com.talvirio.whiteboard.helper.utils.ServiceUtils;
import com.talvirio.whiteboard.helper.utils.ShowUtils;
import com.talvirio.whiteboard.helper.utils.TileDrawable;
import com.talvirio.whiteboard.helper.utils.UploadUtils;
import com.talvirio.whiteboard.helper.utils.Util;
import com.talvirio.whiteboard.helper.videojni.VideoPreProcessing;
import com.talvirio.whiteboard.helper.view.CameraAlertDialog;
import com.talvirio.whiteboard.helper.view.CourseAuthDialog;
import com.talvirio.whiteboard.helper.view.CourseDialog;
import com.talvirio.whiteboard.helper.view.HintDialog;
import com.talvirio.whiteboard.helper.view.PinchImageView;
import com.talvirio.whiteboard.helper.view.VideoDefinitionAlertDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMMessage;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import me.nereo.multi_image_selector.bean.ImageResult;

/**
 * The activity is the view for the chat, Agora, home, point and picture move/scale presenters and
 * the listener for the picture-source and course dialogs, so most of its public methods are
 * callbacks from those objects rather than entry points of its own.
 */
public class LiveActivity extends AppCompatActivity implements View.OnClickListener, ChatView, Handler.Callback,
        PinchImageView.WbLoadListenter, PointView, PicMoveScaleView, CameraAlertDialog.OnItemClick,
        AgoraContract.View, IHomeView, CourseAuthDialog.Checked, CourseDialog.Choose {

    /**
     * Picture-source codes. The literals 0 to 3 are what the picker result carries in its "image"
     * extra and what upLoadImages switches on: 0 and 1 upload new pictures, 2 reopens history
     * pages, and onActivityResult turns 3 into a new camera shot.
     */
    public static final int SELECT_CAMERA = 0;
    public static final int TAKE_CAMERA = 1;
    public static final int HISTORY_CAMERA = 2;
    public static final int RE_CAMERA = 3;

    //远程画板  本地画板
    //本地视频的画布
    private PinchImageView localVideoSketchView;
    //白板显示
    //远程视频的画布
    private PinchImageView remoteVideoSketchView;
    public static final String IMAGE = "image";
    /**
     * Paging controls that walk allImageInfos; sendLockScreenCom and the peer's bye both re-enable
     * them. The page bar holding them is only made visible by pageIsShow when the whiteboard is
     * the big window and shows an image page.
     */
    public RelativeLayout previous_page, next_page;

    /**
     * Corner guides shown by setPerspectiveStatus when perspective correction starts; they are
     * hidden again on a later corner-drag callback of mainVideoFl or when correction ends.
     */
    private ImageView rightTopIv;
    private ImageView rightBottomIv;
    private ImageView leftTopIv;
    private ImageView leftBottomIv;

    public TextView timeTv;
    //清屏
    public ImageView clearIv;
    //麦克风开关、图片选择
    public ImageView selectPicturesIv;
    private ImageView zoomIv;
    /**
     * First tap starts perspective correction after a confirm dialog, the next one asks whether to
     * keep the result; the icon switches to its lit variant while isPerspective is true.
     */
    public ImageView perspectiveIv;
    //画笔
    public ImageView paintIv;
    //橡皮檫
    public ImageView eraserIv;
    public ImageView voiceOpenIv;
    public ImageView reverseCameraIv;
    private ImageView exitSystemIv;

    private ImageView waterMarkIv;

    /**
     * Bar with the confirm, restore, flip, old/new and cancel buttons; setPerspectiveStatus shows
     * it only while perspective correction is on.
     */
    private LinearLayout perspectiveLl;
    /**
     * Page indicator and paging buttons; pageIsShow hides it unless the whiteboard is big and
     * shows an image page rather than the default board.
     */
    private RelativeLayout pageL;

    /**
     * Overlay that lets the user drag the four corners of the big camera picture; each drag
     * reports eight corner coordinates, which the listener in onCreate forwards to the native
     * VideoPreProcessing. It is only visible during a correction.
     */
    private SingleScaleView mainVideoFl;
    //自己窗口
    private MyZoomScroll myVideoFl;
    //白板  本地    远程
    //远程窗口
    private MyZoomScroll remoteVideoFl;
    //白板窗口
    private MyZoomScroll whiteVideoFl;
    /**
     * Renderer surfaces created in setupLocalVideo; they are null before that callback, and
     * full-screen toggling, updateVideo and eixtFullScreen show or hide them directly.
     */
    private SurfaceView localVideo;
    private SurfaceView remoteVideo;
    private VideoCanvas remoteCanvas;
    /**
     * Engine handed over through setEngine; the home-key listener, camera flip, microphone mute,
     * video mute and profile paths all act on this reference.
     */
    private RtcEngine mRtcEngine;
    private AgoraContract.Presenter agoraPresenter;

    /**
     * Room id from the "room" extra. It names the IM group that quitGroup leaves and the server
     * room that leaveRoom updates, and it is parsed with Long.parseLong when a downloaded page
     * path is stored.
     */
    private String room;
    private HomeWatcher homeWatcher;
    /**
     * Conversation for the room's group; every outgoing custom message in this class ends in
     * presenter.sendMessage, and stopping it is part of each exit path and of onDestroy.
     */
    private ChatPresenter presenter;
    /**
     * Builds, loads, clears and destroys the PinchImageView boards and draws received strokes; its
     * load results come back through the wbLoadComplete and load*Complete callbacks further down.
     */
    private IHomePresenter homePresenter;
    /**
     * Per-session folder made of the video directory plus a random UUID; its camera subfolder
     * receives the cover frame, and the path is handed to VerityRoomActivity when the room is
     * left.
     */
    private String videoServicePath;
    // 阿里云上传后的图片地址
    private String aliossPath;
    /**
     * Collects outgoing touch points; the 300 ms polling through handler makes it flush them with
     * getPoints, and the resulting IM messages come back through sendMessagePoint to be sent by
     * the chat presenter.
     */
    private PointPresent pointPresent;
    public TextView roomTv;
    /**
     * Same pattern as pointPresent for picture move and scale: setPicMoveScale stores the latest
     * values, the polling calls getPicMoveScale, and the built messages return through
     * sendMessagePicMoveScale.
     */
    private PicMoveScalePresent picMoveScalePresent;
    //默认白板的画布
    //默认白板
    private PinchImageView defaultSketchView;
    // 图片的白板
    //图片的画布
    //图片白板
    private PinchImageView imageSketchView;

    private TextView localUidTv;
    private TextView deviceTv;
    //本地信息界面
    private TextView ipTv;
    //上传网络状态
    private TextView netWorkUpStatusTv;
    //下载网络状态
    private TextView netWorkLoadStatusTv;
    //本地视频上传网速
    //上传速度
    private TextView speedUpTv;
    //下载速度
    private TextView speedLoadTv;

    private TextView cpuStatusTv;

    private TextView remoteUidTv;
    private TextView remoteDeviceTv;
    //远端设备型号和ip
    private TextView remoteIpTv;
    //上传网络状态
    private TextView remoteNetWorkUpStatusTv;
    //下载网络状态
    private TextView remoteNetWorkLoadStatusTv;
    //上传速度
    private TextView remoteSpeedUpTv;
    //下载速度
    private TextView remoteSpeedLoadTv;
    private TextView remoteCpuStatusTv;

    private TextView tipTv;
    // 默认总页码
    private TextView totalTv;
    // 默认当前页
    private TextView curPageTv;
    private TextView cancelTv;
    private TextView sureTv;
    private TextView restoreTv;
    private TextView reverseTv;

    private TextView oldOrNewTv;

    private RelativeLayout topTipRl;

    /**
     * Picture-source chooser opened by the picture button and by taps on the default board; this
     * activity receives its tackCamera, localCamera, historyCamera, course and cancel callbacks.
     */
    private CameraAlertDialog dialog;

    // 拍照的文件
    private File outFile;
    //本地视频上传网速
    private LinearLayout localInformationLl;
    //远端视频上传网速
    //显示远端ip和设备信息
    private LinearLayout remoteInformationLl;

    private Resources resources;
    /**
     * Handler whose callback is this activity, so messages 10000 (add an image board) and 10001
     * (show a page) posted from download chains reach handleMessage on the main thread. Some load
     * callbacks create a plain Handler when it is null and only post runnables to it.
     */
    private Handler mHandler;
    /**
     * Current picture-upload chain; uploadFail removes it from mCompositeDisposable, which also
     * disposes it and stops the uploads still queued in it.
     */
    private Disposable disposable;
    /**
     * Twenty-second snapshot timer that runs while the peer has recording switched on; it is kept
     * apart so the stop message can remove just this subscription from the composite.
     */
    private Disposable recordDisposable;

    //缓存拍照bean
    private ArtPicImageBean artPicImageBean;
    /**
     * Page that the last received all-images reply named as current; handleRepAllImageValue sets
     * it and opens it with changeImage.
     */
    private ArtPicImageInfoBean currentPicImageInfo;
    //图片发送数据
    //交换图片id
    private String swapImageId;

    /**
     * Watermark taps counted within three seconds of showCpu; reaching five toggles the statistics
     * panels and resets the count.
     */
    private int clickcount;
    //时间控件的连续点击计数
    private long firstClickTime;
    /**
     * Time-label taps counted within three seconds of firstClickTime; reaching five only writes a
     * log line and resets the count.
     */
    private int timeClickCount;
    private long showCpu;

    //本地视频是否关闭
    private boolean isLocalVideoClose;
    // 远端视频是否关闭
    private boolean isRemoteVidClose;

    //白板
    private boolean isChangPage = false;

    //是否上传了本地图片线的标识
    public boolean isUploadHistory = false;
    /**
     * True while this side has the pen or eraser switched on. Together with isLockScreen being
     * false it allows sending screen-sync and scale commands through isValidSendScaleComCmd.
     */
    public boolean doneLockScreen = false;
    /**
     * True until the first screen sync is sent, applied, or a board finishes rendering. While it
     * is true, handleSyncScreenValue keeps a received sync in firstSyncScreenBean instead of
     * applying it to a page that may not be on screen yet.
     */
    private boolean firstSync = true;
    /**
     * Screen sync waiting for its page; wbDoneSyncScreen replays it one second after a board
     * finishes loading, and handleSyncScreenValue also parks a later sync here when it names an
     * image page other than the one shown.
     */
    public ArtSyncScreenBean firstSyncScreenBean = null;
    /**
     * Tool in use: 2 pen, 1 eraser, 0 none. Set by the pen and eraser buttons and by received sync
     * states 2 and 3.
     */
    public int currentStrokeType = 0;

    private Bitmap remoteBitmap = null;
    private TileDrawable defaultDrawable = null;

    private Bitmap localBitmap = null;
    private TileDrawable imageDrawable = null;

    /**
     * 当前窗口的锁屏状态，默认不锁屏；
     */
    //屏幕锁定
    public static boolean isLockScreen = false;
    /**
     * Whether touches draw (a pen or the eraser is chosen) instead of zooming.
     */
    public static boolean isDrawMode;

    // 本地图片列表
    private List<ImageResult> results;

    /**
     * From the "hasPermissions" extra, false when absent; only when true does onCreate ask the
     * Agora presenter to create the engine and join the channel.
     */
    private boolean hasPermissions = false;

    /**
     * Request codes for the camera intent and the picture picker; onActivityResult tells the two
     * results apart by them.
     */
    private int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
    private int SELECT_IMAGE_ACTIVITY_REQUEST_CODE = 102;

    //是否显示引导图
    private boolean guestureGuideShow = false;

    /**
     * The local uid is a long and the remote uid an int; comparing them widens the int.
     */
    //  本地uid
    private long myUid = 0L;
    //  远程uid
    private int otherUid = 0;

    /**
     * Pages just uploaded or received by this side that are not yet shown. The upload chain fills
     * it, the peer's 1008 reply shows its first entry, and clearImageInfos empties it once a page
     * has been shown.
     */
    private List<ArtPicImageInfoBean> localImageInfos = new ArrayList<>();
    // 所有列表
    //所有图片线
    private List<ArtPicImageInfoBean> allImageInfos = new ArrayList<>();

    /**
     * Once a second back press within two seconds starts exitRoom this becomes false and nothing
     * sets it back, so later back presses do nothing while the farewell message is sent.
     */
    private volatile boolean isCanBack = true;

    private int uploadnum = 0;

    private int strokeType = -1;

    /**
     * Upload mutex shared with the peer: false while either side is uploading or downloading
     * pictures, which keeps the picture chooser closed. uploadFail, a 1006 message from the peer
     * and addImageWb set it back to true.
     */
    public boolean isExistMsg = true;

    /**
     * Set from the "userNum" extra in onCreate (1 when absent); 1 after a peer leaves, 2 once a
     * peer's hello has been accepted.
     */
    private int userNum = 0;

    /**
     * Strokes received during a sync whose board may not be loaded yet, one field per kind of
     * board. The matching load-complete callback draws them and sets the field back to null;
     * currentLineDic serves the image page, the others the default, own camera and remote camera
     * boards.
     */
    public ArtLineDicBean currentLineDic = null;
    private ArtLineDicBean defaultLineDic = null;
    private ArtLineDicBean localLineDic = null;
    private ArtLineDicBean remoteLineDic = null;
    /**
     * Strokes of the remote-camera board saved when a peer's hello is accepted and that board is
     * rebuilt; the next all-state reply (1009) sends them in place of the empty new board and then
     * clears the field.
     */
    private ArtLineDicBean remoteTempLineDic = null;

    /**
     * Seconds shown by the class clock: the one-second ticker bumps it, and the image sync
     * (handleRepAllImageValue) sets it to the seconds elapsed since the server time received.
     */
    int cnt = 0; //计时使用

    /**
     * Partial chunked messages, keyed by timeId*10000 + GPBType; each entry is removed once all of
     * its chunks are in.
     */
    private Map<Long, List<DataType>> datatype = new HashMap<Long, List<DataType>>();
    /**
     * Resolution profile shared with the peer, default 3; setVideoProfile maps it to the number
     * passed to the engine, and sendVedioProfile sends it with GPBType 1010.
     */
    private int videoProfile = 3;

    /**
     * Pen and eraser choices are kept mutually exclusive by the button handlers;
     * setPaintOreraserState reads them whenever the operated board changes, with the pen taking
     * precedence.
     */
    private boolean isPaintChoice = false;
    private boolean isEraserChoice = false;

    public int remoteWbWidth = 0;
    public int remoteWbHeight = 0;

    /**
     * Holds the clock, polling, upload and recording subscriptions; onDestroy disposes it. The log
     * uploads started in onDestroy are subscribed outside it.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    // Each message refreshes the received points and the picture move/scale state
    // 定时拉取画点和图片移动缩放信息
    // 定时拉取点数据和图片缩放数据
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // The handler is created while the activity is constructed, on the main thread, so the
            // timer ticks sent from RxUtil.net() run these pulls there. Points are flushed before
            // picture move and scale on each tick.
            LiveActivity.this.pointPresent.getPoints();
            LiveActivity.this.picMoveScalePresent.getPicMoveScale();
            super.handleMessage(message);
        }
    };

    //jni视频预处理类
    VideoPreProcessing videoPreProcessing;

    /**
     * Screen-dim wake lock built in onCreate. It is not reference counted, so one release in
     * onPause or onDestroy undoes any number of acquire calls from onResume.
     */
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    // Whether the 300 ms point polling has started.
    private boolean pointPollingStarted = false;
    /**
     * Selects the flip cycle used by the flip button: old mode toggles between 1 and 2, new mode
     * between 1 and 3.
     */
    private boolean isOldReverse = false;

    /**
     * Last local CPU, network-quality and speed strings; the update callbacks keep them so
     * sendPerformance can report them to the peer.
     */
    private String cpuStatus = "";
    private String networkQuality = "";
    private String speed = "";

    /**
     * Set by the peer's 1667 message; while true every network-quality update also sends a 2667
     * performance report.
     */
    private boolean openSendPerformance = false;
    //是否开启远端性能参数
    private boolean openRemotePerformance = false;

    boolean voiceOpen = true;

    /**
     * True from confirming the start dialog until save, discard, confirm or cancel; updateWindow
     * ends a running correction before swapping windows.
     */
    public boolean isPerspective = false;
    /**
     * 全屏判断
     */
    public boolean isFullScreen = false;
    private boolean isFrontCamera = true;
    /**
     * Flip mode for the own picture (isReverse) and the remote one (isReverseRemote): 1 none, 2
     * the old flip, 3 the new flip. The value for whichever camera is big goes to
     * enablePreProcessingReverse.
     */
    private int isReverse = 1;
    private int isReverseRemote = 1;
    //除掉点击放大或者缩小时图标的消失
    private boolean restoreIcon = false;
    /**
     * Flip modes saved when a correction is kept; discard, cancel and the peer's restore command
     * put isReverse or isReverseRemote back to these.
     */
    private int oldIsReverse = 1;
    private int oldIsReverseRemote = 1;

    /**
     * Time of the last back press that showed the exit hint; exit compares the next press against
     * it.
     */
    private long exitTime = 0L;

    /**
     * Starts the room screen; onCreate reads each extra back by the same key, with userNum
     * defaulting to 1 and hasPermissions to false when missing.
     */
    public static void start(Context context, String room, String remoteIp, String remoteDeviceName, int num, boolean hasPermissions) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("room", room);
        intent.putExtra("remoteIp", remoteIp);
        intent.putExtra("remoteDeviceName", remoteDeviceName);
        intent.putExtra("userNum", num);
        intent.putExtra("hasPermissions", hasPermissions);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recording is off until the peer sends a type-10 message that starts it.
        GlobalConstants.isRecordVideo = false;//默认不录制视频

        agoraPresenter = new AgoraPresenter(this);
        // Presenters are made before the views so later callbacks can reach them; the sketch-view
        // fields are still null at this point.
        homePresenter = new HomePresenter(this, this, imageDrawable, defaultDrawable, localBitmap, remoteBitmap, this);

        MainApplication.memoryIsLow = false;
        // Screen size is cached globally the first time only. The height adds the navigation bar
        // because the window below hides it with immersive flags.
        if (Config.Screenheight <= 0 || Config.Screenwidth <= 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            Config.Screenheight = dm.heightPixels + Dimensions.getNavigationBarHeight(this);
            Config.Screenwidth = dm.widthPixels;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // requestWindowFeature has to run before setContentView, which comes later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏底部导航栏
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().setAttributes(lp);

        powerManager = (PowerManager) this
                .getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");
        wakeLock.setReferenceCounted(false);
        resources = getResources();


        setContentView(R.layout.live_activity_live);

        remoteVideoFl = (MyZoomScroll) findViewById(R.id.remoteVideoFl);


        if (defaultSketchView != null) {
            Util.destoryWbData(defaultSketchView);
        }
        // Each board is inflated from the same layout without a parent and handed to
        // homePresenter, which places it; the null checks before each inflation only matter if the
        // field was already set.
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
            // The remote board is initialised with true here; the hello and bye handlers rebuild
            // it later with false.
            homePresenter.initRemoteVideoWb(remoteVideoFl, remoteVideoSketchView, true);
        }
        mHandler = new Handler(this);

        room = getIntent().getStringExtra("room");
        // 1 means alone in the room, which lets uploads start without asking; the hello handler
        // raises it to 2 and a bye lowers it back to 1.
        userNum = getIntent().getIntExtra("userNum", 1);
        hasPermissions = getIntent().getBooleanExtra("hasPermissions", false);

        roomTv = (TextView) findViewById(R.id.roomTv);
        roomTv.setText("房间号：" + room);
        timeTv = (TextView) findViewById(R.id.timeTv);
        timeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts taps within three seconds of the first. From a fresh state, tap one only
                // records the time, taps two to six raise the count to 5, so the sixth tap inside
                // the window writes the log and resets the count.
                if (System.currentTimeMillis() - firstClickTime < 3000) {
                    timeClickCount++;
                    if (timeClickCount == 5) {//三秒内点击了5次
                        writePointLog("demouser-->按键点击：时间5次点击");
                        timeClickCount = 0;
                    }
                } else {
                    firstClickTime = System.currentTimeMillis();
                    timeClickCount = 0;
                }
            }
        });

        leftTopIv = (ImageView) findViewById(R.id.leftTopIv);
        rightTopIv = (ImageView) findViewById(R.id.rightTopIv);
        leftBottomIv = (ImageView) findViewById(R.id.leftBottomIv);
        rightBottomIv = (ImageView) findViewById(R.id.rightBottomIv);


        // Icons skip Glide's memory cache but use its disk cache; every icon in this class is
        // loaded with the same setting.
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

        // Shows the peer address and device name passed by the caller; empty values leave the
        // labels untouched.
        updateRemoteIpAndDeviceName( getIntent().getStringExtra("remoteIp"),  getIntent().getStringExtra("remoteDeviceName"));

        // Estimated server time is local time plus the stored offset (server minus local). For
        // example, a local time of 1000000 ms with DIFFERENCE 200 gives 1000200.
        GlobalConstants.SERVICETIME = System.currentTimeMillis() + GlobalConstants.DIFFERENCE;
        // The clock emits at once and then every second, showing cnt before the post-increment, so
        // the display starts at 0 seconds.
        Disposable dis = Observable.interval(0, 1, TimeUnit.SECONDS).compose(RxUtil.<Long>netUI()).subscribe(aLong -> {
                    timeTv.setText(Commons.getStringTime(cnt++));
                }
        );
        mCompositeDisposable.add(dis);

        // Starting the presenter hooks this activity up to the group conversation, whose custom
        // messages then arrive at showMessage.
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
        // The page bar starts as page 1 of 1 and hidden; pageIsShow decides its visibility once a
        // board is shown.
        totalTv.setText("1");
        curPageTv.setText("1");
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
            public void onScale(float leftTopX, float leftTopY, float rightTopX, float rightTopY, float leftBottomX, float leftBottomY, float rightBottomX, float rightBottomY) {
                if (videoPreProcessing == null) {
                    videoPreProcessing = new VideoPreProcessing();
                }

                // Every corner drag goes to the native preprocessing together with whether the
                // remote window is the big one.
                videoPreProcessing.enablePreProcessing(true,
                        remoteVideoFl.isBigWindow(), leftTopX, leftTopY, rightTopX, rightTopY, leftBottomX, leftBottomY, rightBottomX, rightBottomY);

                // The guides hide on the first callback that finds restoreIcon already true.
                // Starting correction on the remote picture sets restoreIcon to false, so the
                // first drag only arms it and the second one hides the guides and turns on remote
                // adjustment.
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
        whiteVideoFl.setBigWindow(true);
        myVideoFl = (MyZoomScroll) findViewById(R.id.myVideoFl);
        // Small windows are a sixth of the screen. For 1920x1080 this gives 320x180, with the own
        // camera at (1600, 900) in the bottom-right corner and the remote camera at (1600, 0) top
        // right.
        int width = (int) (Config.Screenwidth / 6.0f);
        int height = (int) (Config.Screenheight / 6.0f);

        myVideoFl.getLayoutParams().width = width;
        myVideoFl.getLayoutParams().height = height;
        myVideoFl.updatePosition(Config.Screenwidth - width, Config.Screenheight - height);
        myVideoFl.setBigWindow(false);

        remoteVideoFl.getLayoutParams().width = width;
        remoteVideoFl.getLayoutParams().height = height;
        remoteVideoFl.updatePosition(Config.Screenwidth - width, 0.0f);
        remoteVideoFl.setBigWindow(false);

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

                // Opens the resolution dialog; returning false leaves the long press unconsumed.
                initVideoDefinitionAlertDialog();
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
                // Home and long home both stop the preview and disable video and audio on the
                // engine, when one exists.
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

    private void createLogFile() {
        // The log file is keyed with whatever myUid holds when onCreate ends; onJoinChannelSuccess
        // sets the real uid when the join callback runs.
        LogBuryPointUtil.getInstance().createLogFile(myUid, room);
    }

    //生成语音文件和片尾水印
    private void outputMp3AndLogoImg() {
        String videoUri = FileUtils.obtainVideoUri();
        // FileUtils.delete is applied to the video folder only when the export service is not
        // running; the scan broadcast then asks the media store to rescan that path.
        boolean serviceRunning = ServiceUtils.isServiceRunning(this, "com.talvirio.whiteboard.helper.ExecuteVideoService");
        if (!serviceRunning) {
            FileUtils.delete(this, videoUri);
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.parse("file://" + videoUri));
        sendBroadcast(intent);

        // Each session gets its own folder under the video directory, named by a random UUID.
        videoServicePath = videoUri + File.separator + UUID.randomUUID();
        //开线程去生成音频文件, 写logo水印
        RxUtil.opDb(() -> {
            // On a database thread: FileUtils.createVideoDirAndCpRes runs first, then
            // <session>/camera is created, the cover is copied in as 000.png and the native side
            // gets the printf-style pattern %03d.png for the same folder.
            FileUtils.createVideoDirAndCpRes(this);

            String vidDir = videoServicePath + File.separator + "camera";
            File dirFile = new File(vidDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            String coverImgPath = vidDir + File.separator + "000.png";
            FileUtils.copyCover(this, coverImgPath);
            setVideoPath(vidDir + File.separator + "%03d.png");
        }).compose(RxUtil.net()).subscribe();
    }

    //设置分辨率切换对话框
    private void initVideoDefinitionAlertDialog() {
        VideoDefinitionAlertDialog videoDefinitionAlertDialog = new VideoDefinitionAlertDialog(this).builder();
        videoDefinitionAlertDialog.setOnItemClickListener(new VideoDefinitionAlertDialog.OnItemClick() {
            @Override
            public void selectDefinition(int definition) {
                writePointLog("devuser-->分辨率切换dialog---selectDefinition---definition=" + definition);
                // Choosing the profile already in use just closes the dialog.
                if (videoProfile == definition) {
                    videoDefinitionAlertDialog.dimiss();
                    return;
                }
                setVideoProfile(definition);
                // The peer is told the new profile only when online; its 1010 handler applies
                // types 2 to 6 through setVideoProfile.
                if (!agoraPresenter.isOffLine()) {
                    sendVedioProfile();
                }
                videoDefinitionAlertDialog.dimiss();
            }

            @Override
            public void closeOtherVideo(boolean wasClosed) {
                writePointLog("devuser-->分辨率切换dialog---closeOtherVideo---close=" + wasClosed);
                ArtConResolutionBean artConResolutionBean1 = new ArtConResolutionBean();
                // The dialog reports the old state, so the flag is its inverse. Closing the peer's
                // picture sends type 1, which makes the peer mute its own camera stream; reopening
                // sends 8, which unmutes it.
                isRemoteVidClose = !wasClosed;
                if (!agoraPresenter.isOffLine()) {
                    if (isRemoteVidClose) {
                        artConResolutionBean1.setType(1);//close
                    } else {
                        artConResolutionBean1.setType(8);//open
                    }
                    sendConResolution(artConResolutionBean1);
                }
                videoDefinitionAlertDialog.dimiss();
                updateVideo(false);
            }

            @Override
            public void closeSelfVideo(boolean wasClosed) {
                writePointLog("devuser-->分辨率切换dialog---closeSelfVideo---close=" + wasClosed);
                isLocalVideoClose = !wasClosed;
                if (!agoraPresenter.isOffLine()) {
                    ArtConResolutionBean artConResolutionBean2 = new ArtConResolutionBean();
                    // Type 7 tells the peer this camera is off and 9 that it is back; the peer
                    // stores it as its isRemoteVidClose. The local stream is muted below whether
                    // or not the peer is reachable.
                    artConResolutionBean2.setType(isLocalVideoClose ? 7 : 9);
                    sendConResolution(artConResolutionBean2);
                }
                mRtcEngine.muteLocalVideoStream(isLocalVideoClose);
                videoDefinitionAlertDialog.dimiss();
                updateVideo(true);
            }

            @Override
            public void cancel() {
                writePointLog("devuser-->分辨率切换dialog---cancel");
                videoDefinitionAlertDialog.dimiss();
            }
        });
        // The dialog opens with the current close states of both pictures.
        videoDefinitionAlertDialog.show(isRemoteVidClose, isLocalVideoClose);
    }

    private void clearImageInfos() {
        localImageInfos.clear();
    }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.perspectiveIv:
        setClickDelayed(view, 1000);
        writePointLog("devuser-->按键点击：透视变幻");
        // Correction needs a camera in the big window: the own camera at any time, the remote one
        // only in LIVING mode; with the whiteboard big a hint toast is shown instead.
        if (myVideoFl.isBigWindow()) {

        } else if (remoteVideoFl.isBigWindow()) {
          if (remoteVideoFl.getVideoModel() != MyZoomScroll.VIDEO_MODEL.LIVING) {
            ShowUtils.showCustomToast(this, "请保持摄像头画面为主窗口后再使用透视矫正");
            return;
          }
        } else {
          ShowUtils.showCustomToast(this, "请保持摄像头画面为主窗口后再使用透视矫正");
          return;
        }

        // Video processing is switched on only when the preprocessing object is first made here;
        // one built elsewhere keeps its own settings.
        if (videoPreProcessing == null) {
          videoPreProcessing = new VideoPreProcessing();
          videoPreProcessing.enableVideoProcess(true);
        }
        // isPerspective decides which dialog opens: the start dialog, or the save question for a
        // correction in progress.
        if (!isPerspective) {
          HintDialog dialog = new HintDialog(this);
          dialog.setTitle(myVideoFl.isBigWindow() ? "开始透视矫正" : "开始帮助对方透视矫正");
          dialog.setMessage(myVideoFl.isBigWindow() ? "为保证最佳效果，请将手机放于支架上，并将绘星专用镜头夹与手机摄像头之上"
              : "为保证最佳效果，请通知学生将画摆在中间");
          dialog.setYesOnclickListener("确定", new HintDialog.OnYesOnclickListener() {
            @Override
            public void onYesClick() {
              writePointLog("devuser-->按键点击：透视开始确定键");
              showTopTip("透视矫正开始");
              // The corner overlay works on the remote stream whenever the own camera is not the
              // big window.
              mainVideoFl.setVisibility(View.VISIBLE);
              mainVideoFl.setRemote(!myVideoFl.isBigWindow());
              //让透视矫正生效
              isPerspective = true;
              mainVideoFl.setEnable(true);
              if (localVideoSketchView != null) {
                localVideoSketchView.setVisibility(View.GONE);
              }

              Glide.with(LiveActivity.this).
                  load(R.mipmap.icon_perspective_light).skipMemoryCache(true).
                  diskCacheStrategy(DiskCacheStrategy.ALL).into(perspectiveIv);
              setPerspectiveStatus(isPerspective);
              // For the remote picture the flip is reset to 1 and the scale reset, and the peer
              // gets type 3 with window status 1, which its GPBType 9 handler applies as a live
              // scale without saving. restoreIcon=false keeps the guides through the first drag.
              if (remoteVideoFl.isBigWindow()) {
                restoreIcon = false;
                isReverseRemote = 1;
                videoPreProcessing.enablePreProcessingReverse(myVideoFl.isBigWindow() ? isReverse : isReverseRemote,
                    !myVideoFl.isBigWindow());
                mainVideoFl.resetScale(myVideoFl.isBigWindow() ? false : true);
                sendVideoPerspective(mainVideoFl.getVideoScaleData(3, 1));

                oldOrNewTv.setText("旧版");
                isOldReverse = true;
              } else {
                // For the own camera the old/new label follows the current flip: 3 means new mode,
                // anything else old mode.
                if (isReverse == 3) {
                  oldOrNewTv.setText("新版");
                  isOldReverse = false;
                } else {
                  oldOrNewTv.setText("旧版");
                  isOldReverse = true;
                }
              }
            }
          });
          dialog.show();
        } else {
          HintDialog hint = new HintDialog(this);
          hint.setTitle("提醒");
          hint.setMessage("是否保存本次矫正结果");
          hint.setYesOnclickListener("是", new HintDialog.OnYesOnclickListener() {
            @Override
            public void onYesClick() {
              writePointLog("devuser-->按键点击：透视保存窗口----是");
              if (videoPreProcessing == null) {
                videoPreProcessing = new VideoPreProcessing();
              }
              // Saving stores the corner data in mainVideoFl and makes the current flip the
              // restore point; for the remote picture the peer gets type 2, which its handler
              // keeps as its own restore point.
              videoPreProcessing.openRemoteVideoAdjust(false);
              mainVideoFl.saveScaleData();
              if (localVideoSketchView != null) {
                localVideoSketchView.setVisibility(View.VISIBLE);
              }
              mainVideoFl.setEnable(false);
              Glide.with(LiveActivity.this).
                  load(R.mipmap.icon_perspective).skipMemoryCache(true).
                  diskCacheStrategy(DiskCacheStrategy.ALL).into(perspectiveIv);
              isPerspective = false;
              setPerspectiveStatus(isPerspective);
              if (remoteVideoFl.isBigWindow()) {
                oldIsReverseRemote = isReverseRemote;
                sendVideoPerspective(mainVideoFl.getVideoScaleData(2, isReverseRemote));
              } else {
                oldIsReverse = isReverse;
              }
              mainVideoFl.setVisibility(View.GONE);
            }
          });
          // Discarding restores the saved corners and flips; for the remote picture the peer gets
          // type 3 with the restored flip, so it applies the old corners live.
          hint.setCancelOnclickListener("否", new HintDialog.OnCancelOnclickListener() {
            @Override
            public void onCancelClick() {
              writePointLog("devuser-->按键点击：透视保存窗口---否");
              if (localVideoSketchView != null) {
                localVideoSketchView.setVisibility(View.VISIBLE);
              }
              mainVideoFl.setEnable(false);

              Glide.with(LiveActivity.this).
                  load(R.mipmap.icon_perspective).skipMemoryCache(true).
                  diskCacheStrategy(DiskCacheStrategy.ALL).into(perspectiveIv);
              isPerspective = false;
              setPerspectiveStatus(isPerspective);
              mainVideoFl.restoreSaveData(myVideoFl.isBigWindow() ? false : true);
              if (videoPreProcessing == null) {
                videoPreProcessing = new VideoPreProcessing();
              }
              videoPreProcessing.enablePreProcessingReverse(myVideoFl.isBigWindow() ? isReverse : isReverseRemote,
                  myVideoFl.isBigWindow() ? false : true);
              videoPreProcessing.openRemoteVideoAdjust(false);
              if (remoteVideoFl.isBigWindow()) {
                isReverseRemote = oldIsReverseRemote;
                sendVideoPerspective(mainVideoFl.getVideoScaleData(3, isReverseRemote));
              } else {
                isReverse = oldIsReverse;
              }
              mainVideoFl.setVisibility(View.GONE);
            }
          });
          // The third button keeps the correction running and has no handler.
          hint.setKeepOnclickListener("继续调整", null);
          hint.show();
        }
        break;
      case R.id.reverseCameraIv:
        writePointLog("devuser-->按键点击：翻转摄像头");
        setClickDelayed(view, 1000);
        //翻转摄像头
        isFrontCamera = !isFrontCamera;
        if (videoPreProcessing == null) {
          videoPreProcessing = new VideoPreProcessing();
        }
        videoPreProcessing.setCameraFront(isFrontCamera);
        if (mRtcEngine != null) {
          mRtcEngine.switchCamera();
        }
        break;
      case R.id.zoomIv://全屏不全屏切换
        writePointLog("devuser-->按键点击：zoomIv--放大 缩小");
        setClickDelayed(view, 1000);
        // Full screen hides every small window with its renderer and the side controls; the peer
        // gets sync state 5 on entering and 6 on leaving, but only while sending is allowed.
        isFullScreen = !isFullScreen;
        if (isFullScreen) {//全屏
          Glide.with(this).load(R.mipmap.icon_shrink).skipMemoryCache(true).
              diskCacheStrategy(DiskCacheStrategy.ALL).into(zoomIv);
          if (!myVideoFl.isBigWindow()) {
            myVideoFl.setVisibility(View.INVISIBLE);
            localVideo.setVisibility(View.INVISIBLE);
          }
          if (!remoteVideoFl.isBigWindow()) {
            remoteVideoFl.setVisibility(View.INVISIBLE);
            remoteVideo.setVisibility(View.INVISIBLE);
          }
          if (!whiteVideoFl.isBigWindow()) {
            whiteVideoFl.setVisibility(View.INVISIBLE);
          }
          roomTv.setVisibility(View.INVISIBLE);
          timeTv.setVisibility(View.INVISIBLE);
          reverseCameraIv.setVisibility(View.INVISIBLE);
          voiceOpenIv.setVisibility(View.INVISIBLE);
          selectPicturesIv.setVisibility(View.INVISIBLE);
          paintIv.setVisibility(View.INVISIBLE);
          eraserIv.setVisibility(View.INVISIBLE);
          clearIv.setVisibility(View.INVISIBLE);
          perspectiveIv.setVisibility(View.INVISIBLE);
          if (isValidSendScaleComCmd()) {
            ArtSyncScreenBean artSyncScreenBean = obtainSyncScreen(5);
            sendLockScreenCom(artSyncScreenBean);
          }
        } else {
          Glide.with(this).load(R.mipmap.icon_shrink_full).skipMemoryCache(true).
              diskCacheStrategy(DiskCacheStrategy.ALL).into(zoomIv);
          if (!myVideoFl.isBigWindow()) {
            myVideoFl.setVisibility(View.VISIBLE);
            localVideo.setVisibility(View.VISIBLE);
          }
          if (!remoteVideoFl.isBigWindow()) {
            remoteVideoFl.setVisibility(View.VISIBLE);
            remoteVideo.setVisibility(View.VISIBLE);
          }
          if (!whiteVideoFl.isBigWindow()) {
            whiteVideoFl.setVisibility(View.VISIBLE);
          }
          roomTv.setVisibility(View.VISIBLE);
          timeTv.setVisibility(View.VISIBLE);
          reverseCameraIv.setVisibility(View.VISIBLE);
          voiceOpenIv.setVisibility(View.VISIBLE);
          selectPicturesIv.setVisibility(View.VISIBLE);
          paintIv.setVisibility(View.VISIBLE);
          eraserIv.setVisibility(View.VISIBLE);
          clearIv.setVisibility(View.VISIBLE);
          perspectiveIv.setVisibility(View.VISIBLE);

          if (isValidSendScaleComCmd()) {
            ArtSyncScreenBean artSyncScreenBean = obtainSyncScreen(6);
            sendLockScreenCom(artSyncScreenBean);
          }
        }
        break;
      case R.id.voiceOpenIv:
        setClickDelayed(view, 1000);

        // Toggles the local microphone: muteLocalAudioStream gets the inverse of voiceOpen, and
        // the icon follows the new state.
        voiceOpen = !voiceOpen;
        Util.mapPoit(voiceOpen ? "用户打开麦克风" : "用户关闭麦克风");
        if (mRtcEngine != null) {
          mRtcEngine.muteLocalAudioStream(voiceOpen ? false : true);
        }
        Glide.with(this).load(voiceOpen ? R.mipmap.icon_voice_open : R.mipmap.icon_voice_close)
            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(voiceOpenIv);
        break;
      case R.id.paintIv:
        setClickDelayed(view, 1000);
        isUploadHistory = false;
        PinchImageView paintImageView = obtainOperationPinchImageView();
        // The choice is flipped before the confirm dialog so that cancelling can flip it back;
        // confirming does the real switch.
        isPaintChoice = !isPaintChoice;
        if (isPaintChoice) {
          Util.mapPoit("用户点击画笔");
          currentStrokeType = 2;
          HintDialog hintdialog = new HintDialog(this);
          hintdialog.setTitle("开启师生同屏和同屏书写");
          hintdialog.setMessage("开启后，双方屏幕同步显示，且可在屏幕上进行圈选批改等教学操作");
          hintdialog.setNoOnclickListener("取消", new HintDialog.OnNoOnclickListener() {
            @Override
            public void onNoClick() {
              isPaintChoice = !isPaintChoice;
            }
          });
          // Confirming turns off the eraser if it was on, allows sending (doneLockScreen), unlocks
          // the screen, sets pen stroke type 2 and sends sync state 2.
          hintdialog.setYesOnclickListener("确认", () -> {
            showTopTip("正在使用师生同屏");
            if (paintImageView != null) {
              if (isEraserChoice) {
                isEraserChoice = !isEraserChoice;
                eraserIv.setImageDrawable(getResources().getDrawable(R.drawable.eraser_unselected));
              }
              doneLockScreen = true;
              setIsLockScreen(false);
              paintIv.setImageDrawable(getResources().getDrawable(R.drawable.paint_selected));
              isDrawMode = true;
              paintImageView.setStrokeType(2);
              ArtSyncScreenBean artSyncScreenBean = obtainSyncScreen(2);
              sendLockScreenCom(artSyncScreenBean);

              // When the whiteboard shows an image page, its saved strokes are loaded from the
              // database, merged by obtainLinesInwb into this user's single line and sent as a
              // page change, so the peer opens the same page with those strokes.
              if (whiteVideoFl != null) {
                PinchImageView currentPinchImageView = whiteVideoFl.getCurrentPinchImageView();
                if (currentPinchImageView != null
                    && !"default_disImage".equals(currentPinchImageView.getViewid())) {
                  ArtPicChangeBean artPicChangeBean = new ArtPicChangeBean();
                  // The load runs in RxUtil.opDb off the main thread; the page change is sent only
                  // when the task reports true.
                  RxUtil.opDb(() -> {
                    ArtPicImageInfoBean loadArtDrawLineData = HistoryCameraDB
                        .getInstance()
                        .loadArtDrawLineData(currentPinchImageView.getPicImageInfo()
                            .getPicId());
                    List<ArtDrawLineBean> list = new ArrayList<>();
                    if (loadArtDrawLineData != null) {
                      loadArtDrawLineData.resetMArtDrawLineBeanList();
                      List<ArtDrawLineBean> artDrawLineBeanList = loadArtDrawLineData
                          .getMArtDrawLineBeanList();
                      if (artDrawLineBeanList != null) {
                        for (ArtDrawLineBean artDrawLineBean : artDrawLineBeanList) {
                          artDrawLineBean.resetMArtTouchPointBeanList();
                          artDrawLineBean.setArtTouchPointBeanList(
                              artDrawLineBean.getMArtTouchPointBeanList());
                          list.add(artDrawLineBean);
                        }
                      }
                      List<ArtDrawLineBean> listW = obtainLinesInwb(
                          list, loadArtDrawLineData.getPicId());
                      currentPinchImageView.getArtPicImageInfoBean()
                          .setArtDrawLineBeanList(listW);
                      artPicChangeBean.setArtPicImageInfoBean(
                          currentPinchImageView.getArtPicImageInfoBean());
                    }
                  }).compose(RxUtil.netUI()).subscribe(aBoolean -> {
                    if (aBoolean) {
                      sendPageChage(artPicChangeBean);
                    }
                  }, throwable -> {
                    Util.mapPoit("用户点击画笔,发送切换页数据封装失败" + throwable.getMessage());
                    throwable.printStackTrace();
                  });
                }
              }
            }
          });
          hintdialog.show();
        } else {
          // Turning the pen off sends sync state 1 and leaves drawing mode; the screen lock state
          // is left as it is.
          Util.mapPoit("用户取消画笔");
          currentStrokeType = 0;
          if (paintImageView != null) {
            doneLockScreen = false;
            paintIv.setImageDrawable(getResources().getDrawable(R.drawable.paint_unselected));
            isDrawMode = false;
            ArtSyncScreenBean artSyncScreenBean = obtainSyncScreen(1);
            sendLockScreenCom(artSyncScreenBean);
          }
        }

        break;
      case R.id.eraserIv:
        setClickDelayed(view, 1000);
        PinchImageView eraserImageView = obtainOperationPinchImageView();
        // Unlike the pen, the eraser switches at once without a confirm dialog; it clears the pen
        // choice, sends sync state 3 and pushes the shown page the same way.
        isEraserChoice = !isEraserChoice;
        if (isEraserChoice) {
          Util.mapPoit("用户点击橡皮");
          currentStrokeType = 1;
          showTopTip("正在使用师生同屏");
          if (eraserImageView != null) {
            if (isPaintChoice) {
              paintIv.setImageDrawable(getResources().getDrawable(R.drawable.paint_unselected));
              isPaintChoice = !isPaintChoice;
            }
            doneLockScreen = true;
            eraserIv.setImageDrawable(getResources().getDrawable(R.drawable.eraser_selected));
            isDrawMode = true;
            eraserImageView.setStrokeType(1);
            ArtSyncScreenBean artSyncScreenBean = obtainSyncScreen(3);
            sendLockScreenCom(artSyncScreenBean);
            if (whiteVideoFl != null) {
              PinchImageView currentPinchImageView = whiteVideoFl.getCurrentPinchImageView();
              if (currentPinchImageView != null
                  && !"default_disImage".equals(currentPinchImageView.getViewid())) {
                ArtPicChangeBean artPicChangeBean = new ArtPicChangeBean();
                RxUtil.opDb(() -> {
                  ArtPicImageInfoBean loadArtDrawLineData = HistoryCameraDB
                      .getInstance()
                      .loadArtDrawLineData(
                          currentPinchImageView.getPicImageInfo().getPicId());
                  List<ArtDrawLineBean> list = new ArrayList<>();
                  if (loadArtDrawLineData != null) {
                    loadArtDrawLineData.resetMArtDrawLineBeanList();
                    List<ArtDrawLineBean> artDrawLineBeanList = loadArtDrawLineData
                        .getMArtDrawLineBeanList();
                    if (artDrawLineBeanList != null) {
                      for (ArtDrawLineBean artDrawLineBean : artDrawLineBeanList) {
                        artDrawLineBean.resetMArtTouchPointBeanList();
                        artDrawLineBean.setArtTouchPointBeanList(
                            artDrawLineBean.getMArtTouchPointBeanList());
                        list.add(artDrawLineBean);
                      }
                    }
                    List<ArtDrawLineBean> listW = obtainLinesInwb(
                        list, loadArtDrawLineData.getPicId());
                    currentPinchImageView.getArtPicImageInfoBean()
                        .setArtDrawLineBeanList(listW);
                    artPicChangeBean.setArtPicImageInfoBean(
                        currentPinchImageView.getArtPicImageInfoBean());
                  }
                }).compose(RxUtil.netUI()).subscribe(aBoolean -> {
                  if (aBoolean) {
                    sendPageChage(artPicChangeBean);
                  }
                }, throwable -> {
                  Util.mapPoit("用户点击橡皮,发送切换页数据封装失败" + throwable.getMessage());
                  throwable.printStackTrace();
                });
              }
            }
          }
        } else {
          Util.mapPoit("用户取消橡皮");
          currentStrokeType = 0;
          if (eraserImageView != null) {
            doneLockScreen = false;
            eraserIv.setImageDrawable(getResources().getDrawable(R.drawable.eraser_unselected));
            isDrawMode = false;
            ArtSyncScreenBean artSyncScreenBean = obtainSyncScreen(1);
            sendLockScreenCom(artSyncScreenBean);
          }
        }
        break;
      case R.id.clearIv:
        Util.mapPoit("用户点击清屏");
        setClickDelayed(view, 1000);
        PinchImageView clearImageView = obtainOperationPinchImageView();
        if (clearImageView != null) {
          // The clear command is sent before the board's own line list is emptied and erased; the
          // peer's receiveCleanScreen picks the board by the window id.
          ArtClearLineBean artClearLineBean = new ArtClearLineBean();
          artClearLineBean.setUserId(GlobalConstants.userId);
          artClearLineBean.setWindowId(clearImageView.getViewid());
          sendCleanScreen(artClearLineBean);
          clearImageView.getArtPicImageInfoBean().getArtDrawLineBeanList().clear();
          clearImageView.erase();
        }

        break;
      case R.id.selectPicturesIv:
        writePointLog("devuser-->按键点击：图片选择");
        setClickDelayed(view, 1000);
        // While an upload or download is in progress (isExistMsg false) the chooser stays closed
        // and the mutex message is shown.
        if (isExistMsg) {
          if (dialog != null) {
            dialog.show();
          }
        } else {
          ShowUtils.toast(R.string.msg_send_mutex_image_upload);
        }
        break;
      case R.id.previous_page://上一页
        Util.mapPoit("用户点击了下一页按钮");
        setClickDelayed(view, 1000);
        // Finds the shown page in allImageInfos by its id and opens the one before it; nothing
        // happens on the first page or when the image board has no id.
        if (allImageInfos != null && allImageInfos.size() > 0) {
          for (int i = 0; i < allImageInfos.size(); i++) {
            if (imageSketchView != null
                && !TextUtils.isEmpty(imageSketchView.getViewid())
                && imageSketchView.getViewid().equals(allImageInfos.get(i).getPicId())) {
              if (i == 0) {
                return;
              }
              if (homePresenter != null) {
                homePresenter.changePage(allImageInfos.get(i - 1), imageSketchView);
              }
              // isChangPage makes changeImage show a downloaded page only if it is still the last
              // one requested.
              isChangPage = true;
              changeImage(allImageInfos.get(i - 1));
              return;
            }
          }
        }
        break;
      case R.id.next_page://下一页
        Util.mapPoit("用户点击了上一页按钮");
        setClickDelayed(view, 1000);
        if (allImageInfos == null || allImageInfos.size() <= 0) {
          return;
        }
        // count runs one ahead of the index, so allImageInfos.get(count) is the next page. With
        // pages A, B, C and B shown, the loop stops at B with count 2 and opens C; with C shown,
        // count reaches 3 first and the method returns.
        int count = 0;
        for (ArtPicImageInfoBean bean : allImageInfos) {
          count++;
          if (count == allImageInfos.size()) {
            return;
          }
          if (imageSketchView != null
              && !TextUtils.isEmpty(imageSketchView.getViewid())
              && imageSketchView.getViewid().equals(bean.getPicId())) {
            if (homePresenter != null) {
              homePresenter.changePage(allImageInfos.get(count), imageSketchView);
            }
            isChangPage = true;
            changeImage(allImageInfos.get(count));
            return;
          }
        }
        break;
      case R.id.oldOrNewTv://新旧切换
        writePointLog("devuser-->按键点击：透视变换---新旧切换");
        setClickDelayed(view, 1000);
        // Switching between old and new flip resets the big camera's flip to 1 and resets the
        // corner scale.
        isOldReverse = !isOldReverse;
        oldOrNewTv.setText(isOldReverse ? "旧版" : "新版");
        if (myVideoFl.isBigWindow()) {
          isReverse = 1;
        } else {
          isReverseRemote = 1;
        }
        videoPreProcessing.enablePreProcessingReverse(myVideoFl.isBigWindow() ? isReverse : isReverseRemote,
            !myVideoFl.isBigWindow());
        mainVideoFl.resetScale(myVideoFl.isBigWindow() ? false : true);
        break;
      case R.id.reverseTv://翻转
        writePointLog("devuser-->按键点击：透视变换---翻转");
        setClickDelayed(view, 1000);
        if (videoPreProcessing == null) {
          videoPreProcessing = new VideoPreProcessing();
        }
        // Remote adjustment is turned on before flipping while the remote picture is big.
        if (remoteVideoFl.isBigWindow()) {
          videoPreProcessing.openRemoteVideoAdjust(true);
        }
        // The flip cycles between 1 and 2 in old mode and between 1 and 3 in new mode, for the
        // camera in the big window.
        if (myVideoFl.isBigWindow()) {
          if (isOldReverse) {
            if (isReverse == 1) {
              isReverse = 2;
            } else {
              isReverse = 1;
            }
          } else {
            if (isReverse == 1) {
              isReverse = 3;
            } else {
              isReverse = 1;
            }
          }
        } else {
          if (isOldReverse) {
            if (isReverseRemote == 1) {
              isReverseRemote = 2;
            } else {
              isReverseRemote = 1;
            }
          } else {
            if (isReverseRemote == 1) {
              isReverseRemote = 3;
            } else {
              isReverseRemote = 1;
            }
          }
        }
        videoPreProcessing.enablePreProcessingReverse(myVideoFl.isBigWindow() ? isReverse : isReverseRemote,
            myVideoFl.isBigWindow() ? false : true);
        break;
      case R.id.restoreTv://还原
        writePointLog("devuser-->按键点击：透视变换---还原");
        setClickDelayed(view, 1000);
        // Without a preprocessing object there is no correction to restore.
        if (videoPreProcessing == null) {
          return;
        }
        if (myVideoFl.isBigWindow()) {
          isReverse = 1;
        } else {
          isReverseRemote = 1;
        }
        videoPreProcessing.enablePreProcessingReverse(myVideoFl.isBigWindow() ? isReverse : isReverseRemote,
            !myVideoFl.isBigWindow());
        mainVideoFl.resetScale(myVideoFl.isBigWindow() ? false : true);
        break;
      case R.id.sureTv://确定
        writePointLog("devuser-->按键点击：透视变换---确定");
        if (videoPreProcessing == null) {
          videoPreProcessing = new VideoPreProcessing();
        }
        // Confirm behaves like the save answer: remote adjustment stops, the boards reappear, the
        // corners are saved and the flip becomes the restore point; for the remote picture the
        // peer gets type 2.
        videoPreProcessing.openRemoteVideoAdjust(false);
        setClickDelayed(view, 1000);
        PinchImageView sureImageView = obtainOperationPinchImageView();
        if (localVideoSketchView != null) {
          localVideoSketchView.setVisibility(View.VISIBLE);
        }
        if (sureImageView != null) {
          sureImageView.setVisibility(View.VISIBLE);
        }
        mainVideoFl.setEnable(false);
        if (remoteVideoFl.isBigWindow()) {
          sendVideoPerspective(mainVideoFl.getVideoScaleData(2, isReverseRemote));
          oldIsReverseRemote = isReverseRemote;
        } else {
          oldIsReverse = isReverse;
        }
        mainVideoFl.saveScaleData();
        mainVideoFl.setVisibility(View.GONE);
        //透视矫正生效
        isPerspective = false;
        Glide.with(this).load(R.mipmap.icon_perspective)
            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(perspectiveIv);
        setPerspectiveStatus(isPerspective);
        break;
      case R.id.cancelTv://取消
        writePointLog("devuser-->按键点击：透视变换---取消");
        setClickDelayed(view, 1000);
        closePerspective();
        break;
      case R.id.waterMarkIv:
        writePointLog("devuser-->按键点击：水印log点击");
        // Same counting as the time label: six taps within three seconds of the first toggle the
        // statistics panels, send the new choice to the peer with 1667 and refresh the remote
        // panel.
        if (System.currentTimeMillis() - showCpu < 3 * 1000) {
          clickcount++;
          if (clickcount == 5) {
            clickcount = 0;
            agoraPresenter.updateShowStatus();
            if (agoraPresenter.getShowStatus()) {
              localInformationLl.setVisibility(View.VISIBLE);
            } else {
              localInformationLl.setVisibility(View.GONE);
            }
            openRemotePerformance = agoraPresenter.getShowStatus();
            sendOpenRemotePerformance();
            updateRemoteInformation();
          }
        } else {
          showCpu = System.currentTimeMillis();
          clickcount = 0;
        }
        break;
      case R.id.exitSystemIv:
        writePointLog("devuser-->按键点击：退出");
        // Exit is blocked for five seconds so a second tap cannot start another farewell.
        setClickDelayed(view, 1000 * 5);
        exitRoom();
        break;
    }
  }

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
        // The help image is a square whose side is the screen width minus a sixth: for 1080
        // pixels, 1080 - 180 = 900.
        picContentIv.setLayoutParams(new LinearLayout.LayoutParams(screenwidth - ((int) (screenwidth / 6f)), screenwidth - ((int) (screenwidth / 6f))));
         dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(params);
        dialog.show();
        // The content is set on the window after show(), once the dialog has built its own window.
        window.setContentView(view);
        view.findViewById(R.id.closeIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.noTipsTv).setVisibility(View.INVISIBLE);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setPerspectiveStatus(final boolean isPerspective) {
        // Posted to the UI thread so callers on other threads can use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Correction on: the watermark stops responding, the side tools and zoom button
                // hide, and the corner guides and correction bar appear.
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
                    // Correction off: the watermark long press is registered again (without the
                    // log line of onCreate) and the tools reappear unless full screen keeps them
                    // hidden; the zoom button is always shown again.
                    waterMarkIv.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // 视频分辨率弹窗
                            initVideoDefinitionAlertDialog();
                            return false;
                        }
                    });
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

        // The remote renderer is made now, before any peer joins; the remote window waits in
        // WAIT_LINK until setupRemoteVideo attaches it.
        remoteVideo = RtcEngine.CreateRendererView(getBaseContext());
        remoteVideo.setZOrderMediaOverlay(false);
        remoteVideo.setZOrderOnTop(false);
        remoteVideo.getHolder().setFormat(PixelFormat.TRANSPARENT);
        remoteVideoFl.updateVideoModel(MyZoomScroll.VIDEO_MODEL.WAIT_LINK, null, remoteVideoSketchView);
        myVideoFl.setBackgroundColor(getResources().getColor(R.color.black));

        localVideo = RtcEngine.CreateRendererView(this);
        // The local renderer gets the small-window size, a sixth of the screen in each direction,
        // centred in its parent.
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
                // A tap on a small window makes it the big one, reapplies the tool to its board
                // and refreshes the page bar; after layout (post) the pen or eraser state is sent
                // again so the peer follows the new layout.
                updateWindow(whiteVideoFl);
                PinchImageView pinchImageView = whiteVideoFl.getCurrentPinchImageView();
                setPaintOreraserState(pinchImageView);

                pageIsShow();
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
                // Releasing a drag sends sync state 4 with the new window frames, if sending is
                // allowed.
                if (isValidSendScaleComCmd()) {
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
                // Before the own camera becomes big, the image board's zoom is reset.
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
        // The own window shows the local renderer in LIVING mode with the own camera board over
        // it.
        myVideoFl.updateVideoModel(MyZoomScroll.VIDEO_MODEL.LIVING, localVideo, localVideoSketchView);
        localVideo.setZOrderMediaOverlay(false);
        localVideo.setZOrderOnTop(false);
        localVideo.getHolder().setFormat(PixelFormat.TRANSPARENT);
        if (mRtcEngine != null) {
            // Uid 0 in the canvas selects the local user; both camera windows get the engine.
            mRtcEngine.setupLocalVideo(new VideoCanvas(localVideo,
                    VideoCanvas.RENDER_MODE_HIDDEN, 0));
            remoteVideoFl.setmRtcEngine(mRtcEngine);
            myVideoFl.setmRtcEngine(mRtcEngine);
        } else {
            Util.mapPoit("声网引擎不可用，请重试");
        }

        // A new preprocessing object replaces any earlier one, with processing and OpenCV switched
        // on.
        videoPreProcessing = new VideoPreProcessing();
        videoPreProcessing.enableVideoProcess(true);//开启视频预处理
        videoPreProcessing.openOpenCV(true);//开启OpenCv
    }

    @Override
    public void setEngine(RtcEngine engine) {
        this.mRtcEngine = engine;
    }

    /**
     * 发送当前视频清晰度
     */
    private void sendVedioProfile() {
        // Sends the current profile with GPBType 1010; the peer applies types 2 to 6 as its own
        // profile.
        ArtConResolutionBean resolution = new ArtConResolutionBean();
        resolution.setType(videoProfile);
        sendConResolution(resolution);
    }

    /**
     * 第一个远程视频流被解码之后触发该回调。用户可在该回调中设置视图，显示远端视频画面。
     */
    @Override
    public void onFirstRemoteVideoDecoded(int uid) {

        // Only a uid different from the current peer attaches the stream. The peer is then told
        // this side's profile, the close states (7: own camera off, 1: asks the peer to mute its
        // camera) and, if on, the statistics request, so it matches this side's settings.
        if (otherUid != uid) {
            setupRemoteVideo(uid);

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
        // Only the current peer's departure clears the remote window and its statistics panel.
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

        // The renderer tag keeps the uid narrowed to int; sendAllstate then asks the room (1009)
        // for the full board state.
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

        // The formatted string holds the up and down values joined by "-"; the same string goes to
        // the peer, whose 2667 handler splits it again.
        String[] netWorkQualityArr = networkQuality.split("-");
        if (null != netWorkQualityArr && netWorkQualityArr.length > 1) {
            netWorkUpStatusTv.setText(netWorkQualityArr[0]);
            netWorkLoadStatusTv.setText(netWorkQualityArr[1]);
        }
        sendPerformance();
    }

    @Override
    public void updateSpeed(final String speedString) {
        // Labels are only rewritten when the text changes.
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
        // Audio quality reports also refresh the remote window to LIVING.
        updateRemoteToLiving();
    }

    private void setupRemoteVideo(int uid) {
        this.otherUid = uid;
        // Shown as unsigned: the mask turns uid -1 into 4294967295.
        remoteUidTv.setText("对方uid：" + (uid & 0xFFFFFFFFL));
        remoteCanvas = new VideoCanvas(remoteVideo, VideoCanvas.RENDER_MODE_HIDDEN, uid);
        mRtcEngine.setupRemoteVideo(remoteCanvas);
        remoteVideo.setTag(uid);
        updateRemoteToLiving();// 设置远端视频之后  刷新window的UI
    }

    //将远程窗口更新为直播状态
    private void updateRemoteToLiving() {
        remoteVideoFl.updateVideoClose(isRemoteVidClose);
        ArtScreenInfoBean screenInfoBean;
        // With the peer's screen info from its hello, the surface is resized to the peer's aspect
        // ratio; otherwise the renderer is used as it is.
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
        // Clearing otherUid lets the same uid attach again in onFirstRemoteVideoDecoded and hides
        // the remote statistics panel.
        otherUid = 0;
        remoteCanvas = null;

        mRtcEngine.setupRemoteVideo(null);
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
        // The tag set in setupRemoteVideo makes only the current peer's mute change the renderer's
        // visibility.
        if (tag != null && (Integer) tag == uid) {
            remoteVideo.setVisibility(muted ? View.GONE : View.VISIBLE);
        }
    }

    private void upLoadImages(int cameraType, List<ImageResult> result) {
        // The list is kept in a field because uploadImageAliYun reads it after the storage request
        // returns; null or empty input stops here.
        this.results = result;
        if (results == null || results.isEmpty()) return;
        // 历史图片加载
        if (cameraType == 2) {
            // History pages: each item becomes page info, removeElementCom moves it to the end of
            // allImageInfos, loadHistotyPage sends the list to the peer and the first item is
            // shown.
            isUploadHistory = true;
            List<ArtPicImageInfoBean> list = new ArrayList<>();
            for (ImageResult res : results) {
                ArtPicImageInfoBean info = new ArtPicImageInfoBean();
                info.setPicId(res.picId);
                info.setPath(res.path);
                info.setPicUrl(res.aliossPath);
                info.setRoomId(GlobalConstants.getRoomId());
                list.add(info);
            }

            List<ArtPicImageInfoBean> tempImageInfoBeans = removeElementCom(list);
            if (tempImageInfoBeans == null || tempImageInfoBeans.isEmpty()) return;
            loadHistotyPage(tempImageInfoBeans);
            changeImage(tempImageInfoBeans.get(0));

            // 总页数
            if (allImageInfos != null) {
                // With 3 pages known and 2 new history pages, the total becomes 5 and the first
                // new page, at index 3, shows as page 4.
                totalTv.setText(String.valueOf(allImageInfos.size()));
                // 当前页码
                curPageTv.setText(String.valueOf(allImageInfos.indexOf(tempImageInfoBeans.get(0)) + 1));
            }
            clearImageInfos();
            return;
        }
        // 拍照、本地上传
        if (cameraType == 0 || cameraType == 1) { // 本地数据和拍照数据上传
            // Alone in the room the upload starts at once; with a peer, 1005 asks for permission
            // and the upload starts only when the 2005 reply allows it.
            if (userNum <= 1) {
                isExistMsg = false;
                uploadAliossImgs();
                showTopTip("开始上传图片");
            } else {
                upload();
            }
        }
    }

    private void uploadAliossImgs() {
        // 读取或创建当前房间的图片记录
        RxUtil.opDb(() -> {
            // Loads or creates the room's picture record on a database thread; the upload chain
            // later uses its id for each uploaded page.
            artPicImageBean = HistoryCameraDB.getInstance().loadArtPicImageData(GlobalConstants.getRoomId());
            uploadnum = 0;
            if (artPicImageBean == null) {
                artPicImageBean = new ArtPicImageBean();
                artPicImageBean.setId(GlobalConstants.getRoomId());
                HistoryCameraDB.getInstance().saveArtPicImageData(artPicImageBean);
            }
        }).compose(RxUtil.net()).subscribe();
        // 获取存储配置后上传
        new UploadImageApiImpl().uploadselect("image")
                .compose(RxUtil.netUI())
                .compose(RxUtil.handleResult())
                .subscribe(selectResult -> {
                    // Only a status-0 reply with a named storage proceeds; any other reply or an
                    // error releases the upload mutex through uploadFail.
                    if (selectResult != null && selectResult.status == 0 && selectResult.master != null
                            && !TextUtils.isEmpty(selectResult.master.storage)) {
                        uploadImageAliYun(selectResult);
                    } else {
                        uploadFail();
                        ShowUtils.toast("图片上传失败，请重试");
                        Util.mapPoit("图片上传失败，请重试");
                    }
                }, new RxCompatException(throwable -> {
                    throwable.printStackTrace();
                    uploadFail();
                    Util.mapPoit("图片上传失败，请重试" + throwable.getMessage());
                }));
    }

    public void takeImage(){
        // 文件保存
        String path = FileUtils.getCacheDir(LiveActivity.this);
        // The photo goes to <cache>/artchat with a time-stamped name, kept in outFile for
        // onActivityResult.
        File fileDir = new File(path, "artchat");
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }
        String isYiTouch = "YiTouch";
        String tokenName = isYiTouch + System.currentTimeMillis() + ".jpg";
        outFile = new File(fileDir, tokenName);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", outFile) : Uri.fromFile(outFile);
        // 调用相机拍照
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);// 设置视频的质量：0:最低质量；1最高质量；
        takePictureIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  //设置照片输出格式
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);  //将拍取的照片保存到指定URI
        // The camera intent is started only when some app can handle it.
        if (Commons.isIntentAvailable(this, takePictureIntent)) {
            startActivityForResult(takePictureIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        } else {
            ShowUtils.toast("您的系统没有安装拍照软件");
        }
    }

    @Override
    public void tackCamera() {
        writePointLog("zhangsan-->按键点击：CameraAlertDialog---拍照");

        RxPermissions rxPermissions = new RxPermissions(LiveActivity.this);
        rxPermissions
                .request(Manifest.permission.CAMERA)
                .subscribe(grant -> {
                    // With permission granted the engine's preview and video are stopped so the
                    // camera app can use the camera, and the intent starts half a second later.
                    if (grant) {
                        // 1 关闭视频
                        mRtcEngine.stopPreview();
                        mRtcEngine.disableVideo();
                        // 用户已经同意该权限
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                takeImage();
                            }
                        }, 500);
                    } else {
                        // 2 用户拒绝了该权限
                        ShowUtils.toast("获取系统相机权限被拒绝");
                    }
                });
    }

    @Override
    public void localCamera() {
        writePointLog("zhangsan-->按键点击：CameraAlertDialog---从本地相册上传");
        // Mode 0 opens the local album, mode 2 in historyCamera the history list; both return
        // through request code 102.
        PictureSelectActivity.start(this, 0, SELECT_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void historyCamera() {
        writePointLog("zhangsan-->按键点击：CameraAlertDialog---从历史文件中选择");
        PictureSelectActivity.start(this, 2, SELECT_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void cancel() {
        writePointLog("zhangsan-->按键点击：CameraAlertDialog---取消");
        if (dialog != null)
            dialog.dimiss();
    }

    @Override
    public void course() {
        writePointLog("zhangsan-->按键点击：CameraAlertDialog---我的课件--" + GlobalConstants.save);
        // The course list opens directly when GlobalConstants.save is set; otherwise the
        // authorisation dialog comes first and opens it through checked(). The chooser is closed
        // either way.
        if (GlobalConstants.save) {

            CourseDialog courseDia = new CourseDialog(LiveActivity.this);
            courseDia.builder();
            courseDia.setOnItemClickListener(this);
            courseDia.show();
        } else {
            CourseAuthDialog dialog = new CourseAuthDialog(LiveActivity.this);
            dialog.builder();
            dialog.setOnItemClickListener(this);
            dialog.show();
        }
        cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK && outFile != null) {
                String filePath = outFile.getPath();
                // A missing or empty file means the shot was not saved.
                if (!outFile.exists() || outFile.length() <= 0) {
                    ShowUtils.toast("文件不存在");
                    return;
                }

                // An upright photo is uploaded as it is; otherwise it is rotated by its EXIF angle
                // on a new thread, written back to the same path and then uploaded as a camera
                // shot (type 1).
                int degree = ImgUtils.getExifOrientation(filePath);
                if (degree == 0) {
                    ArrayList<ImageResult> arrayList = new ArrayList<>();
                    arrayList.add(new ImageResult(filePath));
                    upLoadImages(1, arrayList);
                    return;
                }

                // 按角度旋转图片
                File filePic = new File(filePath);
                if (!filePic.exists() || filePic.length() <= 0) {
                    return;
                }

                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                        Bitmap rotateImage = null;
                        Bitmap originalImg = BitmapFactory.decodeFile(filePath);

                        rotateImage = ImgUtils.rotaingImageView(degree, originalImg);

                        if (rotateImage != null) {
                            File img = FileUtils.createNewFile(filePath, rotateImage);
                            if (img.exists() && img.length() > 0) {
                                e.onNext(true);
                            } else {
                                e.onNext(false);
                            }
                        } else {
                            e.onNext(false);
                        }
                    }
                }).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aBoolean -> {
                            if (aBoolean.booleanValue()) {
                                ArrayList<ImageResult> arrayList = new ArrayList<>();
                                arrayList.add(new ImageResult(filePath));
                                upLoadImages(1, arrayList);

                            } else {
                                ShowUtils.toast("文件不存在");
                            }
                        });
            }
        } else if (requestCode == SELECT_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            if(data != null) {
                // The picker returns the picture-source type under "image" and the chosen items
                // under "images"; type 3 asks for a new shot instead of an upload.
                int cameraType = data.getIntExtra("image", -1);
                List<ImageResult> list = ((List<ImageResult>) data
                        .getSerializableExtra("images"));
                if (cameraType >= 0) {
                    if (cameraType == 3){//重新拍照
                        takeImage();
                    }else {
                        upLoadImages(cameraType, list);

                    }
                }
            }
        }
    }

    protected void uploadImageAliYun(final UploadSelectResult masterEntity) {
        if (results == null || results.size() <= 0) {
            return;
        }
        // Pictures upload one at a time in order (concatMap). Each success emits the running count
        // and a failure emits -1, so only the emission equal to resultSize means all are done:
        // three pictures emit 1, 2 and 3.
        final int resultSize = results.size();  //总图片数
        AtomicInteger integer = new AtomicInteger(0);
        List<ArtPicImageInfoBean> dataList = new ArrayList<>();
        disposable = Observable.fromIterable(results).concatMap((Function<ImageResult, Observable<Integer>>) imageResult -> {
            if (masterEntity.master.storage.equals("alioss") && !TextUtils.isEmpty(imageResult.path)){ // 阿里云

                // Pictures that need no compression get their EXIF rotation applied in place; the
                // others are compressed in place.
                boolean isCompress = ImgUtils.isCompressImage(imageResult.path);
                if (!isCompress) {
                    int degree = ImgUtils.getExifOrientation(imageResult.path);

                    if (degree !=0 ) {
                        Bitmap rotateImage = null;
                        Bitmap originalImg = null;
                        try {
                            File tempfile = new File(imageResult.path);
                            if (tempfile.exists() && tempfile.length() > 0) {
                                originalImg = BitmapFactory.decodeFile(imageResult.path);
                                rotateImage = ImgUtils.rotaingImageView(degree, originalImg);
                                // The original file is deleted before the rotated bitmap is
                                // written to the same path.
                                tempfile.delete();
                                if (rotateImage != null && !rotateImage.isRecycled()) {
                                    FileUtils.createNewFile(imageResult.path, rotateImage);
                                }
                            } else {
                                rotateImage = null;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.mapPoit("图片上传阿里云失败，请重试" + e.getMessage());
                        } finally {
                            if (rotateImage != null) {
                                rotateImage.recycle();
                            }
                        }
                    }
                } else {
                    // 压缩图片
                    ImgUtils.compressImage(imageResult.path);
                }

                // The upload call returns the stored path directly; its callbacks are empty, so
                // success is judged only by a non-empty path.
                aliossPath = UploadUtils.uploadAlioss(0, masterEntity.master.aid, masterEntity.master.sid, masterEntity.master.bucket, imageResult.path,
                        masterEntity.master.node, new Date(Long.parseLong(masterEntity.master.date)), masterEntity.master.url, new UploadUtils.UploadImageCallBack() {
                            @Override
                            public void onError() {
                            }
                            @Override
                            public void onSuccess() {

                            }
                        });
                if (!TextUtils.isEmpty(aliossPath)){
                    dataList.add(new ArtPicImageInfoBean(aliossPath, imageResult.path, artPicImageBean.getId()));
                    integer.incrementAndGet();
                    return Observable.just(integer.get());
                }else{
                    return Observable.just(-1);
                }
            }
            // For any storage other than "alioss" nothing is uploaded and the current count is
            // emitted.
            return Observable.just(integer.get());
        }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends Integer>>() {
            @Override
            public ObservableSource<? extends Integer> apply(Throwable throwable) throws Exception {
                Util.mapPoit("图片上传阿里云失败，请重试" + throwable.getMessage());
                return Observable.just(-1);
            }
        }).compose(RxUtil.netUI()).subscribe(integer1 -> {
            // -1 releases the mutex, tells the peer with 1006 and disposes this chain.
            if (integer1 == -1){ //阿里云上传后图片地址返回异常
                uploadFail();
                Util.mapPoit("图片上传阿里云失败，请重试");
                ShowUtils.toast("图片上传失败，请重试");
                return;
            }

            if (integer1 == resultSize){// 最后一张图片上传完成
                // Once all are uploaded, the pages are saved and appended to both lists.
                insertOrUpdateImageDB(dataList);
                for (ArtPicImageInfoBean infoBean : dataList) {
                    ArtPicImageInfoBean info = new ArtPicImageInfoBean();
                    info.setPicId(infoBean.getPicId());
                    info.setPicUrl(infoBean.getPicUrl());
                    info.setPath(infoBean.getPath());
                    localImageInfos.add(info);
                    allImageInfos.add(info);
                }
                // Alone, the first uploaded page is shown at once. With a peer the list goes out
                // as GPBType 6; the peer downloads it and replies 1008, which shows the first
                // entry of localImageInfos here.
                if (userNum <= 1) { // 单人联动
                    if (localImageInfos != null && !localImageInfos.isEmpty()) {
                        ArtPicImageInfoBean imageInfoBean = localImageInfos.get(0);
                        // 移除上一个白板数据
                        if (imageSketchView != null) {
                            Util.destoryWbData(imageSketchView);
                        }
                        imageSketchView = (PinchImageView) LayoutInflater.from(LiveActivity.this).inflate(R.layout.pinchimage_layout, null);
                        if (homePresenter != null) {
                            homePresenter.addWhileViewCom(imageSketchView, imageInfoBean, imageInfoBean.getPath(), imageInfoBean.getPicId(), true);
                        }
                        // 总页数
                        if (allImageInfos != null) {
                            totalTv.setText(String.valueOf(allImageInfos.size()));
                            // 当前页码
                            curPageTv.setText(String.valueOf(allImageInfos.indexOf(imageInfoBean) + 1));
                        }
                    }
                    clearImageInfos();
                }else{ //多人联动
                    ArtPicImageBean imageBean = new ArtPicImageBean();
                    imageBean.id = artPicImageBean.getId();
                    imageBean.setArtPicImageInfoBeanList(localImageInfos);
                    uploadSuccess(imageBean);

                }
            }
        }, throwable -> {
            uploadFail();
            Util.mapPoit("图片上传阿里云失败，请重试" + throwable.getMessage());
        });
        mCompositeDisposable.add(disposable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The wake lock is held only while the activity is in front.
        wakeLock.release();
        if(homeWatcher!=null)
            homeWatcher.stopWatch();
        if (dialog != null)
            dialog.dimiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(homeWatcher!=null)
            homeWatcher.startWatch();
        agoraPresenter.onActivityResume();
        wakeLock.acquire();
    }

    @Override
    protected void onDestroy() {

        // Teardown order: wake lock, chat, dialog, Agora presenter, subscriptions, pending handler
        // messages, screen lock, boards, native video; the log zips are uploaded last and the exit
        // time is stored in preferences.
        wakeLock.release();

        if (presenter != null) {
            presenter.stop();
        }

        if (dialog != null)
            dialog.dimiss();
        agoraPresenter.onActivityDestroy();

        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }

        if(agoraPresenter!=null){
            agoraPresenter.clearDisposables();
        }


        // Removing pending messages stops queued polling pulls and delayed sync replays from
        // reaching destroyed boards.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (LiveActivity.isLockScreen) {
            setIsLockScreen(false);
        }


        if (homePresenter != null) {
            homePresenter.destoryWb(localVideoSketchView, remoteVideoSketchView, imageSketchView, defaultSketchView);
        }

        if (videoPreProcessing != null) {
            videoPreProcessing.resetVideo();
        }
        Runtime.getRuntime().gc();

        // These uploads are not added to mCompositeDisposable, so they keep running after the
        // dispose above.
        zipFiles();
        zipAgoraFiles();

        GlobalConstants.time = System.currentTimeMillis();
        SPUtils.getInstance().put("time", GlobalConstants.time);
        GlobalConstants.isRecordVideo = false;

        super.onDestroy();
    }

    private void setVideoProfile(int profile) {
        // Profiles map to engine values: 2 to 20, 4 to 40, 5 and 6 keep 50, anything else
        // (including the default 3) to 30. The early return means asking for the current profile
        // changes nothing.
        if (profile == videoProfile) return;
        videoProfile = profile;
        int resolution = 50;
        switch (videoProfile) {
            case 2:
                resolution = 20;
                break;
            case 4:
                resolution = 40;
                break;
            case 5:
            case 6:
                break;
            default:
                resolution = 30;

                break;
        }
        // 设置视频属性
        mRtcEngine.setVideoProfile(resolution, true);
    }

    /**
     * Dispatches an incoming custom message by its GPB type.
     */
    @Override
    public void showMessage(CustomMessage message) {
        String tip = null;

        // All custom messages use type 17; GPBType selects the payload. Types 4, 5, 7, 8, 1003,
        // 2004 and 2009 may arrive in chunks: total <= 0 means a single message, otherwise
        // setDatatype collects the pieces and dispatches later.
        switch (message.customBean.GPBType) {
            case 2:
                try {
                    ArtDrawLineBean drawLineBean = (ArtDrawLineBean) DataAssembleParserV0.toBean(message
                            .customBean.GPBType, message.customBean.data);
                    if (drawLineBean != null) {
                        PinchImageView pinchImageView = obtainOperationPinchImageView();
                        if (pinchImageView != null) {
                            // Strokes are routed by window id: this device's id to the own camera
                            // board, "remoteViewId" or the peer's id to the remote camera board,
                            // "default_disImage" to the default board, and any other id only to
                            // the operated board if it matches. Nothing is drawn while no board is
                            // operated.
                            if (GlobalConstants.uniqueDeviceId.equals(drawLineBean.getWindowId())) {
                                if (homePresenter == null) return;
                                homePresenter.receiveLineAndDraw(drawLineBean, localVideoSketchView);
                                return;
                            }
                            if ("remoteViewId".equals(drawLineBean.getWindowId()) || GlobalConstants.remoteDeviceId.equals(drawLineBean.getWindowId())) {
                                if (homePresenter == null) return;
                                homePresenter.receiveLineAndDraw(drawLineBean, remoteVideoSketchView);
                                return;
                            }
                            if ("default_disImage".equals(drawLineBean.getWindowId())) {
                                if (homePresenter == null) return;
                                homePresenter.receiveLineAndDraw(drawLineBean, defaultSketchView);
                                return;
                            }
                            if (drawLineBean.getWindowId().equals(pinchImageView.getViewid())) {
                                if (homePresenter == null) return;
                                homePresenter.receiveLineAndDraw(drawLineBean, pinchImageView);
                            }
                        }
                    }
                } catch (Exception e) {
                    Util.mapPoit("接收对方画线，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    ArtClearLineBean artClearLineBean = (ArtClearLineBean) DataAssembleParserV0.toBean(message.customBean.GPBType,
                            message.customBean.data);
                    if (artClearLineBean != null) {
                        receiveCleanScreen(artClearLineBean);
                    }
                } catch (Exception e) {
                    Util.mapPoit("接收对方清屏，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    if (message.customBean.total <= 0) {
                        handlePicScaleValue(message.customBean.GPBType, message.customBean.data);
                    } else {
                        setDatatype(message.customBean.timeId, message.customBean.GPBType, message.customBean.data,
                                message.customBean.index, message.customBean.total);
                    }
                } catch (Exception e) {
                    Util.mapPoit("接收对方白板缩放数据，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    if (message.customBean.total <= 0) {
                        handlePicMoveValue(message.customBean.GPBType, message.customBean.data);
                    } else {
                        setDatatype(message.customBean.timeId, message.customBean.GPBType, message.customBean.data,
                                message.customBean.index, message.customBean.total);
                    }
                } catch (Exception e) {
                    Util.mapPoit("接收对方白板平移数据，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    ArtPicImageBean artPicImageBean = (ArtPicImageBean) DataAssembleParserV0.toBean(message.customBean.GPBType,
                            message.customBean.data);
                    if (artPicImageBean != null) {
                        // The peer finished an upload: the listed pages are downloaded here.
                        downLoadImages(artPicImageBean.getArtPicImageInfoBeanList());
                    }
                } catch (Exception e) {
                    Util.mapPoit("通知图片开始加载，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    if (message.customBean.total <= 0) {
                        handlePicChangeValue(message.customBean.GPBType, message.customBean.data);
                    } else {
                        setDatatype(message.customBean.timeId, message.customBean.GPBType, message.customBean.data,
                                message.customBean.index, message.customBean.total);
                    }
                } catch (Exception e) {
                    Util.mapPoit("接收对方切换页数据，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 8:
                try {
                    if (message.customBean.total <= 0) {
                        handlePicSelectValue(message.customBean.GPBType, message.customBean.data);
                    } else {
                        setDatatype(message.customBean.timeId, message.customBean.GPBType, message.customBean.data,
                                message.customBean.index, message.customBean.total);
                    }
                } catch (Exception e) {
                    Util.mapPoit("接收对方历史图片数据，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 9:
                try {
                    ArtVideoPerspectiveBean artVideoPerspectiveBean = (ArtVideoPerspectiveBean) DataAssembleParserV0.toBean(message.customBean.GPBType,
                            message.customBean.data);
                    // The peer corrected this side's camera: the received flip is applied at once
                    // to the local picture.
                    isReverse = artVideoPerspectiveBean.getWindowStatus();
                    if (videoPreProcessing == null)
                        videoPreProcessing = new VideoPreProcessing();
                    videoPreProcessing.enablePreProcessingReverse(isReverse, false);
                    if (artVideoPerspectiveBean != null) {
                        // Type 1 returns to the saved corners and flip; type 2 keeps the received
                        // flip as the restore point before scaling; any other type just scales.
                        if (artVideoPerspectiveBean.getType() == 1) {
                            mainVideoFl.restoreSaveData(false);

                            isReverse = oldIsReverse;
                            if (videoPreProcessing == null)
                                videoPreProcessing = new VideoPreProcessing();
                            videoPreProcessing.enablePreProcessingReverse(isReverse, false);

                        } else {
                            if (artVideoPerspectiveBean.getType() == 2)
                                oldIsReverse = isReverse;
                            mainVideoFl.scaleVideo(artVideoPerspectiveBean);
                        }
                    }
                } catch (Exception e) {
                    Util.mapPoit("调整对方透视，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 10:
                try {
                    ArtVideoRecordBean artVideoRecordBean = (ArtVideoRecordBean) DataAssembleParserV0.toBean(message.customBean.GPBType,
                            message.customBean.data);
                    if (artVideoRecordBean != null) {
                        // Recording: 0 clears the flag, 1 sets it and starts a 20-second snapshot
                        // timer, 2 clears it and removes the timer.
                        if (artVideoRecordBean.getType() == 0) {
                            GlobalConstants.isRecordVideo = false;
                        } else if (1 == artVideoRecordBean.getType()) {
                            // A repeated start is ignored while recording is on.
                            if (GlobalConstants.isRecordVideo) return;
                            GlobalConstants.isRecordVideo = true;
                            // The native flag is set on a database thread; the timer starts only
                            // after that task reports.
                            RxUtil.opDb(() -> {
                                try {
                                    setIsRecordVideo(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }).compose(RxUtil.netUI()).subscribe(aBoolean -> {
                                // interval first fires after 20 seconds, not at once, and then
                                // every 20 seconds until case 2 removes it.
                                recordDisposable = Observable.interval(20, TimeUnit.SECONDS)
                                        .compose(RxUtil.net())
                                        .subscribe(aLong -> {
                                            setVideoToPng();
                                        }, e -> {
                                            e.printStackTrace();
                                        });
                                mCompositeDisposable.add(recordDisposable);
                            });
                        } else if (2 == artVideoRecordBean.getType()) {
                            GlobalConstants.isRecordVideo = false;
                            RxUtil.opDb(() -> {
                                try {
                                    setIsRecordVideo(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }).compose(RxUtil.netUI()).subscribe(aBoolean -> {
                                // Only the snapshot timer is removed, which also disposes it
                                if (recordDisposable != null) {
                                    mCompositeDisposable.remove(recordDisposable);
                                    recordDisposable = null;
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    Util.mapPoit("录制视频，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 1003:
                try {
                    if (message.customBean.total <= 0) {
                        handleSyncScreenValue(message.customBean.GPBType, message.customBean.data);
                    } else {
                        setDatatype(message.customBean.timeId, message.customBean.GPBType, message.customBean.data,
                                message.customBean.index, message.customBean.total);
                    }
                } catch (Exception e) {
                    Util.mapPoit("接收对方同步霸屏，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 1005:
                // The peer asks to upload; echoUpload answers with whether this side is free.
                echoUpload();
                break;
            case 1007:
                showTopTip("对方正在下载图片");
                break;
            case 1008:
                try {
                    showTopTip("对方图片下载成功");
                    // When the peer has the pictures, the first entry of localImageInfos becomes
                    // an image board; nothing happens if none are pending.
                    if (allImageInfos != null && allImageInfos.size() > 0) {
                        if (localImageInfos == null || localImageInfos.isEmpty()) {
                            return;
                        }
                        ArtPicImageInfoBean askPicImageInfoBean = localImageInfos.get(0);
                        addImageWb(askPicImageInfoBean);
                    }
                } catch (Exception e) {
                    Util.mapPoit("对方通知图片下载成功，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 1006:
                // The peer's upload or download failed: the mutex is released and a tip shown.
                isExistMsg = true;
                tip = "图片加载失败";
                break;
            case 1009:
                try {
                    ArtSyncScreenBean artSyncScreenBean = null;
                    // The peer asks for the full state. With a tool on, the screen state goes
                    // along (2 pen, 3 eraser); in full screen state 5 is sent at once instead and
                    // no screen state joins the reply.
                    if (isValidSendScaleComCmd()) {
                        if (isPaintChoice) {
                            if (!isFullScreen) artSyncScreenBean = obtainSyncScreen(2);
                            else {
                                artSyncScreenBean = obtainSyncScreen(5);
                                sendLockScreenCom(artSyncScreenBean);
                                artSyncScreenBean = null;
                            }
                        } else if (isEraserChoice) {
                            if (!isFullScreen) artSyncScreenBean = obtainSyncScreen(3);
                            else {
                                artSyncScreenBean = obtainSyncScreen(5);
                                sendLockScreenCom(artSyncScreenBean);
                                artSyncScreenBean = null;
                            }
                        }
                    }
                    // The line reply carries one entry per board: this user's merged strokes on
                    // the whiteboard page, the own camera board under this device's id, and the
                    // remote camera board relabelled with the peer's id, or the strokes saved at
                    // the hello when that board gives none.
                    ArtRepLineBean artRepLineBean = new ArtRepLineBean();
                    List<ArtLineDicBean> list = new ArrayList<>();
                    PinchImageView pinchImageView = whiteVideoFl.getCurrentPinchImageView();
                    if (pinchImageView != null) {
                        ArtLineDicBean artLineDicBean = new ArtLineDicBean();
                        ArtPicImageInfoBean artPicImageInfoBean = pinchImageView.getPicImageInfo();
                        if (artPicImageInfoBean != null) {
                            List<ArtDrawLineBean> artDrawLineBeanList = obtainLinesInwb(artPicImageInfoBean.getArtDrawLineBeanList()
                                    , artPicImageInfoBean.getPicId());
                            if (artDrawLineBeanList != null) {
                                artLineDicBean.setArtDrawLineBeanList(artDrawLineBeanList);
                                artLineDicBean.setWindowId(pinchImageView.getViewid());
                                list.add(artLineDicBean);
                            }
                        }
                    }
                    if (localVideoSketchView != null) {
                        ArtLineDicBean artLineDicBean = new ArtLineDicBean();
                        ArtPicImageInfoBean artPicImageInfoBean = localVideoSketchView.getPicImageInfo();
                        if (artPicImageInfoBean != null) {
                            List<ArtDrawLineBean> artDrawLineBeanList = obtainLinesInwb(artPicImageInfoBean.getArtDrawLineBeanList()
                                    , artPicImageInfoBean.getPicId());
                            if (artDrawLineBeanList != null) {
                                artLineDicBean.setArtDrawLineBeanList(artDrawLineBeanList);
                                artLineDicBean.setWindowId(GlobalConstants.uniqueDeviceId);
                                list.add(artLineDicBean);
                            }
                        }
                    }
                    if (remoteVideoSketchView != null) {
                        ArtLineDicBean artLineDicBean = new ArtLineDicBean();
                        ArtPicImageInfoBean artPicImageInfoBean = remoteVideoSketchView.getPicImageInfo();
                        if (artPicImageInfoBean != null) {
                            List<ArtDrawLineBean> artDrawLineBeanList = obtainLinesInwb(artPicImageInfoBean.getArtDrawLineBeanList()
                                    , artPicImageInfoBean.getPicId());
                            if (artDrawLineBeanList != null) {
                                for (ArtDrawLineBean artDrawLineBean : artDrawLineBeanList) {
                                    artDrawLineBean.setWindowId(GlobalConstants.remoteDeviceId);
                                }
                                artLineDicBean.setArtDrawLineBeanList(artDrawLineBeanList);
                                artLineDicBean.setWindowId(GlobalConstants.remoteDeviceId);
                                list.add(artLineDicBean);

                                remoteTempLineDic = null;
                            } else {
                                if (remoteTempLineDic != null) {
                                    list.add(remoteTempLineDic);
                                    remoteTempLineDic = null;
                                }
                            }
                        } else {
                            if (remoteTempLineDic != null) {
                                list.add(remoteTempLineDic);
                                remoteTempLineDic = null;
                            }
                        }
                    } else {
                        if (remoteTempLineDic != null) {
                            list.add(remoteTempLineDic);
                            remoteTempLineDic = null;
                        }
                    }
                    artRepLineBean.setArtLineDicBeanList(list);
                    List<String> stringList = new ArrayList<>();
                    // The reply names the sender as its only recipient.
                    stringList.add(message.getMessage().getSender());
                    artRepLineBean.setRepToUserList(stringList);

                    ArtRepAllImageBean artRepAllImageBean = new ArtRepAllImageBean();
                    // Creation time goes out in seconds; the receiver multiplies it by 1000 to
                    // restore the clock.
                    artRepAllImageBean.setCreateTime(GlobalConstants.SERVICETIME / 1000L);
                    if (whiteVideoFl != null && whiteVideoFl.getCurrentPinchImageView() != null)
                        artRepAllImageBean.setCurrentImageId(whiteVideoFl.getCurrentPinchImageView().getViewid());
                    else
                        artRepAllImageBean.setCurrentImageId(null);
                    // Only id, room, url and type of each page are copied into the reply, not
                    // paths or strokes.
                    if (allImageInfos != null && !allImageInfos.isEmpty()) {
                        List<ArtPicImageInfoBean> artPicImageInfoBeanList = new ArrayList<>();
                        for (ArtPicImageInfoBean artPicImageInfoBean : allImageInfos) {
                            ArtPicImageInfoBean picImageInfoBean = new ArtPicImageInfoBean();
                            picImageInfoBean.setRoomId(artPicImageInfoBean.getRoomId());
                            picImageInfoBean.setPicId(artPicImageInfoBean.getPicId());
                            picImageInfoBean.setPicUrl(artPicImageInfoBean.getPicUrl());
                            picImageInfoBean.setType(artPicImageInfoBean.getType());
                            artPicImageInfoBeanList.add(picImageInfoBean);
                        }
                        artRepAllImageBean.setArtPicImageInfoBeanList(artPicImageInfoBeanList);
                    }
                    // echoAllstate sends the screen state, then the pages (2009), then the lines
                    // (2004).
                    echoAllstate(artSyncScreenBean, artRepLineBean, artRepAllImageBean);
                } catch (Exception e) {
                    Util.mapPoit("本端封装同步数据，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 1010:
                try {
                    ArtConResolutionBean artConResolutionBean = (ArtConResolutionBean) DataAssembleParserV0.toBean(message.customBean.GPBType,
                            message.customBean.data);
                    if (artConResolutionBean != null) {
                        // Resolution control from the peer: 1 mutes the own camera, 2 to 6 set the
                        // profile, 7 marks the peer camera closed, 8 unmutes the own camera, 9
                        // marks the peer camera open; 0 is ignored.
                        switch (artConResolutionBean.getType()) {
                            case 0:
                                break;
                            case 1:
                                isLocalVideoClose = true;
                                mRtcEngine.muteLocalVideoStream(isLocalVideoClose);
                                updateVideo(true);
                                break;
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                setVideoProfile(artConResolutionBean.getType());
                                break;
                            case 7:
                                isRemoteVidClose = true;
                                updateVideo(false);
                                break;
                            case 8:
                                isLocalVideoClose = false;
                                mRtcEngine.muteLocalVideoStream(isLocalVideoClose);
                                updateVideo(true);
                                break;
                            case 9:
                                isRemoteVidClose = false;
                                updateVideo(false);
                                break;
                        }
                    }
                } catch (Exception e) {
                    Util.mapPoit("控制对方视频分辨率，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 1666:
                try {
                    // Replies 2666 to the peer's 1666 probe, with no payload.
                    CustomBean send_customBean = new CustomBean(17, 2666);
                    CustomMessage send_message = new CustomMessage(send_customBean);
                    presenter.sendMessage(send_message.getMessage());
                } catch (Exception e) {
                    Util.mapPoit("监测网络情况，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 1667:
                try {
                    ArtCheckPerformanceBean artCheckPerformanceBean = (ArtCheckPerformanceBean) DataAssembleParserV0.toBean(message.customBean.GPBType,
                            message.customBean.data);
                    // The peer turns the 2667 performance reports on or off.
                    if (artCheckPerformanceBean != null)
                        openSendPerformance = artCheckPerformanceBean.isOpen();
                } catch (Exception e) {
                    Util.mapPoit("检测对方性能，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 1668:
                // The peer ends the session: stop chat, forget the peer, leave the group and open
                // VerityRoomActivity with true, where the ordinary exit passes false.
                if (presenter != null) presenter.stop();
                MainApplication.getInstance().rootScreenInfo = null;
                GlobalConstants.remoteDeviceId = "remoteViewId";
                TIMGroupManager.getInstance().quitGroup(room, null);
                VerityRoomActivity.startActivity(this, videoServicePath, true);
                finish();
                break;
            case 1001:
                try {
                    ArtRepHelloBean artRepHelloBean = new ArtRepHelloBean();
                    artRepHelloBean.setAddrIP(NetWorkUtil.getIPAddress(this));
                    artRepHelloBean.setDeviceName(DeviceUtil.getDeviceName());
                    // A hello is only accepted while alone (userNum <= 1); later ones get
                    // enterable=false, and every hello receives a 2001 reply with this side's
                    // screen size.
                    if (userNum <= 1) {
                        ArtSayHelloBean artSayHelloBean = (ArtSayHelloBean) DataAssembleParserV0.toBean(message.customBean.GPBType,
                                message.customBean.data);
                        if (artSayHelloBean != null) {
                            ArtRepHelloBean artRepHelloBean_root = new ArtRepHelloBean();
                            // The peer's screen info is kept globally; updateRemoteToLiving uses
                            // it to size the remote picture.
                            artRepHelloBean_root.setScreenInfo(artSayHelloBean.getArtScreenInfoBean());
                            MainApplication.getInstance().rootScreenInfo = artRepHelloBean_root;
                            updateRemoteIpAndDeviceName(artSayHelloBean.getAddrIP(), artSayHelloBean.getDeviceName());
                        }
                        userNum = 2;
                        artRepHelloBean.setEnterable(true);
                        // The sender id becomes the remote window id used to route strokes, clears
                        // and scales.
                        GlobalConstants.remoteDeviceId = message.getMessage().getSender();
                        if (remoteVideoSketchView != null) {
                            // Strokes on the remote board are saved under the peer's id in
                            // remoteTempLineDic and remoteLineDic before the board is rebuilt.
                            ArtLineDicBean artLineDicBean = new ArtLineDicBean();
                            ArtPicImageInfoBean artPicImageInfoBean = remoteVideoSketchView.getPicImageInfo();
                            if (artPicImageInfoBean != null) {
                                List<ArtDrawLineBean> artDrawLineBeanList = obtainLinesInwb(artPicImageInfoBean.getArtDrawLineBeanList()
                                        , artPicImageInfoBean.getPicId());
                                if (artDrawLineBeanList != null) {
                                    for (ArtDrawLineBean artDrawLineBean : artDrawLineBeanList) {
                                        artDrawLineBean.setWindowId(GlobalConstants.remoteDeviceId);
                                    }
                                    artLineDicBean.setArtDrawLineBeanList(artDrawLineBeanList);
                                    artLineDicBean.setWindowId(GlobalConstants.remoteDeviceId);
                                    remoteTempLineDic = artLineDicBean;
                                    remoteLineDic = remoteTempLineDic;
                                }
                            }
                        }
                        // The remote board is emptied, destroyed and replaced by a fresh one.
                        if (remoteVideoSketchView != null) {
                            remoteVideoSketchView.getArtPicImageInfoBean().getArtDrawLineBeanList().clear();
                            remoteVideoSketchView.erase();
                            Util.destoryWbData(remoteVideoSketchView);
                            remoteVideoSketchView = null;
                        }
                        remoteVideoSketchView = (PinchImageView) LayoutInflater.from(LiveActivity.this)
                                .inflate(R.layout.pinchimage_layout, null);
                        if (homePresenter != null) {
                            homePresenter.initRemoteVideoWb(remoteVideoFl, remoteVideoSketchView, false);
                        }

                    } else {
                        artRepHelloBean.setEnterable(false);
                    }
                    artRepHelloBean.setRepToUser(message.getMessage().getSender());
                    // Screen size is reported from the cached Config values.
                    ArtScreenInfoBean localScreenInfoBean = new ArtScreenInfoBean();
                    localScreenInfoBean.setWidth(Config.Screenwidth);
                    localScreenInfoBean.setHeight(Config.Screenheight);
                    localScreenInfoBean.setIOS(false);
                    artRepHelloBean.setScreenInfo(localScreenInfoBean);
                    CustomBean echo_customBean = new CustomBean(17, 2001, DataAssembleParserV0.toData(artRepHelloBean));
                    CustomMessage echo_message = new CustomMessage(echo_customBean);
                    presenter.sendMessage(echo_message.getMessage());
                } catch (Exception e) {
                    Util.mapPoit("发送sayhello，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 1002:
                try {
                    // Bye: the peer's id and screen info are forgotten, the remote board is
                    // rebuilt and userNum goes back to 1; a locked screen is unlocked with tools
                    // and paging enabled.
                    MainApplication.getInstance().rootScreenInfo = null;
                    GlobalConstants.remoteDeviceId = "remoteViewId";
                    if (remoteVideoSketchView != null) {
                        remoteVideoSketchView.getArtPicImageInfoBean().getArtDrawLineBeanList().clear();
                        remoteVideoSketchView.erase();
                        Util.destoryWbData(remoteVideoSketchView);
                        remoteVideoSketchView = null;
                    }
                    remoteVideoSketchView = (PinchImageView) LayoutInflater.from(LiveActivity.this)
                            .inflate(R.layout.pinchimage_layout, null);
                    if (homePresenter != null) {
                        homePresenter.initRemoteVideoWb(remoteVideoFl, remoteVideoSketchView, false);
                    }
                    userNum = 1;

                    if (isLockScreen) {
                        setIsLockScreen(false);
                        doneLockScreen = false;
                        previous_page.setEnabled(true);
                        next_page.setEnabled(true);
                        setButtonGray(true, false);
                        setLockScreenBtnState(true);
                    }
                } catch (Exception e) {
                    Util.mapPoit("发送saybye，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 2004:
                try {
                    if (message.customBean.total <= 0) {
                        handleRepLineValue(message.customBean.GPBType, message.customBean.data);
                    } else {
                        setDatatype(message.customBean.timeId, message.customBean.GPBType, message.customBean.data,
                                message.customBean.index, message.customBean.total);
                    }
                } catch (Exception e) {
                    Util.mapPoit("同步数据接收对方线数据，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 2005:
                try {
                    ArtRepUploadBean artRepUploadBean = (ArtRepUploadBean) DataAssembleParserV0.toBean(message.customBean.GPBType,
                            message.customBean.data);
                    // Permission to upload granted: take the mutex and start.
                    if (artRepUploadBean != null && artRepUploadBean.isAllowed()) {
                        isExistMsg = false;
                        uploadAliossImgs();
                        showTopTip("开始上传图片");
                    }
                } catch (Exception e) {
                    Util.mapPoit("对方开始上传，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 2009:
                try {
                    if (message.customBean.total <= 0) {
                        handleRepAllImageValue(message.customBean.GPBType, message.customBean.data);
                    } else {
                        setDatatype(message.customBean.timeId, message.customBean.GPBType, message.customBean.data,
                                message.customBean.index, message.customBean.total);
                    }
                } catch (Exception e) {
                    Util.mapPoit("同步数据接收对方白板图片数据，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 2667:
                try {
                    ArtRepPerformanceBean artRepPerformanceBean = (ArtRepPerformanceBean) DataAssembleParserV0.toBean(message.customBean.GPBType,
                            message.customBean.data);
                    // Each field is applied only when present; the network and IO fields carry
                    // "up-down" pairs.
                    if (!TextUtils.isEmpty(artRepPerformanceBean.getCpu())) {
                        remoteCpuStatusTv.setText(artRepPerformanceBean.getCpu());
                    }
                    // values arrive as "up-down" pairs
                    if (!TextUtils.isEmpty(artRepPerformanceBean.getNetQuality())) {
                        String[] netQualities = artRepPerformanceBean.getNetQuality().split("-");
                        if (netQualities != null && netQualities.length > 1) {
                            remoteNetWorkUpStatusTv.setText(netQualities[0]);
                            remoteNetWorkLoadStatusTv.setText(netQualities[1]);
                        }
                    }
                    if (!TextUtils.isEmpty(artRepPerformanceBean.getIoBytes())) {
                        String[] ioBytes = artRepPerformanceBean.getIoBytes().split("-");
                        if (ioBytes != null && ioBytes.length > 1) {
                            remoteSpeedUpTv.setText(ioBytes[0]);
                            remoteSpeedLoadTv.setText(ioBytes[1]);
                        }
                    }
                } catch (Exception e) {
                    Util.mapPoit("监测对方网络及cpu，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // Only the 1006 case sets a tip.
        if (tip != null)
            showTopTip(tip);
    }

    @Override
    public void onSendMessageSuccess(TIMMessage msg) {
        // Sending the farewell ends the session whether it succeeded or failed.
        exitIfFarewellSent(msg);
    }

    private void exitIfFarewellSent(TIMMessage msg) {
        if (msg == null) {
            return;
        }
        try {
            com.talvirio.whiteboard.helper.im.model.Message message = MessageFactory.getMessage(msg);
            if (message != null) {
                if (message instanceof CustomMessage) {
                    // Only a type-17 message with GPBType 1002, the farewell, leads to the exit.
                    if (((CustomMessage) message).customBean != null && ((CustomMessage) message).customBean.type == 17) {
                        // 告别消息发送完成后退出房间
                        if (((CustomMessage) message).customBean.GPBType != 1002) {
                            return;
                        }
                        exitToVerityRoom();
                    }
                }
            }
        }catch (Exception ex){
            Util.mapPoit("发送say bye，数据解析失败" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage msg) {
        exitIfFarewellSent(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 10001 shows a downloaded page after clearing pending local pages; 10000 builds an
            // image board after downLoadImages.
            case 10001:
                clearImageInfos();
                changeImage((ArtPicImageInfoBean) msg.obj);
                break;
            case 10000:
                addImageWb((ArtPicImageInfoBean) msg.obj);
                break;
        }
        // Returning false lets the Handler process the message further.
        return false;
    }

    /**
     * 发送总锁屏命令
     *
     * @param artSyncScreenBean
     */
    public void sendLockScreenCom(ArtSyncScreenBean artSyncScreenBean) {
        try {
            //设置锁屏按钮状态
            setLockScreenBtnState(true);
            // Sending a screen command also resets local state: tools enabled and not greyed,
            // screen unlocked, paging enabled and firstSync ended.
            setButtonGray(true, false);
            if (isLockScreen) {
                setIsLockScreen(false);
            }
            previous_page.setEnabled(true);
            next_page.setEnabled(true);
            firstSync = false;

            byte[] bytes = DataAssembleParserV0.toData(artSyncScreenBean);

            int CHARS_COUNT_PACKAGE_2 = 7987;// 每包最大字节数量
            // Payloads are split into 7987-byte chunks. For 20000 bytes, ceil(2.50) = 3 chunks:
            // bytes 0 to 7986, 7987 to 15973, and the last 4026 bytes from 15974.
            int count = (int) Math.ceil(bytes.length / (double) CHARS_COUNT_PACKAGE_2);// 计算包数量

            if (count <= 1) {
                CustomBean customBean = new CustomBean(17, 1003, bytes);
                CustomMessage customMessage = new CustomMessage(customBean);
                presenter.sendMessage(customMessage.getMessage());
            } else {
                int packageIndex = 0;
                // All chunks share this timestamp, which the receiver combines with the type to
                // group them.
                long syncID = System.currentTimeMillis();// 分包的唯一标识
                while (packageIndex < count) {
                    CustomBean customBean = new CustomBean(17, 1003, packageIndex, count, syncID);
                    byte[] msgData;
                    if (packageIndex < (count - 1)) {
                        msgData = Arrays.copyOfRange(bytes, packageIndex * CHARS_COUNT_PACKAGE_2, packageIndex * CHARS_COUNT_PACKAGE_2 + CHARS_COUNT_PACKAGE_2);
                    } else {
                        byte[] bufs = bytes;
                        msgData = Arrays.copyOfRange(bufs, packageIndex * CHARS_COUNT_PACKAGE_2, bufs.length);
                    }
                    customBean.data = msgData;
                    CustomMessage customMessage = new CustomMessage(customBean);
                    presenter.sendMessage(customMessage.getMessage());
                    packageIndex++;
                }
            }
        } catch (Exception e) {
            // Errors are only logged; nothing more is sent for a failed command.
            Util.mapPoit("wangwu-----组装发总霸屏命令信息出错");
        }
    }

    /**
     * 接收总锁屏命令
     *
     * @param artSyncScreenBean
     */
    public void recvierLockScreenCom(ArtSyncScreenBean artSyncScreenBean) {
        if (homePresenter != null) {
            // The presenter applies the window frames, image and scale to the three windows and
            // their boards.
            homePresenter.handlerLockScreen(artSyncScreenBean, whiteVideoFl, myVideoFl,
                    remoteVideoFl, localVideoSketchView, remoteVideoSketchView, localVideo, remoteVideo);
        }
    }

    public void resetPanitAndEraserStyle() {
        // Clears both tool choices and their icons without sending anything.
        if (paintIv != null) {
            isPaintChoice = false;
            paintIv.setImageDrawable(getResources().getDrawable(R.drawable.paint_unselected));
        }
        if (eraserIv != null) {
            isEraserChoice = false;
            eraserIv.setImageDrawable(getResources().getDrawable(R.drawable.eraser_unselected));
        }
    }

    @Override
    public void onBackPressed() {
        writePointLog("zhaoliu-->back键点击：exit");
        exit();
    }

    /**
     * 两次点击返回键退出
     */
    private synchronized void exit() {
        if (isCanBack) {
            // Back twice within two seconds exits: a press at 10000 ms shows the hint, one at
            // 11500 ms exits, one at 12500 ms would only show the hint again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ShowUtils.toast("再按一次退出");
                isCanBack = true;
                exitTime = System.currentTimeMillis();
            } else {
                isCanBack = false;
                exitRoom();
            }
        }
    }

    @Override
    public void sendLineAsPoint(ArtTouchPointBean artTouchPointBean, String windowId) {
        // Points are buffered in the presenter; the first call starts a 300 ms timer that lasts
        // for the activity's life.
        pointPresent.sendPoint(windowId, artTouchPointBean);

        // The flag is shared with sendPicScale, so only one timer is ever started.
        if (!pointPollingStarted) {
            pointPollingStarted = true;
            mCompositeDisposable.add(Observable.interval(0, 300, TimeUnit.MILLISECONDS).
                    compose(RxUtil.net()).subscribe(aLong -> {
                handler.sendEmptyMessage(0);
            }));
        }
    }

    @Override
    public void sendMessagePoint(TIMMessage mTIMMessage) {
        presenter.sendMessage(mTIMMessage);

    }

    public void receiveLineAsLine(PinchImageView pinchImageView, ArtTouchPointBean artTouchPointBean) {
        if (pinchImageView != null) {
            // Each point sets its own stroke type, so pen and eraser points can mix on one board.
            pinchImageView.setStrokeType(artTouchPointBean.isEraser() ? 1 : 2);
            pinchImageView.setReceiveLinePoint(artTouchPointBean);
        }
    }

    public void setLockScreenBtnState(boolean enabled) {
        // Picture, clear and zoom buttons are switched together.
        if (selectPicturesIv != null) {
            selectPicturesIv.setEnabled(enabled);
        }
        if (clearIv != null) {
            clearIv.setEnabled(enabled);
        }
        if (zoomIv != null) {
            zoomIv.setEnabled(enabled);
        }
    }

    private void sendCleanScreen(ArtClearLineBean artClearLineBean) {
        // Clear commands use GPBType 3.
        CustomBean customBean = new CustomBean(17, 3, DataAssembleParserV0.toData(artClearLineBean));
        CustomMessage customMessage = new CustomMessage(customBean);
        presenter.sendMessage(customMessage.getMessage());
    }

    private void exitToVerityRoom() {
        // Leaving: stop chat, forget the peer, quit the IM group and open VerityRoomActivity with
        // the session folder.
        if (presenter != null) {
            presenter.stop();
        }
        MainApplication.getInstance().rootScreenInfo = null;
        GlobalConstants.remoteDeviceId = "remoteViewId";
        TIMGroupManager.getInstance().quitGroup(room, null);
        VerityRoomActivity.startActivity(this, videoServicePath, false);
        finish();
    }

    private void exitRoom() {
        // Online, the farewell (1002) is sent and the server told; the screen closes when the send
        // callback sees the farewell. Offline, it exits at once.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            //发送告别消息
            CustomBean customBean = new CustomBean(17, 1002);
            CustomMessage message = new CustomMessage(customBean);
            presenter.sendMessage(message.getMessage());
            //更新服务器数据
            new WboApiImpl().leaveRoom(room)
                    .compose(RxUtil.netUI())
                    .compose(RxUtil.handleResult())
                    .subscribe(leaveRoomEntity -> {

                    }, new RxCompatException(throwable -> {
                        throwable.printStackTrace();
                    }));
        } else {
            exitToVerityRoom();
        }
    }

    private void receiveCleanScreen(ArtClearLineBean artClearLineBean) {
        // Picks the board by window id, matching the stroke routing in showMessage; an image board
        // is only cleared if its id matches.
        String windowId = artClearLineBean.getWindowId();
        PinchImageView sketchView;
        if ("default_disImage".equals(windowId)) {
            sketchView = defaultSketchView;
        } else if ("remoteViewId".equals(windowId) || GlobalConstants.remoteDeviceId.equals(windowId)) {
            sketchView = remoteVideoSketchView;
        } else if (GlobalConstants.uniqueDeviceId.equals(windowId)) {
            sketchView = localVideoSketchView;
        } else {
            if (homePresenter == null || !imageSketchView.getViewid().equals(windowId)) {
                return;
            }
            sketchView = imageSketchView;
        }
        if (homePresenter == null) {
            return;
        }
        homePresenter.wbCleanScreen(sketchView);
    }

    private MyZoomScroll getBigWindow() {
        // The whiteboard is the fallback when neither camera is big.
        if (myVideoFl.isBigWindow()) {
            return myVideoFl;
        }
        if (remoteVideoFl.isBigWindow()) {
            return remoteVideoFl;
        }
        return whiteVideoFl;
    }

    /**
     * 把指定窗口切换为大窗口，原大窗口移到该窗口的位置
     */
    private void updateWindow(MyZoomScroll zoomScroll) {
        // Swapping: the chosen window moves to (0, 0) as the big window and the old big window
        // takes its place.
        if (zoomScroll.isBigWindow()) {
            return;
        }
        // A running correction is closed before the swap.
        if (isPerspective) {
            closePerspective();
        }
        MyZoomScroll bigWindow = getBigWindow();
        // If the whiteboard has no model yet, it gets DEFAULT with the operated board.
        if (whiteVideoFl.getVideoModel() == null) {
            PinchImageView pinchImageView = obtainOperationPinchImageView();
            if (pinchImageView != null) {
                whiteVideoFl.updateVideoModel(MyZoomScroll.VIDEO_MODEL.DEFAULT, null, pinchImageView);
            }
        }
        // The position is read before the chosen window moves.
        float x = zoomScroll.getX();
        float y = zoomScroll.getY();
        zoomScroll.updateWindow(true, 0.0F, 0.0F);
        bigWindow.updateWindow(false, x, y);
    }

    private ArtSyncScreenBean obtainSyncScreen(int state) {
        // The sync carries the four window frames, the shown image page only when the whiteboard
        // is big, and the operated board's scale and offset. The state is set only when a board is
        // operated.
        ArtSyncScreenBean artSyncScreenBean = new ArtSyncScreenBean();
        artSyncScreenBean.setWindowFrameMap(getWindowFrame());
        if (whiteVideoFl != null) {
            if (whiteVideoFl.isBigWindow()) {
                PinchImageView currentPinchImageView = whiteVideoFl.getCurrentPinchImageView();
                if (currentPinchImageView != null) {
                    artSyncScreenBean.setImageInfo(currentPinchImageView.getPicImageInfoInSync());
                }
            } else {
                artSyncScreenBean.setImageInfo(null);
            }
        }
        PinchImageView pinchImageView = obtainOperationPinchImageView();
        if (pinchImageView != null) {
            ArtPicScaleInfoBean artPicScaleInfoBean = new ArtPicScaleInfoBean();
            artPicScaleInfoBean.setMove(true);
            artPicScaleInfoBean.setScale(pinchImageView.getSynScale());
            float[] translate = pinchImageView.getTranslate();
            artPicScaleInfoBean.setOffset(new ArtPointInfoBean(translate[0], translate[1]));
            artSyncScreenBean.setScaleInfo(artPicScaleInfoBean);
            artSyncScreenBean.setState(state);
        }
        return artSyncScreenBean;
    }

    /**
     * 各窗口位置：0 全屏，1 白板，2 自己，3 远程
     */
    private Map<String, ArtSyncScreenBean.WindowFrame> getWindowFrame() {
        Map<String, ArtSyncScreenBean.WindowFrame> windowFrameMap = new HashMap<>();
        windowFrameMap.put("0", getWindowFrame(null));
        windowFrameMap.put("1", getWindowFrame(whiteVideoFl));
        windowFrameMap.put("2", getWindowFrame(myVideoFl));
        windowFrameMap.put("3", getWindowFrame(remoteVideoFl));
        return windowFrameMap;
    }

    private ArtSyncScreenBean.WindowFrame getWindowFrame(MyZoomScroll zoomScroll) {
        ArtSyncScreenBean.WindowFrame windowFrame = new ArtSyncScreenBean.WindowFrame();
        // null stands for the whole screen, taken from the cached size.
        if (zoomScroll == null) {
            windowFrame.x = 0.0F;
            windowFrame.y = 0.0F;
            windowFrame.w = Config.Screenwidth;
            windowFrame.h = Config.Screenheight;
        } else {
            windowFrame.x = zoomScroll.getX();
            windowFrame.y = zoomScroll.getY();
            windowFrame.w = zoomScroll.getWidth();
            windowFrame.h = zoomScroll.getHeight();
        }
        return windowFrame;
    }

    @Override
    public void loadComplete() {
        // An image board finished loading: release any deferred sync and reapply the tool.
        wbDoneSyncScreen();
        setPaintOreraserState(imageSketchView);
    }

    @Override
    public void loadDefualtComplete() {
        // Adding an image board makes the whiteboard big; the tool goes onto the image board.
        if (!whiteVideoFl.isBigWindow()) {//白板切换为大窗口
            updateWindow(whiteVideoFl);
        }
        setPaintOreraserState(imageSketchView);
    }

    @Override
    public void loadDefualtCompleteToLine(ArtPicImageInfoBean artPicImageInfoBean) {
        // The drawing runs on the main thread through mHandler.
        if (mHandler == null) {
            mHandler = new Handler();
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //回显笔迹
                if (artPicImageInfoBean != null) {
                    // Pending strokes are drawn only if they belong to the shown image page.
                    if (currentLineDic != null && imageSketchView != null && !TextUtils.isEmpty(imageSketchView.getViewid())
                            && imageSketchView.getViewid().equals(currentLineDic.getWindowId())) {
                        List<ArtDrawLineBean> artDrawLineBeanList = currentLineDic.getArtDrawLineBeanList();
                        //回显
                        if (artDrawLineBeanList != null && !artDrawLineBeanList.isEmpty()) {
                            imageSketchView.getArtPicImageInfoBean().setArtDrawLineBeanList(artDrawLineBeanList);
                            for (ArtDrawLineBean artDrawLineBeanOne : artDrawLineBeanList) {
                                if (artDrawLineBeanOne != null) {

                                    List<ArtTouchPointBean> artTouchPointBeanRecieveList
                                            = artDrawLineBeanOne.getMArtTouchPointBeanList();
                                    for (ArtTouchPointBean artTouchPointBeanOne : artTouchPointBeanRecieveList) {
                                        if (imageSketchView != null) {
                                            // Strokes drawn in a small window temporarily use a
                                            // sixth of the pen size, at least 1: size 9 draws at
                                            // 1.5, size 4 at 1; the old size is restored in
                                            // finally.
                                            if (whiteVideoFl.isBigWindow()) {
                                                imageSketchView.setHistoryLinePoint(artTouchPointBeanOne);
                                            } else {
                                                // 小窗口中临时缩小画笔粗细，画完后恢复
                                                float strokeSizeOld = imageSketchView.getStrokeSize();
                                                float splitSize = strokeSizeOld / 6;
                                                final float strokeSizeNew = splitSize < 1 ? 1 : splitSize;
                                                try {
                                                    imageSketchView.setStrokeSize(strokeSizeNew);
                                                    imageSketchView.setHistoryLinePoint(artTouchPointBeanOne);
                                                } finally {
                                                    imageSketchView.setStrokeSize(strokeSizeOld);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Pending strokes are used once.
                        currentLineDic = null;
                        setPaintOreraserState(imageSketchView);
                    }
                }
                // The deferred sync and the tool are applied whether or not strokes were drawn.
                wbDoneSyncScreen();
                setPaintOreraserState(imageSketchView);
            }
        });
    }

    @Override
    public void loadDefaultComplete(ArtPicImageInfoBean artPicImageInfoBean) {
        if (mHandler == null) {
            mHandler = new Handler();
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //回显笔迹
                if (artPicImageInfoBean != null && artPicImageInfoBean.getArtDrawLineBeanList().isEmpty() && defaultLineDic != null &&
                        !TextUtils.isEmpty(defaultSketchView.getViewid())
                        && !TextUtils.isEmpty(defaultLineDic.getWindowId()) && defaultSketchView.getViewid().equals(defaultLineDic.getWindowId())) {
                    // Pending default-board strokes are used only when the board loaded empty and
                    // the ids match; each line is saved to the database before it is drawn.
                    List<ArtDrawLineBean> artDrawLineBeanList = defaultLineDic.getArtDrawLineBeanList();
                    //回显
                    if (artDrawLineBeanList != null && !artDrawLineBeanList.isEmpty()) {
                        for (ArtDrawLineBean artDrawLineBeanOne : artDrawLineBeanList) {
                            // 先存入数据库，成功后再画到窗口上
                            RxUtil.opDb(() -> {
                                HistoryCameraDB.getInstance().insertLineHistory(artDrawLineBeanOne, defaultSketchView.getArtPicImageInfoBean());
                            }).compose(RxUtil.netUI()).subscribe(aBoolean -> {
                                List<ArtTouchPointBean> artTouchPointBeanRecieveList
                                        = artDrawLineBeanOne.getArtTouchPointBeanList();
                                if (artTouchPointBeanRecieveList != null && !artTouchPointBeanRecieveList.isEmpty()) {
                                    for (ArtTouchPointBean artTouchPointBeanOne : artTouchPointBeanRecieveList) {
                                        if (defaultSketchView != null) {
                                            receiveLineAsLine(defaultSketchView, artTouchPointBeanOne);
                                        }

                                    }
                                }
                            });
                        }
                    }
                    // The list is set at once, while drawing follows each database task.
                    defaultSketchView.getArtPicImageInfoBean().setArtDrawLineBeanList(artDrawLineBeanList);
                    defaultLineDic = null;
                    setPaintOreraserState(defaultSketchView);
                }
                wbDoneSyncScreen();
                setPaintOreraserState(defaultSketchView);
            }
        });
    }

    /**
     * 本地摄像头画笔加载完成
     *
     * @param artPicImageInfoBean 画笔的详细bean
     */
    @Override
    public void loadLocalComplete(ArtPicImageInfoBean artPicImageInfoBean) {
        if (mHandler == null)
            mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (artPicImageInfoBean != null) {
                    List<ArtDrawLineBean> artDrawLineBeanList = artPicImageInfoBean.getArtDrawLineBeanList();
                    // Same for the own camera board: each pending line is saved, then drawn; the
                    // deferred sync and tool follow only when strokes were pending.
                    if (artDrawLineBeanList.isEmpty()) {  //证明这个画笔bean没有收到画笔数据
                        if (localLineDic != null) {
                            if (localVideoSketchView.getViewid().equals(localLineDic.getWindowId())) {
                                List<ArtDrawLineBean> lineBeanList = localLineDic.getArtDrawLineBeanList();
                                if (lineBeanList != null && !lineBeanList.isEmpty()) {
                                    for (ArtDrawLineBean artDrawLineBean : lineBeanList) {
                                        RxUtil.opDb(() -> HistoryCameraDB.getInstance().insertLineHistory(artDrawLineBean, localVideoSketchView.getArtPicImageInfoBean())).compose(RxUtil.netUI()).subscribe(bean -> {
                                            List<ArtTouchPointBean> artTouchPointBeanList = artDrawLineBean.getArtTouchPointBeanList();
                                            if (artTouchPointBeanList != null && !artTouchPointBeanList.isEmpty()) {
                                                for (ArtTouchPointBean artTouchPointBean : artTouchPointBeanList) {
                                                    if (localVideoSketchView != null) {
                                                        receiveLineAsLine(localVideoSketchView, artTouchPointBean);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                                localVideoSketchView.getArtPicImageInfoBean().setArtDrawLineBeanList(lineBeanList);
                                localLineDic = null;
                                wbDoneSyncScreen();
                                setPaintOreraserState(localVideoSketchView);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 远程摄像头画笔加载完成
     *
     * @param artPicImageInfoBean 画笔的详细bean
     */
    @Override
    public void loadRemoteComplete(ArtPicImageInfoBean artPicImageInfoBean) {
        if (mHandler == null)
            mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (artPicImageInfoBean != null) {
                    List<ArtDrawLineBean> artDrawLineBeanList = artPicImageInfoBean.getArtDrawLineBeanList();
                    if (artDrawLineBeanList.isEmpty()) {  //证明这个画笔bean没有收到画笔数据
                        if (remoteLineDic != null) {
                            if (remoteVideoSketchView.getViewid().equals(remoteLineDic.getWindowId())) {
                                // A small remote window is made big for drawing and shrunk again
                                // after each line, so strokes are drawn at full size.
                                if (!remoteVideoFl.isBigWindow()) {
                                    remoteVideoFl.updateWindow(true);
                                    List<ArtDrawLineBean> lineBeanList = remoteLineDic.getArtDrawLineBeanList();
                                    if (lineBeanList != null && !lineBeanList.isEmpty()) {
                                        for (ArtDrawLineBean artDrawLineBean : lineBeanList) {
                                            RxUtil.opDb(() -> HistoryCameraDB.getInstance().insertLineHistory(artDrawLineBean, remoteVideoSketchView.getArtPicImageInfoBean())).compose(RxUtil.netUI()).subscribe(bean -> {
                                                List<ArtTouchPointBean> artTouchPointBeanList = artDrawLineBean.getArtTouchPointBeanList();
                                                if (artTouchPointBeanList != null && !artTouchPointBeanList.isEmpty()) {
                                                    for (ArtTouchPointBean artTouchPointBean : artTouchPointBeanList) {
                                                        if (remoteVideoSketchView != null) {
                                                            receiveLineAsLine(remoteVideoSketchView, artTouchPointBean);
                                                        }
                                                    }
                                                }
                                                remoteVideoSketchView.getArtPicImageInfoBean().setArtDrawLineBeanList(lineBeanList);
                                                remoteVideoFl.updateWindow(false);
                                            });
                                        }
                                    } else {
                                        remoteVideoSketchView.getArtPicImageInfoBean().setArtDrawLineBeanList(lineBeanList);
                                        remoteVideoFl.updateWindow(false);
                                    }
                                } else {
                                    // A big remote window draws in place.
                                    List<ArtDrawLineBean> lineBeanList = remoteLineDic.getArtDrawLineBeanList();
                                    if (lineBeanList != null && !lineBeanList.isEmpty()) {
                                        for (ArtDrawLineBean artDrawLineBean : lineBeanList) {
                                            RxUtil.opDb(() -> HistoryCameraDB.getInstance().insertLineHistory(artDrawLineBean, remoteVideoSketchView.getArtPicImageInfoBean())).compose(RxUtil.netUI()).subscribe(bean -> {
                                                List<ArtTouchPointBean> artTouchPointBeanList = artDrawLineBean.getArtTouchPointBeanList();
                                                if (artTouchPointBeanList != null && !artTouchPointBeanList.isEmpty()) {
                                                    for (ArtTouchPointBean artTouchPointBean : artTouchPointBeanList) {
                                                        if (remoteVideoSketchView != null) {
                                                            receiveLineAsLine(remoteVideoSketchView, artTouchPointBean);
                                                        }
                                                    }
                                                }
                                                remoteVideoSketchView.getArtPicImageInfoBean().setArtDrawLineBeanList(lineBeanList);
                                            });
                                        }
                                    }
                                }
                                remoteLineDic = null;
                                wbDoneSyncScreen();
                                setPaintOreraserState(remoteVideoSketchView);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 白板加载完成
     *
     * @param wb_style 白板样式
     */
    @Override
    public void wbLoadComplete(PinchImageView.WB_STYLE wb_style) {
        switch (wb_style) {
            case DEFAULT:
                // Each board kind forwards to the presenter with its window, pending strokes,
                // renderer and video model.
                if (homePresenter != null)
                    homePresenter.wbLoadComplete(wb_style, defaultSketchView, whiteVideoFl, defaultLineDic, null, MyZoomScroll.VIDEO_MODEL.DEFAULT);
                break;
            case LOCAL:
                if (homePresenter != null)
                    homePresenter.wbLoadComplete(wb_style, localVideoSketchView, myVideoFl, localLineDic, localVideo, MyZoomScroll.VIDEO_MODEL.LIVING);
                break;
            case REMOTE:
                if (homePresenter != null)
                    homePresenter.wbLoadComplete(wb_style, remoteVideoSketchView, remoteVideoFl, remoteLineDic, null, MyZoomScroll.VIDEO_MODEL.WAIT_LINK);
                break;
        }
    }

    /**
     * 白板加载完成
     *
     * @param path  图片本地路径
     * @param type  图片类型
     * @param picId 图片id
     */
    @Override
    public void wbLoadComplete(String picUrl, int type, String path, String picId, PinchImageView.WB_STYLE wb_style) {
        switch (wb_style) {
            case IMAGE_ADD:
                // A newly added page becomes the whiteboard's board, gets its page info and this
                // activity, and the whiteboard is made big.
                whiteVideoFl.updateVideoModel(MyZoomScroll.VIDEO_MODEL.DEFAULT, null, imageSketchView);
                //更新图片
                ArtPicImageInfoBean artPicImageInfoBean = new ArtPicImageInfoBean();
                artPicImageInfoBean.setPicId(picId);
                artPicImageInfoBean.setPath(path);
                artPicImageInfoBean.setType(type);
                artPicImageInfoBean.setPicUrl(picUrl);
                artPicImageInfoBean.setRoomId(GlobalConstants.getRoomId());
                imageSketchView.setPicImageInfo(artPicImageInfoBean);
                imageSketchView.setActivity(this);
                loadDefualtComplete();
                pageIsShow();
                break;
        }
    }

    @Override
    public void wbLoadComplete(ArtPicImageInfoBean artPicImageInfoBean, String path, String picId, PinchImageView.WB_STYLE wb_style) {
        switch (wb_style) {
            case IMAGE_CHANGE:
                whiteVideoFl.updateVideoModel(MyZoomScroll.VIDEO_MODEL.DEFAULT, null, imageSketchView);
                //更新图片
                ArtPicImageInfoBean imageInfoBean = new ArtPicImageInfoBean();
                imageInfoBean.setPicId(picId);
                imageInfoBean.setPath(path);
                imageInfoBean.setPicUrl(artPicImageInfoBean.getPicUrl());
                imageInfoBean.setRoomId(GlobalConstants.getRoomId());
                imageInfoBean.setType(artPicImageInfoBean.getType());
                imageSketchView.setPicImageInfo(imageInfoBean);
                imageSketchView.setActivity(this);
                // A page change makes the whiteboard big only while history pages are loading; the
                // flag is cleared either way, and the page's strokes follow in
                // loadDefualtCompleteToLine.
                if (isUploadHistory)
                    loadDefualtComplete();
                isUploadHistory = false;
                pageIsShow();
                loadDefualtCompleteToLine(artPicImageInfoBean); //把画笔的同步数据给画笔
                break;
        }
    }

    /**
     * 设置画布的移动缩放
     *
     * @param picId     the picture id the scale belongs to
     * @param scaleInfo 图片移动缩放的数据
     */
    @Override
    public void setPicMoveScale(String picId, ArtPicScaleInfoBean scaleInfo) {
        // Stores the values for the next 300 ms poll.
        picMoveScalePresent.setPicMoveScale(picId, scaleInfo);
    }

    @Override
    public void sendMessagePicMoveScale(TIMMessage timMessage) {
        presenter.sendMessage(timMessage);
    }

    @Override
    public void setPresenter(AgoraContract.Presenter presenter) {
        // Preconditions.checkNotNull rejects a null presenter.
        agoraPresenter = Preconditions.checkNotNull(presenter);
    }

    /**
     * 顶部提示
     *
     * @param tips 顶部提示的内容
     * @Title: showTopTip
     */
    public void showTopTip(String tips) {
        // Empty tips are ignored.
        if (TextUtils.isEmpty(tips))
            return;
        tipTv.setText(tips);
        topTipRl.setVisibility(View.VISIBLE);
        // The tip fades out and slides up by its own height over two seconds, then is hidden.
        AnimationSet as = new AnimationSet(true);
        as.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                topTipRl.setVisibility(RelativeLayout.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                topTipRl.setVisibility(RelativeLayout.INVISIBLE);
            }
        });
        AlphaAnimation am = new AlphaAnimation(1f, 0f);
        am.setDuration(2000L);
        as.addAnimation(am);
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f);
        ta.setDuration(2000L);
        as.addAnimation(ta);
        tipTv.startAnimation(as);
    }

    /**
     * 上传
     *
     * @Title: upload
     */
    private void upload() {
        // GPBType 1005 asks the peer for permission to upload.
        CustomBean customBean = new CustomBean(17, 1005);
        CustomMessage customMessage = new CustomMessage(customBean);
        presenter.sendMessage(customMessage.getMessage());
    }

    /**
     * 请求上传的回应，是否允许上传
     */
    private void echoUpload() {
        try {
            ArtRepUploadBean artRepUploadBean = new ArtRepUploadBean();
            // The answer is whether this side is free; either way the mutex is then taken, so this
            // side cannot start its own upload meanwhile.
            artRepUploadBean.setAllowed(isExistMsg);
            CustomBean customBean = new CustomBean(17, 2005, DataAssembleParserV0.toData(artRepUploadBean));
            CustomMessage customMessage = new CustomMessage(customBean);
            presenter.sendMessage(customMessage.getMessage());
            if (isExistMsg)
                showTopTip("对方正在上传图片");
            isExistMsg = false;
        } catch (Exception e) {
            Util.mapPoit("接收对方开始上传，数据解析失败" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 上传成功
     *
     * @param artPicImageBean 图片的bean
     * @Title: uploadSuccess
     */
    private void uploadSuccess(ArtPicImageBean artPicImageBean) {
        // GPBType 6 carries the uploaded pages to the peer.
        CustomBean customBean = new CustomBean(17, 6, DataAssembleParserV0.toData(artPicImageBean));
        CustomMessage customMessage = new CustomMessage(customBean);
        presenter.sendMessage(customMessage.getMessage());
    }

    /**
     * 开始下载
     *
     * @Title: down
     */
    private void down() {
        CustomBean customBean = new CustomBean(17, 1007);
        CustomMessage customMessage = new CustomMessage(customBean);
        presenter.sendMessage(customMessage.getMessage());
        showTopTip("开始下载图片");
    }

    /**
     * 下载成功返回
     *
     * @Title: downSuccess
     */
    private void downSuccess() {
        try {
            CustomBean customBean = new CustomBean(17, 1008);
            CustomMessage customMessage = new CustomMessage(customBean);
            presenter.sendMessage(customMessage.getMessage());
            // The toast is posted to the main thread because this can run from a download chain.
            if (mHandler == null)
                mHandler = new Handler();
            mHandler.post(() -> ShowUtils.toastTest("下载成功"));
        } catch (Exception e) {
            Util.mapPoit("通知对方图片下载成功，数据解析失败" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 上传失败
     *
     * @Title: uploadFail
     */
    private void uploadFail() {
        // 1006 tells the peer to release its mutex; this side releases its own and stops the
        // upload chain.
        CustomBean customBean = new CustomBean(17, 1006);
        CustomMessage customMessage = new CustomMessage(customBean);
        presenter.sendMessage(customMessage.getMessage());
        isExistMsg = true;
        if (disposable != null)
            mCompositeDisposable.remove(disposable);
    }

    /**
     * 下载图片
     *
     * @param artPicImageInfoBeans 要下载的图片
     */
    private void downLoadImages(List<ArtPicImageInfoBean> artPicImageInfoBeans) {
        // The room's picture record is loaded or created first, without waiting for it.
        RxUtil.opDb(() -> {
            artPicImageBean = HistoryCameraDB.getInstance().loadArtPicImageData(GlobalConstants.getRoomId());
            if (artPicImageBean == null) {
                artPicImageBean = new ArtPicImageBean();
                artPicImageBean.setId(GlobalConstants.getRoomId());
                HistoryCameraDB.getInstance().saveArtPicImageData(artPicImageBean);
            }
        }).compose(RxUtil.netUI()).subscribe();
        if (artPicImageInfoBeans != null && !artPicImageInfoBeans.isEmpty()) {
            down();
            // All received pages join the list, but only the first is downloaded now.
            allImageInfos.addAll(artPicImageInfoBeans);
            if (allImageInfos == null || allImageInfos.isEmpty())
                return;
            ArtPicImageInfoBean artPicImageInfoBeanNew = artPicImageInfoBeans.get(0);
            Observable.just(artPicImageInfoBeanNew)
                    .concatMap(artPicImageInfoBean -> {
                        try {
                            // Integer.MIN_VALUE is Glide's original-size value; get() blocks until
                            // the file is cached.
                            FutureTarget<File> future = Glide.with(this).load(artPicImageInfoBean.getPicUrl()).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                            boolean usable = true;
                            try {
                                File file = future.get();
                                if (file != null) {
                                    // The file is saved under the last URL segment: .../img/p1.jpg
                                    // becomes p1.jpg.
                                    String[] split = artPicImageInfoBean.getPicUrl().split("/");
                                    String path = FileUtils.savaFileToSD(split[split.length - 1], file, "budejie");
                                    if (path.isEmpty()) {
                                        usable = false;
                                    } else {
                                        // The stored page info gets the local path and the room
                                        // id.
                                        if (allImageInfos != null && allImageInfos.size() > 0) {
                                            for (ArtPicImageInfoBean imageInfoBean : allImageInfos) {
                                                if (artPicImageInfoBean.getPicId().equals(imageInfoBean.getPicId())) {
                                                    imageInfoBean.setPath(path);
                                                    imageInfoBean.setRoomId(Long.parseLong(room));
                                                    break;
                                                }
                                            }
                                        }
                                        artPicImageInfoBean.setPath(path);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                usable = false;
                            }
                            return Observable.just(usable);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return Observable.just(false);
                        }
                    })
                    .onErrorResumeNext(throwable -> {
                        return Observable.just(false);
                    })
                    .compose(RxUtil.netUI())
                    .subscribe(usable -> {
                        // On failure the peer is told with 1006; on success it gets 1008, the
                        // board is built through message 10000 and the page info saved.
                        if (!usable) {
                            uploadFail();
                            Util.mapPoit("图片下载失败，请重试");
                        } else {
                            if (allImageInfos == null || allImageInfos.isEmpty())
                                return;
                            downSuccess();
                            if (mHandler == null)
                                mHandler = new Handler(this);
                            Message msg = mHandler.obtainMessage();
                            msg.what = 10000;
                            msg.obj = artPicImageInfoBeanNew;
                            mHandler.sendMessage(msg);
                            RxUtil.opDb(() -> HistoryCameraDB.getInstance().saveArtPicImageInfoData(artPicImageInfoBeanNew)).compose(RxUtil.netUI()).subscribe();
                        }
                    }, throwable -> {
                        uploadFail();
                        Util.mapPoit("图片下载失败，请重试" + throwable.getMessage());
                    });
        }
    }

    /**
     * 添加操作白板
     * @param imageInfoBean
     */
    private void addImageWb(ArtPicImageInfoBean imageInfoBean) {
        if (imageInfoBean != null) {
            // Adding a board ends the upload exchange and replaces the previous image board.
            isExistMsg = true;
            if (imageSketchView != null){
                Util.destoryWbData(imageSketchView);
            }
            imageSketchView = (PinchImageView) LayoutInflater.from(LiveActivity.this).inflate(R.layout.pinchimage_layout, null);
            if (homePresenter != null) {
                homePresenter.addWhileViewCom(imageSketchView, imageInfoBean, imageInfoBean.getPath(), imageInfoBean.getPicId(),true);
            }
            if (allImageInfos != null) {
                totalTv.setText(String.valueOf(allImageInfos.size()));
                curPageTv.setText(String.valueOf(allImageInfos.indexOf(imageInfoBean) + 1));
            }
            // Pending pages are cleared once one is shown.
            clearImageInfos();
        }
    }

    /**
     * 写入数据库
     * @param data
     */
    private void insertOrUpdateImageDB(List<ArtPicImageInfoBean> data) {
        // Each page is written on the io scheduler with insertOrReplace, so an existing id is
        // replaced.
        Observable.fromIterable(data).observeOn(Schedulers.io()).subscribe(list -> {
            HistoryCameraDB.getInstance().artImageDao.insertOrReplace(list);
        });
    }

    /**
     * 发送状态信令
     */
    private void sendAllstate() {
        // GPBType 1009 with no payload asks the peer for its full state.
        CustomBean bean = new CustomBean(17, 1009);
        CustomMessage msg = new CustomMessage(bean);
        presenter.sendMessage(msg.getMessage());
    }

    /**
     * 发送历史图片列表
     * @param data
     */
    private void sendHistoryPic(List<ArtPicImageInfoBean> data) {
        ArtPicSelectBean bean = new ArtPicSelectBean();
        bean.setArtPicImageInfoBeanList(data);
        byte[] bytes = DataAssembleParserV0.toData(bean);
        // The history list goes out as GPBType 8, chunked the same way as screen commands.
        double ceil = Math.ceil(bytes.length / 7987.0); //拆包总数
        if (ceil <= 1) {
            CustomBean imageBean = new CustomBean(17, 8, bytes);
            CustomMessage msg = new CustomMessage(imageBean);

            presenter.sendMessage(msg.getMessage());
        } else {
            long mid = System.currentTimeMillis();
            int maxDataLength = 7987;
            for (int i = 0; i < ceil; i++) {
                CustomBean lineBean = new CustomBean(17, 8, i,(int)ceil,mid);
                if (i < ceil - 1) {
                    lineBean.data = Arrays.copyOfRange(bytes, i * maxDataLength, i * maxDataLength + maxDataLength);
                } else {
                    lineBean.data = Arrays.copyOfRange(bytes, i * maxDataLength, bytes.length);
                }
                CustomMessage msg = new CustomMessage(lineBean);
                presenter.sendMessage(msg.getMessage());
            }
        }
    }

    /**
     * 发送图片缩放信令，最终发出缩放信令
     * @param data 缩放数据
     * @param picId the picture id the scale belongs to
     */
    private void sendPicScale(ArtPicScaleInfoBean data, String picId) {
        picMoveScalePresent.setPicMoveScale(picId,data);

        if (!pointPollingStarted) {
            pointPollingStarted = true;
            // The 300 ms polling is started only once, guarded by pointPollingStarted. Later
            // scale sends only update the presenter. The subscription is held in
            // mCompositeDisposable.
            mCompositeDisposable.add(Observable.interval(0, 300, TimeUnit.MILLISECONDS)
                    .compose(RxUtil.net())
                    .subscribe(aLong -> handler.sendEmptyMessage(0))
            );
        }
    }

    /**
     *echo all_statu
     * @param artSyncScreenBean
     * @param imageArtRepLineBean
     * @param artRepAllImageBean
     */
    private void echoAllstate(ArtSyncScreenBean artSyncScreenBean, ArtRepLineBean imageArtRepLineBean,ArtRepAllImageBean artRepAllImageBean) {
        firstSync = false;
        // The screen state is sent unchunked.
        if (artSyncScreenBean != null) {
            CustomBean syncBean = new CustomBean(17, 1003,  DataAssembleParserV0.toData(artSyncScreenBean));
            CustomMessage msg = new CustomMessage(syncBean);
            presenter.sendMessage(msg.getMessage());
        }
        double ceil;
        int maxDataLength = 7987;
        byte[] bytes = DataAssembleParserV0.toData(artRepAllImageBean);
        ceil = Math.ceil(bytes.length / 7987.0); //拆包总数
        if (ceil <= 1){
            CustomBean imageBean = new CustomBean(17, 2009, bytes);
            CustomMessage msg = new CustomMessage(imageBean);

            presenter.sendMessage(msg.getMessage());
        }else {
            long mid = System.currentTimeMillis();
            for (int i = 0; i < ceil; i++) {
                CustomBean lineBean = new CustomBean(17, 2009, i,(int)ceil,mid);
                if (i < ceil - 1) {
                    lineBean.data = Arrays.copyOfRange(bytes, i * maxDataLength, i * maxDataLength + maxDataLength);
                } else {
                    lineBean.data = Arrays.copyOfRange(bytes, i * maxDataLength, bytes.length);
                }
                CustomMessage msg = new CustomMessage(lineBean);
                presenter.sendMessage(msg.getMessage());
            }
        }

        bytes = DataAssembleParserV0.toData(imageArtRepLineBean);
        ceil = Math.ceil(bytes.length / 7987.0); //拆包总数
        if (ceil <= 1){
            CustomBean imageBean = new CustomBean(17, 2004, bytes);
            CustomMessage msg = new CustomMessage(imageBean);

            presenter.sendMessage(msg.getMessage());
        }else {
            long mid = System.currentTimeMillis();
            for (int i = 0; i < ceil; i++) {
                CustomBean lineBean = new CustomBean(17, 2004, i,(int)ceil,mid);
                if (i < ceil - 1) {
                    lineBean.data = Arrays.copyOfRange(bytes, i * maxDataLength, i * maxDataLength + maxDataLength);
                } else {
                    lineBean.data = Arrays.copyOfRange(bytes, i * maxDataLength, bytes.length);
                }
                CustomMessage msg = new CustomMessage(lineBean);
                presenter.sendMessage(msg.getMessage());
            }
        }
    }

    /**
     * 发送翻页信令
     * @param imageArtSyncBean
     */
    public void sendPageChage(ArtPicChangeBean imageArtSyncBean) {

        double ceil;
        int maxDataLength = 7987;

        // Page changes use GPBType 7, chunked at 7987 bytes.
        byte[] bytes = DataAssembleParserV0.toData(imageArtSyncBean);
        ceil = Math.ceil(bytes.length / 7987.0); //拆包总数
        if (ceil <= 1) {
            //非拆包
            CustomBean imageBean = new CustomBean(17, 7, bytes);
            CustomMessage msg = new CustomMessage(imageBean);

            presenter.sendMessage(msg.getMessage());
        } else {
            //拆包发送
            long mid = System.currentTimeMillis();
            for (int i = 0; i < ceil; i++) {
                CustomBean lineBean = new CustomBean(17, 7, i, (int) ceil, mid);
                if (i < ceil - 1) {
                    lineBean.data = Arrays.copyOfRange(bytes, i * maxDataLength, i * maxDataLength + maxDataLength);
                } else {
                    lineBean.data = Arrays.copyOfRange(bytes, i * maxDataLength, bytes.length);
                }
                CustomMessage msg = new CustomMessage(lineBean);
                presenter.sendMessage(msg.getMessage());
            }
        }
    }

    /**
     * 切换显示的图片，本地没有图片文件时先下载
     * @param imageInfoBean
     */
    public void changeImage(ArtPicImageInfoBean imageInfoBean) {

        if (imageInfoBean == null) return;

        // Remembers the latest requested page so a slower download for an older request is not
        // shown.
        swapImageId = imageInfoBean.getPicId() ;

        // Without a local file the page is downloaded first; course pages (type 2) go to the
        // course folder, others to "budejie".
        if (TextUtils.isEmpty(imageInfoBean.getPath())
                || !new File(imageInfoBean.getPath()).exists()) {
            Observable.just(imageInfoBean)
                    .concatMap(bean -> {
                        try {
                            File file = Glide.with(this).load(bean.getPicUrl()).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                            if (file != null) {
                                String[] split = bean.getPicUrl().split("/");
                                String path;
                                if (2 == imageInfoBean.getType()) {
                                    path = FileUtils.savaFileToSD(split[split.length - 1], file, GlobalConstants.COURSE_IMG_FLODER);
                                } else {
                                    path = FileUtils.savaFileToSD(split[split.length - 1], file, "budejie");
                                }
                                if (path.isEmpty()) {
                                    return Observable.just(false);
                                }
                                bean.setPath(path);
                                if (allImageInfos != null && allImageInfos.size() > 0) {
                                    for (int i = 0; i < allImageInfos.size(); i++) {
                                        ArtPicImageInfoBean infoBean = allImageInfos.get(i);
                                        if (bean.getPicId().equals(infoBean.getPicId())){
                                            infoBean.setPath(path);
                                            infoBean.setRoomId(Long.parseLong(room));
                                            break;
                                        }
                                    }
                                }

                                // During a page change only the download for the latest request
                                // posts 10001; otherwise it always posts.
                                if (isChangPage) {
                                    isChangPage = false;
                                    if (!TextUtils.isEmpty(swapImageId) && swapImageId.equals(bean.getPicId())){
                                        if (mHandler == null) {
                                            mHandler = new Handler(this);
                                        }
                                        Message message = mHandler.obtainMessage();
                                        message.what = 10001;
                                        message.obj = bean;
                                        mHandler.sendMessage(message);
                                    }
                                } else {
                                    if (mHandler == null) {
                                        mHandler = new Handler(this);
                                    }
                                    Message message = mHandler.obtainMessage();
                                    message.what = 10001;
                                    message.obj = bean;
                                    mHandler.sendMessage(message);
                                }

                            }
                            return Observable.just(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.mapPoit("生成白板异步下载图片失败" + e.getMessage());
                        }
                        return Observable.just(false);
                    })
                    .onErrorResumeNext(throwable -> {
                        Util.mapPoit("生成白板异步下载图片失败" + throwable.getMessage());
                        return Observable.just(false);
                    })
                    .compose(RxUtil.netUI())
                    .subscribe(aBoolean -> {
                        // isChangPage is cleared whatever the outcome; on success the page info is
                        // saved.
                        isChangPage = false;
                        if (aBoolean) {
                            RxUtil.opDb(() -> HistoryCameraDB.getInstance().saveArtPicImageInfoData(imageInfoBean)).compose(RxUtil.netUI())
                                    .subscribe(aBoolean1 -> {
                                    }, throwable -> {
                                        throwable.printStackTrace();
                                    });
                        } else {
                            ShowUtils.toast("图片下载失败，请重试");
                            Util.mapPoit("生成白板异步下载图片失败");
                        }
                    }, throwable -> {
                        isChangPage = false;
                        uploadFail();
                        Util.mapPoit("生成白板异步下载图片失败" + throwable.getMessage());
                    });
        } else {
            // With a local file the page count and number are updated and a fresh image board is
            // built at once.
            if (allImageInfos != null) {
                totalTv.setText(String.valueOf(allImageInfos.size()));
                // The page number is the 1-based index: a match at index 2 shows "3". The
                // increment also moves the loop past the match.
                for (int i = 0; i < allImageInfos.size(); i++) {
                    if (imageInfoBean.getPicId().equals(allImageInfos.get(i).getPicId())) {
                        i++;
                        curPageTv.setText(String.valueOf(i));
                    }
                }
                // A blank number shows "未知页".
                if (TextUtils.isEmpty(curPageTv.getText())) {
                    curPageTv.setText("未知页");
                }
            }
            if (imageSketchView != null){
                Util.destoryWbData(imageSketchView);
            }
            imageSketchView = (PinchImageView) LayoutInflater.from(LiveActivity.this).inflate(R.layout.pinchimage_layout, null);
            if (homePresenter != null) {
                homePresenter.addWhileViewCom(imageSketchView, imageInfoBean, imageInfoBean.getPath(), imageInfoBean.getPicId(),false);
            }
            isChangPage = false;
        }
    }

    /**
     * 接受翻页和切换图片的消息进行页面逻辑处理
     * @param imageArtSyncBean
     */
    private void receivePageChage(ArtPicChangeBean imageArtSyncBean) {
        // A known page gets the received strokes and is shown; an unknown one is appended first.
        ArtPicImageInfoBean imageInfoBean = imageArtSyncBean.getArtPicImageInfoBean();
        if (allImageInfos != null && !allImageInfos.isEmpty()) {
            int count = 0;
            for (int i = 0; i < allImageInfos.size(); i++) {
                ArtPicImageInfoBean infoBean = allImageInfos.get(i);
                if (!TextUtils.equals(infoBean.getPicId(),imageInfoBean.getPicId())) {
                    count++;
                } else {
                    infoBean.setArtDrawLineBeanList(imageInfoBean.getArtDrawLineBeanList());
                    changeImage(infoBean);
                }
            }
            // count equals the size only when no id matched.
            if (count == allImageInfos.size()) {
                allImageInfos.add(imageInfoBean);
                imageInfoBean.setArtDrawLineBeanList(imageInfoBean.getArtDrawLineBeanList());
                changeImage(imageInfoBean);
            }
        } else if (allImageInfos != null && allImageInfos.isEmpty()) {
            allImageInfos.add(imageInfoBean);
            imageInfoBean.setArtDrawLineBeanList(imageInfoBean.getArtDrawLineBeanList());
            changeImage(imageInfoBean);
        }
    }

    /**
     * 按状态设置按钮图标是否置灰
     * @param isSilent  为false时按钮显示为置灰图标
     * @param isFull   是否处于全屏模式，
     */
    public void setButtonGray(boolean isSilent, boolean isFull) {
        // isSilent false shows the greyed sync icons; true shows normal icons and re-enables the
        // eraser.
        if (!isSilent) {
            selectPicturesIv.setImageDrawable(getResources().getDrawable(R.mipmap.sync_insert));
        } else {
            selectPicturesIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_insert_picture));
        }

        if (!isSilent) {
            eraserIv.setImageDrawable(getResources().getDrawable(R.mipmap.sync_eraser));
        } else {
            eraserIv.setEnabled(true);
            if (!isEraserChoice) {
                eraserIv.setImageDrawable(getResources().getDrawable(R.drawable.eraser_unselected));
            } else if (isEraserChoice) {
                eraserIv.setImageDrawable(getResources().getDrawable(R.drawable.eraser_selected));
            }
        }

        if (!isSilent) {
            clearIv.setImageDrawable(getResources().getDrawable(R.mipmap.sync_clear));
        } else {
            clearIv.setImageDrawable(getResources().getDrawable(R.drawable.clear_press));
        }

        // In full screen, unless isFull, the zoom icon keeps the shrink variant.
        if (isFullScreen && !isFull) {
            zoomIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_shrink));
        } else {
            if (!isSilent) {
                zoomIv.setImageDrawable(getResources().getDrawable(R.mipmap.sync_all));
            } else {
                zoomIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_shrink_full));
            }
        }

    }

    public void eixtFullScreen() {
        // Restores every window, renderer and control hidden by full screen; isFullScreen is not
        // changed here.
        zoomIv.setImageDrawable(resources.getDrawable(R.mipmap.icon_shrink_full));
        myVideoFl.setVisibility(View.VISIBLE);
        remoteVideoFl.setVisibility(View.VISIBLE);

        localVideo.setVisibility(View.VISIBLE);
        remoteVideo.setVisibility(View.VISIBLE);

        roomTv.setVisibility(View.VISIBLE);
        timeTv.setVisibility(View.VISIBLE);

        reverseCameraIv.setVisibility(View.VISIBLE);
        voiceOpenIv.setVisibility(View.VISIBLE);
        selectPicturesIv.setVisibility(View.VISIBLE);
        paintIv.setVisibility(View.VISIBLE);
        eraserIv.setVisibility(View.VISIBLE);
        clearIv.setVisibility(View.VISIBLE);
        perspectiveIv.setVisibility(View.VISIBLE);
    }

    /**
     * Reassembles a message sent in chunks, grouped by the chunkKey (the chunks' id) and the
     * type: the 2009 and 2004 replies of one sync can carry the same millisecond id. Completion is
     * judged only by the count of stored chunks reaching total. The chunks are then sorted in
     * DataType's natural order and joined; for example chunks of 3, 2 and 4 bytes with total 3
     * give a 9-byte buffer.
     */
    private void setDatatype(long chunkKey, int type, byte[] data, int index, int total) {
        // Example: timeId 5 with type 2004 gives key 52004 and with type 2009 key 52009, so the
        // two replies stay apart.
        chunkKey = chunkKey * 10000 + type;
        DataType dataType = new DataType();
        dataType.data = data;
        dataType.index = index;
        dataType.total = total;
        dataType.type = type;

        if (datatype.containsKey(chunkKey)) {
            datatype.get(chunkKey).add(dataType);
        } else {
            List<DataType> list = new ArrayList<>();
            list.add(dataType);
            datatype.put(chunkKey, list);
        }
        if (datatype.get(chunkKey).size() == total) {
            Collections.sort(datatype.get(chunkKey));
            int len = 0;
            for (DataType dataType1 : datatype.get(chunkKey)) {
                len += dataType1.data.length;
            }
            ByteBuffer buf = ByteBuffer.allocate(len);
            for (DataType dataType1 : datatype.get(chunkKey)) {
                buf.put(dataType1.data);
            }
            // The entry is freed before dispatch.
            datatype.remove(chunkKey);
            switch (type) {
                case 4://放大缩小图片
                    handlePicScaleValue(type, buf.array());
                    break;
                case 5://移动图片
                    handlePicMoveValue(type, buf.array());
                    break;
                case 7://更换图片
                    handlePicChangeValue(type, buf.array());
                    break;
                case 8://选择了某一个图片
                    handlePicSelectValue(type, buf.array());
                    break;
                case 1003:
                    handleSyncScreenValue(type, buf.array());
                    break;
                case 2004://增加线条
                    handleRepLineValue(type, buf.array());
                    break;
                case 2009:
                    handleRepAllImageValue(type, buf.array());
                    break;
            }
        }
    }

    public void receiveScaleAndTranslate(ArtPicScaleInfoBean scaleInfo) {
        PinchImageView pinchImageView = obtainOperationPinchImageView();
        // Scale and offset apply only to the default or image board, not to camera boards.
        if (pinchImageView != null && !"remoteViewId".equals(pinchImageView.getViewid()) && !GlobalConstants.remoteDeviceId.equals(pinchImageView.getViewid()) && !GlobalConstants.uniqueDeviceId.equals(pinchImageView.getViewid())) {
            pinchImageView.setReceiveScale(scaleInfo);
        }
    }

    /**
     * Paint takes precedence over eraser; paint uses stroke type 2 and eraser uses 1. isDrawMode is
     * true only while a tool is chosen. A null view leaves isDrawMode unchanged.
     */
    public void setPaintOreraserState(PinchImageView imageView) {
        if (imageView != null) {
            if (!isPaintChoice && !isEraserChoice) {
                isDrawMode = false;
                return;
            }
            if (isPaintChoice) {
                isDrawMode = true;
                imageView.setStrokeType(2);
                return;
            } else if (isEraserChoice) {
                isDrawMode = true;
                imageView.setStrokeType(1);
                return;
            }
            isDrawMode = false;
        }
    }

    public void sendScaleCom(ArtPicScaleInfoBean scaleInfo) {
        // Scale goes out only while sending is allowed, under the operated board's id.
        if (isValidSendScaleComCmd()) {
            PinchImageView imageView = obtainOperationPinchImageView();
            if (imageView != null) {
                sendPicScale(scaleInfo, imageView.getViewid());
            }
        }
    }

    /**
     * 是否能发送缩放指令
     */
    public boolean isValidSendScaleComCmd() {
        // Sending needs an unlocked screen and a tool switched on here.
        return !isLockScreen && doneLockScreen;
    }

    public void sendConResolution(ArtConResolutionBean artConResolutionBean) {
        // Resolution control is GPBType 1010.
        CustomBean customBean = new CustomBean(17, 1010, DataAssembleParserV0.toData(artConResolutionBean));
        CustomMessage message = new CustomMessage(customBean);
        presenter.sendMessage(message.getMessage());
    }

    public void sendVideoPerspective(ArtVideoPerspectiveBean artVideoPerspective) {
        // Perspective commands use GPBType 9.
        CustomBean customBean = new CustomBean(17, 9, DataAssembleParserV0.toData(artVideoPerspective));
        CustomMessage message = new CustomMessage(customBean);
        presenter.sendMessage(message.getMessage());
    }

    public void sendPerformance() {
        // Sent only while the peer asked for reports with 1667.
        if (openSendPerformance) {
            ArtRepPerformanceBean repPerformance = new ArtRepPerformanceBean();
            repPerformance.setCpu(cpuStatus);
            repPerformance.setNetQuality(networkQuality);
            repPerformance.setIoBytes(speed);
            CustomBean customBean = new CustomBean(17, 2667, DataAssembleParserV0.toData(repPerformance));
            CustomMessage message = new CustomMessage(customBean);
            presenter.sendMessage(message.getMessage());
        }
    }

    public void sendOpenRemotePerformance() {
        // Asks the peer to start or stop its 2667 reports.
        ArtCheckPerformanceBean checkPerformance = new ArtCheckPerformanceBean();
        checkPerformance.setOpen(openRemotePerformance);
        CustomBean customBean = new CustomBean(17, 1667, DataAssembleParserV0.toData(checkPerformance));
        CustomMessage message = new CustomMessage(customBean);
        presenter.sendMessage(message.getMessage());
    }

    private void updateVideo(boolean isLocalSide) {
        // Own camera: show or hide the renderer and the closed overlay. Remote: an offline peer
        // leaves the window waiting, otherwise the same as for the own camera.
        if (isLocalSide) {
            if (!isLocalVideoClose) {
                localVideo.setVisibility(View.VISIBLE);
                myVideoFl.updateVideoClose(false);
            } else {
                localVideo.setVisibility(View.INVISIBLE);
                myVideoFl.updateVideoClose(true);
            }
        } else {
            if (agoraPresenter.isOffLine()) {
                remoteVideoFl.updateVideoModel(MyZoomScroll.VIDEO_MODEL.WAIT_LINK, null, remoteVideoSketchView);
            } else if (!isRemoteVidClose) {
                remoteVideoFl.updateVideoClose(false);
                remoteVideo.setVisibility(View.VISIBLE);
            } else {
                remoteVideo.setVisibility(View.INVISIBLE);
                remoteVideoFl.updateVideoClose(true);
            }
        }
    }

    private void resetImageWb() {
        // Only the current whiteboard board is reset.
        PinchImageView pinchImageView = whiteVideoFl.getCurrentPinchImageView();

        if (pinchImageView != null) {
            pinchImageView.reset();
        }
    }

    public void receiveScaleCom(ArtPicScaleBean artPicScaleBean) {
        PinchImageView currentImage = obtainOperationPinchImageView();
        if (currentImage != null && artPicScaleBean != null) {
            PinchImageView currentImageView = currentImage;
            // The id picks the board: this device's id the own camera board, "remoteViewId" or the
            // peer's id the remote board, anything else (including "default_disImage") the
            // operated board.
            if (!"default_disImage".equals(artPicScaleBean.getPicId())) {
                if (GlobalConstants.uniqueDeviceId.equals(artPicScaleBean.getPicId())) {
                    currentImageView = localVideoSketchView;
                } else if ("remoteViewId".equals(artPicScaleBean.getPicId()) || GlobalConstants.remoteDeviceId.equals(artPicScaleBean.getPicId())) {
                    currentImageView = remoteVideoSketchView;
                }
            }
            List<ArtPicScaleInfoBean> artPicScaleInfoBeanList = artPicScaleBean.getArtPicScaleInfoBeanList();
            if (artPicScaleInfoBeanList != null && !artPicScaleInfoBeanList.isEmpty()) {
                // Scales are applied in order.
                for (ArtPicScaleInfoBean artPicScaleInfo : artPicScaleInfoBeanList) {
                    currentImageView.setReceiveScale4Move(artPicScaleInfo);
                }
            }
        }
    }

    public void receiveTranslateCom(ArtPicMoveBean artPicMoveBean) {
        PinchImageView currentImage = obtainOperationPinchImageView();
        if (currentImage != null && artPicMoveBean != null) {
            PinchImageView currentImageView = currentImage;
            if (!"default_disImage".equals(artPicMoveBean.getPicId())) {
                if (GlobalConstants.uniqueDeviceId.equals(artPicMoveBean.getPicId())) {
                    currentImageView = localVideoSketchView;
                } else if ("remoteViewId".equals(artPicMoveBean.getPicId()) || GlobalConstants.remoteDeviceId.equals(artPicMoveBean.getPicId())) {
                    currentImageView = remoteVideoSketchView;
                }
            }
            List<ArtPointInfoBean> artPicMoveInfoBeanList = artPicMoveBean.getArtPicMoveInfoBeanList();
            if (artPicMoveInfoBeanList != null && !artPicMoveInfoBeanList.isEmpty()) {
                for (ArtPointInfoBean artPointInfo : artPicMoveInfoBeanList) {
                    currentImageView.setReceivTranslateNew(artPointInfo);
                }
            }
        }
    }

    private List<ArtPicImageInfoBean> removeElementCom(List<ArtPicImageInfoBean> list) {
        // Each new page first removes all pages with its id, then is appended, so repeats move to
        // the end: [A, B, C] with [B, D] becomes [A, C, B, D]. The input list is returned
        // unchanged.
        if (list != null && !list.isEmpty()) {
            for (ArtPicImageInfoBean bean : list) {
                Iterator<ArtPicImageInfoBean> iterator = allImageInfos.iterator();
                while (iterator.hasNext()) {
                    ArtPicImageInfoBean oldArtPicImageInfoBean = iterator.next();
                    if (bean != null && oldArtPicImageInfoBean != null) {
                        if (!TextUtils.isEmpty(bean.getPicId()) && bean.getPicId().equals(oldArtPicImageInfoBean.getPicId())) {
                            iterator.remove();
                        }
                    }
                }
                allImageInfos.add(bean);
            }
        }
        return list;
    }

    private List<ArtPicImageInfoBean> removeElementComCourse(List<ArtPicImageInfoBean> list) {
        if (list != null && !list.isEmpty()) {
            for (ArtPicImageInfoBean bean : list) {
                Iterator<ArtPicImageInfoBean> iterator = allImageInfos.iterator();
                while (iterator.hasNext()) {
                    ArtPicImageInfoBean oldArtPicImageInfoBean = iterator.next();
                    if (bean != null && oldArtPicImageInfoBean != null) {
                        // Same, but matched by URL; used for course pages.
                        if (!TextUtils.isEmpty(bean.getPicUrl()) && bean.getPicUrl().equals(oldArtPicImageInfoBean.getPicUrl())) {
                            iterator.remove();
                        }
                    }
                }
                allImageInfos.add(bean);
            }
        }
        return list;
    }

    private void setClickDelayed(final View view, long delayMillis) {
        if (view != null) {
            // The view ignores clicks until the delay ends.
            view.setClickable(false);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setClickable(true);
                }
            }, delayMillis);
        }
    }

    /**
     * 关闭视频画中画
     */
    public void closePerspective() {
        // Ends correction without saving: restores the corners, the flips and, for the remote
        // picture, tells the peer with type 1.
        if (localVideoSketchView != null) {
            localVideoSketchView.setVisibility(View.VISIBLE);
        }
        isPerspective = false;
        mainVideoFl.setEnable(false);
        RequestBuilder<Drawable> typeRequest = Glide.with(LiveActivity.this)
                .load(R.mipmap.icon_perspective);
        typeRequest.skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(perspectiveIv);

        setPerspectiveStatus(isPerspective);
        mainVideoFl.restoreSaveData(!myVideoFl.isBigWindow());

        //如果当前是本地大屏
        if (myVideoFl.isBigWindow()) {
            isReverse = oldIsReverse;
        } else {
            isReverseRemote = oldIsReverseRemote;
            ArtVideoPerspectiveBean artVideoPerspectiveBean = mainVideoFl.getVideoScaleData(1, isReverseRemote);
            sendVideoPerspective(artVideoPerspectiveBean);
        }
        if (videoPreProcessing == null) {
            videoPreProcessing = new VideoPreProcessing();
        }
        videoPreProcessing.enablePreProcessingReverse(myVideoFl.isBigWindow() ? isReverse : isReverseRemote, myVideoFl.isBigWindow() ? false : true);
        videoPreProcessing.openRemoteVideoAdjust(false);
    }

    public PinchImageView obtainOperationPinchImageView() {
        // Whiteboard big: the default board when the current board has the default id, else the
        // image board. Otherwise the board of the big camera window.
        if (whiteVideoFl.isBigWindow() == true) {
            PinchImageView pinchImageView = whiteVideoFl.getCurrentPinchImageView();
            if (pinchImageView != null) {
                if ("default_disImage".equals(pinchImageView.getViewid())) {
                    return defaultSketchView;
                } else {
                    return imageSketchView;
                }
            }
            return imageSketchView;
        } else if (myVideoFl.isBigWindow() == true) {
            return localVideoSketchView;
        } else if (remoteVideoFl.isBigWindow() == true) {
            return remoteVideoSketchView;
        }
        return null;
    }

    public void pageIsShow() {

        // The page bar shows only for a big whiteboard with an image page.
        if (whiteVideoFl != null && whiteVideoFl.isBigWindow() == false) {
            pageL.setVisibility(View.GONE);
        } else if (whiteVideoFl != null && whiteVideoFl.getCurrentPinchImageView() != null) {
            if ("default_disImage".equals(whiteVideoFl.getCurrentPinchImageView().getViewid())) {
                pageL.setVisibility(View.GONE);
            } else {
                pageL.setVisibility(View.VISIBLE);
            }
        } else
            pageL.setVisibility(View.GONE);
    }

    private void handleSyncScreenValue(int type, byte[] data) {
        try {
            ArtSyncScreenBean syncScreenBean = (ArtSyncScreenBean) DataAssembleParserV0.toBean(type, data);
            PinchImageView pinchImageView = obtainOperationPinchImageView();
            if (syncScreenBean == null) {
                return;
            }
            // States 2 and 3 mean the peer picked pen or eraser; this side's eraser button is
            // disabled.
            if (syncScreenBean.getState() == 2) {
                currentStrokeType = 2;
                eraserIv.setEnabled(false);
            } else if (syncScreenBean.getState() == 3) {
                currentStrokeType = 1;
                eraserIv.setEnabled(false);
            }
            // States 0 and 1 are applied at once.
            if (syncScreenBean.getState() == 0 || 1 == syncScreenBean.getState()) {
                firstSync = false;
                recvierLockScreenCom(syncScreenBean);
                return;
            }
            // First sync: applied now only if it names the page being operated; for a blank or
            // default page it just completes the sync when there are no strokes; otherwise it
            // waits in firstSyncScreenBean.
            if (firstSync) {
                firstSyncScreenBean = syncScreenBean;
                ArtPicImageInfoBean artPicImageInfoBean = firstSyncScreenBean.getImageInfo();
                if (artPicImageInfoBean != null && !TextUtils.isEmpty(artPicImageInfoBean.getPicId()) && !"default_disImage".equals(artPicImageInfoBean.getPicId()) && pinchImageView != null && !TextUtils.isEmpty(pinchImageView.getViewid()) && artPicImageInfoBean.getPicId().equals(pinchImageView.getViewid())) {
                    if (firstSyncScreenBean != null) {
                        recvierLockScreenCom(firstSyncScreenBean);
                        firstSync = false;
                    }
                } else if (artPicImageInfoBean != null && TextUtils.isEmpty(artPicImageInfoBean.getPicId())) {
                    List<ArtDrawLineBean> artDrawLineBeanList = artPicImageInfoBean.getArtDrawLineBeanList();
                    if (artDrawLineBeanList == null || artDrawLineBeanList.isEmpty()) {
                        wbDoneSyncScreen();
                    }
                } else if (artPicImageInfoBean != null && !TextUtils.isEmpty(artPicImageInfoBean.getPicId()) && "default_disImage".equals(artPicImageInfoBean.getPicId())) {
                    List<ArtDrawLineBean> artDrawLineBeanList = artPicImageInfoBean.getArtDrawLineBeanList();
                    if (artDrawLineBeanList == null || artDrawLineBeanList.isEmpty()) {
                        wbDoneSyncScreen();
                    }
                }
            } else if (!firstSync) {
                ArtPicImageInfoBean artPicImageInfoBean = syncScreenBean.getImageInfo();
                // Later syncs: no page id or a camera or default id apply at once; an image page
                // applies only if shown, otherwise it is parked.
                if (artPicImageInfoBean != null && TextUtils.isEmpty(artPicImageInfoBean.getPicId())) {
                    recvierLockScreenCom(syncScreenBean);
                } else if (artPicImageInfoBean != null && !"default_disImage".equals(artPicImageInfoBean.getPicId()) && !GlobalConstants.remoteDeviceId.equals(artPicImageInfoBean.getPicId()) && !GlobalConstants.uniqueDeviceId.equals(artPicImageInfoBean.getPicId())) {
                    if (whiteVideoFl != null && whiteVideoFl.getCurrentPinchImageView() != null) {
                        if (artPicImageInfoBean.getPicId().equals(whiteVideoFl.getCurrentPinchImageView().getViewid())) {
                            recvierLockScreenCom(syncScreenBean);
                        } else {
                            firstSyncScreenBean = syncScreenBean;
                        }
                    }
                } else {
                    recvierLockScreenCom(syncScreenBean);
                }
            }

        } catch (Exception e) {
            Util.mapPoit("接收对方同步霸屏，数据解析失败" + e.getMessage());
            e.printStackTrace();
        }

    }

    private void handleRepLineValue(int gpbType, byte[] content) {
        try {
            ArtRepLineBean artRepLineBean = (ArtRepLineBean) DataAssembleParserV0.toBean(gpbType, content);
            if (artRepLineBean != null) {
                if (homePresenter != null) {
                    // Every board is cleared before received strokes are drawn.
                    homePresenter.clearAllWb(defaultSketchView, localVideoSketchView, remoteVideoSketchView, imageSketchView);
                }

                // Small-window size, to put the own camera back in its corner: for 1920x1080 at
                // (1600, 900).
                int xLen = (int) (Config.Screenwidth / 6f);
                int yLen = (int) (Config.Screenheight / 6f);

                List<ArtLineDicBean> artLineDicBeanList = artRepLineBean.getArtLineDicBeanList();
                if (artLineDicBeanList != null && !artLineDicBeanList.isEmpty()) {
                    // The database copy of each window's strokes is replaced in the background.
                    RxUtil.opDb(() -> {
                        for (ArtLineDicBean obj : artLineDicBeanList) {
                            HistoryCameraDB.getInstance().deleteArtPicImageInfoData(obj.getWindowId());
                        }
                        HistoryCameraDB.getInstance().insertLineHistory(artLineDicBeanList);
                    }).compose(RxUtil.netUI())
                            .subscribe();
                    for (ArtLineDicBean artLineDicBean : artLineDicBeanList) {
                        if (artLineDicBean.getWindowId().equals("default_disImage")) {
                            defaultLineDic = artLineDicBean;
                            receiveLine(defaultSketchView, defaultLineDic);
                        } else if (artLineDicBean.getWindowId().equals(GlobalConstants.remoteDeviceId)) {//远端画线----小窗口
                            remoteLineDic = artLineDicBean;
                            // A small camera window is made big for drawing and returned
                            // afterwards.
                            if (!remoteVideoFl.isBigWindow()) {
                                remoteVideoFl.updateWindow(true);
                                receiveLine(remoteVideoSketchView, remoteLineDic);
                                remoteVideoFl.updateWindow(false);
                            } else {
                                receiveLine(remoteVideoSketchView, remoteLineDic);
                            }
                        } else if (artLineDicBean.getWindowId().equals(GlobalConstants.uniqueDeviceId)) {//本地画线----小窗口
                            localLineDic = artLineDicBean;
                            if (!myVideoFl.isBigWindow()) {
                                myVideoFl.updateWindow(true, 0, 0);
                                receiveLine(localVideoSketchView, localLineDic);
                                myVideoFl.updateWindow(false, Config.Screenwidth - xLen, Config.Screenheight - yLen);
                            } else {
                                receiveLine(localVideoSketchView, localLineDic);
                            }
                        } else {
                            // Any other window id is taken as the image page.
                            currentLineDic = artLineDicBean;
                            receiveLine(imageSketchView, currentLineDic);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Util.mapPoit("同步数据接收对方线数据，数据解析失败" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void handleRepAllImageValue(int gpbType, byte[] content) {
        try {
            ArtRepAllImageBean artRepAllImageBean = (ArtRepAllImageBean) DataAssembleParserV0.toBean(gpbType, content);
            if (artRepAllImageBean != null) {
                // Server time comes in seconds.
                GlobalConstants.SERVICETIME = artRepAllImageBean.getCreateTime() * 1000L;// 服务器时间戳,精确到毫秒
                // cnt becomes the seconds since the server time; negative values become 0.
                cnt = (int) (System.currentTimeMillis() - GlobalConstants.SERVICETIME + GlobalConstants.DIFFERENCE) / 1000;
                if (cnt < 0) {
                    cnt = 0;
                }
                List<ArtPicImageInfoBean> artPicImageInfoBeanList = artRepAllImageBean.getArtPicImageInfoBeanList();
                if (artPicImageInfoBeanList != null && !artPicImageInfoBeanList.isEmpty()) {
                    // Room ids are set and pages saved in the background; allImageInfos takes the
                    // received list after that.
                    RxUtil.opDb(() -> {
                        artPicImageBean = HistoryCameraDB.getInstance().loadArtPicImageData(GlobalConstants.getRoomId());
                        if (artPicImageBean == null) {
                            artPicImageBean = new ArtPicImageBean();
                            artPicImageBean.setId(GlobalConstants.getRoomId());
                            HistoryCameraDB.getInstance().saveArtPicImageData(artPicImageBean);
                        }
                        // The cached list is replaced by the received one, not merged. The swap
                        // happens on the UI thread after the database task.
                        for (ArtPicImageInfoBean obj : artPicImageInfoBeanList) {
                            obj.setRoomId(artPicImageBean.getId());
                        }
                        //加到数据库，更新图片信息
                        insertOrUpdateImageDB(artPicImageInfoBeanList);
                    }).compose(RxUtil.netUI())
                            .subscribe(aBoolean -> allImageInfos = artPicImageInfoBeanList);

                    // Without a current page id, nothing is shown.
                    if (TextUtils.isEmpty(artRepAllImageBean.getCurrentImageId())) {
                        Util.mapPoit("接收到数据解析失败，当前白板viewId为空");
                        return;
                    }

                    for (ArtPicImageInfoBean obj : artPicImageInfoBeanList) {
                        obj.setRoomId(GlobalConstants.getRoomId());

                        // Whiteboard small: each page is set on the current board and shown in
                        // turn. Whiteboard big: only the current page is shown.
                        if (whiteVideoFl != null && !whiteVideoFl.isBigWindow()) {
                            PinchImageView pinchImageView = whiteVideoFl.getCurrentPinchImageView();
                            pinchImageView.setPicImageInfo(obj);
                            changeImage(pinchImageView.getPicImageInfo());
                        } else if (whiteVideoFl != null && whiteVideoFl.isBigWindow() && obj.getPicId().equals(artRepAllImageBean.getCurrentImageId())) {
                            currentPicImageInfo = obj;
                            changeImage(currentPicImageInfo);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Util.mapPoit("同步数据接收对方白板图片数据，数据解析失败" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void handlePicChangeValue(int gpbType, byte[] content) {
        try {
            // isChangPage is set before anything else and cleared on every early exit.
            isChangPage = true;
            ArtPicChangeBean artPicChangeBean = (ArtPicChangeBean) DataAssembleParserV0.toBean(gpbType, content);
            if (artPicChangeBean != null && artPicChangeBean.getArtPicImageInfoBean() != null) {
                swapImageId = artPicChangeBean.getArtPicImageInfoBean().getPicId();
            }
            if (whiteVideoFl != null) {
                PinchImageView mSketchView = whiteVideoFl.getCurrentPinchImageView();
                if (mSketchView != null) {
                    if (artPicChangeBean != null && artPicChangeBean.getArtPicImageInfoBean() != null) {
                        // A different page: its strokes replace the database copy and the page
                        // change follows; same page: strokes are drawn on the image board.
                        if (!artPicChangeBean.getArtPicImageInfoBean().getPicId().equals(mSketchView.getPicImageInfo().getPicId())) {
                            RxUtil.opDb(() -> {
                                HistoryCameraDB.getInstance().deleteArtPicImageInfoData(artPicChangeBean.getArtPicImageInfoBean().getPicId());
                                ArtPicImageInfoBean mArtPicImageInfoBean = artPicChangeBean.getArtPicImageInfoBean();
                                HistoryCameraDB.getInstance().insertLineHistory(mArtPicImageInfoBean);
                            }).compose(RxUtil.netUI())
                                    .subscribe(isTrue -> {
                                        ArtLineDicBean artLineDicBean = new ArtLineDicBean();
                                        artLineDicBean.setWindowId(artPicChangeBean.getArtPicImageInfoBean().getPicId());
                                        artLineDicBean.setArtDrawLineBeanList(artPicChangeBean.getArtPicImageInfoBean().getArtDrawLineBeanList());
                                        currentLineDic = artLineDicBean;
                                        receivePageChage(artPicChangeBean);
                                    });
                        } else {
                            RxUtil.opDb(() -> {
                                HistoryCameraDB.getInstance().deleteArtPicImageInfoData(artPicChangeBean.getArtPicImageInfoBean().getPicId());
                                ArtPicImageInfoBean mArtPicImageInfoBean = artPicChangeBean.getArtPicImageInfoBean();
                                HistoryCameraDB.getInstance().insertLineHistory(mArtPicImageInfoBean);
                            }).compose(RxUtil.netUI())
                                    .subscribe(isTrue -> {
                                        ArtLineDicBean artLineDicBean = new ArtLineDicBean();
                                        artLineDicBean.setWindowId(artPicChangeBean.getArtPicImageInfoBean().getPicId());
                                        artLineDicBean.setArtDrawLineBeanList(artPicChangeBean.getArtPicImageInfoBean().getArtDrawLineBeanList());
                                        currentLineDic = artLineDicBean;
                                        receiveLine(imageSketchView, currentLineDic);
                                    });
                        }
                    } else {
                        isChangPage = false;
                    }
                } else {
                    isChangPage = false;
                }
            } else {
                isChangPage = false;
            }
        } catch (Exception e) {
            isChangPage = false;
            Util.mapPoit("接收对方发送切换页IM解析失败" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void handlePicScaleValue(int gpbType, byte[] content) {
        try {
            ArtPicScaleBean artPicScaleBean = (ArtPicScaleBean) DataAssembleParserV0.toBean(gpbType, content);
            if (artPicScaleBean != null) {
                receiveScaleCom(artPicScaleBean);
            }
        } catch (Exception e) {
            Util.mapPoit("接收对方放缩IM解析失败" + e.getMessage());
            e.printStackTrace();
        }

    }

    private void handlePicMoveValue(int gpbType, byte[] content) {
        try {
            ArtPicMoveBean artPicMoveBean = (ArtPicMoveBean) DataAssembleParserV0.toBean(gpbType, content);
            if (artPicMoveBean != null) {
                receiveTranslateCom(artPicMoveBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void handlePicSelectValue(int gpbType, byte[] content) {
        ArtPicSelectBean artPicSelectBean = null;
        try {
            // isUploadHistory marks the page change as history loading for wbLoadComplete.
            isUploadHistory = true;
            artPicSelectBean = (ArtPicSelectBean) DataAssembleParserV0.toBean(gpbType, content);
        } catch (Exception e) {
            isUploadHistory = false;
            e.printStackTrace();
        }
        if (artPicSelectBean != null) {
            List<ArtPicImageInfoBean> artPicImageInfoBeanList = artPicSelectBean.getArtPicImageInfoBeanList();
            RxUtil.opDb(() -> {
                artPicImageBean = HistoryCameraDB.getInstance().loadArtPicImageData(GlobalConstants.getRoomId());
                if (artPicImageBean == null) {
                    artPicImageBean = new ArtPicImageBean();
                    artPicImageBean.setId(GlobalConstants.getRoomId());
                    HistoryCameraDB.getInstance().saveArtPicImageData(artPicImageBean);
                }
            }).compose(RxUtil.netUI())
                    .subscribe();
            // All pages get the room id and are saved.
            for (ArtPicImageInfoBean obj : artPicImageInfoBeanList) {
                obj.setRoomId(GlobalConstants.getRoomId());
            }
            insertOrUpdateImageDB(artPicImageInfoBeanList);

            if (artPicImageInfoBeanList != null && !artPicImageInfoBeanList.isEmpty()) {
                List<ArtPicImageInfoBean> beanList;
                // The first page's type chooses URL (course) or id matching.
                if (artPicImageInfoBeanList.get(0).getType() == 2) {
                    beanList = removeElementComCourse(artPicImageInfoBeanList);
                } else {
                    beanList = removeElementCom(artPicImageInfoBeanList);
                }
                if (beanList != null && !beanList.isEmpty()) {
                    ArtPicImageInfoBean currentImgInfo = beanList.get(0);
                    if (currentImgInfo != null) {
                        // Locked: strokes from the message replace the database copy. Unlocked:
                        // strokes come from the local database.
                        if (isLockScreen) {
                            RxUtil.opDb(() -> {
                                HistoryCameraDB.getInstance().deleteArtPicImageInfoData(currentImgInfo.getPicId());
                                HistoryCameraDB.getInstance().insertLineHistory(currentImgInfo);
                            }).compose(RxUtil.netUI())
                                    .subscribe(isTrue -> {
                                        ArtLineDicBean artLineDicBean = new ArtLineDicBean();
                                        artLineDicBean.setWindowId(currentImgInfo.getPicId());
                                        artLineDicBean.setArtDrawLineBeanList(currentImgInfo.getMArtDrawLineBeanList());
                                        currentLineDic = artLineDicBean;
                                        changeImage(currentImgInfo);
                                    });
                        } else {
                            RxUtil.opDb(() -> {
                                ArtPicImageInfoBean mArtPicImageInfoBean = HistoryCameraDB.getInstance().loadArtDrawLineData(currentImgInfo.getPicId());
                                List<ArtDrawLineBean> artDrawLineBeanList = new ArrayList<>();
                                if (mArtPicImageInfoBean != null) {
                                    mArtPicImageInfoBean.resetMArtDrawLineBeanList();
                                    List<ArtDrawLineBean> mList = mArtPicImageInfoBean.getMArtDrawLineBeanList();
                                    if (mList != null) {
                                        for (ArtDrawLineBean artDrawLineBean : mList) {
                                            artDrawLineBean.resetMArtTouchPointBeanList();
                                            artDrawLineBean.setArtTouchPointBeanList(artDrawLineBean.getMArtTouchPointBeanList());
                                            artDrawLineBeanList.add(artDrawLineBean);
                                        }
                                    }
                                    currentImgInfo.setArtDrawLineBeanList(artDrawLineBeanList);
                                    ArtLineDicBean artLineDicBean = new ArtLineDicBean();
                                    artLineDicBean.setWindowId(mArtPicImageInfoBean.getPicId());
                                    artLineDicBean.setArtDrawLineBeanList(artDrawLineBeanList);
                                    currentLineDic = artLineDicBean;
                                }

                            }).compose(RxUtil.netUI())
                                    .subscribe(isTrue -> changeImage(currentImgInfo));
                        }
                    }
                }
            }
        }
    }

    /**
     * 接收线
     */
    private void receiveLine(PinchImageView sketchView, ArtLineDicBean artLineDicBean) {

        // Only when the dictionary matches the board's id; each point is drawn, then the list
        // stored.
        if (sketchView != null && !TextUtils.isEmpty(sketchView.getViewid()) && artLineDicBean != null && artLineDicBean.getWindowId().equals(sketchView.getViewid())) {
            List<ArtDrawLineBean> artDrawLineBeanList = artLineDicBean.getArtDrawLineBeanList();
            if (artDrawLineBeanList != null && !artDrawLineBeanList.isEmpty()) {
                for (ArtDrawLineBean artDrawLineBean : artDrawLineBeanList) {
                    List<ArtTouchPointBean> artTouchPointBeanList = artDrawLineBean.getArtTouchPointBeanList();
                    if (artTouchPointBeanList != null && !artTouchPointBeanList.isEmpty()) {
                        for (ArtTouchPointBean artTouchPointBean : artTouchPointBeanList) {
                            if (sketchView != null) {
                                receiveLineAsLine(sketchView, artTouchPointBean);
                            }
                        }
                    }
                }
                sketchView.getArtPicImageInfoBean().setArtDrawLineBeanList(artDrawLineBeanList);
            }
            // Sync and tool are applied even with no strokes.
            wbDoneSyncScreen();
            setPaintOreraserState(sketchView);
        }
    }

    /**
     * 白板渲染完成
     */
    private void wbDoneSyncScreen() {
        // Any completed board ends the first sync.
        if (firstSync) {
            firstSync = false;
        }
        if (firstSyncScreenBean != null) {
            if (mHandler == null)
                mHandler = new Handler();
            // The deferred sync is replayed a second later.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recvierLockScreenCom(firstSyncScreenBean);
                }
            }, 1000);
        }
    }

    /**
     * 按对方屏幕比例调整视频画面大小
     */
    private SurfaceView handlerSurface(SurfaceView remoteSurface, ArtScreenInfoBean artScreenInfoBean) {
        // The remote picture is fitted to the peer's aspect ratio and centred, keeping full width
        // or full height of the current size.
        if (remoteSurface != null) {
            remoteVideoFl.setBackgroundColor(getResources().getColor(R.color.black));
            ViewGroup.LayoutParams params = remoteSurface.getLayoutParams();
            int newWidth;
            int newHeight;
            if (params != null) {
                newWidth = params.width;
                newHeight = params.height;
            } else {
                newWidth = remoteVideoFl.getWidth();
                newHeight = remoteVideoFl.getHeight();
            }
            float artWidth = artScreenInfoBean.getWidth() / artScreenInfoBean.getHeight();
            float viewWidth = (1.0f * newWidth) / newHeight;
            if (viewWidth < artWidth) {
                int newNeedH = (int) ((1.0f * newWidth) / artWidth);
                params = new RelativeLayout.LayoutParams(newWidth, newNeedH);
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
                remoteSurface.setLayoutParams(params);
                return remoteSurface;
            } else if (viewWidth > artWidth) {
                int newNeedW = (int) (artWidth * newHeight);
                params = new RelativeLayout.LayoutParams(newNeedW, newHeight);
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
                remoteSurface.setLayoutParams(params);
                return remoteSurface;
            }
        }
        return remoteSurface;
    }

    public Point obtainNewSie(ArtScreenInfoBean artScreenInfoBean) {
        // Same fit against the cached screen size.
        Point point = new Point();
        int newWidth = Config.Screenwidth;
        int newHeight = Config.Screenheight;
        float artWidth = artScreenInfoBean.getWidth() / artScreenInfoBean.getHeight();
        float viewWidth = (1.0f * newWidth) / newHeight;
        if (viewWidth < artWidth) {
            int newNeedH = (int) ((1.0f * newWidth) / artWidth);
            point.x = newWidth;
            point.y = newNeedH;
            return point;
        } else if (viewWidth > artWidth) {
            int newNeedW = (int) (artWidth * newHeight);
            point.x = newNeedW;
            point.y = newHeight;
            return point;

        }
        // Equal ratio keeps the screen size.
        point.x = Config.Screenwidth;
        point.y = Config.Screenheight;
        return point;
    }

/**
 * Merges this user's strokes into one new line with id "line" plus the time; other users' lines
 * are skipped. My lines of 3, 4 and 2 points plus a peer line give one line of 9 points. Null is
 * returned for empty input or an empty id.
 */
private List<ArtDrawLineBean> obtainLinesInwb(List<ArtDrawLineBean> lineBeanList, String picId){
  		List<ArtDrawLineBean> list = null;
  		if(lineBeanList == null || lineBeanList.isEmpty() || TextUtils.isEmpty(picId)){
  			return list;
  		}
  		ArtDrawLineBean insertBean;
  		list = new ArrayList<>();
  		insertBean = new ArtDrawLineBean();
  		insertBean.setId("line" + System.currentTimeMillis());
  		insertBean.setPicId(picId);
  		insertBean.setWindowId(picId);
  		insertBean.setUserId(GlobalConstants.userId);
  		List<ArtTouchPointBean> newPointList = new ArrayList<>();
  		insertBean.setArtTouchPointBeanList(newPointList);
  		list.add(insertBean);
  		for(ArtDrawLineBean line : lineBeanList) {//遍历手绘线条，只合并本人的点
  			if(!GlobalConstants.userId.equals(line.getUserId())){
  				continue;
  			}
  			newPointList.addAll(line.getArtTouchPointBeanList());
  		}
  		return list;
   }

	/**
	 * 上课加载历史页
	 */
	public void loadHistotyPage(final List<ArtPicImageInfoBean> historyImageInfoBeans){
		if(historyImageInfoBeans == null || historyImageInfoBeans.isEmpty()){
			return;
		}
		// A shallow copy: both lists hold the same page objects, so the strokes set on the last
		// page show in both.
		final List<ArtPicImageInfoBean> artPicImageInfoBeenSyn = new ArrayList<>();
		artPicImageInfoBeenSyn.addAll(historyImageInfoBeans);
		// Only the last page gets strokes: one line for this user, filled from the database.
		final ArtPicImageInfoBean lastBean = artPicImageInfoBeenSyn.get(artPicImageInfoBeenSyn.size()-1);
		final List<ArtDrawLineBean> lineBeenList = new ArrayList<>();
		ArtDrawLineBean temp = new ArtDrawLineBean();
		temp.setId("line" + System.currentTimeMillis());
		temp.setPicId(lastBean.getPicId());
		temp.setWindowId(lastBean.getPicId());
		temp.setUserId(GlobalConstants.userId);
		lineBeenList.add(temp);
		lastBean.setArtDrawLineBeanList(lineBeenList);
		final int size = lineBeenList.size();
		final AtomicInteger loadedCount = new AtomicInteger(0);
		Observable.fromIterable(lineBeenList).concatMap(new Function<ArtDrawLineBean, ObservableSource<Integer>>() {
			@Override
			public ObservableSource<Integer> apply(@NonNull ArtDrawLineBean artDrawLineBean) {
				// 从本地数据库读取该线条的历史点
				List<ArtTouchPointBean> touchPointBeen = HistoryCameraDB.getInstance()
						.loadTouchPointsByUserId(artDrawLineBean.getPicId(), artDrawLineBean.getUserId());
				// Points for this page and user come from the local database.
				artDrawLineBean.setArtTouchPointBeanList(touchPointBeen);
				loadedCount.incrementAndGet();
				return Observable.just(loadedCount.get());
			}
		}).onErrorResumeNext(new Function<Throwable, ObservableSource<Integer>>() {
			@Override
			public ObservableSource<Integer> apply(@NonNull Throwable e) {
				return Observable.just(-1);
			}
		}).compose(RxUtil.<Integer>netUI()).subscribe(new Consumer<Integer>() {
			@Override
			public void accept(@NonNull Integer count) {
				// On error the list is still sent.
				if(count == -1){
					sendHistoryPic(isValidSendScaleComCmd() ? newImage(artPicImageInfoBeenSyn, 1) : newImage(historyImageInfoBeans, 1));
					return;
				}
				// count equals size only after all lines loaded.
				if(count != size){
					return;
				}
				sendHistoryPic(isValidSendScaleComCmd() ? newImage(artPicImageInfoBeenSyn, 1) : newImage(historyImageInfoBeans, 1));
				// Strokes are drawn now if the last page is shown; otherwise kept in
				// currentLineDic for loadDefualtCompleteToLine.
				if(imageSketchView != null && imageSketchView.getViewid()!=null && imageSketchView.getViewid().equals(lastBean.getPicId())){
					for(ArtDrawLineBean line : lineBeenList){
						if(line == null) {
							continue;
						}
						for(ArtTouchPointBean p : line.getArtTouchPointBeanList()){
							imageSketchView.setHistoryLinePoint(p);
						}
					}
				}else{
					ArtLineDicBean artLineDicBean = new ArtLineDicBean();
					artLineDicBean.setWindowId(lastBean.getPicId());
					artLineDicBean.setArtDrawLineBeanList(lineBeenList);
					currentLineDic = artLineDicBean;
				}
			}
		});
	}

	public void setIsLockScreen(boolean isLockScreen) {
		// The lock is a static field; each window is told too.
		this.isLockScreen = isLockScreen;
		if(whiteVideoFl != null){
			whiteVideoFl.setScreenLocked(isLockScreen);
		}
		if(myVideoFl != null){
			myVideoFl.setScreenLocked(isLockScreen);
		}
		if(remoteVideoFl != null){
			remoteVideoFl.setScreenLocked(isLockScreen);
		}
	}

		@Override
		public void defaultWbCallback() {
			wbLoadComplete(PinchImageView.WB_STYLE.DEFAULT);
		}

		@Override
		public void defaultWbClick(PinchImageView defaultSketchView) {
			// A non-null board replaces the field; a tap then opens the chooser only when it is on
			// the cross mark and no upload runs.
			if(defaultSketchView != null){
				this.defaultSketchView = defaultSketchView;
			}
			if(this.defaultSketchView != null){
				this.defaultSketchView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(LiveActivity.this.defaultSketchView.changed()){
							return;
						}
						if(isExistMsg){
							if(LiveActivity.this.defaultSketchView.isTouchInCross() && dialog != null){
								dialog.show();
							}
						}else{
							ShowUtils.toast(R.string.msg_send_mutex_image_upload);
						}
					}
				});
			}
		}

		@Override
		public void localVideoWbCallback() {
			wbLoadComplete(PinchImageView.WB_STYLE.LOCAL);
		}

		@Override
		public void remoteVideoWbCallback() {
			wbLoadComplete(PinchImageView.WB_STYLE.REMOTE);
		}

		@Override
		public void imageWbAddCallback(String picUrl, final int type, final String path, final String picId, final PinchImageView.WB_STYLE style) {
			wbLoadComplete(picUrl, type, path, picId, PinchImageView.WB_STYLE.IMAGE_ADD);
		}

		@Override
		public void imageWbChangeCallback(final ArtPicImageInfoBean bean, final String path, final String picId, final PinchImageView.WB_STYLE style) {
			wbLoadComplete(bean, path, picId, PinchImageView.WB_STYLE.IMAGE_CHANGE);
		}

	@Override
	public void checked() {
		CourseDialog dialog = new CourseDialog(this);
		dialog.builder();
		dialog.setOnItemClickListener(this);
		dialog.show();
	}

	@Override
	public void choose(List<ImageResult> result) {
		if(result == null || result.isEmpty()){
			return;
		}
		List<ArtPicImageInfoBean> answers = new ArrayList<>();
		for(ImageResult r : result){
			ArtPicImageInfoBean answer = new ArtPicImageInfoBean();
			// The page id is the MD5 of the URL, so the same URL gives the same id.
			answer.setPicId(AESUtils.getMD5Code(r.aliossPath));
			answer.setPath(r.path);
			answer.setPicUrl(r.aliossPath);
			answer.setRoomId(GlobalConstants.getRoomId());
			answers.add(answer);
		}
		List<ArtPicImageInfoBean> removedList = removeElementComCourse(answers);
		if(removedList==null || removedList.isEmpty()){
			return;
		}
		// Course pages get type 2.
		List<ArtPicImageInfoBean> checkedImageInfo = newImage(removedList, 2);
		if(checkedImageInfo==null || checkedImageInfo.isEmpty()){
			return;
		}
		if(homePresenter != null){
			// Following pages are fetched ahead: six pages fetch 1 to 3; three fetch 1 to 2; one
			// fetches none.
			if(checkedImageInfo.size() > 4){
				homePresenter.downloadHistoryImage(checkedImageInfo.subList(1,4));//预先下载后面三张
			}else if(checkedImageInfo.size() > 1 && checkedImageInfo.size() <= 4){//一页时不用预先下载
				homePresenter.downloadHistoryImage(checkedImageInfo.subList(1,checkedImageInfo.size()));//预先下载其余各页
			}
		}
		// The first page is shown as a history load and the list sent as GPBType 8.
		isUploadHistory = true;
		changeImage(checkedImageInfo.get(0));
		sendHistoryPic(checkedImageInfo);
		clearImageInfos();
	}

	private List<ArtPicImageInfoBean> newImage(List<ArtPicImageInfoBean> beans, int type){
		 if(beans !=null && !beans.isEmpty()){
		 	// Type is set in place on the same objects.
		 	for(ArtPicImageInfoBean b : beans){
		 		b.setType(type);
			}
		 }
		return beans;
	}

	@Override
	public void updateImageInfo(ArtPicImageInfoBean imageInfoBean, String path) {
		// Stores the downloaded path and room id on the first page with the same id.
		if(allImageInfos == null){
			return;
		}
			if(allImageInfos.isEmpty()){
				return;
			}else{
				for(ArtPicImageInfoBean bean : allImageInfos){
					if(imageInfoBean.getPicId().equals(bean.getPicId())){
						bean.setPath(path);
						bean.setRoomId(Long.parseLong(room));
						return;
					}
				}
				return;
			}
	}

	public void zipFiles(){
		// Zip errors become false; true uploads the app log as type 2.
		LogBuryPointUtil.getInstance().zipFiles().onErrorResumeNext(new Observable<Boolean>() {
			@Override
			protected void subscribeActual(Observer<? super Boolean> observer) {
			observer.onNext(false);
			}
		}).compose(RxUtil.netUI()).subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(Boolean aBoolean) {
				if(aBoolean){
					//通过网络上传日志文件
					String path = LogBuryPointUtil.getInstance().getZipLocalLogFilePath();
					//上传日志文件
					uploadLogFile(path, 2);
				}else{
					//日志压缩错误，日志上传失败！
					uploadLogFail(7);
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(final Throwable e) throws Exception {
				new RxCompatException(new Consumer<RuntimeException>() {
					@Override
					public void accept(@NonNull RuntimeException e) {
						e.printStackTrace();

						//系统上传日志异常！日志上传失败!
						uploadLogFail(8);

					}
				}).accept(e);
			}
		});
	}

	public void zipAgoraFiles(){
		// Same for the Agora log, as type 1.
		LogBuryPointUtil.getInstance().zipAgoraFiles().onErrorResumeNext(new Observable<Boolean>() {
			@Override
			protected void subscribeActual(Observer<? super Boolean> observer) {
				observer.onNext(false);
			}
		}).compose(RxUtil.netUI()).subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(Boolean aBoolean) {
				if(aBoolean){
					//通过网络上传日志文件
					String path = LogBuryPointUtil.getInstance().getZipAgoraLogFilePath();
					//上传日志文件
					uploadLogFile(path, 1);
				}else{
					//日志压缩错误，日志上传失败！
					uploadLogFail(9);
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable e) throws Exception {
				new RxCompatException(new Consumer<RuntimeException>() {
					@Override
					public void accept(@NonNull RuntimeException e) {
						e.printStackTrace();

						//系统上传日志异常！日志上传失败!
						uploadLogFail(10);

					}
				}).accept(e);

			}
		});
	}

	public void uploadLogFile(final String path, final int type){
		// Empty path: nothing.
		if(TextUtils.isEmpty(path)){
			return;
		}
		final UploadImageApiImpl uploadImageApi = new UploadImageApiImpl();
		uploadImageApi.uploadselect("image").compose(RxUtil.<UploadSelectResult>netUI())
				.compose(RxUtil.<UploadSelectResult>handleResult())
				.subscribe(new Consumer<UploadSelectResult>() {
					@Override
					public void accept(UploadSelectResult uploadSelectResult) {
						// Status 0 with a storage name needed.
						if(uploadSelectResult != null && uploadSelectResult.status==0 && uploadSelectResult.master != null
							&&!TextUtils.isEmpty(uploadSelectResult.master.storage)){
							uploadLogFileToAliYun(path, uploadImageApi, uploadSelectResult, type);
						}else{
							uploadLogFail(1);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable e) {
						e.printStackTrace();
					}
				});

	}

	private void uploadLogFileToAliYun(final String path, final UploadImageApiImpl uploadImageApi,
									   final UploadSelectResult uploadSelectResult, final int type) {
		LoggerUtil.i("file_log: log file upload start1:" + path);
		Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(ObservableEmitter<String> emitter) {
				// The upload returns the remote path; errors turn into an empty string.
				emitter.onNext(UploadUtils.uploadAlioss(0,
						uploadSelectResult.master.aid,
						uploadSelectResult.master.sid,
						uploadSelectResult.master.bucket,
						path,
						uploadSelectResult.master.node,
						new Date(Long.parseLong(uploadSelectResult.master.date)),
						uploadSelectResult.master.url,
						new UploadUtils.UploadImageCallBack() {
							@Override
							public void onSuccess() {
							}

							@Override
							public void onError() {
							}
						}));
			}
		}).onErrorResumeNext(new Function<Throwable, ObservableSource<String>>() {
			@Override
			public ObservableSource<String> apply(@NonNull Throwable e) {
				e.printStackTrace();
				LoggerUtil.e(e.getMessage());
				//文件上传失败！
				uploadLogFail(2);
				return Observable.just("");
			}
		}).compose(RxUtil.<String>netUI()).subscribe(new Consumer<String>() {
			@Override
			public void accept(String s) {

				// A path is registered with room, peer uid, own uid, type, path, seconds, OS
				// release, pad or phone, version, model and IMEI; success deletes the zip.
				if (!TextUtils.isEmpty(s)) {
					LoggerUtil.i("file_log: log file upload start2");
					uploadImageApi.saveFileInfo(room + "", otherUid + "", myUid + "", type,
							s, System.currentTimeMillis() / 1000,
							Build.VERSION.RELEASE, AppUtils.isPad(MainApplication.getInstance()) ? "Pad" : "phone",
							AppUtils.getVersionCode() + "", android.os.Build.MODEL, GlobalConstants.imei)
							.compose(RxUtil.netUI())
							.subscribe(bean -> {
								if (bean == null || bean.status != 0) {
									//文件上传失败！
									uploadLogFail(3);
								} else {
									LoggerUtil.i("file_log: log file upload success");
									LogBuryPointUtil.getInstance().clearZipFile(path);
								}
							}, new RxCompatException<RuntimeException>(e1 -> {
								uploadLogFail(4);
								e1.printStackTrace();
							}));
				} else {
					//上传文件转化失败
					uploadLogFail(5);
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable e) throws Exception {
				new RxCompatException(new Consumer<RuntimeException>() {
					@Override
					public void accept(@NonNull RuntimeException e) {
						e.printStackTrace();
						uploadLogFail(6);
					}
				}).accept(e);
			}
		});
	}

	private void uploadLogFail(int errorLine){
		// Failure codes are only logged.
		LoggerUtil.i("file_log: log file upload fail" + errorLine);
	}

	public void writePointLog(String record){
		// Appends a line to the log file created in onCreate.
		LogBuryPointUtil.getInstance().write(record);
	}

	private void checkDevice(){
		// A notice is shown on non-recommended devices; its button does nothing.
		if(!Util.isRecommendedModel()){
			String content = Util.isTabletDevice(this)? "美术宝检测到您的设备运行软件不流畅，建议联系课程顾问了解解决方案" :
					"美术宝检测到您的设备上课体验较差，建议联系课程顾问咨询相关问题";
			HintDialog dialog = new HintDialog(this);
			dialog.setTitle("温馨提示");
			dialog.setMessage(content);
			dialog.setYesOnclickListener("确定", new HintDialog.OnYesOnclickListener() {
				@Override
				public void onYesClick() {

				}
			});
			dialog.show();
		}
	}

	static {
		// The native library is loaded when the class is initialised, before the native methods
		// are used.
		System.loadLibrary("whiteboard-video");
	}

	/**
	 * Sets the frame file pattern; outputMp3AndLogoImg passes <session>/camera/%03d.png.
	 */
	public native void setVideoPath(String videoPath);

	/**
	 * Switched on and off by the peer's type-10 messages.
	 */
	public native void setIsRecordVideo(boolean isRecordVideo);

	/**
	 * Called every 20 seconds while recording.
	 */
	public native void setVideoToPng();

	public native int  obtainPngCount();

	private void updateRemoteInformation(){
  		// The remote panel shows only with statistics on and a peer connected.
  		remoteInformationLl.setVisibility(agoraPresenter.getShowStatus() && otherUid!=0? View.VISIBLE : View.GONE);
  	}

	private void updateRemoteIpAndDeviceName(String remoteIp, String deviceName){
		if(!TextUtils.isEmpty(remoteIp)){
			remoteIpTv.setText("ip：" + remoteIp);
		}
		if(!TextUtils.isEmpty(deviceName)){
			remoteDeviceTv.setText("设备型号：" + deviceName);
		}
	}

	@Override
	public void showMessage(List<TIMMessage> msgList) {

	}

	@Override
	public Context getActivityContext() {
		return LiveActivity.this;
	}
}
