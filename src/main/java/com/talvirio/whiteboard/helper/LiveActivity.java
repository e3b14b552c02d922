package com.talvirio.whiteboard.helper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.talvirio.whiteboard.helper.bean.DataType;
import com.talvirio.whiteboard.helper.bean.newer.ArtLineDicBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtSyncScreenBean;
import com.talvirio.whiteboard.helper.im.presenter.ChatPresenter;
import com.talvirio.whiteboard.helper.im.viewfeatures.ChatView;
import com.talvirio.whiteboard.helper.live.AgoraContract;
import com.talvirio.whiteboard.helper.live.HomeWatcher;
import com.talvirio.whiteboard.helper.live.MyZoomScroll;
import com.talvirio.whiteboard.helper.live.SingleScaleView;
import com.talvirio.whiteboard.helper.live.home.presenter.IHomePresenter;
import com.talvirio.whiteboard.helper.live.home.view.IHomeView;
import com.talvirio.whiteboard.helper.picmovescale.presenter.PicMoveScalePresent;
import com.talvirio.whiteboard.helper.picmovescale.viewfeatures.PicMoveScaleView;
import com.talvirio.whiteboard.helper.point.presenter.PointPresent;
import com.talvirio.whiteboard.helper.point.viewfeatures.PointView;
import com.talvirio.whiteboard.helper.utils.TileDrawable;
import com.talvirio.whiteboard.helper.videojni.VideoPreProcessing;
import com.talvirio.whiteboard.helper.view.CameraAlertDialog;
import com.talvirio.whiteboard.helper.view.CourseAuthDialog;
import com.talvirio.whiteboard.helper.view.CourseDialog;
import com.talvirio.whiteboard.helper.view.PinchImageView;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.bean.ImageResult;

/**
 * Activity for one live room session. It serves as the listener for the views, dialogs and
 * presenters whose callback interfaces it implements.
 */
