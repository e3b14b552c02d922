/*
 * Plays back a recorded class by streaming one composite video and replaying two timed event lists
 * against it: layout events that add or remove participant video windows, and IM events that draw,
 * clear, zoom, switch courseware pictures or control a course video dialog. loadData reads both
 * lists first, and only then readyPlay builds the player, so every frame callback can rely on the
 * lists being present. Each decoded frame is posted to the UI thread, where parseData applies or
 * drops the next due event of each list and crops every visible participant's region out of the
 * frame into that participant's window. Courseware pages are collected in allImageInfos, which
 * gives the page counter and the current-page lookup.
 */
package com.welravel.classroom.activity;

import com.talvirio.classroom.contants.ClassroomConstants;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.welravel.base.BaseApp;
import com.welravel.base.net.utils.CommonUtils;
import com.welravel.base.utils.Config;
import com.welravel.base.utils.ShowUtils;
import com.welravel.base.utils.ThreadUtils;
import com.welravel.base.widget.ViewYUVGLES20;
import com.welravel.classroom.dialog.CoursePlayerDialog;
import com.talvirio.classroom.R;
import com.talvirio.classroom.activity.LiveClassWindowsActivity;
import com.talvirio.classroom.bean.FileBean;
import com.talvirio.classroom.bean.ImKeyBean;
import com.talvirio.classroom.bean.LayoutJavaBean;
import com.talvirio.classroom.bean.newer.ArtClearLineBean;
import com.talvirio.classroom.bean.newer.ArtCommandControlBean;
import com.talvirio.classroom.bean.newer.ArtConVideoBean;
import com.talvirio.classroom.bean.newer.ArtDrawLineBean;
import com.talvirio.classroom.bean.newer.ArtPicImageBean;
import com.talvirio.classroom.bean.newer.ArtPicImageInfoBean;
import com.talvirio.classroom.bean.newer.ArtPicScaleBean;
import com.talvirio.classroom.bean.newer.ArtPicScaleInfoBean;
import com.talvirio.classroom.bean.newer.ArtRecordeImageBean;
import com.talvirio.classroom.bean.newer.ArtSyncScreenBean;
import com.talvirio.classroom.bean.newer.ArtSyncVideoBean;
import com.talvirio.classroom.bean.newer.ArtVideoInfoBean;
import com.talvirio.classroom.bean.replay.RePlayRxBean;
import com.talvirio.classroom.course.ScreenState;
import com.talvirio.classroom.im.SignalType;
import com.talvirio.classroom.livesdk.LiveSdkFactory;
import com.talvirio.classroom.presenter.WindowController;
import com.talvirio.classroom.utils.DatabaseUtil;
import com.talvirio.classroom.utils.ExitRoomManager;
import com.talvirio.classroom.utils.Util;
import com.talvirio.classroom.view.LiveDrawboardWindow;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.imageloader.base.callback.LoadCallBack;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Replay screen opened through the router; it reuses the live classroom window machinery, but its
 * video and events come from recorded files instead of a live connection.
 */
@Route(path = "/studentclassroom/RePlayClassActivity")
public class RePlayClassActivity extends LiveClassWindowsActivity implements View.OnClickListener, ScreenState.ScreenStateView {
    /**
     * Log tag shared by every log call in this activity.
     */
    public static final String TAG = "replay_act";
    /**
     * Layout event name that adds participants; any other event name removes the listed
     * participants.
     */
    public static final String JOIN_ROOM = "JOIN";

    /**
     * Created in readyPlay only after both event lists have loaded, so it stays null if loading
     * fails.
     */
    private KSYMediaPlayer mPlayer;
    private ScreenState mScreenState;

    /**
     * True until the first frame arrives; that frame drains every event older than its timestamp
     * before normal matching starts.
     */
    private boolean mVideoRawDataExecutedFirst = true;
    private int mVideoWidth, mVideoHeight;
    /**
     * Row stride of the decoded frame, which crop uses as the source width instead of the visible
     * video width.
     */
    private int mAlignedWidth;
    /**
     * Bytes in one planar frame: a full luma plane plus two quarter-size chroma planes, aligned
     * width times height times 3/2.
     */
    private int mVideoBufferSize;
    /**
     * Holds one buffer, so one frame array circulates between the player and parseData, which
     * returns it after each parse.
     */
    private ByteBuffer[] mVideoFrameBuffer = new ByteBuffer[1];

    /**
     * Last participant uid in a layout event that differed from mMyUid.
     */
    private long mOtherUid = 0;
    /**
     * Timestamp in ms of the head of mLayoutList, or -1 when the list is empty or not loaded.
     */
    private long mNextLayoutEventTime = -1;
    /**
     * Timestamp in ms of the head of mImkeyList, or -1 when the list is empty or not loaded.
     */
    private long mNextImEventTime = -1;
    /**
     * Time-ordered layout events; parseData consumes them from index 0 as playback advances.
     */
    private List<LayoutJavaBean> mLayoutList;
    /**
     * Time-ordered IM events; parseData consumes them from index 0 as playback advances.
     */
    private List<ImKeyBean> mImkeyList;
    /**
     * Participants now on screen, one entry per uid, each with the rectangle of its picture inside
     * the composite frame.
     */
    private List<LayoutJavaBean.LayoutBean> mLayoutBeans = new ArrayList<>();
    /**
     * Tolerance in ms between an event time and a frame timestamp within which the event counts as
     * due.
     */
    private static final int EVENT_TIME_SCOPE = 70;//ms

    private RePlayRxBean.ReplayInfo replayInfo;
    private Bundle bundle;

    private RelativeLayout loadErrorL;
    private RelativeLayout topTipRl;
    private TextView tipTv;

