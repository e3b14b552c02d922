/*
 * Base screen for a live class. It reads room, course and orientation from the launching intent,
 * forces the requested orientation, joins the room through the live SDK, and lays out one
 * full-size whiteboard plus floating windows, all keyed by id in the shared WindowController. SDK
 * callbacks may arrive off the UI thread; each one that touches views posts to the UI thread, then
 * creates, re-keys or removes the window for a uid and binds a local or remote SurfaceView to it.
 * Floating windows can be dragged, snap to the nearest edge when released, and swap places with
 * the big window kept at child index 0. RTC and transport statistics are buffered in a
 * DeviceAdvanceBean and posted as JSON on join, on leave, and whenever a tick counter raised by
 * each stats callback reaches Constants.AgoraPosttime. Subclasses supply the content layout,
 * window sizes, window count and role.
 */
package com.talvirio.classroom.activity;

import com.talvirio.classroom.contants.ClassroomConstants;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.welravel.base.BaseApp;
import com.welravel.base.constant.ApiConstants;
import com.welravel.base.files.FileManager;
import com.welravel.base.net.bean.BaseRxBean;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.Config;
import com.welravel.base.utils.Dimensions;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.MMKVUtils;
import com.welravel.base.utils.NotifiAndClsUtil;
import com.welravel.base.utils.ShowUtils;
import com.welravel.base.utils.ThreadUtils;
import com.welravel.uicommon.dialog.LoadingDialog;
import com.talvirio.basebusiness.bean.ClassPlanBean;
import com.talvirio.basebusiness.utils.DialogUtil;
import com.talvirio.classroom.R;
import com.talvirio.classroom.bean.ClassRmUser;
import com.talvirio.classroom.bean.DeviceAdvanceBean;
import com.talvirio.classroom.bean.WinFrameInfoBean;
import com.talvirio.classroom.bean.newer.ArtDrawLineBean;
import com.talvirio.classroom.contants.Constants;
import com.talvirio.classroom.course.CourseController;
import com.talvirio.classroom.im.SignalType;
import com.talvirio.classroom.livesdk.ILiveSdk;
import com.talvirio.classroom.livesdk.LiveSdkFactory;
import com.talvirio.classroom.presenter.ClassrmUserManager;
import com.talvirio.classroom.presenter.MessageController;
import com.talvirio.classroom.presenter.WindowController;
import com.talvirio.classroom.utils.DatabaseUtil;
import com.talvirio.classroom.utils.NavigationUtils;
import com.talvirio.classroom.view.CourseKSYunPlayerView;
import com.talvirio.classroom.view.LiveDrawboardWindow;

import io.agora.rtc.IRtcEngineEventHandler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Acts as click and drag listener for every LiveDrawboardWindow it creates and as the live SDK
 * event handler. Subclasses must implement the abstract layout and size hooks, because onCreate
 * calls initWindow, and through it those hooks, before returning.
 */