public class LiveActivity extends AppCompatActivity implements View.OnClickListener, ChatView, Handler.Callback,
        PinchImageView.WbLoadListenter, PointView, PicMoveScaleView, CameraAlertDialog.OnItemClick,
        AgoraContract.View, IHomeView, CourseAuthDialog.Checked, CourseDialog.Choose {

    /**
     * Values 0 to 3 are distinct codes and must stay unique.
     */
    public static final int SELECT_CAMERA = 0;
    public static final int TAKE_CAMERA = 1;
    public static final int HISTORY_CAMERA = 2;
    public static final int RE_CAMERA = 3;

    private PinchImageView localVideoSketchView;
    private PinchImageView remoteVideoSketchView;
    public static final String IMAGE = "image";
    public RelativeLayout previous_page, next_page;

    private ImageView rightTopIv;
    private ImageView rightBottomIv;
    private ImageView leftTopIv;
    private ImageView leftBottomIv;

    public TextView timeTv;
    public ImageView clearIv;
    public ImageView selectPicturesIv;
    private ImageView zoomIv;
    public ImageView perspectiveIv;
    public ImageView paintIv;
    public ImageView eraserIv;
    public ImageView voiceOpenIv;
    public ImageView reverseCameraIv;
    private ImageView exitSystemIv;

    private ImageView waterMarkIv;

    private LinearLayout perspectiveLl;
    private RelativeLayout pageL;

    private SingleScaleView mainVideoFl;
    private MyZoomScroll myVideoFl;
    private MyZoomScroll remoteVideoFl;
    private MyZoomScroll whiteVideoFl;
    private SurfaceView localVideo;
    private SurfaceView remoteVideo;
    private VideoCanvas remoteCanvas;
    private RtcEngine mRtcEngine;
    private AgoraContract.Presenter agoraPresenter;

    private String room;
    private HomeWatcher homeWatcher;
    private ChatPresenter presenter;
    private IHomePresenter homePresenter;
    private String videoServicePath;
    private String aliossPath;
    private PointPresent pointPresent;
    public TextView roomTv;
    private PicMoveScalePresent picMoveScalePresent;
    private PinchImageView defaultSketchView;
    private PinchImageView imageSketchView;

    private TextView localUidTv;
    private TextView deviceTv;
    private TextView ipTv;
    private TextView netWorkUpStatusTv;
    private TextView netWorkLoadStatusTv;
    private TextView speedUpTv;
    private TextView speedLoadTv;

    private TextView cpuStatusTv;

    private TextView remoteUidTv;
    private TextView remoteDeviceTv;
    private TextView remoteIpTv;
    private TextView remoteNetWorkUpStatusTv;
    private TextView remoteNetWorkLoadStatusTv;
    private TextView remoteSpeedUpTv;
    private TextView remoteSpeedLoadTv;
    private TextView remoteCpuStatusTv;

    private TextView tipTv;
    private TextView totalTv;
    private TextView curPageTv;
    private TextView cancelTv;
    private TextView sureTv;
    private TextView restoreTv;
    private TextView reverseTv;

    private TextView oldOrNewTv;

    private RelativeLayout topTipRl;

    private CameraAlertDialog dialog;

    private File outFile;
    private LinearLayout localInformationLl;
    private LinearLayout remoteInformationLl;

    private Resources resources;
    private Handler mHandler;
    private Disposable disposable;

    private ArtPicImageBean artPicImageBean;
    private ArtPicImageInfoBean currentPicImageInfo;
    private String swapImageId;

    private int clickcount;
    private long firstClickTime;
    private int timeClickCount;
    private long showCpu;

    private boolean isLocalVideoClose;
    private boolean isRemoteVidClose;

    private boolean isChangPage = false;

    public boolean isUploadHistory = false;
    public boolean doneLockScreen = false;
    private boolean firstSync = true;
    public ArtSyncScreenBean firstSyncScreenBean = null;
    public int currentStrokeType = 0;

    private Bitmap remoteBitmap = null;
    private TileDrawable defaultDrawable = null;

    private Bitmap localBitmap = null;
    private TileDrawable imageDrawable = null;

    /**
     * Static fields outlive this activity and are shared by every instance, so a new LiveActivity
     * starts with whatever value the previous one left.
     */
    public static boolean isLockScreen = false;
    public static boolean isZoom;

    private List<ImageResult> results;

    private boolean hasPermissions = false;

    /**
     * These request codes must differ from each other and from any other request code this
     * activity uses, so each result can be matched to its request.
     */
    private int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
    private int SELECT_IMAGE_ACTIVITY_REQUEST_CODE = 102;

    private boolean guestureGuideShow = false;

    /**
     * The local uid is a long and the remote uid an int; comparing them widens the int.
     */
    private long myUid = 0L;
    private int otherUid = 0;

    private List<ArtPicImageInfoBean> localImageInfos = new ArrayList<>();
    private List<ArtPicImageInfoBean> allImageInfos = new ArrayList<>();

    /**
     * Volatile makes a write on one thread visible to reads on other threads without locking. A
     * check followed by a separate update is still not atomic.
     */
    private volatile boolean isCanBack = true;

    private int uploadnum = 0;

    private int strokeType = -1;

    public boolean isExistMsg = true;

    private int userNum = 0;

    public ArtLineDicBean currentLineDic = null;
    private ArtLineDicBean defaultLineDic = null;
    private ArtLineDicBean localLineDic = null;
    private ArtLineDicBean remoteLineDic = null;
    private ArtLineDicBean remoteTempLineDic = null;

    int cnt = 0;

    /**
     * Keyed by a Long, so lookups must use a boxed long rather than an int, or they will miss.
     */
    private Map<Long, List<DataType>> datatype = new HashMap<Long, List<DataType>>();
    private int videoProfile = 3;

    private boolean isPaintChoice = false;
    private boolean isEraserChoice = false;

    public int remoteWbWidth = 0;
    public int remoteWbHeight = 0;

    /**
     * Disposing this container disposes everything added to it. After that, any disposable added
     * later is disposed immediately.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    // Each message refreshes the received points and the picture move/scale state
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that runs this field
        // initializer, normally the main thread, so this callback runs on the UI thread.
        @Override
        public void handleMessage(Message message) {
            // Both presenters must be assigned before the first message is posted, or this throws
            // a NullPointerException.
            LiveActivity.this.pointPresent.getPoints();
            LiveActivity.this.picMoveScalePresent.getPicMoveScale();
            super.handleMessage(message);
        }
    };

    VideoPreProcessing videoPreProcessing;

    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    private boolean isFirstSendLineAsPoint = false;
    private boolean isOldReverse = false;

    private String cpuStatus = "";
    private String networkQuality = "";
    private String speed = "";

    private boolean openSendPerformance = false;
    private boolean openRemotePerformance = false;

    boolean voiceOpen = true;

    public boolean isPerspective = false;
    public boolean isFullScreen = false;
    private boolean isFrontCamera = true;
    /**
     * Both reverse states start at 1. The old copies below start equal to them, so they read as
     * unchanged until one is modified.
     */
    private int isReverse = 1;
    private int isReverseRemote = 1;
    private boolean restoreIcon = false;
    private int oldIsReverse = 1;
    private int oldIsReverseRemote = 1;

    private long exitTime = 0L;

    /**
     * Builds the launch intent; the extra keys here must match the ones read back when the
     * activity starts, and "num" travels under "userNum". Android requires FLAG_ACTIVITY_NEW_TASK
     * when the context is not an Activity, and this method does not add it.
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

}