    private LinearLayout mPageLayout;
    private TextView mPageNumberTv;
    /**
     * Courseware pages received so far, in display order; the page counter shows a picture's
     * 1-based position in this list.
     */
    private List<ArtPicImageInfoBean> allImageInfos = new ArrayList<>();
    private ArrayList mChoiceVideos = new ArrayList<>();
    private boolean isLocalPortrait = true;
    public int currentStrokeType = 0;
    /**
     * Picture id most recently sent to produceImageWb, used to skip repeated loads of the same
     * page.
     */
    private String latestPicId;
    /**
     * Zoom state that arrived before its picture was on a board; applied and cleared in
     * changePictureWhiteboard.
     */
    private ArtPicScaleInfoBean mScaleInfo;
    private String mScaleInfoPicId;
    private int curPage;
    private String mVideoUrl;
    private String mRoomId;
    private CoursePlayerDialog mCoursePlayerDialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        initView();
        Log.w(TAG, "onCreate: " + WindowController.getInstance().getKeyString());
        initData();
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.class_replay_activity;
    }

    @Override
    protected void initView() {
        findViewById(R.id.exitSystemIv).setOnClickListener(this);

        mPageLayout = (LinearLayout) findViewById(R.id.pageLayout);
        mPageNumberTv = (TextView) findViewById(R.id.page_num);
        loadErrorL = (RelativeLayout) findViewById(R.id.loadErrorL);
        topTipRl = (RelativeLayout) findViewById(R.id.topTipRl);
        tipTv = (TextView) findViewById(R.id.tipTv);
    }

    void initData() {

        // replayInfo stays null when there are no extras, and loadData reads it right away.
        this.bundle = getIntent().getExtras();
        if (bundle != null) {
            replayInfo = (RePlayRxBean.ReplayInfo) bundle.getSerializable("replayInfo");
        }

        mScreenState = new ScreenState(this);
        // Zero means no uid is known yet; the first handled layout event supplies it.
        mMyUid = 0;
    }

    void loadData() {
        // Both files must load before readyPlay runs, since parseData reads both lists on the very
        // first frame.
        Util.readFile(replayInfo.layout_url, replayInfo.im_key)
                .subscribe(new Consumer<FileBean>() {
                    @Override
                    public void accept(FileBean fileBean) throws Exception {
                        mLayoutList = fileBean.getLayoutList();
                        mImkeyList = fileBean.getImkeyList();
                        readyPlay();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "loadData: ", throwable);
                        // The error callback may run off the UI thread, so the toast is posted to
                        // it.
                        runOnUiThread(() -> ShowUtils.makeText(RePlayClassActivity.this, "回放出错" + replayInfo.videourl, Toast.LENGTH_LONG));
                    }
                });
    }

    @Override
    protected FrameLayout.LayoutParams getBigWindowLayoutParams(LiveDrawboardWindow window) {
        // The big window fills the whole screen rectangle taken from Config.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getScreenRect().width(), getScreenRect().height());
        return params;
    }

    @Override
    protected FrameLayout.LayoutParams getFloatWindowLayoutParams(String windowId) {
        // Float windows are one sixth of the screen in each direction; the local window sits in
        // the bottom-right corner, the remote one in the top-right, and any other id keeps zero
        // margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getScreenRect().width() / 6, getScreenRect().height() / 6);
        if (String.valueOf(ClassroomConstants.LOCAL_VIDEO_UID).equals(windowId)) {
            params.leftMargin = getScreenRect().width() - params.width;
            params.topMargin = getScreenRect().height() - params.height;
        } else if (String.valueOf(ClassroomConstants.REMOTE_VIDEO_UID).equals(windowId)) {
            params.leftMargin = getScreenRect().width() - params.width;
            params.topMargin = 0;
        }
        return params;
    }


    KSYMediaPlayer.OnVideoRawDataListener rawDataListener = new KSYMediaPlayer.OnVideoRawDataListener() {
        @Override
        public void onVideoRawDataAvailable(IMediaPlayer iMediaPlayer, byte[] bytes, int size, int width, int height, int format) {
            // Parsing runs on the UI thread because it touches windows and views. Once parsed, the
            // array is handed back to the player so it has a buffer for the next frame.
            long pts = iMediaPlayer.getCurrentPosition();
            RePlayClassActivity.this.runOnUiThread(()->{
                parseData(iMediaPlayer, bytes, size, width, height, format, pts);
                mPlayer.addVideoRawBuffer(bytes);
            });
        }
    };

    void readyPlay() {
        // The player is built only here, after the event lists are in memory.
        mPlayer = new KSYMediaPlayer.Builder(getApplicationContext()).build();
        mPlayer.setOnPreparedListener(iMediaPlayer -> {

            mVideoWidth = mPlayer.getVideoWidth();
            mVideoHeight = mPlayer.getVideoHeight();

            // Frames are laid out with rows aligned to 16, so cropping must use this stride rather
            // than mVideoWidth.
            mAlignedWidth = Util.alignWidth(mVideoWidth, 16);
            mVideoBufferSize = mAlignedWidth * mVideoHeight * 3 / 2;
            // The listener is registered only after the frame size is known, because the buffers
            // below are sized from it.
            mPlayer.setVideoRawDataListener(rawDataListener);

            // Each buffer is handed to the player so it has somewhere to write decoded frames;
            // with one buffer, decoding waits for parseData to give the array back.
            for (int i = 0; i < mVideoFrameBuffer.length; i++) {
                mVideoFrameBuffer[i] = ByteBuffer.allocate(mVideoBufferSize);
                mPlayer.addVideoRawBuffer(mVideoFrameBuffer[i].array());
            }
            mPlayer.start();

            Log.e(TAG, "readyPlay: video during is " + mPlayer.getDuration() + " <> " + replayInfo.videourl);
        });

        mPlayer.setVolume(1.0f, 1.0f);
        // Buffer, timeout and speed settings set up steady real-time playback at normal speed
        // without looping.
        mPlayer.setBufferTimeMax(2.0f);
        mPlayer.setBufferSize(15);
        mPlayer.setTimeout(5, 30);
        mPlayer.setLooping(false);
        mPlayer.setSpeed(1.0f);
        mPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                Log.e(TAG, "onError: 出错url地址： " + replayInfo.videourl + " <> " + what + " >< " + extra);
                ShowUtils.makeText(RePlayClassActivity.this, "回放出错" + replayInfo.videourl, Toast.LENGTH_LONG);
                // Returning false leaves further handling of the error to the player.
                return false;
            }
        });
        mPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                playComplete();
            }
        });

        // Software decoding is used so that raw frame data reaches the listener for cropping.
        mPlayer.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE); // 软解码
        mPlayer.setOption(4, "overlay-format", 842094169L); // 输出 YV12 格式的原始数据

        try {
            mPlayer.setDataSource(replayInfo.videourl);
            // Playback starts from prepareAsync; the prepared listener above then sets up
            // raw-frame delivery and calls start.
            mPlayer.shouldAutoPlay(true);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            runOnUiThread(() -> ShowUtils.makeText(RePlayClassActivity.this, "回放出错" + replayInfo.videourl, Toast.LENGTH_LONG));
        }
    }

    /**
     * Runs on the UI thread once per frame. It can handle at most one layout event and one IM
     * event per frame, then repaints every participant window from the frame.
     */
    void parseData(IMediaPlayer iMediaPlayer, byte[] bytes, int size,
                               int width, int height, int format, long pts) {
        if (mVideoRawDataExecutedFirst) {
            // Layout events older than the first frame are applied rather than dropped, so the
            // windows show the state that was in effect when playback begins.
            if (0 < mLayoutList.size()) {//脏数据处理 在第一帧数据回调时 处理
                LayoutJavaBean item = mLayoutList.get(0);
                while (item.getTime() < pts) {//脏数据处理 此处参数pts代表了当前的帧时间戳
                    handleLayoutEvent(item);
                    mLayoutList.remove(0);
                    if (0 < mLayoutList.size()) {
                        item = mLayoutList.get(0);
                    } else {
                        break;
                    }
                }
            }
            // IM events older than the first frame are thrown away without being applied.
            if(0 < mImkeyList.size()){//脏数据处理 在第一帧数据回调时 处理
                ImKeyBean item = mImkeyList.get(0);
                while(Long.parseLong(item.getTime()) < pts){//脏数据处理 此处参数pts代表了当前的帧时间戳
                    mImkeyList.remove(0);
                    if(0 < mImkeyList.size()){
                        item = mImkeyList.get(0);
                    }else{
                        break;
                    }
                }
            }

            mVideoRawDataExecutedFirst = false;
            getNextLayoutEventTime();
            getNextImEventTime();
        } else {
            getNextLayoutEventTime();
            getNextImEventTime();
        }

        // Example: with the next event at 1000 ms, a frame at 950 or 1050 ms applies it
        // (difference 50, within 70); a frame at 900 ms waits.
        if (mNextLayoutEventTime != -1 && Math.abs(mNextLayoutEventTime - pts) <= EVENT_TIME_SCOPE) { // 与下一个布局变化事件时间相差小于 EVENT_TIME_SCOPE ms
            handleLayoutEvent(mLayoutList.remove(0));
            getNextLayoutEventTime();
        } else if (mNextLayoutEventTime !=  -1 && mNextLayoutEventTime < pts) { //当前的视频帧时间大于 下一个布局变化时间
            // 一般情况下,当前时间略大于下一个布局变化时间
            // 加上 EVENT_TIME_SCOPE 做冗余判断
            if ((pts - mNextLayoutEventTime) > EVENT_TIME_SCOPE) {//超过70ms
                // 视频帧太慢泳道太快， 丢泳道事件
                if(0 < mLayoutList.size()){
                    mLayoutList.remove(0);
                }
                getNextLayoutEventTime();
            }
        }

        // Each known participant gets its region cut from the same frame; participants without a
        // window are skipped.
        for (LayoutJavaBean.LayoutBean bean : mLayoutBeans) {
            LiveDrawboardWindow liveDrawboardWindow = WindowController.getInstance().getWindowById("" + bean.getUid());
            if(null == liveDrawboardWindow){
                continue;
            }

            ViewYUVGLES20 ViewYUV420P = (ViewYUVGLES20) liveDrawboardWindow.getLiveVideoSurfaceView();
            Log.d(TAG, "parseData: " + (null == ViewYUV420P) + bean.getUid() + " " + bean.getRole() + WindowController.getInstance().getKeyString());
            // The source width is the aligned stride, so row offsets match the frame's real
            // layout.
            crop(bytes,
                    mAlignedWidth, mVideoHeight,
                    bean.getX(), bean.getY(),
                    bean.getWidth(), bean.getHeight(),
                    ViewYUV420P);
        }

        // Same matching as for layout events: applied within 70 ms, dropped once more than 70 ms
        // late.
        if (mNextImEventTime != -1 && Math.abs(mNextImEventTime - pts) <= EVENT_TIME_SCOPE){
            handleImKeyEvent(mImkeyList.remove(0));
            getNextImEventTime();
        } else if (mNextImEventTime !=  -1 && mNextImEventTime < pts) {
            // 一般情况下,当前时间略大于下一个布局变化时间
            // 加上 EVENT_TIME_SCOPE 做冗余判断
            if ((pts - mNextImEventTime) > EVENT_TIME_SCOPE) {//超过70ms
                // 视频帧太慢IM事件太快， 丢IM事件
                if(0 < mImkeyList.size()){
                    mImkeyList.remove(0);
                }
                getNextImEventTime();
            }
        }
    }

    /**
     * 从byte[] data中截取指定区域的图像数据
     *
     * @param width      原数据宽度
     * @param height     原数据高度
     * @param left       要截取的图像数据区域
     * @param top        要截取的图像数据区域
     * @param cropWidth  要截取的图像数据区域
     * @param cropHeight 要截取的图像数据区域
     */
    private void crop(byte[] data, int width, int height, int left, int top, int cropWidth, int cropHeight, ViewYUVGLES20 yuvGles) {
        // YV12：Y 平面之后依次是 V 平面和 U 平面，色度平面宽高各为一半

        if (width < left + cropWidth || height < top + cropHeight) {
            return;
        }
        // Chroma arrays are a quarter of the luma size, so crop sizes should be even for the
        // chroma copies to fill them exactly.
        byte[] by = new byte[cropWidth * cropHeight];
        byte[] bu = new byte[cropWidth * cropHeight / 4];
        byte[] bv = new byte[cropWidth * cropHeight / 4];

        int Offset = 0;
        for (int i = top; i < top + cropHeight; i++) {
            // Example with stride 640 and left 0: output row k is copied from source offset (top +
            // k) * 640.
            System.arraycopy(data, i * width + left, by, Offset * cropWidth, cropWidth);
            Offset++;
        }
        int halfWidth = width >> 1;
        int halfCropWidth = cropWidth >> 1;
        int halfLeft = left >> 1;
        int halfTop = top >> 1;
        // U 平面起始位置折算成的 Y 行数
        int uPlaneRow = (height >> 2) + height;
        int n = 0;
        for (int i = top; i < top + cropHeight; i += 2) {
            // 每两行色度数据占一行 Y 的宽度，奇数色度行在后半段
            int rowOffset = ((n + halfTop) & 1) * halfWidth;
            int start = n * halfCropWidth;
            // Example with stride 640, height 480, top 0: i = 2 (n = 1) gives rowOffset 320, so V
            // is read from 480 * 640 + 320 and U from 600 * 640 + 320.
            System.arraycopy(data, ((i >> 2) + uPlaneRow) * width + rowOffset + halfLeft, bu, start, halfCropWidth);
            System.arraycopy(data, ((i >> 2) + height) * width + rowOffset + halfLeft, bv, start, halfCropWidth);
            n++;
        }

        Log.e(TAG, "crop: update");

        // Pushes the three cropped planes to the window's GL view for display.
        yuvGles.update(by, bu, bv );
    }


    /**
     * 处理布局变化事件
     *
     * @param item
     */
    private void handleLayoutEvent(LayoutJavaBean item) {
        Log.i(TAG, "handleLayoutEvent: mMyUid = " + mMyUid + " " + item.getUid());
        // The first handled event decides which uid counts as the local participant for window
        // placement.
        if (mMyUid == 0) {
            mMyUid = (int) item.getUid();
        }
        List<LayoutJavaBean.LayoutBean> lb = item.getLayout();
        for (LayoutJavaBean.LayoutBean bean : lb) {
            if (bean.getUid() != mMyUid) {
                mOtherUid = bean.getUid();
            }
            if (JOIN_ROOM.equals(item.getEvent())) { //新角色进入
                // A join only adds a uid that is not yet listed, so a repeated join for the same
                // uid changes nothing.
                if (mLayoutBeans.size() == 0) {
                    mLayoutBeans.add(bean);
                    setupVideoView(bean);
                } else {
                    boolean joined = false;
                    for (LayoutJavaBean.LayoutBean layoutBean : mLayoutBeans) {
                        if (layoutBean.getUid() == bean.getUid()) {
                            joined = true;
                            break;
                        }
                    }
                    if (!joined) {
                        mLayoutBeans.add(bean);
                        setupVideoView(bean);
                    }
                }
            } else {
                // Only the first entry with a matching uid is removed; breaking right away also
                // avoids changing the list while iterating over it.
                for (LayoutJavaBean.LayoutBean layoutBean : mLayoutBeans) {
                    if(layoutBean.getUid() == bean.getUid()) {
                        mLayoutBeans.remove(layoutBean);
                        break;
                    }
                }

                // The video view is removed even when the uid was not in the list.
                removeVideoView(bean);
            }
        }
    }

    /**
     * 设置用户画面布局
     */
    void setupVideoView(LayoutJavaBean.LayoutBean layoutBean) {
        // A new GL view is sized to the participant's crop rectangle so it matches the arrays crop
        // produces.
        ViewYUVGLES20 vie = new ViewYUVGLES20(this);
        vie.update(layoutBean.getWidth(), layoutBean.getHeight());

        String windowKey = layoutBean.getUid() == mMyUid ? String.valueOf(ClassroomConstants.LOCAL_VIDEO_UID) : String.valueOf(ClassroomConstants.REMOTE_VIDEO_UID);
        LiveDrawboardWindow drawboardWindow = WindowController.getInstance().getWindowById(""+layoutBean.getUid());
        Log.i(TAG, "setupVideoView: before " + (null == drawboardWindow) + WindowController.getInstance().getKeyString() + " layoutBean uid = " + layoutBean.getUid() + " mMyUid = " + mMyUid);
        // With no window under the uid, the generic local or remote window is used and re-keyed to
        // the uid, so parseData can later find it with getWindowById(uid).
        if (null == drawboardWindow) {
            drawboardWindow = WindowController.getInstance().getWindowById(windowKey);
            if (null == drawboardWindow) {
                // With no window at all, the participant stays listed and parseData skips it each
                // frame.
                return;
            }
            WindowController.getInstance().changeWindowLayoutId(windowKey, "" + layoutBean.getUid());
        }
        drawboardWindow.setLiveVideoView(vie);
        Log.i(TAG, "setupVideoView: after " + (null == drawboardWindow) + WindowController.getInstance().getKeyString() + " layoutBean uid = " + layoutBean.getUid() + " mMyUid = " + mMyUid);
    }


    /**
     * 移除
     */
    private void removeVideoView(LayoutJavaBean.LayoutBean bean) {
        // Windows are looked up by uid, the key setupVideoView gave them.
        LiveDrawboardWindow drawboardWindow = WindowController.getInstance().getWindowById(""+bean.getUid());
        if(drawboardWindow != null){
            drawboardWindow.removeLiveVideoView();
        }
    }

    /**
     * 处理IM事件
     *
     * @param item
     */
    private void handleImKeyEvent(ImKeyBean item) {
        Log.e(TAG, "handleImKeyEvent: " + item.getGPBType());
        // Events without a payload are ignored. Each case below parses the payload, and a parse
        // failure is printed and that event skipped.
        if(item == null || item.getBytes() == null) return;
        switch (Integer.valueOf(item.getGPBType())){
            case 2:
                Log.i(TAG, "handleImKeyEvent: 画线");
                try {
                    ArtDrawLineBean artDrawLineBean = new ArtDrawLineBean(item.getBytes());
                    WindowController.getInstance().drawLine(getDrawboardWindow(), artDrawLineBean);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;
            case 16:
                try {
                    ArtCommandControlBean artCommandControlBean1 = new ArtCommandControlBean(item.getBytes());
                    // Only command type 4 is handled: behavior 0 shows the float windows and any
                    // other value hides them.
                    switch (artCommandControlBean1.getCmdType()){
                        case 4:
                            if (artCommandControlBean1.getCmdBehavior() == 0x00) {
                                floatWindowVisible();
                            } else {
                                floatWindowHide();
                            }
                            break;

                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;

            case 106:
                Log.i(TAG, "handleImKeyEvent: 录制图片");
                try {
                    ArtRecordeImageBean artRecordeImage = new ArtRecordeImageBean(item.getBytes());
                    recordeImage(artRecordeImage);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                Log.i(TAG, "handleImKeyEvent: 清除画线");
                try {
                    ArtClearLineBean artClearLineBean = new ArtClearLineBean(item.getBytes());
                    String windowId = artClearLineBean.getWindowId();
                    LiveDrawboardWindow lectureWindow = WindowController.getInstance().getWindowById(windowId);
                    // A clear for an unknown window id falls back to the whiteboard window.
                    if(lectureWindow != null) lectureWindow.cleanDrawboard();
                    else{
                        LiveDrawboardWindow drawboardWindow = WindowController.getInstance().getWindowById(String.valueOf(ClassroomConstants.WHITE_UID));
                        drawboardWindow.cleanDrawboard();
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

                break;

            case 1003:
                Log.i(TAG, "handleImKeyEvent: 霸屏");
                try {
                    handlerSyncScreen(new ArtSyncScreenBean(item.getBytes()));
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

                break;

            case 4: {
                Log.i(TAG, "handleImKeyEvent: 缩放和平移");
                try {
                    ArtPicScaleBean artPicScaleBean = new ArtPicScaleBean(item.getBytes());
                    // Zoom and pan go straight to WindowController, which picks the target window.
                    WindowController.getInstance().receivePictureZoomInfo(artPicScaleBean);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            break;

            case 6:
                Log.i(TAG, "handleImKeyEvent: 图片消息");
                try {
                    ArtPicImageBean artPicImageBean = new ArtPicImageBean(item.getBytes());

                    // An empty or missing picture list is ignored.
                    if (artPicImageBean.getArtPicImageInfoBeanList() == null || artPicImageBean.getArtPicImageInfoBeanList().isEmpty()) {
                    } else {
                        downLoadImages(artPicImageBean.getArtPicImageInfoBeanList());
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

                break;

            case 1011:
                try {
                    ArtVideoInfoBean videoInfoBean = new ArtVideoInfoBean(item.getBytes());
                    // A non-empty URL opens or reuses the course player dialog; an empty one
                    // changes nothing.
                    mVideoUrl = videoInfoBean.getVideoUrl();

                    if (!TextUtils.isEmpty(mVideoUrl)) {
                        initPlayer();
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

                break;

            case 1012:
                try {
                    ArtConVideoBean artConVideoBean = new ArtConVideoBean(item.getBytes());
                    // Skipped when no earlier 1011 event has created mCoursePlayerDialog.
                    if (mCoursePlayerDialog != null) {
                        mCoursePlayerDialog.conVideo(artConVideoBean);
                    }

                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

                break;

            case 1013:
                try {
                    ArtSyncVideoBean artSyncVideoBean = new ArtSyncVideoBean(item.getBytes());
                    if (mCoursePlayerDialog != null) {
                        mCoursePlayerDialog.syncVideo(artSyncVideoBean);
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The first call joins the room through the Agora SDK with mMyUid and creates the dialog;
     * later calls reuse both and only start the new URL. The mute callback forwards to the SDK
     * selected by mSignalType.
     */
    private void initPlayer() {
        if (mCoursePlayerDialog == null) {
            LiveSdkFactory.get(SignalType.TYPE_AGORA).joinRoom(BaseApp.getApplication(), "", mMyUid, "");
            mCoursePlayerDialog = new CoursePlayerDialog(this);
        }
        mCoursePlayerDialog.doMediaPlay(WindowController.getInstance().getmRemoteUid(), mVideoUrl, (mute) -> LiveSdkFactory.get(mSignalType).muteLocalVideoStream(mute));

    }

    private void recordeImage(ArtRecordeImageBean artRecordeImage) {
        // Type 7 refreshes one page from its first image, type 8 replaces the page history, and
        // other types are ignored.
        switch (artRecordeImage.getType()) {
            case 7:
                List<ArtPicImageInfoBean> recordeImages = artRecordeImage.getImages();
                if (recordeImages == null || recordeImages.isEmpty()) {
                } else {
                    handlePicChangeByNet(recordeImages.get(0));
                }
                break;
            case 8:
                List<ArtPicImageInfoBean> images = artRecordeImage.getImages();
                if (images == null || images.isEmpty()) {
                } else {
                    handlePicChangeByHistory(images);
                }
                break;
        }

    }

    /**
     * 当前课件页有更新
     */
    private void handlePicChangeByHistory(List<ArtPicImageInfoBean> artPicInfoBeans) {
        if (artPicInfoBeans == null) return;
        // The list is saved before the empty check, so an empty history is still stored for the
        // room.
        DatabaseUtil.saveHistoryArtPicImageInfo(mRoomId, artPicInfoBeans);
        if ((artPicInfoBeans == null) || artPicInfoBeans.isEmpty()) {
            return;
        }
        // Merges the pages into allImageInfos and then shows the first page of the incoming list.
        List<ArtPicImageInfoBean> artPicInfoBeanList = duplicateRemovalImageCourse(artPicInfoBeans);
        if (artPicInfoBeanList == null || artPicInfoBeanList.isEmpty()) {
            return;
        }
        ArtPicImageInfoBean artPicImageInfoBean = artPicInfoBeanList.get(0);
        produceImageWb(artPicImageInfoBean, false);
    }

    /**
     * 当前课件页没有更新
     */
    private void handlePicChangeByNet(final ArtPicImageInfoBean artPicImageInfo) {
        if (artPicImageInfo == null || TextUtils.isEmpty(artPicImageInfo.getPicId())) {
            return;
        }
        // If a board already shows this picture, only its lines are rebuilt; otherwise the picture
        // is loaded.
        LiveDrawboardWindow artDrawboardWb = WindowController.getInstance().getWindowByDrawboardId(artPicImageInfo.getPicId());
        // Lines are saved under the picture id so changePictureWhiteboard can reload them when the
        // page arrives without lines.
        DatabaseUtil.saveArtDrawLineDataList(artPicImageInfo.getPicId(), artPicImageInfo.getArtDrawLineBeanList());
        if (artDrawboardWb == null) {
            produceImageWb(artPicImageInfo, false);
        } else {
            artDrawboardWb.cleanDrawboard();
            // Redrawing is posted to the board view so it runs in a later turn of the UI loop,
            // after the clear.
            artDrawboardWb.getDrawboardView().post(() -> {
                if(artPicImageInfo.getArtDrawLineBeanList() != null) {
                    for (ArtDrawLineBean artDrawLineBean : artPicImageInfo.getArtDrawLineBeanList()) {
                        WindowController.getInstance().drawLine(artDrawboardWb, artDrawLineBean);
                    }
                }
            });
        }
    }

    /**
     * 下载课件图片
     */
    private void produceImageWb(final ArtPicImageInfoBean artPicImageInfoBean, boolean switchDefault2BigWindow) {
        // Repeating the most recently requested picture id does nothing.
        if ((artPicImageInfoBean == null) || TextUtils.isEmpty(artPicImageInfoBean.getPicId())
                || artPicImageInfoBean.getPicId().equals(latestPicId)) {
            return;
        }
        // Set before the load starts, so a later event for the same id is skipped whether or not
        // this load succeeds.
        latestPicId = artPicImageInfoBean.getPicId();
        ThreadUtils.runOnUiThread(() -> {
            // The image loader is started on the UI thread; success or failure is reported through
            // downImageSuccess or downImageFail.
            ImageLoader.with(this).load(artPicImageInfoBean.getPicUrl()).into(new LoadCallBack<Drawable>() {
                @Override
                public void onLoadSuccess(Drawable drawable) {
                    downImageSuccess(artPicImageInfoBean, drawable, switchDefault2BigWindow);
                }

                @Override
                public void onLoadError(Drawable drawable, Exception cause) {
                    downImageFail();
                }

                @Override
                public void onLoadStarted(Drawable drawable) {

                }

                @Override
                public void onProgress(int progress, String text) {

                }
            });
        });
    }


    /**
     * Window frames are applied for every state; only state 1 also clears the sync user and loads
     * the shared picture and its zoom.
     */
    private void handlerSyncScreen(ArtSyncScreenBean bean) {
        updateWindowFrames(bean.getWindowFrameMap(), 0);
        if(bean.getState() == 1) {
            mScreenState.setSyncUserId("");
            handleArtPicImageInfoData(bean.getImageInfo());
            handlerSyncPictureZoomInfo(bean.getImageInfo().getPicId(), bean.getScaleInfo());
        }
    }

    @Override
    public void onScreenStateChange() {

    }

    /**
     * Entry "0" is the reference frame. The first other entry with the same width is taken as the
     * main window and moved to the big window; the rest are repositioned by scaling. Removes
     * entries from the caller's map.
     */
    public void updateWindowFrames(final Map<String, ArtSyncScreenBean.WindowFrame> windowFrameMap, int screenState) {
        if(windowFrameMap == null) return;
        final ArtSyncScreenBean.WindowFrame standard = windowFrameMap.remove("0");//获取主窗口
        String matchedId = null;
        for(Map.Entry<String, ArtSyncScreenBean.WindowFrame> entry : windowFrameMap.entrySet()) {
            // HashMap order decides which entry is found first when several share the reference
            // width.
            if(entry.getValue().w == standard.w) {
                matchedId = entry.getKey();
                windowFrameMap.remove(entry.getKey());
                break;
            }
        }
        final String finalMatchedId = matchedId;
        runOnUiThread(()->{//主窗口切到大窗口
            if(!TextUtils.isEmpty(finalMatchedId)){
                switchWindow2BigWindow(WindowController.getInstance().getWindowById(finalMatchedId));
            }
            // State 3 only switches the big window and repositions nothing; handlerSyncScreen
            // always passes 0.
            if(screenState == 3) {

            } else {
                for(Map.Entry<String, ArtSyncScreenBean.WindowFrame> entry : windowFrameMap.entrySet()) {
                    LiveDrawboardWindow win = WindowController.getInstance().getWindowById(entry.getKey());
                    if(win == null) continue;
                    ArtSyncScreenBean.WindowFrame windowFrame = entry.getValue();
                    // Windows as wide as the reference are left where they are.
                    if(windowFrame.w != standard.w) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) win.getLayoutParams();
                        // Example: reference width 960 on a 1920-pixel screen gives factor 2, so x
                        // = 100 becomes a left margin of 200.
                        lp.leftMargin = (int) (windowFrame.x * (Config.Screenwidth / standard.w));
                        lp.topMargin = (int) (windowFrame.y * (Config.Screenheight / standard.h));
                        win.setLayoutParams(lp);
                    }
                }
            }
        });
    }

    private void handleArtPicImageInfoData(ArtPicImageInfoBean info) {
        if (info == null || TextUtils.isEmpty(info.getPicId())) {
            return;
        }
        // Same flow as handlePicChangeByNet: redraw lines on a board already showing the picture,
        // or load it.
        LiveDrawboardWindow currentWatchWb = WindowController.getInstance().getWindowByDrawboardId(info.getPicId());
        DatabaseUtil.saveArtDrawLineDataList(info.getPicId(), info.getArtDrawLineBeanList());

        if (currentWatchWb == null) {
            produceImageWb(info, false);
        } else {
            currentWatchWb.cleanDrawboard();
            currentWatchWb.getDrawboardView().post(() -> {
                if(info.getArtDrawLineBeanList() != null) {
                    for (ArtDrawLineBean artDrawLineBean : info.getArtDrawLineBeanList()) {
                        WindowController.getInstance().drawLine(currentWatchWb, artDrawLineBean);
                    }
                }
            });
        }
    }


    /**
     * 同步图片
     *
     * @param artPicScaleInfoBean
     */
    public void handlerSyncPictureZoomInfo(final String picId, final ArtPicScaleInfoBean artPicScaleInfoBean) {
        // Posted to the drawboard window so the check runs after pending view work; a null zoom
        // does nothing.
        getDrawboardWindow().post(() -> {
            if (artPicScaleInfoBean != null) {
                LiveDrawboardWindow artDrawboardWb = WindowController.getInstance().getWindowByDrawboardId(picId);
                if (artDrawboardWb == null) {
                    // No board shows this picture yet, so the zoom is kept in mScaleInfo and
                    // applied once the picture is loaded onto the board.
                    mScaleInfo = artPicScaleInfoBean;
                    mScaleInfoPicId = picId;
                } else {
                    WindowController.getInstance().receiveSyncPictureZoomInfo(artDrawboardWb, artPicScaleInfoBean);
                }
            }
        });
    }

    /**
     * 下载远程课件
     *
     * @param artPicImageInfoBeanList
     */
    private void downLoadImages(List<ArtPicImageInfoBean> artPicImageInfoBeanList) {
        // Existing pages with neither URL nor local path are pruned before the new ones are
        // appended.
        DatabaseUtil.saveHistoryArtPicImageInfo(mRoomId, artPicImageInfoBeanList);
        removeNull();
        allImageInfos.addAll(artPicImageInfoBeanList);

        if (allImageInfos == null || allImageInfos.isEmpty()) {
            return;
        }
        // Loads the first page of allImageInfos, which is the first page of this batch only when
        // the list was empty before.
        final ArtPicImageInfoBean imageInfoBean = allImageInfos.get(0);
        if (imageInfoBean == null) {
            return;
        }
        try {
            ImageLoader.with(this).load(imageInfoBean.getPicUrl()).into(new LoadCallBack<Drawable>() {
                @Override
                public void onLoadSuccess(Drawable drawable) {
                    // A null drawable counts as a failure; success switches the drawboard into the
                    // big window.
                    if (drawable == null) {
                        downImageFail();
                    } else {
                        downImageSuccess(imageInfoBean, drawable, true);
                    }
                }

                @Override
                public void onLoadError(Drawable drawable, Exception cause) {
                    downImageFail();
                }

                @Override
                public void onLoadStarted(Drawable drawable) {

                }

                @Override
                public void onProgress(int progress, String text) {

                }
            });
        } catch (Exception e) {
            // Errors thrown while starting the load are reported the same way as load errors.
            downImageFail();
        }
    }


    final void downImageFail() {
        // Shows the failure tip and the error layout on the UI thread.
        runOnUiThread(() -> {
            CommonUtils.showTopTip(true, topTipRl, tipTv, "下载图片失败...");
            loadErrorL.setVisibility(View.VISIBLE);
        });
    }

    final void downImageSuccess(ArtPicImageInfoBean imageInfoBean, final Drawable drawable, boolean switchDefault2BigWindow
                ) {
        runOnUiThread(() -> {
            CommonUtils.showTopTip(true, topTipRl, tipTv, "下载图片成功...");
            loadErrorL.setVisibility(View.GONE);
            // Example: pages [A, B, C] with B loaded gives curPage 2 and total 3. If no id
            // matches, curPage keeps its previous value.
            final int total = allImageInfos.size();
            for (ArtPicImageInfoBean picImageInfoBean : allImageInfos) {
                if (picImageInfoBean.getPicId().equals(imageInfoBean.getPicId())) {
                    curPage = allImageInfos.indexOf(picImageInfoBean) + 1;
                }
            }
            changePictureWhiteboard(drawable, imageInfoBean, total, curPage, switchDefault2BigWindow);
        });
    }

    /**
     * 切换课件图片
     */
    public void changePictureWhiteboard(final Drawable drawable, final ArtPicImageInfoBean imageInfoBean, final int total, final int curPage, boolean switchDefault2BigWindow) {
        // Runs on the UI thread because it updates the page counter and the board background.
        runOnUiThread(()-> {
            if (switchDefault2BigWindow) {
                switchWindow2BigWindow(getDrawboardWindow());
            }

            mPageLayout.setVisibility(View.VISIBLE);
            // Portrait shows "2/3"; landscape stacks the numbers on three lines for the narrow
            // side bar.
            mPageNumberTv.setText(isPortrait() ? curPage + "/" + total : curPage + "\n/\n" + total);

            getDrawboardWindow().setDrawboardBackground(drawable);
            // Tagging and line drawing are posted so they run after the new background is set.
            getDrawboardWindow().getDrawboardView().post(() -> {
                getDrawboardWindow().getDrawboardView().setTag(imageInfoBean.getPicId());

                List<ArtDrawLineBean> artDrawLineBeanList = imageInfoBean.getArtDrawLineBeanList();
                if (artDrawLineBeanList == null || artDrawLineBeanList.isEmpty()) {
                    // Pages that arrive without lines fall back to the lines saved for that
                    // picture id.
                    artDrawLineBeanList = DatabaseUtil.loadArtDrawLinesById(imageInfoBean.getPicId());
                }

                    for (ArtDrawLineBean artDrawLineBean : artDrawLineBeanList) {
                        WindowController.getInstance().drawLine(getDrawboardWindow(), artDrawLineBean);
                    }
                // A zoom stored while this picture was missing is applied once and then cleared.
                if (mScaleInfo != null && imageInfoBean.getPicId().equals(mScaleInfoPicId)) {
                    WindowController.getInstance().receiveSyncPictureZoomInfo(getDrawboardWindow(), mScaleInfo);
                    mScaleInfo = null;
                }
            });
        });
    }


    /**
     * 去除空数据
     */
    private void removeNull() {
        if (allImageInfos == null || allImageInfos.isEmpty()) {
            return;
        }

        Iterator<ArtPicImageInfoBean> iterator = allImageInfos.iterator();
        while (iterator.hasNext()) {
            ArtPicImageInfoBean artPicImageInfoBean = iterator.next();
            // An entry is dropped only when both its URL and its path are empty.
            if (TextUtils.isEmpty(artPicImageInfoBean.getPicUrl()) && TextUtils.isEmpty(artPicImageInfoBean.getPath())) {
                iterator.remove();
            }
        }
    }
    /**
     * 去重 相同的数据去重
     */
    private List<ArtPicImageInfoBean> duplicateRemovalImageCourse(List<ArtPicImageInfoBean> artPicInfoBeans) {
        // Returns its input unchanged; the work is the side effect on allImageInfos.
        if (artPicInfoBeans == null || artPicInfoBeans.isEmpty()) {
            return artPicInfoBeans;
        }

        // Each incoming page replaces any page with the same id and is moved to the end. Example:
        // [A, B] plus incoming [B, C] becomes [A, B, C].
        for (ArtPicImageInfoBean info : artPicInfoBeans) {
            Iterator<ArtPicImageInfoBean> iterator = allImageInfos.iterator();
            while (iterator.hasNext()) {
                ArtPicImageInfoBean infoBean = iterator.next();
                if (info != null && infoBean != null) {
                    if (!TextUtils.isEmpty(info.getPicId()) && info.getPicId().equals(infoBean.getPicId())) {
                        iterator.remove();
                    }
                }
            }

            allImageInfos.add(info);
        }
        return artPicInfoBeans;
    }

    /**
     * Reads the head's time without removing it; -1 means there is nothing to match.
     */
    private void getNextLayoutEventTime() {
        if ((mLayoutList != null) && (mLayoutList.size() > 0)) {
            LayoutJavaBean item = mLayoutList.get(0);
            mNextLayoutEventTime = item.getTime();
        } else {
            mNextLayoutEventTime = -1;
        }
    }
    private void getNextImEventTime(){
        if((mImkeyList != null) && (mImkeyList.size() > 0)){
            ImKeyBean item = mImkeyList.get(0);
            // The IM time is parsed as an int here, while the first-frame drain in parseData
            // parses it as a long.
            mNextImEventTime = Integer.parseInt(item.getTime());
        }else{
            mNextImEventTime = -1;
        }
    }
    private Rect getScreenRect() {
        // Screen size comes from the Config values, not from the view's measured size.
        int width = Config.Screenwidth;
        int height = Config.Screenheight;
        return new Rect(0, 0, width, height);
    }

    @Override
    public void onClick(View view) {
        // Leaving goes through ExitRoomManager, and the activity finishes only in its completion
        // callback.
        if (view.getId() == R.id.exitSystemIv) {
            ExitRoomManager.getInstance().setRoomid(String.valueOf(mRoomId)).exitRoom(RePlayClassActivity.this, new Runnable() {
                @Override
                public void run() {
                    RePlayClassActivity.this.finish();
                }
            });
        }
    }

    void destroyController() {
        // Stops only a playing player, then always releases it; the window map is cleared
        // afterwards either way.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
        }
        WindowController.getInstance().clearWindowMap();
    }

    void playComplete() {

    }


    @Override
    protected boolean isTeacher() {
        return false;
    }

    @Override
    protected void pageIsShow() {

    }

    @Override
    protected int getLiveWindowCount() {
        return 2;
    }

    @Override
    protected void initLive() {

    }

    @Override
    public void onBrushStateChange(boolean brushState) {

    }

    @Override
    public void onFirstRemoteAudioFrame(String uid) {

    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {

    }

    @Override
    public void onFirstLocalAudioFrame() {

    }

    @Override
    public void onAudioVolumeChanged(String userId, int volume) {

    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {

    }

    @Override
    public void onRemoteVideoStats(int receivedBitrate, String resolution) {

    }

    @Override
    public void onLocalVideoStats(int sentBitrate) {

    }

    @Override
    public void closeVideoWindow(String uid) {

    }

    @Override
    public void onConnectionStateChanged() {

    }
}