public abstract class LiveClassWindowsActivity extends AppCompatActivity implements LiveDrawboardWindow.OnWindowClickListener,
        LiveDrawboardWindow.OnWindowDragListener, ILiveSdk.ILiveEventHandler {

    /**
     * Created in initLive for SignalType.TYPE_AGORA, while the mute calls below go through
     * LiveSdkFactory.get(mSignalType); used to join, create local and remote views, and leave the
     * room.
     */
    private ILiveSdk mLiveSdk;

    /**
     * Stored in mLandEnterFalg when onCreate had to force an orientation because the intent's
     * is_portrait extra disagreed with the current orientation.
     */
    public static final String ENTER_FLAG = "ENTER_FLAG";//标记自转横

    /**
     * Read from the FROM_FALG extra with a default of 1; in this class it is only logged after
     * joining.
     */
    protected int mFrom;//进入房间来源

    /**
     * 点击窗口的时间间隔
     */
    public static final int CLICK_WINDOW_GAP = 1100;
    /**
     * Intent extra key read into mFrom in onCreate.
     */
    public static final String FROM_FALG = "from_flag";

    /**
     * 最后点击放大窗口的时间
     */
    protected long mLastClickWindowTime = 0;
    /**
     * Tick counter for stats uploads: each onRtcStats adds 2, and upLoadDeviceAdvance resets it to
     * 0 whenever its condition passes.
     */
    private int cumulativeTime = 0;

    /**
     * Stays empty unless onCreate forced an orientation switch, then holds ENTER_FLAG.
     */
    protected String mLandEnterFalg = "";// "ENTER_FLAG" 自转横

    protected SignalType mSignalType;//信令类型
    protected String    mRoomId;    //房间id
    protected String    mCourseId;  //课程ID
    /**
     * Built by joining the local uid prefix and the current user's id as text and parsing the
     * result, e.g. prefix "7" and id 42 give 742; parseInt throws if the joined text is not a
     * valid int.
     */
    protected int       mMyUid;     //我的ID
    protected ClassPlanBean mClassPlan;     //课程计划
    protected boolean  changeConfiguration; //是否更改转向
    /**
     * Not assigned in this class; while it is null, new float windows skip remote video sizing and
     * the replay of saved lines.
     */
    protected CourseController mCourseController;//课程控制器

    /**
     * Child index 0 holds whichever window is currently big; switchWindow2BigWindow and
     * adjustLayoutParams both rely on that order.
     */
    private FrameLayout     mLiveWindowsParentFl;   //所有窗口的父容器
    /**
     * Resolved from the layout in initWindow and registered under WHITE_UID.
     */
    private LiveDrawboardWindow  mDrawboardWindow;  //白板空窗口
    /**
     * Width and height bounds used to clamp drags and compute edge snapping; set from the big
     * layout params in initWindow.
     */
    private int[]   mBigWindowWH;   //存放大窗口宽/高的变量 width, height
    /**
     * Overwritten each time a float window is created; its width is what isWindowCanClick and
     * isWindowCanDrag compare against, so it must be set before the first click or drag check.
     */
    private int[]   mFloatWindowWH; //存放小窗口宽/高的变量 width, height
    /**
     * Screen-sized bitmap shared as drawboard background by the float windows; initWindow
     * recreates it when it is null or recycled.
     */
    private Bitmap  mBitmap;        //小白板的默认背景图

    /**
     * Created in onCreate and also lazily in addDisposable; on destroy it is cleared, which
     * disposes its contents.
     */
    private CompositeDisposable mDisposable;//活动销毁取消行为，预防内存溢出.

    /**
     * Read once the local join succeeds, to mute the local stream and cover the preview.
     */
    protected boolean mIsLocalVideoClose;  //本地视频状态
    /**
     * Set from the latest onRemoteMuteVideo for any uid, so it reflects only the most recently
     * reported remote user.
     */
    protected boolean mIsRemoteVideoClose; //远端视频状态
    /**
     * Constructed with the activity on the main thread, so DestroyLiveSdkFinish posted from the IO
     * thread runs on the main looper.
     */
    Handler mMainHandler = new Handler();

    /**
     * Stats upload payload, created only when joinRoom returns true. Its data list is the lock for
     * every add, snapshot and removal, because SDK callbacks and request callbacks reach it from
     * other threads.
     */
    private DeviceAdvanceBean advanceBean;
    private AudioManager mAudioManager;

    /**
     * Window features and full-screen flags are set before setContentView, as requestWindowFeature
     * requires, and initWindow runs only after setContentView so findViewById can find the window
     * parent and the whiteboard.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Marks a class in progress in a global flag shared through NotifiAndClsUtil.
        NotifiAndClsUtil.FLAG_IS_CLASSING = 1;

        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );

        //隐藏virtual-bar
        NavigationUtils.Companion.hideNavigation(this);
        //是否正在上课
        MMKVUtils.getInstance().encodeBoolean("LiveClassActive", true);

        if (getIntent() != null) {
            mClassPlan = (ClassPlanBean) getIntent().getSerializableExtra("CLASS_PLAN");
            mRoomId = getIntent().getStringExtra("ROOM_ID");
            mCourseId = getIntent().getStringExtra("COURSE_ID");
            mSignalType = (SignalType) getIntent().getSerializableExtra("SIGNAL_TYPE");

            boolean isPortrait = false;
            // is_portrait defaults to true, so a missing extra requests portrait.
            if (getIntent().getBooleanExtra("is_portrait", true)) {
                isPortrait = true;
            }

            //方向不一致时，强制切换方向
            if (isPortrait != isPortrait()) {
                // Remembers that the orientation was forced, then requests the orientation the
                // intent asked for.
                mLandEnterFalg = ENTER_FLAG;
                //直接强制切换方向
                setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                // The landscape flag is cleared only when the current orientation already matches
                // the request.
                MMKVUtils.getInstance().encodeBoolean("video_player_is_lansscape", false);
            }

            //如果房间id是空的，不去加载
            if (TextUtils.isEmpty(mRoomId)) {
                // A missing or empty ROOM_ID aborts creation with an exception before any layout
                // is set.
                throw new RuntimeException("must be set ROOM_ID to LiveClassWindowsActivity!");
            }
        }

        String uidPrefix = ClassrmUserManager.getInstance(this).getLocalUserIdPrefix();
        mMyUid = Integer.parseInt(uidPrefix + UserManager.getInstance().getCurrentUser().getId());
        super.onCreate(savedInstanceState);
        // getLayoutId supplies the subclass content; the setContentView override below wraps it in
        // an orientation-specific shell.
        setContentView(getLayoutId());
        //初始化观察者仓库
        mDisposable = new CompositeDisposable();
        ClassrmUserManager.getInstance(this).initLocalUserInfo();
        // Reads the intent without a null check, unlike the block above.
        mFrom = getIntent().getIntExtra(FROM_FALG, 1);
        //初始化窗口
        initWindow();
        //初始化直播
        initLive();
        //清缓存
        clearCacheCourseImg();

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Re-hides the navigation bar on every resume, but only on devices reported to have one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Dimensions.checkDeviceHasNavigationBar(this)) {
            NavigationUtils.Companion.hideNavigation(this);
        }
    }

    /**
     * 直播课初始化
     */
    protected void initLive() {

        // Binds the shared window registry to this room id.
        WindowController.getInstance().init(mRoomId);

        mLiveSdk = LiveSdkFactory.create(SignalType.TYPE_AGORA);
        // The handler is registered before joining so that the join callbacks reach this activity.
        mLiveSdk.addLiveEventHandler(this);

        boolean isJoinSuc;
        boolean isChangeNetLine = getIntent().getBooleanExtra("changeNetLine", false);
        // The boolean only says whether the join call was accepted; the actual join is reported
        // later through onJoinRoomSuccess.
        isJoinSuc = mLiveSdk.joinRoom(BaseApp.getApplication(), mRoomId, mMyUid, mCourseId);
        mLiveSdk.setChangeNetLine(isChangeNetLine);

        // On failure only a dialog asking the user to exit and re-enter is shown, and advanceBean
        // stays unset.
        if (!isJoinSuc) {
            DialogUtil.showCleanRmDialog(this, "提示", "课堂初始化失败，请退出重进");
        } else {
            advanceBean = new DeviceAdvanceBean();
            advanceBean.data = new ArrayList<>();
            // Stats payload starts with an empty sample list and the course id; start time and
            // participant ids are filled in by later callbacks.
            advanceBean.lessionsId = mCourseId;
        }
    }


    /**
     * Content layout of the subclass, inflated into the shell by setContentView.
     */
    protected abstract int getLayoutId();

    /**
     * Called with a window's uid after that window's video has been hidden because the camera is
     * reported closed.
     */
    public abstract void closeVideoWindow(String uidOfWindow);

    /**
     * Empty hook; nothing in this class calls it.
     */
    protected void initView() {}

    /**
     * 横竖屏布局加载
     */
    @Override
    public void setContentView(int layoutResID) {
        // The shell is chosen by the current orientation, not by layoutResID; layoutResID is
        // inflated into the shell's content frame below.
        super.setContentView(isPortrait() ? R.layout.classroom_activity_live_class_windows : R.layout.classroom_activity_live_class_windows_land);
        FrameLayout contentFl = findViewById(R.id.classroom_activity_live_class_content);
        View view = View.inflate(this, layoutResID, null);
        // Clearing first keeps repeated calls from stacking content views.
        contentFl.removeAllViews();
        contentFl.addView(view);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Releases the shared background bitmap's pixels; initWindow recreates it on its next run,
        // because it checks for null or recycled.
        mBitmap.recycle();
        mBitmap = null;
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 点击 back 不执行回退事件
     */
    @Override
    public void onBackPressed() {}

    /**
     * Creates the container on demand so additions work even before onCreate has set it.
     */
    protected void addDisposable( Disposable disposable ) {
        if(mDisposable == null){
            mDisposable = new CompositeDisposable();
        }
        mDisposable.add( disposable );
    }
    /**
     * clear disposes every added subscription but leaves the container usable for later additions.
     */
    protected void clearDispoable(){
        if (mDisposable != null) {
            mDisposable.clear();
        }
    }

    /**
     * 初始化窗口
     */
    protected void initWindow() {
        //计算屏幕宽高
        if (Config.Screenheight <= 0 || Config.Screenwidth <= 0) {
            // Screen size is measured only while the global Config holds no positive size; later
            // calls reuse the cached values.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            Config.Screenheight = dm.heightPixels;
            Config.Screenwidth = dm.widthPixels;
        }
        // Config is told the current orientation before its width and height are read below.
        Config.switchScreenConfig(isPortrait());
        //默认背景底图
        if (mBitmap == null || mBitmap.isRecycled()) {
            // ARGB_4444 uses 2 bytes per pixel, so a 1920x1080 screen takes about 4 MB.
            mBitmap = Bitmap.createBitmap(Config.Screenwidth, Config.Screenheight, Bitmap.Config.ARGB_4444);
        }

        LoggerUtil.e("chen_zhanyang", "initWindow() width=" + Config.Screenwidth
                + " height=" + Config.Screenheight + " 是否是竖屏：" + isPortrait());

        mLiveWindowsParentFl = (FrameLayout) findViewById(R.id.classroom_activity_live_class_windows_parent);

        //获取之前白板窗口中的课程视频控件
        CourseKSYunPlayerView oldCourseVideoView = null;
        // The course video view is detached from the previous whiteboard and handed to the new
        // one, so a second run of initWindow keeps the same player instance.
        if (mDrawboardWindow != null
                && mDrawboardWindow.mCourseKSYunPlayerView != null) {
            oldCourseVideoView = mDrawboardWindow.mCourseKSYunPlayerView;
            mDrawboardWindow.removeView(oldCourseVideoView);
        }
        if (oldCourseVideoView == null) {
            oldCourseVideoView = new CourseKSYunPlayerView(this);
        }
        //生成白板窗口
        mDrawboardWindow = findViewById(R.id.classroom_activity_live_class_draw_board);
        mDrawboardWindow.setVideoCourse(oldCourseVideoView);
        FrameLayout.LayoutParams params = getBigWindowLayoutParams(mDrawboardWindow);
        // Big-window size is captured here and becomes the bound for drags and edge snapping.
        mBigWindowWH = new int[]{params.width, params.height};
        mDrawboardWindow.setLayoutParams(params);
        //初始化该窗口状态
        mDrawboardWindow.setLiveVideoHide();
        mDrawboardWindow.setLiveVideoBgHide();
        mDrawboardWindow.setDrawboardVisible();
        mDrawboardWindow.setDrawboardBackground(R.mipmap.default_wb_img_new);
        mDrawboardWindow.getDrawboardView().setTag("default_disImage");
        mDrawboardWindow.setOnWindowClickListener(this);
        mDrawboardWindow.setOnWindowDragListener(this);
        // The whiteboard is registered under WHITE_UID and then moved to any frame cached for that
        // id.
        WindowController.getInstance().addWindowLayout(String.valueOf(ClassroomConstants.WHITE_UID), mDrawboardWindow);
        adjustLayoutParams(mDrawboardWindow, String.valueOf(ClassroomConstants.WHITE_UID));

        // Pre-creates getLiveWindowCount float windows with descending integer tags: i = 0 gives
        // 999999998, i = 1 gives 999999997.
        for (int i = 0; i < getLiveWindowCount(); i++) {
            LiveDrawboardWindow screenShareWindow = new LiveDrawboardWindow(this);
            int tag = 999999998 - i;
            screenShareWindow.setTag(tag);
            params = getFloatWindowLayoutParams(String.valueOf(tag));
            // Each iteration overwrites mFloatWindowWH, so the click and drag width checks compare
            // against the last window created.
            mFloatWindowWH = new int[]{params.width, params.height};
            screenShareWindow.setLayoutParams(params);
            Log.w("lhq", "initWindow: LiveDrawBoardWindow register ClickListener");
            screenShareWindow.setOnWindowClickListener(this);
            screenShareWindow.setOnWindowDragListener(this);
            // Small windows draw thin lines; switchWindow2BigWindow sets 5f when a window becomes
            // big and this width when it shrinks.
            screenShareWindow.getDrawboardView().setLineWidth(0.8333333f);
            screenShareWindow.setDrawboardBackground(mBitmap);
            screenShareWindow.setBackgroundColor(0xff000000);
            mLiveWindowsParentFl.addView(screenShareWindow);
            WindowController.getInstance().addWindowLayout(String.valueOf(tag), screenShareWindow);
        }
    }

    /**
     * 按照额外创建一个小白板原则处理
     */
    protected LiveDrawboardWindow creatAndAddFloatWindow(String uid) {
        // The placeholder is returned only if changeWindowLayoutId succeeds in re-keying it to
        // uid.
        LiveDrawboardWindow ldw = WindowController.getInstance().getWindowById(String.valueOf(ClassroomConstants.REMOTE_VIDEO_UID));
        //默认窗口Id 替换成功 那就用它了
        if (ldw != null
                && WindowController.getInstance()
                .changeWindowLayoutId(String.valueOf(ClassroomConstants.REMOTE_VIDEO_UID), String.valueOf(uid))) {
            LoggerUtil.e("cjb", "creatAndAddFloatWindow:返回 默认99999的窗口");
            return ldw;
        }

        ldw = WindowController.getInstance().getWindowById(String.valueOf(uid));
        boolean isUserID = false;
        if (ldw != null) {
            // A tag whose number is below 10 counts as a user window at once; any other tag must
            // pass the re-key below. parseInt throws NumberFormatException if the tag is not
            // numeric text.
            isUserID = Integer.parseInt(ldw.getTag().toString()) < 10;
            if (!isUserID) {
                // Re-keying uid to itself serves as the check; the window is reused only when
                // changeWindowLayoutId returns true.
                isUserID = WindowController.getInstance().changeWindowLayoutId(String.valueOf(uid), String.valueOf(uid));
            }
        }
        if (ldw != null && isUserID) {
            LoggerUtil.e("cjb", "creatAndAddFloatWindow: 通过uid找到窗口");
            return ldw;
        }

        // 没得选 直接创建
        if (WindowController.getInstance().getAllWindow().size() < 4) {
            LoggerUtil.e("cjb", "creatAndAddFloatWindow: 添加副窗口，再返回");
            ldw = new LiveDrawboardWindow(this);
            // The tag is the uid string, which the tag comparisons in the swap and show/hide logic
            // use.
            ldw.setTag(uid);
            FrameLayout.LayoutParams params = getFloatWindowLayoutParams(uid);
            //该位置已有窗口时，取回一个新的位置
            int[] sxy = WindowController.getInstance().checkPositionHaveWindow(params.leftMargin, params.topMargin);
            params.leftMargin = sxy[0];
            params.topMargin = sxy[1];
            mFloatWindowWH = new int[]{params.width, params.height};
            ldw.setLayoutParams(params);

            ldw.setOnWindowClickListener(this);
            ldw.setOnWindowDragListener(this);
            ldw.getDrawboardView().setLineWidth(0.8333333f);
            ldw.setDrawboardBackground(mBitmap);
            ldw.setBackgroundColor(0xff000000);
            if (mCourseController != null) {
                LoggerUtil.i("cjb", "creatAndAddFloatWindow 设置副窗口宽高  mCourseController不为空 w = " + mCourseController.getRemoteWidth() + " <> h = " + mCourseController.getRemoteHeigh());
                // With a known remote video size, the video and drawboard background are sized to
                // it, and lines saved for this uid are replayed from the database onto the new
                // window.
                if (mCourseController.getRemoteHeigh() > 0 && mCourseController.getRemoteWidth() > 0) {
                    LoggerUtil.i("cjb", "creatAndAddFloatWindow 设置副窗口宽高  w = " + mCourseController.getRemoteWidth() + " <> h = " + mCourseController.getRemoteHeigh());
                    ldw.setLiveVideoWH(mCourseController.getRemoteWidth(), mCourseController.getRemoteHeigh());
                    ldw.resetDrawboardBackground(mCourseController.getRemoteWidth(), mCourseController.getRemoteHeigh());
                    List<ArtDrawLineBean> list = DatabaseUtil.loadArtDrawLinesById(uid);
                    for (ArtDrawLineBean artDrawLine : list) {
                        LoggerUtil.i("cjb", "creatAndAddFloatWindow 远端副窗口数据库取线，画线");
                        WindowController.getInstance().drawLine(ldw, artDrawLine);
                    }
                }
            } else {
                LoggerUtil.i("cjb", "creatAndAddFloatWindow 设置副窗口宽高  mCourseController为空");
            }
            mLiveWindowsParentFl.addView(ldw);
            WindowController.getInstance().addWindowLayout(String.valueOf(uid), ldw);

            //同步麦克风状态
            ClassrmUserManager classrmUserManager = ClassrmUserManager.getInstance(null);
            ClassRmUser classRmUser = classrmUserManager.getRemoteUserInfo(uid);
            // For uids starting with "11" that have remote info, the microphone state stored in
            // WindowController is applied again now that the window exists.
            if ((("" + uid).startsWith("11")) && (classRmUser != null)) {
                WindowController.getInstance().setMicrophoneOpen(classRmUser.mUid, WindowController.getInstance().isMicrophoneOpen(classRmUser.mUid));
            }
            LoggerUtil.e("cjb", "creatAndAddFloatWindow: [] " + WindowController.getInstance().getKeyString());
            return ldw;
        } else {
            try {
                //不是白板、自己和第一个远端用户 可以执行替换
                LoggerUtil.e("cjb", "creatAndAddFloatWindow 窗口数量大于等于4" + WindowController.getInstance().getKeyString());
                ClassrmUserManager classrmUserManager = ClassrmUserManager.getInstance(null);
                // Filtering a copy leaves the shared registry untouched.
                Map<String, LiveDrawboardWindow> map = new HashMap<>(WindowController.getInstance().getAllWindow());
                map.remove(String.valueOf(ClassroomConstants.WHITE_UID));

                map.remove(classrmUserManager.getLocalClassrmUserId());
                // A null first remote user throws NullPointerException here, which is caught below
                // and ends in a null return.
                map.remove(classrmUserManager.getFirstRemoteUserInfo().mUid);

                //获得一个窗口替换
                map.keySet();
                // Takes the first remaining entry in HashMap iteration order, which is
                // unspecified; an empty map throws NoSuchElementException, caught below.
                ldw = map.entrySet().iterator().next().getValue();
                return ldw;
            } catch (NoSuchElementException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                LoggerUtil.e("cjb", "creatAndAddFloatWindow: [] " + e.getMessage());
            }
        }
        return null;
    }
    /**
     * Called with the whiteboard from initWindow and with null from switchWindow2BigWindow, so
     * implementations must accept a null argument.
     */
    protected abstract FrameLayout.LayoutParams getBigWindowLayoutParams(LiveDrawboardWindow drawboard);

    /**
     * Reads the current resource configuration; square or undefined orientations count as
     * landscape.
     */
    protected boolean isPortrait() {
        int orientation = getResources().getConfiguration().orientation;
        return (orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    protected abstract boolean isTeacher();

    /**
     * Number of float windows pre-created in initWindow.
     */
    protected abstract int getLiveWindowCount();

    /**
     * Receives a window tag or uid string and returns the params for a small window.
     */
    protected abstract FrameLayout.LayoutParams getFloatWindowLayoutParams(String winTag);

    protected LiveDrawboardWindow getDrawboardWindow() {
        return mDrawboardWindow;
    }

    /**
     * Hides every registered window whose tag text differs from the big window's; does nothing
     * when there is no big window.
     */
    protected void floatWindowHide() {
        Collection<LiveDrawboardWindow> windowList = WindowController.getInstance().getAllWindow().values();
        LiveDrawboardWindow bigWindow = WindowController.getInstance().getBigWindow();
        LiveDrawboardWindow window;
        if (windowList != null && windowList.size() > 0) {
            for (Iterator iterator = windowList.iterator(); iterator.hasNext(); ) {
                window = (LiveDrawboardWindow) iterator.next();
                if (window != null && bigWindow != null && !TextUtils.equals(String.valueOf(window.getTag()), String.valueOf(bigWindow.getTag()))) {
                    LoggerUtil.e("cjb", "floatWindowHide: " + window.getTag().toString());
                    window.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Mirror of floatWindowHide: shows every registered window except the big one, and does
     * nothing without a big window.
     */
    protected void floatWindowVisible() {
        Collection<LiveDrawboardWindow> windowList = WindowController.getInstance().getAllWindow().values();
        LiveDrawboardWindow bigWindow = WindowController.getInstance().getBigWindow();
        LiveDrawboardWindow window;
        if (windowList != null && windowList.size() > 0) {
            for (Iterator iterator = windowList.iterator(); iterator.hasNext(); ) {
                window = (LiveDrawboardWindow) iterator.next();
                if (window != null && bigWindow != null && !TextUtils.equals(String.valueOf(window.getTag()), String.valueOf(bigWindow.getTag()))) {
                    LoggerUtil.e("cjb", "floatWindowVisible: " + window.getTag().toString());
                    window.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 小窗口才可以被点击
     *
     * @param window 传入的窗口
     * @return 是否可以被点击
     */
    @Override
    public boolean isWindowCanClick(LiveDrawboardWindow window) {
        // Size test rather than identity: with a float width of 320 and a big width of 1920, only
        // 320-wide windows pass. A window not yet laid out has width 0 and fails.
        return window.getWidth() == mFloatWindowWH[0];
    }

    /**
     * Disables clicks at once and re-enables them on the view's queue after delayMillis, so rapid
     * repeat taps are ignored.
     */
    protected void setClickDelayed(View clickView, long delayMillis) {
        if (clickView != null) {
            clickView.setClickable(false);
            clickView.postDelayed(() -> clickView.setClickable(true), delayMillis);
        }
    }

    /**
     * 实际交换窗口
     *
     * @param window 交换的窗口
     */
    protected void switchWindow2BigWindow(LiveDrawboardWindow window) {
        LoggerUtil.e("cjb", "switchWindow2BigWindow: ___------ " + (window == null));
        if (window == null) return;
        if (WindowController.getInstance().isBigWindow(window)) return;
        //小窗变大窗
        String windowTag = String.valueOf(window.getTag());
        // Only remote windows get the control command; the local user, by mMyUid or
        // LOCAL_VIDEO_UID, and the whiteboard are skipped.
        if (!windowTag.equals(String.valueOf(mMyUid))
                && !windowTag.equals(String.valueOf(ClassroomConstants.LOCAL_VIDEO_UID))
                && !windowTag.equals(String.valueOf(ClassroomConstants.WHITE_UID))
        ) {
            //通知被点击的小窗变为大窗
            MessageController.getInstance().sendCmdControlValue(windowTag, 7, 4);
        }
        FrameLayout.LayoutParams windowParams = (FrameLayout.LayoutParams) window.getLayoutParams();
        int windowIndex = mLiveWindowsParentFl.indexOfChild(window);//window在layout中的index
        // Child 0 is taken as the current big window.
        LiveDrawboardWindow bigWindow = (LiveDrawboardWindow) mLiveWindowsParentFl.getChildAt(0);
        if (window == bigWindow) return;

        //大窗变小窗
        if (bigWindow != null && !String.valueOf(bigWindow.getTag()).equals(String.valueOf(mMyUid))
                && !String.valueOf(bigWindow.getTag()).equals(String.valueOf(ClassroomConstants.LOCAL_VIDEO_UID))
                && !String.valueOf(bigWindow.getTag()).equals(String.valueOf(ClassroomConstants.WHITE_UID))
        ) {
            //通知被替换的大窗变为小窗
            MessageController.getInstance().sendCmdControlValue(String.valueOf(bigWindow.getTag()), 7, 1);
        }
        FrameLayout.LayoutParams bigWindowParams = getBigWindowLayoutParams(null);
        // Margins are zeroed so the new big window fills the parent from its top-left corner.
        bigWindowParams.leftMargin = 0;
        bigWindowParams.topMargin = 0;
        // Trace with children [B, X, W, Y] and W at 2: removing B gives [X, W, Y], adding B at 2
        // gives [X, W, B, Y], then W moves to 0, giving [W, X, B, Y], so B takes W's old index.
        mLiveWindowsParentFl.removeView(bigWindow);
        bigWindow.setLayoutParams(windowParams);
        mLiveWindowsParentFl.addView(bigWindow, windowIndex);
        //改变window
        mLiveWindowsParentFl.removeView(window);
        window.setLayoutParams(bigWindowParams);
        mLiveWindowsParentFl.addView(window, 0);
        // The now-small window is marked as media overlay and the big one is not, matching how the
        // join callbacks set up local and remote views.
        bigWindow.setZOrderMediaOverlay(true);
        window.setZOrderMediaOverlay(false);
        bigWindow.getDrawboardView().setLineWidth(0.8333333f);
        window.getDrawboardView().setLineWidth(5f);

        // Lets the subclass refresh after a completed swap.
        pageIsShow();
    }

    /**
     * 大窗不可以被拖拽
     *
     * @param window 窗口
     * @return 是否可以被拖拽
     */
    @Override
    public boolean isWindowCanDrag(LiveDrawboardWindow window) {
        // Same width test as isWindowCanClick, so the big window is never dragged.
        return window.getWidth() == mFloatWindowWH[0];
    }

    /**
     * Called after every completed swap in switchWindow2BigWindow.
     */
    protected abstract void pageIsShow();

    /**
     * @param window 窗口
     * @param action MotionEvent
     * @param dx     滑动位移X
     * @param dy     滑动位移Y
     */
    @Override
    public void onWindowDrag(LiveDrawboardWindow window, int action, float dx, float dy) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) window.getLayoutParams();
        //获取手指滑动的距离
        params.leftMargin += dx + 0.5;
        params.topMargin += dy + 0.5;
        //左、上不能小于0，右、下不能大于（BigWindow - Window）
        params.leftMargin = params.leftMargin < 0 ? 0 : params.leftMargin > (mBigWindowWH[0] - window.getWidth()) ? (mBigWindowWH[0] - window.getWidth()) : params.leftMargin;
        params.topMargin = params.topMargin < 0 ? 0 : params.topMargin > (mBigWindowWH[1] - window.getHeight()) ? (mBigWindowWH[1] - window.getHeight()) : params.topMargin;
        //根据action判断是否需要更新当前的View
        if (action == MotionEvent.ACTION_MOVE) {
            window.setLayoutParams(params);
        }
        //恢复默认边界处理
        if (action == MotionEvent.ACTION_UP) {
            // On release the snap target is computed from the clamped margins and animated from
            // there.
            int[] adjustCoordinate = adjustWindowCoordinate(window, params.leftMargin, params.topMargin);
            int[] start = {params.leftMargin, params.topMargin};
            KickbackAnimation kickbackAnimation = new KickbackAnimation(window, start, adjustCoordinate);
            kickbackAnimation.start();
        }
    }

    /**
     * Runs a 150 ms animation of a fraction from 0 to 1, interpolating the left and top margins
     * linearly from start to end and applying them each frame.
     */
    class KickbackAnimation extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {
        private int[] mStartLTMargin = new int[2];
        private int[] mEndLTMargin = new int[2];
        private final View mTargetWindow;

        public KickbackAnimation(LiveDrawboardWindow targetWindow, int[] startLTMargin, int[] endLTMargin) {
            mTargetWindow = targetWindow;
            // Copies the arrays so later changes by the caller do not move the animation.
            System.arraycopy(startLTMargin, 0, mStartLTMargin, 0, 2);
            System.arraycopy(endLTMargin, 0, mEndLTMargin, 0, 2);
            setDuration(150);
            setFloatValues(0.0f, 1.0f);
            addUpdateListener(this);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float v = (Float) animation.getAnimatedValue();
            // Linear interpolation: start 100, end 0 and fraction 0.5 give 50.
            double leftMargin = v * (mEndLTMargin[0] - mStartLTMargin[0]) + mStartLTMargin[0];
            double topMargin = v * (mEndLTMargin[1] - mStartLTMargin[1]) + mStartLTMargin[1];
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTargetWindow.getLayoutParams();
            // Adding 0.5 before the cast rounds non-negative margins to the nearest pixel.
            params.leftMargin = (int) (leftMargin + 0.5);
            params.topMargin = (int) (topMargin + 0.5);
            mTargetWindow.setLayoutParams(params);
        }
    }

    /**
     * Clears the in-class flag, releases the bitmap, tears down the shared controllers, and clears
     * subscriptions after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        LoggerUtil.e("LiveClassWindowActivity Activity ==============onDestroy================");
        MMKVUtils.getInstance().encodeBoolean("LiveClassActive", false);
        mBitmap.recycle();
        mBitmap = null;
        destroyController();
        super.onDestroy();
        clearDispoable();
    }

    /**
     * Both controllers are shared instances, so this also ends the state they hold for other users
     * of them.
     */
    void destroyController() {
        MessageController.getInstance().destroy();
        WindowController.getInstance().destroy();
    }

    /**
     * 通过移动窗口的大小修正窗口位置
     *
     * @param window    需要调整的窗口
     * @param leftMagin 窗口左边距
     * @param toTop     窗口上边距
     */
    private int[] adjustWindowCoordinate(LiveDrawboardWindow window, int leftMagin, int toTop) {
        //默认不移动
        int magin_x = leftMagin;
        int magin_y = toTop;
        //获取当前窗口到父窗口各边的长度
        int leftWidth = leftMagin;
        // Gaps to the right and bottom are measured against the farthest allowed margin, not
        // against the parent's edge.
        int rightWidth = (mBigWindowWH[0] - window.getWidth()) - leftMagin;
        int topHeight = toTop;
        int bottomHeight = (mBigWindowWH[1] - window.getHeight()) - toTop;
        //判断窗口在屏幕的四个区域
        if (window.getWidth() / 2 + leftMagin > (mBigWindowWH[0] / 2)) {//右侧(x轴)
            if (window.getHeight() / 2 + toTop > (mBigWindowWH[1] / 2)) {//下方(y轴)
                //判断(右、下)边缘的距离
                if (rightWidth > bottomHeight) {
                    magin_y = mBigWindowWH[1] - window.getHeight();
                } else {
                    magin_x = mBigWindowWH[0] - window.getWidth();
                }
            } else {
                //判断(右、上)边缘的距离
                if (rightWidth > topHeight) {
                    magin_y = 0;
                } else {
                    magin_x = mBigWindowWH[0] - window.getWidth();
                }
            }
        } else {//左侧(x轴)
            if (window.getHeight() / 2 + toTop > (mBigWindowWH[1] / 2)) {//下方(y轴)
                //判断(左、下)边缘的距离
                if (leftWidth > bottomHeight) {
                    magin_y = mBigWindowWH[1] - window.getHeight();
                } else {
                    magin_x = 0;
                }
            } else {
                if (leftWidth > topHeight) {
                    magin_y = 0;
                } else {
                    magin_x = 0;
                }
            }
        }
        return new int[]{magin_x, magin_y};
    }

    /**
     * Empty by default; subclasses override it to react to window clicks.
     */
    @Override
    public void onWindowClick(LiveDrawboardWindow window) {}

    /**
     * 加入房间成功
     *
     * @param uid     本地用户ID
     * @param elapsed 消耗的时间
     */
    @Override
    public void onJoinRoomSuccess(String channel, int uid, int elapsed, boolean isAllQt) {
        LoggerUtil.e("cjb", "onJoinRoomSuccess: uid = " + uid + " ][ " + Thread.currentThread().getName());
        // Relies on advanceBean, which initLive creates only when joinRoom returned true.
        advanceBean.startTime = System.currentTimeMillis();
        if (isTeacher()) {
            advanceBean.teacherId = uid;
        } else {
            advanceBean.studentId = uid;
        }
        upLoadDeviceAdvance(true);

        //绘制本地预览
        ThreadUtils.runOnUiThread(() -> {
            // Preview setup runs only if the placeholder can be renamed to uid; otherwise no local
            // view is bound.
            if (WindowController.getInstance()
                    .changeWindowLayoutId(String.valueOf(ClassroomConstants.LOCAL_VIDEO_UID), String.valueOf(uid))) {
                WindowController.getInstance().changeDrawboardId(String.valueOf(uid), String.valueOf(uid));
                LiveDrawboardWindow window = WindowController.getInstance().getWindowById(String.valueOf(uid));
                adjustLayoutParams(window, String.valueOf(uid));
                boolean isClosedMyVideo = mIsLocalVideoClose;
                // The local stream is muted or unmuted before the view is created, using the state
                // held in mIsLocalVideoClose.
                LiveSdkFactory.get(mSignalType).muteLocalVideoStream(isClosedMyVideo);

                SurfaceView localView = mLiveSdk.createLocalView(window.getContext(), uid);
                if (localView != null) {
                    window.setLiveVideoView(localView);
                    if (isClosedMyVideo) {
                        //隐藏本地摄像头预览窗口
                        window.setLiveVideoHide();
                        window.setLiveVideoBgVisible();
                        //强制执行关闭摄像头
                        closeVideoWindow(String.valueOf(uid));
                    } else {
                        window.setLiveVideoVisible();
                        window.setLiveVideoBgHide();
                    }
                    window.showMicroVoice(WindowController.getInstance().isMicrophoneOpen(String.valueOf(uid)));

                    // The big window's surface is not an overlay; a small window's surface is, so
                    // it draws above the big one.
                    if (WindowController.getInstance().isBigWindow(window)) {
                        localView.setZOrderMediaOverlay(false);
                    } else {
                        localView.setZOrderMediaOverlay(true);
                    }
                }
            }
        });//end runOnuiThread loop

        // The greeting is sent only when the SDK reports isAllQt.
        if (isAllQt) {
            MessageController.getInstance().sendSayHello(this, UserManager.getInstance().getCurrentUser().getType(), isPortrait());
        }
        LoggerUtil.e("cjb", "onJoinRoomSuccess: 加入房间成功，进入房间来源 " + mFrom);
    }

    @Override
    public void onHaveUserJoined(int uid, int elapsed, int enterType) {
        LoggerUtil.e("cjb", "onHaveUserJoined: " + uid + " thead name = " + Thread.currentThread().getName());

        // Uids whose text starts with "88" get no window and no stats update.
        if (String.valueOf(uid).startsWith("88")) {
            return;

        }
        if (!WindowController.getInstance().canAddWindow(String.valueOf(uid))) {
            LoggerUtil.d("cjb", "onHaveUserJoined 加入的用户ID无效 不准备创建窗口 " + uid);
            return;
        }
        // A teacher records a joining user as student and a student records them as teacher; each
        // later join overwrites the value.
        if (isTeacher()) {
            advanceBean.studentId = uid;
        } else {
            advanceBean.teacherId = uid;
        }
        LoggerUtil.e("cjb", "onHaveUserJoined: " + new Gson().toJson(CourseController.mTimeSeq) + " has 2 ? " + CourseController.mTimeSeq.contains(2) + " enter type = " + enterType);
        // Adds 2 to mTimeSeq at most once, only for uids starting with "10" whose enterType is not 2.
        if (enterType != 2 && String.valueOf(uid).startsWith("10") && !CourseController.mTimeSeq.contains(2)) {
            CourseController.mTimeSeq.add(2);
        }
        LoggerUtil.e("cjb", "onHaveUserJoined: " + new Gson().toJson(CourseController.mTimeSeq));

        ThreadUtils.runOnUiThread(() -> {
            // mLiveSdk is null only if initLive has not run; the user is told to exit and
            // re-enter.
            if (mLiveSdk == null) {
                ShowUtils.makeText(this, "初始化失败，请退出课堂重新进入");
                return;
            }
            LiveDrawboardWindow window = creatAndAddFloatWindow(String.valueOf(uid));
            Objects.requireNonNull(mLiveSdk, "no call joinRoom() function!");

            if (window != null) {
                WindowController.getInstance().changeDrawboardId(String.valueOf(uid), String.valueOf(uid));
                adjustLayoutParams(window, String.valueOf(uid));
                boolean isClosedVideo = WindowController.getInstance().isWindowVideoClosed(String.valueOf(uid));
                // The remote stream is muted at the SDK before its view exists when the registry
                // marks the user's video as closed.
                LiveSdkFactory.get(mSignalType).muteRemoteVideoStream(uid, isClosedVideo);
                SurfaceView remoteSurfaceView = mLiveSdk.createRemoteView(this, uid);

                if (window != null) {
                    window.setLiveVideoView(remoteSurfaceView);
                }
                // A window that resolved to the big one keeps its surface beneath the small
                // windows; every other window is marked as overlay.
                if (WindowController.getInstance().isBigWindow(window)) {
                    LoggerUtil.e("cjb", "onHaveUserJoined is BigWindow " + isClosedVideo);
                    window.setZOrderMediaOverlay(false);
                } else {
                    LoggerUtil.e("cjb", "onHaveUserJoined is not BigWindow " + isClosedVideo);
                    window.setZOrderMediaOverlay(true);
                }
                if (isClosedVideo) {
                    window.setLiveVideoHide();
                    window.setLiveVideoBgVisible();
                    closeVideoWindow(String.valueOf(uid));
                } else {
                    window.setLiveVideoVisible();
                    window.setLiveVideoBgHide();
                }
            }
            // Runs even when no window was found, so the orientation switching state is still
            // settled.
            markChangeLandOrPorEnd("" + uid, enterType);
        });//end runOnUiThread loop
    }

    /**
     * 用户离开课堂
     *
     * @param uid    用户ID
     * @param reason 原因
     */
    @Override
    public void onUserLeaveRoom(int uid, int reason) {
        LoggerUtil.d("cjb", "onUserLeaveRoom: uid = " + uid);
        if (isTeacher()) {
            advanceBean.studentId = uid;
        } else {
            advanceBean.teacherId = uid;
        }
        ThreadUtils.runOnUiThread(() -> {
            if (WindowController.getInstance().getPlatform() == 3
                    && ("" + uid).startsWith("11")) {
                LiveDrawboardWindow window = WindowController.getInstance().getWindowById(String.valueOf(uid));
                if (window != null) {
                    //离开的用户在大窗时，先把白板切回大窗
                    if (WindowController.getInstance().isBigWindow(window)) {
                        // Swapping first keeps a valid big window at child 0 before the leaver's
                        // view is removed.
                        switchWindow2BigWindow(mDrawboardWindow);
                    }
                    mLiveWindowsParentFl.removeView(window);
                }
            }
        });
        ThreadUtils.runOnUiThread(() -> {
            //移除该用户的窗口
            WindowController.getInstance().removeWindow(String.valueOf(uid));
        });
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        LoggerUtil.e("cjb", "onUserMuteAudio: " + muted);
    }

    @Override
    public void onLeaveRoom() {
        advanceBean.endTime = System.currentTimeMillis();
        upLoadDeviceAdvance(true);
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats rtcStats) {
        cumulativeTime += 2;
        synchronized (advanceBean.data) {
            advanceBean.data.add(new DeviceAdvanceBean.DeviceDataBean(0, new DeviceAdvanceBean.DeviceDataBean.DataBean(rtcStats.cpuAppUsage, rtcStats.cpuTotalUsage, rtcStats.totalDuration, rtcStats.lastmileDelay, rtcStats.txAudioKBitRate, rtcStats.txVideoKBitRate, rtcStats.users)));
        }
        upLoadDeviceAdvance(false);
    }

    @Override
    public void onRemoteAudioTransportStats(int uid, int delay, int lost, int rxKBitRate) {
        synchronized (advanceBean.data) {
            advanceBean.data.add(new DeviceAdvanceBean.DeviceDataBean(1, new DeviceAdvanceBean.DeviceDataBean.DataBean(uid, delay, lost, rxKBitRate)));
        }
    }

    @Override
    public void onRemoteVideoTransportStats(int uid, int delay, int lost, int rxKBitRate) {
        synchronized (advanceBean.data) {
            advanceBean.data.add(new DeviceAdvanceBean.DeviceDataBean(2, new DeviceAdvanceBean.DeviceDataBean.DataBean(uid, delay, lost, rxKBitRate)));
        }
    }

    @Override
    public void onRemoteMuteVideo(int uid, boolean muted) {
        LiveDrawboardWindow remoteWindow = WindowController.getInstance().getWindowById(String.valueOf(uid));
        runOnUiThread(() -> {
            Log.i("cjb", "onRemoteMuteVideo:[++ 声网回调 ++] muted = " + muted + " uid = " + uid);
            mIsRemoteVideoClose = muted;
            if (mIsRemoteVideoClose) {
                if (remoteWindow != null) {
                    remoteWindow.setLiveVideoBackground(R.mipmap.classroom_bg_remote_closed_camera);
                    remoteWindow.setLiveVideoBgVisible();
                    remoteWindow.setLiveVideoHide();
                }
            } else {
                if (remoteWindow != null) {
                    remoteWindow.setLiveVideoBackground(R.mipmap.classroom_bg_wait_remote_connect);
                    remoteWindow.setLiveVideoBgHide();
                    remoteWindow.setLiveVideoVisible();
                }
            }
        });
    }

    @Override
    public void onLocalMuteVideo(boolean muted) {
        LoggerUtil.e("cjb", "onLocalMuteVideo: muted = " + muted);
        LiveDrawboardWindow localWindow = WindowController.getInstance().getWindowById("" + mMyUid);
        if (localWindow == null) return;
        runOnUiThread(() -> {
            if (muted) {
                localWindow.setLiveVideoBackground(R.mipmap.classroom_bg_local_closed_camera);
                //显示遮布，隐藏本地摄像头预览
                localWindow.setLiveVideoBgVisible();
                localWindow.setLiveVideoHide();
            } else {
                localWindow.setLiveVideoBackground(R.mipmap.classroom_bg_wait_remote_connect);
                localWindow.setLiveVideoBgHide();
                localWindow.setLiveVideoVisible();
            }
        });
    }

    /**
     * Posts when forced, or when AgoraPosttime is positive and the tick counter has reached it;
     * with AgoraPosttime 10 that is every fifth onRtcStats. The counter resets once the condition
     * passes, even when advanceBean is null.
     */
    private void upLoadDeviceAdvance(boolean isForce) {
        if (isForce || (Constants.AgoraPosttime > 0 && cumulativeTime >= Constants.AgoraPosttime)) {
            cumulativeTime = 0;
            if (advanceBean != null) {
                try {
                    //上报声网数据
                    String deviceAdvanceJson;
                    final List<?> sentData;
                    // Serializing and copying under one lock makes the JSON and sentData hold the
                    // same samples, so success removes exactly what was sent and samples added
                    // during the request stay buffered.
                    synchronized (advanceBean.data) {
                        deviceAdvanceJson = new Gson().toJson(advanceBean, DeviceAdvanceBean.class);
                        sentData = new ArrayList<>(advanceBean.data);
                    }
                    if (!TextUtils.isEmpty(deviceAdvanceJson)) {
                        RequestImpl.getInstance().postJson(ApiConstants.getDeviceAdvanceUrl(), deviceAdvanceJson, BaseRxBean.class, new IRequest.CallBack<BaseRxBean>() {

                            @Override
                            public void start(Disposable disposable) {

                            }

                            @Override
                            public void success(BaseRxBean baseRxBean) {
                                synchronized (advanceBean.data) {
                                    // Removes the sent samples as matched by equals; samples added
                                    // while the request was in flight are kept.
                                    advanceBean.data.removeAll(sentData);
                                }
                            }

                            // On failure the samples stay buffered and go out again with the next
                            // upload.
                            @Override
                            public void failed(String errorCode, String errorMsg) {

                            }

                            @Override
                            public void complete() {

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 销毁sdk
     */
    private void destroyLiveSdk() {
        LoadingDialog.getInstance().showLoadingDialog(this, false);
        ThreadUtils.doOnIOThread(new Action() {
            @Override
            public void run() throws Exception {
                getDrawboardWindow().mCourseKSYunPlayerView.destory();
                mLiveSdk.leaveRoom();
                // Posting through mMainHandler moves the dialog close and finish back to the main
                // thread.
                mMainHandler.post(DestroyLiveSdkFinish);
            }
        });
    }

    /**
     * 销毁sdk完毕
     */
    protected Runnable DestroyLiveSdkFinish = new Runnable() {
        @Override
        public void run() {
            LoadingDialog.getInstance().closeDialog();
            finish();
        }
    };

    /**
     * Wraps destroyLiveSdk so the exit sequence can be posted or passed on as a callback.
     */
    protected Runnable ExitRoomAction = new Runnable() {
        @Override
        public void run() {
            destroyLiveSdk();
        }
    };

    /**
     * Deletes the classroom course cache directory; onCreate calls this on every entry.
     */
    protected void clearCacheCourseImg() {
        FileManager.deleteDir(FileManager.getClsrmCourseCacheDir(this).getPath(), true);
    }

    /**
     * 是否结束横竖屏切换状态
     */
    protected void markChangeLandOrPorEnd(String uid, int enterType) {
        ClassRmUser classRmUser = ClassrmUserManager.getInstance(null).getFirstRemoteUserInfo();
        // Switching stops unless enterType is 3, the first remote user has a valid extra uid longer
        // than one character, and the joining uid starts with "10".
        if (classRmUser != null && enterType == 3) {
            // Example with enterType 3 and a valid first extra uid of length 2 or more: a joining
            // uid "1023" keeps switching, while "2023" stops it.
            if (classRmUser.mExtraUids.size() > 0
                    && classRmUser.mExtraUids.get(0).length() > 1
                    && classRmUser.mExtraValied) {
                //有扩展用户时，主用户加入不停止交换
                if (!uid.startsWith("10")) {
                    WindowController.getInstance().stopChanngingLandOrPortrait();
                }
            } else {
                WindowController.getInstance().stopChanngingLandOrPortrait();
            }
        } else {
            WindowController.getInstance().stopChanngingLandOrPortrait();
        }
    }

    /**
     * 按照之前窗口的布局样式变更其位置
     *
     * @param window window
     * @param winId  winId
     */
    protected void adjustLayoutParams(LiveDrawboardWindow window, String winId) {
        WinFrameInfoBean bean = WindowController.getInstance().getCacheFrameForWinId(winId);
        LoggerUtil.e("cjb", " adjustLayoutParams &&&&&& 准备调整窗口状态 winId = " + winId + " 窗口状态信息: " + new Gson().toJson(bean) + " <> tag = " + window.getTag() + " h = " + Config.Screenheight + " | w = " + Config.Screenwidth);
        if (winId == null || bean == null) return;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) window.getLayoutParams();
        if (bean == null) return;
        // Comparing with both dimensions lets a big frame cached in either orientation match.
        if (bean.w == Config.Screenwidth || bean.w == Config.Screenheight) {
            //说明是大屏的布局
            if (params.width != Config.Screenwidth) {
                params.width = Config.Screenwidth;
                params.height = Config.Screenheight;
                params.leftMargin = 0;
                params.topMargin = 0;
                mLiveWindowsParentFl.removeView(window);
                // Index 0 is the big window's slot, so the restored big window goes beneath the
                // others.
                mLiveWindowsParentFl.addView(window, 0);
                window.setZOrderMediaOverlay(false);
                window.getDrawboardView().setLineWidth(5f);
            }
        } else {
            // Example: on a 1920x1080 screen with cached x 0.5 and y 0.25, the window becomes
            // 320x180 at (960, 270).
            params.width = Config.Screenwidth / 6;
            params.height = Config.Screenheight / 6;
            params.leftMargin = (int) (bean.x * Config.Screenwidth);
            params.topMargin = (int) (bean.y * Config.Screenheight);
            mLiveWindowsParentFl.removeView(window);
            // Re-added last, so the small window stacks on top of the others.
            mLiveWindowsParentFl.addView(window);
            window.getDrawboardView().setLineWidth(0.8333333f);
        }
        // A saved last point is restored only when it holds exactly two values.
        if (bean.mLastPoint != null && bean.mLastPoint.length == 2) {
            window.setLinePoint(bean.mLastPoint);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            //调节音量
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (mAudioManager != null) {
                    mAudioManager.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (mAudioManager != null) {
                    mAudioManager.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
