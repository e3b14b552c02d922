/*
 * Keeps one registry of classroom drawing-board windows, keyed by window id, and links the local
 * drawboards to the messaging layer in both directions. Touch and zoom callbacks from each
 * registered DrawboardView are buffered in PointCache and ScaleInfoCache under the board's tag,
 * then flushed every 300 ms by RxJava interval timers to MessageController. Incoming line and zoom
 * messages reach the handler registered in init, move to the UI thread, and are matched to a
 * window by drawboard tag and replayed there; remote zoom offsets are rescaled from the sender's
 * board size to the local screen. The registry also tracks the "big" window, the remote uid,
 * per-user microphone and camera flags, and frame and zoom snapshots taken around an orientation
 * change. init must run before messages can be received, and destroy stops both timers and
 * unregisters the handler.
 */
package com.talvirio.classroom.presenter;

import com.talvirio.classroom.contants.ClassroomConstants;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.Config;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ThreadUtils;
import com.talvirio.classroom.R;
import com.talvirio.classroom.bean.ClassRmUser;
import com.talvirio.classroom.bean.WinFrameInfoBean;
import com.talvirio.classroom.bean.newer.ArtDrawLineBean;
import com.talvirio.classroom.bean.newer.ArtLineDicBean;
import com.talvirio.classroom.bean.newer.ArtPicImageInfoBean;
import com.talvirio.classroom.bean.newer.ArtPicScaleBean;
import com.talvirio.classroom.bean.newer.ArtPicScaleInfoBean;
import com.talvirio.classroom.bean.newer.ArtPointInfoBean;
import com.talvirio.classroom.bean.newer.ArtSyncScreenBean;
import com.talvirio.classroom.bean.newer.ArtTouchPointBean;
import com.talvirio.classroom.utils.ClassRoomDataPool;
import com.talvirio.classroom.utils.DatabaseUtil;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.classroom.view.DrawboardView;
import com.talvirio.classroom.view.LiveDrawboardWindow;

import io.agora.rtc.IRtcEngineEventHandler;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 控制窗口状态
 */
public class WindowController extends IRtcEngineEventHandler implements
        DrawboardView.OnDrawLineListener, DrawboardView.OnZoomListener {

    /**
     * Used as an id prefix, not compared whole: ids starting with it are not made the remote uid
     * on platform 3 (changeWindowLayoutId) and are ignored entirely by setMicrophoneOpen.
     */
    public static final String WEB_DEPUTY = "11";//web端副屏

    /**
     * Static and shared; getOffset reads this pair as the size of the sending board when
     * converting a received zoom offset, so it must hold the sender's size before zoom messages
     * arrive.
     */
    public static int REMOTE_SCREEN_WIDTH;//老师端画板宽
    public static int REMOTE_SCREEN_HEIGHT;//老师端画板高

    /**
     * Key equals the window's own tag (addWindowLayout and changeWindowLayoutId set both
     * together); only some methods lock on this map while reading or changing it.
     */
    private Map<String, LiveDrawboardWindow> mWindowLayoutMap = new HashMap<>();

    /**
     * userId -> microphone open, written by setMicrophoneOpen on the UI thread and read by
     * isMicrophoneOpen; removeWindow drops the entry of the user whose window it releases.
     */
    private HashMap<String, Boolean> mMicrophoneMap = new HashMap<>();
    /**
     * While this equals REMOTE_VIDEO_UID, getCurrentUserCount reports a single user; init resets
     * it to that value, and changeWindowLayoutId replaces it when a window moves to a new id.
     */
    private int mRemoteUid;
    private String mRoomId;
    private int mPlatform;
    /**
     * Snapshot of every window's frame keyed by window tag, refilled by setWinFrameCahe and
     * emptied by stopChanngingLandOrPortrait, so getCacheFrameForWinId returns null outside that
     * span.
     */
    Map<String, WinFrameInfoBean> mCacheFrameInfo = new HashMap<>();
    /**
     * Non-null and not disposed while the 300 ms line flush timer is running;
     * sendAndSaveLinesInfoMessage starts a new timer only when this is not the case, so a burst of
     * touch events shares one timer.
     */
    private Disposable mLineDisposable;
    /**
     * Same contract as mLineDisposable, for the zoom flush timer started by sendZoomInfoMessage.
     */
    private Disposable mScaleDisposable;

    /**
     * Set to 1 by setChangingLandOrPortrait and back to 0 by stopChanngingLandOrPortrait; only
     * isChaningLandOrPortrait reads it.
     */
    private byte mIsChangeLandOrPortrait = 0;//主动切换了横竖屏为1
    /**
     * While this is 1, drawLine drops incoming strokes, although receiveLineAndDraw still stores
     * them in the database.
     */
    private int mChangeLandOrPortraitForLine = 0;//主动切换了横竖屏为1
    /**
     * Four floats copied from the whiteboard by setCacheCourseScaleInfo; null before the first
     * save and after clearScaleInfo.
     */
    private float[] mCacheScaleInfo;
    private ArtPicScaleInfoBean mScaleInfo;
    /**
     * Built in the constructor, so it is bound to the looper of the thread that first calls
     * getInstance; both cancel methods post their disposal to it.
     */
    private Handler mHandler;
    /**
     * A uid missing from the map reads as camera open in isWindowVideoClosed.
     */
    private Map<String, Boolean> mRemoteCloseStatus = new HashMap<>();//记录远端用户摄像头是否关闭了 key = uid value = true 关闭 反之开启


    /**
     * 画板中展示的view
     */
    public enum VideoId {
        RoleImgae("1"),//课件
        RoleTeacher("2"),// 老师主屏
        RoleTeacherExtra("3"),// 老师副屏
        RoleStudent("4"),// 学生主屏
        RoleStudentExtra("5");// 学生副屏

        String windowId;

        VideoId(String windowId) {
            this.windowId = windowId;
        }

        public String getWindowId() {
            return windowId;
        }
    }

    /**
     * 类初始化使用
     */
    private WindowController() {
        MessageController.getInstance().init(mRoomId, String.valueOf(UserManager.getInstance().getCurrentUser().getId()));
        mHandler = new Handler();
        ClassRoomDataPool.Companion.getInstance().destory();
    }

    public int getPlatform() {
        return mPlatform;
    }

    public void setPlatform(int platform) {
        this.mPlatform = platform;
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static WindowController getInstance() {
        return WindowControllerHolder.sInstance;
    }

    /**
     * Both callbacks hop to the UI thread because replaying strokes and zooms touches views; the
     * roomId argument is not used.
     */
    private ReceivedMessageHandler mMessageHandler = new DefaultMessageHandler() {
        @Override
        public void onReceivedDrawLineMessage(ArtDrawLineBean artDrawLineBean, String roomId) {
            ThreadUtils.runOnUiThread(() -> receiveLineAndDraw(artDrawLineBean));
        }

        @Override
        public void onReceivedZoomMessage(ArtPicScaleBean artPicScaleBean) {
            ThreadUtils.runOnUiThread(() -> receivePictureZoomInfo(artPicScaleBean));
        }
    };

    /**
     * Resetting the remote uid first makes getCurrentUserCount report one user until a window is
     * re-keyed to a real remote id; the handler registered here receives all incoming line and
     * zoom messages.
     */
    public void init(String roomId) {
        setRemoteUid(ClassroomConstants.REMOTE_VIDEO_UID);
        mRoomId = roomId;
        MessageController.getInstance().addReceiveMessageHandler(mMessageHandler);
    }

    /**
     * The two cancels are only posted to mHandler, so the timers stop on a later loop pass; the
     * caches are cleared now so that nothing buffered earlier gets flushed afterwards.
     */
    public void destroy() {
        cancelScaleInfo();
        cancelSendLinesInfo();
        PointCache.clear();
        ScaleInfoCache.clear();
        MessageController.getInstance().removeReceiveMessageHandler(mMessageHandler);
        mWindowLayoutMap.clear();
        mMicrophoneMap.clear();
    }

    /**
     * Empties only the registry; the windows keep this controller as their draw and zoom listener.
     */
    public void clearWindowMap() {
        mWindowLayoutMap.clear();
    }

    /**
     * 添加窗口
     *
     * @param id          用户id
     * @param videoLayout 窗口
     */
    public void addWindowLayout(String id, LiveDrawboardWindow videoLayout) {
        synchronized (mWindowLayoutMap) {
            videoLayout.setDrawboardZoomListener(this);
            videoLayout.setDrawboardPathListener(this);
            mWindowLayoutMap.put(id, videoLayout);
            videoLayout.setTag(id);
        }
        LoggerUtil.d("cjb", "addWindowLayout: id = " + id + " winMap size = " + mWindowLayoutMap.size());
    }

    /**
     * 改变窗口的id
     *
     * @param srcId
     * @param desId
     */
    public boolean changeWindowLayoutId(String srcId, String desId) {
        synchronized (mWindowLayoutMap) {
            // getKeyString also calls printViewState on every window, so this logging line has
            // side effects on the log output.
            String debugKey = getKeyString();
            LiveDrawboardWindow wind = mWindowLayoutMap.remove(srcId);
            LoggerUtil.w("cjb", "changeWindowLayoutId: srcId = " + srcId + " <> desId = " + desId
                    + " wind == null ?" + (wind == null)
                    + " [[ " + debugKey + " ]] winMap size = " + (wind != null ? mWindowLayoutMap.size() + 1 : mWindowLayoutMap.size()));
            if (wind != null) {
                if (!srcId.equals(String.valueOf(ClassroomConstants.LOCAL_VIDEO_UID))) {//如果不是备用窗口
                    long remoteUid = Long.parseLong(desId);
                    if (mPlatform != 3 || !desId.startsWith(WEB_DEPUTY)) {
                        //平台3的web副屏不作为远端uid
                        setRemoteUid((int) remoteUid);
                    }
                }
                LoggerUtil.w("replay_act", "changeWindowLayoutId:bedfore "
                        + mWindowLayoutMap.size() + " srcID " + srcId + " desId " + desId);
                mWindowLayoutMap.put(desId, wind);
                wind.setTag(desId);
                // The drawboard tag is what incoming messages and getWindowLines match on, so it
                // must follow the new id; the call locks the same monitor again, which Java
                // allows.
                changeDrawboardId(desId, desId);
                LoggerUtil.w("replay_act", "changeWindowLayoutId: after" + mWindowLayoutMap.size());
                return true;
            }
            return false;
        }
    }

    /**
     * 修改画板id
     *
     * @param id
     * @param boardId
     */
    public boolean changeDrawboardId(String id, String boardId) {
        synchronized (mWindowLayoutMap) {
            LiveDrawboardWindow window = mWindowLayoutMap.get(id);
            if (window != null && window.getDrawboardView() != null) {
                window.getDrawboardView().setTag(boardId);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * @param userId 用户id
     * @return
     */
    public LiveDrawboardWindow getWindowById(String userId) {
        return mWindowLayoutMap.get(userId);
    }

    /**
     * 移除指定用户的窗口
     *
     * @param id
     */
    public void removeWindow(String id) {
        LoggerUtil.e("cjb", "removeWindow: id = " + id + " size = " + mWindowLayoutMap.size());
        if (getInstance().changeWindowLayoutId(id, String.valueOf(ClassroomConstants.REMOTE_VIDEO_UID))) {
            LiveDrawboardWindow window = getWindowById(String.valueOf(ClassroomConstants.REMOTE_VIDEO_UID));
            if (window != null) {
                ThreadUtils.runOnUiThread(() -> {
                    window.cleanDrawboard();
                    window.setLiveVideoBackground(R.mipmap.classroom_bg_wait_remote_connect);
                    window.setLiveVideoHide();
                    window.setLiveVideoBgVisible();
                    window.removeLiveVideoView();
                    mMicrophoneMap.remove(id);
                });
            }
        }
    }

    /**
     * 仅仅从map中清除掉
     *
     * @param id
     */
    public void removeWindowOnly(String id) {
        mWindowLayoutMap.remove(id);
        LoggerUtil.i("cjb", "removeWindowOnly: id = " + id + " size = " + mWindowLayoutMap.size());
    }

    /**
     * 获得白板窗口
     *
     * @return
     */
    public LiveDrawboardWindow getWhiteBoardWin() {
        return mWindowLayoutMap.get(String.valueOf(ClassroomConstants.WHITE_UID));
    }

    /**
     * Linear scan that compares drawboard tags, not map keys, and returns the first match in
     * HashMap order; returns null for an empty id or when nothing matches.
     */
    public LiveDrawboardWindow getWindowByDrawboardId(String drawboardId) {
        if (!TextUtils.isEmpty(drawboardId)) {
            Iterator<LiveDrawboardWindow> it = mWindowLayoutMap.values().iterator();
            while (it.hasNext()) {
                LiveDrawboardWindow window = it.next();
                if (drawboardId.equals(String.valueOf(window.getDrawboardView().getTag()))) {
                    return window;
                }
            }
        }

        return null;
    }

    /**
     * 根据view的大小获取画板的窗口
     *
     * @return
     */
    public LiveDrawboardWindow getWindowBySize(int w, int h) {
        Iterator<LiveDrawboardWindow> it = mWindowLayoutMap.values().iterator();
        while (it.hasNext()) {
            LiveDrawboardWindow window = it.next();
            ViewGroup.LayoutParams param = window.getLayoutParams();
            if ((param.width == w && param.height == h)
                    || (param.width == h && param.height == w)) {
                return window;
            }
        }

        return null;
    }

    /**
     * Looks up the window registered under the current mRemoteUid.
     */
    public LiveDrawboardWindow getRemoteWindow() {
        return getRemoteWindow(mRemoteUid);
    }

    /**
     * 获取对方的直播窗口
     *
     * @return
     */
    public LiveDrawboardWindow getRemoteWindow(int remoteId) {
        return getWindowById(String.valueOf(remoteId));
    }

    /**
     * The local window id comes from ClassrmUserManager, not from this registry.
     */
    public LiveDrawboardWindow getLocalWindow() {
        return getWindowById(ClassrmUserManager.getInstance(null).getLocalWinId());
    }


    @Override
    public void onDrawLine(DrawboardView view, int state, float x, float y) {
        switch (state) {
            case MotionEvent.ACTION_DOWN:
                state = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                state = 2;
                break;
            case MotionEvent.ACTION_UP:
                state = 3;
                break;
            default:
                state = 0;
                break;
        }

        ArtTouchPointBean artTouchPointBean = new ArtTouchPointBean();
        artTouchPointBean.setX(x);
        artTouchPointBean.setY(y);
        artTouchPointBean.setEraser(false);
        artTouchPointBean.setState(state);
        PointCache.setPoint(String.valueOf(view.getTag()), artTouchPointBean);
        sendAndSaveLinesInfoMessage();
    }

    @Override
    public void onZoom(DrawboardView view, float scale, float hoffset, float voffset) {
        ArtPicScaleInfoBean artPicScaleInfoBean = new ArtPicScaleInfoBean();
        artPicScaleInfoBean.setScale(scale);
        artPicScaleInfoBean.setOffset(new ArtPointInfoBean(-hoffset, -voffset));
        ScaleInfoCache.setScaleInfo(String.valueOf(view.getTag()), artPicScaleInfoBean);
        sendZoomInfoMessage();
    }

    /**
     * 是否为大窗口状态
     *
     * @param id
     * @return
     */
    public boolean isBigWindow(String id) {
        boolean isBig = false;
        LiveDrawboardWindow window = mWindowLayoutMap.get(id);
        if (window != null) {
            ViewGroup.LayoutParams param = window.getLayoutParams();
            if (param.width == Config.Screenwidth || param.height == Config.Screenheight) {
                isBig = true;
            }
        }

        return isBig;
    }

    /**
     * Same test for a window reference; null gives false, so callers passing a missing whiteboard
     * simply do nothing.
     */
    public boolean isBigWindow(LiveDrawboardWindow window) {
        boolean isBig = false;
        if (window != null) {
            ViewGroup.LayoutParams param = window.getLayoutParams();
            if (param.width == Config.Screenwidth || param.height == Config.Screenheight) {
                isBig = true;
            }
        }

        return isBig;
    }

    /**
     * 获取大窗口
     *
     * @return
     */
    public LiveDrawboardWindow getBigWindow() {

        Iterator<LiveDrawboardWindow> it = mWindowLayoutMap.values().iterator();
        while (it.hasNext()) {
            LiveDrawboardWindow window = it.next();
            if (isBigWindow(window)) {
                return window;
            }
        }

        return null;
    }

    public int getmRemoteUid() {
        return mRemoteUid;
    }

    /**
     * Returns this so calls can be chained.
     */
    public WindowController setRemoteUid(int remoteUid) {
        mRemoteUid = remoteUid;
        return this;
    }

    /**
     * 修改大窗口画板是否可画线与缩放
     *
     * @param hideLiveView
     */
    public void setSyncScreenState(boolean hideLiveView) {
        Iterator<String> it = mWindowLayoutMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (isBigWindow(key)) {
                LiveDrawboardWindow window = mWindowLayoutMap.get(key);
                if (hideLiveView) {
                    window.getDrawboardView().disableDrawLine();
                    window.getDrawboardView().disableZoom();
                } else {
                    window.getDrawboardView().enableDrawLine();
                    window.getDrawboardView().enableZoom();
                }

                break;
            }
        }
    }

    /**
     * 接收到缩放信息
     *
     * @param scaleInfo
     */
    public void receiveSyncPictureZoomInfo(LiveDrawboardWindow window, ArtPicScaleInfoBean scaleInfo) {
        if (scaleInfo == null)
            return;
        if (isBigWindow(window)) {
            float[] offset = getOffset(window, scaleInfo);
            window.drawboardZoom(scaleInfo.getScale(),
                    offset[0], offset[1]);
        }
    }

    /**
     * 设置缓存的缩放
     *
     * @param zoomInfo
     */
    public void receiveCachePictureZoomInfo(float[] zoomInfo) {
        LoggerUtil.d("cjb", "receiveCachePictureZoomInfo " + new Gson().toJson(zoomInfo));
        if (zoomInfo != null && zoomInfo.length >= 4) {
            LiveDrawboardWindow whiteBoardWin = getWhiteBoardWin();
            if (isBigWindow(whiteBoardWin)) {
                whiteBoardWin.setZoomInfo(zoomInfo[0], zoomInfo[2], zoomInfo[3]);
            }
        }
    }

    /**
     * Unlike receiveSyncPictureZoomInfo, the offset is converted by getOffsetForCache, which takes
     * this device's display as the sending screen, so a zoom saved here by
     * setCacheCourseScaleInfo2 is refitted to Config.Screenwidth and Config.Screenheight.
     */
    public void receiveCachePictureZoomInfo2(ArtPicScaleInfoBean scaleInfo) {
        LoggerUtil.d("cjb", "receiveCachePictureZoomInfo " + new Gson().toJson(scaleInfo));
        if (scaleInfo == null)
            return;
        LiveDrawboardWindow whiteBoardWin = getWhiteBoardWin();
        if (isBigWindow(whiteBoardWin)) {
            float[] offset = getOffsetForCache(whiteBoardWin, scaleInfo);
            whiteBoardWin.drawboardZoom(scaleInfo.getScale(),
                    offset[0], offset[1]);
        }
    }

    /**
     * Clears the big window's board and deletes the stored lines filed under that window's tag,
     * which is the map key rather than the drawboard tag.
     */
    public void clearScreen() {
        LiveDrawboardWindow bigWindow = getBigWindow();
        if (bigWindow != null && bigWindow.getDrawboardView() != null) {
            bigWindow.cleanDrawboard();
            DatabaseUtil.deleteAllLineInfoById(String.valueOf(bigWindow.getTag()));
        }
    }

    /**
     * 接收到划线并进行划线操作
     *
     * @param lines
     */
    public void receiveLineAndDraw(ArtDrawLineBean lines) {
        LoggerUtil.i("cjb", "receiveLineAndDraw: drawline bean : " + new Gson().toJson(lines));
        if (lines == null || lines.getArtTouchPointBeanList() == null) {
            return;
        }
        LiveDrawboardWindow windowLayout = getWindowByDrawboardId(lines.getWindowId());
        LoggerUtil.i("cjb", "receiveLineAndDraw: windowLayout 画线窗口是不是为空: " + (windowLayout == null));
        if (windowLayout != null) {
            drawLine(windowLayout, lines);
        } else {
            ClassRoomDataPool.Companion.getInstance().setEarly2ArrivaDrawlLines(lines);
        }
        DatabaseUtil.saveArtTouchPointDatas(lines.getWindowId(),
                lines.getArtTouchPointBeanList());
    }

    /**
     * Drops the strokes while an orientation change is flagged, and also for null or empty point
     * lists; posting to the drawboard puts the replay on that view's UI queue.
     */
    public void drawLine(LiveDrawboardWindow window, ArtDrawLineBean lines) {
        LoggerUtil.d("cjb", "WindowController drawLine 是否正在切换横竖屏: " + isChangingLandOrPortraitForLine());
        if (isChangingLandOrPortraitForLine()) {
            return;
        }
        if (lines == null || lines.getArtTouchPointBeanList() == null || lines.getArtTouchPointBeanList().isEmpty()) {
            return;
        }

        window.getDrawboardView().post(() -> {
            for (ArtTouchPointBean bean: lines.getArtTouchPointBeanList()) {
                // Turns wire codes back into drawboard codes: 1 -> 0, 2 -> 2, 3 -> 1; any other
                // code, including 0, is passed through unchanged.
                int state = bean.getState();
                if (bean.getState() == 1) {
                    state = 0;
                } else if (bean.getState() == 2) {
                    state = 2;
                } else if (bean.getState() == 3) {
                    state = 1;
                }
                window.drawboardDrawLine(state, bean.getX(), bean.getY());
            }
        });
    }

    /**
     * 接收到图片缩放信息
     *
     * @param picInfos
     */
    public void receivePictureZoomInfo(ArtPicScaleBean picInfos) {
        LoggerUtil.d("cjb", "receivePictureZoomInfo: " + new Gson().toJson(picInfos) + " [] " + getKeyString());
        LiveDrawboardWindow window = getWindowByDrawboardId(picInfos.getPicId());
        if (window == null) {
            window = getWhiteBoardWin();
        }
        if (window != null && picInfos.getPicId().equals(String.valueOf(window.getDrawboardView().getTag()))) {
            for (ArtPicScaleInfoBean scaleInfo : picInfos.getArtPicScaleInfoBeanList()) {
                float[] offset = getOffset(window, scaleInfo);
                window.drawboardZoom(scaleInfo.getScale(),
                        offset[0], offset[1]);
            }
        }
    }


    /**
     * 每间隔300ms 发送一次
     */
    public void sendAndSaveLinesInfoMessage() {
        if (mLineDisposable == null || mLineDisposable.isDisposed()) {
            mLineDisposable = Observable.interval(0, 300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()
            ).map(new Function<Long, Map<String, List<ArtTouchPointBean>>>() {
                @Override
                public Map<String, List<ArtTouchPointBean>> apply(Long aLong) throws Exception {
                    Map<String, List<ArtTouchPointBean>> allPoints = PointCache.getAllPoints();
                    PointCache.clear();
                    if (allPoints == null) {
                        allPoints = new HashMap<>();
                        cancelSendLinesInfo();
                    }
                    return allPoints;
                }
            }).subscribeOn(Schedulers.io()).subscribe(map -> {
                if (map != null && map.size() > 0) {
                    for (Map.Entry<String, List<ArtTouchPointBean>> entry : map.entrySet()) {
                        List<ArtTouchPointBean> points = entry.getValue();
                        // Each board's batch is stored in the database before the non-empty check
                        // and before sending; one message per drawboard tag carries every point
                        // from that tick.
                        DatabaseUtil.saveArtTouchPointDatas(entry.getKey(), points);
                        if (points != null && points.size() > 0) {
                            ArtDrawLineBean drawLineBean = new ArtDrawLineBean();
                            drawLineBean.setArtTouchPointBeanList(points);
                            drawLineBean.setPicId(entry.getKey());
                            drawLineBean.setWindowId(entry.getKey());
                            drawLineBean.setUserId("48974");
                            MessageController.getInstance().sendLinesInfoMessage(drawLineBean);
                        }
                    }
                }
            });
        }
    }

    /**
     * 每间隔300ms 发送一次
     */
    public void sendZoomInfoMessage() {
        if (mScaleDisposable == null || mScaleDisposable.isDisposed()) {
            mScaleDisposable = Observable.interval(0, 300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()
            ).map(new Function<Long, Map<String, List<ArtPicScaleInfoBean>>>() {
                @Override
                public Map<String, List<ArtPicScaleInfoBean>> apply(Long aLong) throws Exception {
                    Map<String, List<ArtPicScaleInfoBean>> allPoints = ScaleInfoCache.getAllScaleInfos();
                    if (allPoints == null) {
                        allPoints = new HashMap<>();
                        cancelScaleInfo();
                    }
                    ScaleInfoCache.clear();

                    return allPoints;
                }
            }).subscribeOn(Schedulers.io()).subscribe(map -> {
                if (map != null && map.size() > 0) {
                    for (Map.Entry<String, List<ArtPicScaleInfoBean>> entry : map.entrySet()) {
                        if (entry.getValue() != null && entry.getValue().size() > 0) {
                            ArtPicScaleBean scaleBean = new ArtPicScaleBean();
                            scaleBean.setUserId(ClassrmUserManager.getInstance(null).getLocalClassrmUserId());
                            scaleBean.setPicId(entry.getKey());
                            scaleBean.setArtPicScaleInfoBeanList(entry.getValue());
                            MessageController.getInstance().sendZoomInfoMessage(scaleBean);
                        }
                    }
                }
            });
        }
    }

    /**
     * 取消发送划线信息
     */
    private void cancelSendLinesInfo() {
        mHandler.post(() -> {
            if (mLineDisposable != null && !mLineDisposable.isDisposed()) {
                mLineDisposable.dispose();
                mLineDisposable = null;
            }
        });

    }

    /**
     * 取消发送缩放信息
     */
    private void cancelScaleInfo() {
        mHandler.post(() -> {
            if (mScaleDisposable != null && !mScaleDisposable.isDisposed()) {
                mScaleDisposable.dispose();
                mScaleDisposable = null;
            }
        });

    }

    /**
     * 获得需要缓存的窗口位置
     *
     * @return
     */
    private Map<String, WinFrameInfoBean> getWindowFrameForCache() {
        Map<String, WinFrameInfoBean> windowRects = new HashMap<>();
        Iterator<LiveDrawboardWindow> it = mWindowLayoutMap.values().iterator();
        while (it.hasNext()) {
            LiveDrawboardWindow window = it.next();
            windowRects.put(String.valueOf(window.getTag()), getWindowFrameForCache(window));
        }
        LoggerUtil.d("cjb", "getWindowFrameForCache: cache: " + new Gson().toJson(windowRects));

        return windowRects;
    }

    /**
     * x and y are stored as fractions of the screen size and w and h in pixels; getX returns
     * float, so the division is not truncated. Example: getX() = 540 on a 1080-wide screen gives x
     * = 0.5.
     */
    private WinFrameInfoBean getWindowFrameForCache(LiveDrawboardWindow window) {
        WinFrameInfoBean frameInfo = new WinFrameInfoBean();
        if (window == null) {
            frameInfo.x = 0;
            frameInfo.y = 0;
            frameInfo.w = Config.Screenwidth;
            frameInfo.h = Config.Screenheight;
        } else {
            frameInfo.x = window.getX() / Config.Screenwidth;
            frameInfo.y = window.getY() / Config.Screenheight;
            frameInfo.w = window.getWidth();
            frameInfo.h = window.getHeight();
        }
        frameInfo.mLastPoint = window.getLinePoint();

        return frameInfo;
    }

    /**
     * 获得窗口位置,使用srting 作为key 总比id 好 方便对多学生管理
     */
    public Map<String, ArtSyncScreenBean.WindowFrame> getWindowFrame() {
        Map<String, ArtSyncScreenBean.WindowFrame> windowRects = new HashMap<>();
        windowRects.put("0", getWindowFrame(null));
        Iterator<LiveDrawboardWindow> it = mWindowLayoutMap.values().iterator();
        while (it.hasNext()) {
            LiveDrawboardWindow window = it.next();
            String winKey = getWinKeyByWindowId(String.valueOf(window.getTag()));
            LoggerUtil.d("cjb", " [WindowController][getWindowFrame] winKey = " + winKey + " winId = " + String.valueOf(window.getTag()) + " window == null ?" + (window == null));
            windowRects.put(winKey, getWindowFrame(window));
        }
        LoggerUtil.d("cjb", "getWindowFrame: send: " + new Gson().toJson(windowRects));

        return windowRects;
    }

    /**
     * 获得要保存的窗口位置
     *
     * @param window
     * @return
     */
    private ArtSyncScreenBean.WindowFrame getWindowFrame(LiveDrawboardWindow window) {
        // Null gives the full screen. Otherwise the margins and size come straight from the layout
        // params in pixels, and the cast throws ClassCastException if the params are not
        // MarginLayoutParams.
        ArtSyncScreenBean.WindowFrame frameInfo = new ArtSyncScreenBean.WindowFrame();
        if (window == null) {
            frameInfo.x = 0;
            frameInfo.y = 0;
            frameInfo.w = Config.Screenwidth;
            frameInfo.h = Config.Screenheight;
        } else {
            ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) window.getLayoutParams());
            frameInfo.x = params.leftMargin;
            frameInfo.y = params.topMargin;
            frameInfo.w = params.width;
            frameInfo.h = params.height;
        }

        return frameInfo;
    }

    /**
     * 获取当前用户数
     *
     * @return
     */
    public int getCurrentUserCount() {
        return (mRemoteUid == ClassroomConstants.REMOTE_VIDEO_UID) ? 1 : 2;
    }


    /**
     * 更新各窗口画板的画线与缩放状态
     *
     * @param canDraw
     */
    public void updateDrawState(boolean canDraw) {
        LoggerUtil.e("cjb", "updateDrawState: open = " + canDraw);
        Iterator<LiveDrawboardWindow> it = mWindowLayoutMap.values().iterator();
        while (it.hasNext()) {
            LiveDrawboardWindow window = it.next();
            if (canDraw) {
                if (String.valueOf(window.getTag()).equals(String.valueOf(ClassroomConstants.WHITE_UID))) {
                    window.getDrawboardView().enableZoom();
                }
                window.getDrawboardView().enableDrawLine();
            } else {
                window.getDrawboardView().disableDrawLine();
                if (String.valueOf(window.getTag()).equals(String.valueOf(ClassroomConstants.WHITE_UID))) {
                    window.getDrawboardView().disableZoom();
                }
            }
        }
    }

    /**
     * 获取各画板的画线信息
     *
     * @param pictureInfo 课件信息
     * @return
     */
    public List<ArtLineDicBean> getWindowLines(List<ArtPicImageInfoBean> pictureInfo) {
        synchronized (mWindowLayoutMap) {
            if (mWindowLayoutMap == null || mWindowLayoutMap.isEmpty()) {
                return new ArrayList<>();
            }
            List<ArtLineDicBean> artLineDics = new ArrayList<>();
            if (pictureInfo == null || pictureInfo.isEmpty()) {
                LoggerUtil.i("cjb", "getWindowLines: ");
                Iterator<LiveDrawboardWindow> it = mWindowLayoutMap.values().iterator();
                while (it.hasNext()) {
                    LiveDrawboardWindow window = it.next();
                    LoggerUtil.i("cjb", "getWindowLines: windowId = " + window.getTag() + " >< drawBoard Id : " + window.getDrawboardView().getTag());
                    ArtLineDicBean lineDic = new ArtLineDicBean();
                    List<ArtDrawLineBean> artDrawLineBeanList = DatabaseUtil.loadArtDrawLinesById(String.valueOf(window.getDrawboardView().getTag()));
                    lineDic.setArtDrawLineBeanList(artDrawLineBeanList);
                    lineDic.setWindowId((String) window.getDrawboardView().getTag());
                    artLineDics.add(lineDic);
                }
            } else {
                Set<String> ids = new HashSet<>();
                Iterator<Map.Entry<String, LiveDrawboardWindow>> itr = mWindowLayoutMap.entrySet().iterator();
                for (Map.Entry<String, LiveDrawboardWindow> entry; itr.hasNext(); ) {
                    entry = itr.next();
                    if (entry != null && entry.getValue() != null) {
                        ids.add(String.valueOf(entry.getValue().getDrawboardView().getTag()));
                    }
                }
                for (ArtPicImageInfoBean pic : pictureInfo) {
                    if (pic != null) {
                        ids.add(pic.getPicId());
                    }
                }
                ids.add("default_disImage");
                LoggerUtil.i("fkj", ids.toString() + " " + ids.size());
                if (ids.isEmpty()) {
                    LogPointManager.getInstance().writeRoomLog("发送给对方的课件id集合为空，程序异常");
                    return new ArrayList<>();
                }
                Iterator<String> it = ids.iterator();
                while (it.hasNext()) {
                    ArtLineDicBean lineDic = new ArtLineDicBean();
                    String drawBoadId = it.next();
                    List<ArtDrawLineBean> artDrawLineBeanList = DatabaseUtil.loadArtDrawLinesById(drawBoadId);
                    lineDic.setArtDrawLineBeanList(artDrawLineBeanList);
                    lineDic.setWindowId(drawBoadId);
                    artLineDics.add(lineDic);
                }
            }

            return artLineDics;
        }
    }

    /**
     * 根据窗口key 获取注册的id
     *
     * @param winKey
     * @return
     */
    public String getWindowIdByWinKey(String winKey) {
        ClassrmUserManager classrmUserManager = ClassrmUserManager.getInstance(null);
        if (classrmUserManager == null) {
            return "";
        }
        if (TextUtils.equals(winKey, VideoId.RoleImgae.getWindowId())) {//课件
            return String.valueOf(ClassroomConstants.WHITE_UID);
        } else if (TextUtils.equals(winKey, VideoId.RoleStudent.getWindowId())) {//则是本地人
            return classrmUserManager.getLocalClassrmUserId();
        } else if (TextUtils.equals(winKey, VideoId.RoleStudentExtra.getWindowId())) {//则是本地人辅屏
            return "";
        } else {
            if (classrmUserManager.getRemoteUserInfo() == null || classrmUserManager.getRemoteUserInfo().isEmpty()) {
                return "";
            }
            ClassRmUser remoteUser = classrmUserManager.getRemoteUserInfo().get(0);
            if (TextUtils.equals(winKey, VideoId.RoleTeacher.getWindowId())) {//这个是远端老师
                return remoteUser.mUid;
            } else if (TextUtils.equals(winKey, VideoId.RoleTeacherExtra.getWindowId())) {//这个是远端老师的辅屏
                if (remoteUser.mExtraUids.size() > 0) {
                    return remoteUser.mExtraUids.get(0);
                } else {
                    return "";
                }
            } else {
                return "";
            }

        }
    }

    /**
     * 根据注册的id获取窗口对应的key
     *
     * @param winId
     * @return
     */
    public String getWinKeyByWindowId(String winId) {
        ClassrmUserManager classrmUserManager = ClassrmUserManager.getInstance(null);
        ClassRmUser local = classrmUserManager.getLocalUserInfo();
        ClassRmUser remote = null;
        if (classrmUserManager.getRemoteUserInfo().size() > 0) {
            remote = classrmUserManager.getRemoteUserInfo().get(0);
        }
        String key = "";
        if (TextUtils.equals(winId, String.valueOf(ClassroomConstants.WHITE_UID))) {//这个是课件
            key = VideoId.RoleImgae.getWindowId();
        } else if (TextUtils.equals(winId, local.mUid)) {//则是本地人
            key = VideoId.RoleStudent.getWindowId();
        } else if (remote != null && TextUtils.equals(winId, remote.mUid)) {//这个是远端老师
            key = VideoId.RoleTeacher.getWindowId();
        } else {
            if (remote != null) {
                if (remote.mExtraUids.size() > 0 && TextUtils.equals(winId, remote.mExtraUids.get(0))) {//这个是远端老师的辅屏
                    key = VideoId.RoleTeacherExtra.getWindowId();
                }
            }
        }

        LoggerUtil.e("cjb", "getWinKeyByWindowId: windowId = " + winId + " res = " + key + " lo: " + new Gson().toJson(local) + " re = " + new Gson().toJson(remote));

        return key;
    }

    /**
     * 获取接收到远端缩放坐标信息
     *
     * @param window
     * @param scaleInfo
     * @return
     */
    private float[] getOffset(LiveDrawboardWindow window, ArtPicScaleInfoBean scaleInfo) {
        Drawable drawable = window.getDrawboardView().getDrawable();
        int drawableW = drawable.getIntrinsicWidth();
        int drawableH = drawable.getIntrinsicHeight();

        RectF imageRect = new RectF(0, 0, drawableW, drawableH);

        float[] remoteOriImageZoomShiftBorderArray = getZoomMatrixArray(imageRect, new RectF(0, 0, REMOTE_SCREEN_WIDTH, REMOTE_SCREEN_HEIGHT));
        float remoteOriImageZoomShiftX = remoteOriImageZoomShiftBorderArray[2];
        float remoteOriImageZoomShiftY = remoteOriImageZoomShiftBorderArray[5];
        float remoteOriImageWidth = REMOTE_SCREEN_WIDTH - remoteOriImageZoomShiftX * 2;
        float remoteOriImageHeight = REMOTE_SCREEN_HEIGHT - remoteOriImageZoomShiftY * 2;

        float[] localOriImageZoomShiftBorderArray = getZoomMatrixArray(imageRect, new RectF(0, 0, Config.Screenwidth, Config.Screenheight));
        float localOriImageZoomWidth = Config.Screenwidth - localOriImageZoomShiftBorderArray[2] * 2;
        float localOriImageZoomHeight = Config.Screenheight - localOriImageZoomShiftBorderArray[5] * 2;

        float hoffset = REMOTE_SCREEN_WIDTH * (-scaleInfo.getOffset().getX());
        float voffset = REMOTE_SCREEN_HEIGHT * (-scaleInfo.getOffset().getY());

        // A scale below 1 is clamped to 1, and this changes the caller's bean too.
        if (scaleInfo.getScale() < 1) {
            scaleInfo.setScale(1);
        }
        // Only one axis is corrected: the horizontal border takes priority, and the vertical one
        // is used only when there is no horizontal border.
        if (remoteOriImageZoomShiftX > 0) {
            if (hoffset == 0) {
                hoffset = -(scaleInfo.getScale() - 1) * (REMOTE_SCREEN_WIDTH - remoteOriImageZoomShiftX * 2) / 2;
            } else {
                hoffset -= remoteOriImageZoomShiftX;
            }
        } else if (remoteOriImageZoomShiftY > 0) {
            if (voffset == 0) {
                voffset = -(scaleInfo.getScale() - 1) * (REMOTE_SCREEN_HEIGHT - remoteOriImageZoomShiftY * 2) / 2;
            } else {
                voffset -= remoteOriImageZoomShiftY;
            }
        }

        hoffset = localOriImageZoomWidth * (hoffset / remoteOriImageWidth);
        voffset = localOriImageZoomHeight * (voffset / remoteOriImageHeight);

        return new float[]{hoffset, voffset};
    }

    /**
     * Same arithmetic as getOffset, but the sending size is this device's display metrics instead
     * of REMOTE_SCREEN_WIDTH and REMOTE_SCREEN_HEIGHT.
     */
    private float[] getOffsetForCache(LiveDrawboardWindow window, ArtPicScaleInfoBean scaleInfo) {
        Drawable drawable = window.getDrawboardView().getDrawable();
        int drawableW = drawable.getIntrinsicWidth();
        int drawableH = drawable.getIntrinsicHeight();
        DisplayMetrics metrics = window.getResources().getDisplayMetrics();
        int remoteScreenWidth = metrics.widthPixels;
        int remoteScreenHeight = metrics.heightPixels;

        RectF imageRect = new RectF(0, 0, drawableW, drawableH);

        float[] remoteOriImageZoomShiftBorderArray = getZoomMatrixArray(imageRect, new RectF(0, 0, remoteScreenWidth, remoteScreenHeight));
        float remoteOriImageZoomShiftX = remoteOriImageZoomShiftBorderArray[2];
        float remoteOriImageZoomShiftY = remoteOriImageZoomShiftBorderArray[5];
        float remoteOriImageWidth = remoteScreenWidth - remoteOriImageZoomShiftX * 2;
        float remoteOriImageHeight = remoteScreenHeight - remoteOriImageZoomShiftY * 2;

        float[] localOriImageZoomShiftBorderArray = getZoomMatrixArray(imageRect, new RectF(0, 0, Config.Screenwidth, Config.Screenheight));
        float localOriImageZoomWidth = Config.Screenwidth - localOriImageZoomShiftBorderArray[2] * 2;
        float localOriImageZoomHeight = Config.Screenheight - localOriImageZoomShiftBorderArray[5] * 2;

        float hoffset = remoteScreenWidth * (-scaleInfo.getOffset().getX());
        float voffset = remoteScreenHeight * (-scaleInfo.getOffset().getY());

        if (scaleInfo.getScale() < 1) {
            scaleInfo.setScale(1);
        }
        if (remoteOriImageZoomShiftX > 0) {
            if (hoffset == 0) {
                hoffset = -(scaleInfo.getScale() - 1) * (remoteScreenWidth - remoteOriImageZoomShiftX * 2) / 2;
            } else {
                hoffset -= remoteOriImageZoomShiftX;
            }
        } else if (remoteOriImageZoomShiftY > 0) {
            if (voffset == 0) {
                voffset = -(scaleInfo.getScale() - 1) * (remoteScreenHeight - remoteOriImageZoomShiftY * 2) / 2;
            } else {
                voffset -= remoteOriImageZoomShiftY;
            }
        }

        hoffset = localOriImageZoomWidth * (hoffset / remoteOriImageWidth);
        voffset = localOriImageZoomHeight * (voffset / remoteOriImageHeight);

        return new float[]{hoffset, voffset};
    }


    /**
     * Fits src centred into drc and returns the nine matrix values; index 0 is the x scale, and
     * indexes 2 and 5 are the x and y translations, that is, the border on each side.
     */
    private float[] getZoomMatrixArray(RectF src, RectF drc) {
        Matrix shiftMatrix = new Matrix();
        float[] shiftValue = new float[9];
        shiftMatrix.setRectToRect(src, drc, Matrix.ScaleToFit.CENTER);
        shiftMatrix.getValues(shiftValue);
        return shiftValue;
    }

    /**
     * Returns the live map itself, so a caller's changes alter the registry directly.
     */
    public Map<String, LiveDrawboardWindow> getAllWindow() {
        return mWindowLayoutMap;
    }

    /**
     * Builds ">key< " for each key, for example ">a< >b< ", and as a side effect calls
     * printViewState on every window, under the map lock.
     */
    public String getKeyString() {
        String key = "";
        synchronized (mWindowLayoutMap) {
            Set<String> all = mWindowLayoutMap.keySet();
            for (String keyStr : all) {
                key += (">" + keyStr + "< ");
                LiveDrawboardWindow view = mWindowLayoutMap.get(keyStr);
                view.printViewState();
            }

            return key;
        }
    }

    /**
     * 检测点击位置是否有窗口，如果检测到后则返回view所占用下面的位置
     * 默认是返回当前位置
     *
     * @param x
     * @param y
     * @return
     */
    public int[] checkPositionHaveWindow(int x, int y) {
        int[] spot = new int[2];
        boolean have = false;
        int cellW = Config.Screenwidth / 6;
        int cellH = Config.Screenheight / 6;
        int top = 0;
        int left = 0;

        Iterator<LiveDrawboardWindow> it = mWindowLayoutMap.values().iterator();
        while (it.hasNext()) {
            LiveDrawboardWindow win = it.next();
            if (win != null && !isBigWindow(win)) {
                ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) win.getLayoutParams());
                top = params.topMargin;
                if (Math.abs(x - params.leftMargin) <= cellW / 3 && Math.abs(y - top) <= cellH / 3) {
                    have = true;
                    break;
                }
            }
        }

        if (have) {
            //应该寻找下面空余位置
            if (top - cellH <= 0) {
                // Only when the window sits near both the top and the bottom edge does y go to 0;
                // otherwise the spot is one cell below the window's top.
                if (top + cellH >= Config.Screenheight) {
                    spot[0] = x;
                    spot[1] = 0;
                } else {//下面寻找位置
                    spot[0] = x;
                    spot[1] = top + cellH;
                }
            } else {
                spot[0] = x;
                spot[1] = top + cellH;
            }
        } else {
            spot[0] = x;
            spot[1] = y;
        }

        return spot;
    }

    /**
     * 设置窗口缓存,准备切换横竖屏时保存窗口信息
     */
    public void setWinFrameCahe() {
        LoggerUtil.d("cjb", "setWinFrameCahe 保存窗口信息，准备切换横竖屏");
        mCacheFrameInfo.clear();
        mCacheFrameInfo.putAll(getWindowFrameForCache());
    }

    public WinFrameInfoBean getCacheFrameForWinId(String winId) {
        if (mCacheFrameInfo != null && mCacheFrameInfo.size() > 0) {
            return mCacheFrameInfo.get(winId);
        } else {
            return null;
        }
    }

    /**
     * 切换横竖屏
     */
    public void setChangingLandOrPortrait() {
        mIsChangeLandOrPortrait = 1;
    }

    public void stopChanngingLandOrPortrait() {
        mIsChangeLandOrPortrait = 0;
        mCacheFrameInfo.clear();
    }

    public boolean isChaningLandOrPortrait() {
        return mIsChangeLandOrPortrait == 1;
    }


    /**
     * 主动切换横竖屏
     */
    public void setChangingLandOrPortraitForLine() {
        mChangeLandOrPortraitForLine = 1;
    }

    public void stopChanngingLandOrPortraitForLine() {
        mChangeLandOrPortraitForLine = 0;
    }

    public boolean isChangingLandOrPortraitForLine() {
        return mChangeLandOrPortraitForLine == 1;
    }


    /**
     * 保存缩放信息
     */
    public void setCacheCourseScaleInfo() {
        if (mCacheScaleInfo == null) {
            mCacheScaleInfo = new float[4];
        }
        float[] courseScaleInfo = getWhiteBoardWin().getDrawboardView().getZoomValueDrawable();
        System.arraycopy(courseScaleInfo, 0, mCacheScaleInfo, 0, mCacheScaleInfo.length);
    }

    /**
     * Builds a new bean on each call, marks it as a move, and negates the offsets with the same
     * convention as onZoom, so receiveCachePictureZoomInfo2 can replay it.
     */
    public void setCacheCourseScaleInfo2() {
        mScaleInfo = new ArtPicScaleInfoBean();
        mScaleInfo.setMove(true);
        float[] courseScaleInfo = getWhiteBoardWin().getDrawboardView().getZoomValue();
        mScaleInfo.setScale(courseScaleInfo[0]);
        mScaleInfo.setOffset(new ArtPointInfoBean(-courseScaleInfo[2], -courseScaleInfo[3]));
    }

    public float[] getCourseScaleInfo() {
        return mCacheScaleInfo;
    }

    public ArtPicScaleInfoBean getCourseScaleInfo2() {
        return mScaleInfo;
    }

    /**
     * Clears both saved zoom forms together.
     */
    public void clearScaleInfo() {
        mCacheScaleInfo = null;
        mScaleInfo = null;
    }

    /**
     * 获取远端用户摄像头状态
     *
     * @return
     */
    public boolean isWindowVideoClosed(String windowTag) {
        Boolean closed = mRemoteCloseStatus.get(windowTag);
        return closed == null ? false : closed;
    }

    public void setWindowVideoClosed(String uid, boolean closed) {
        if (mRemoteCloseStatus == null) {
            mRemoteCloseStatus = new HashMap<>();
        }
        mRemoteCloseStatus.put(uid, closed);
    }

    public void clearRemoteVideoStatus() {
        mRemoteCloseStatus.clear();
    }

    /**
     * Acts only when more than three windows are registered and the first remote user has no extra
     * uid, or one shorter than two characters. It then detaches and unregisters the first key, in
     * HashMap order, that isValidKey rejects; at most one window is removed per call.
     */
    public void checkAndRemoveLiveWindow() {
        ClassrmUserManager classrmUserManager = ClassrmUserManager.getInstance(null);
        ClassRmUser remoteUser = classrmUserManager.getFirstRemoteUserInfo();
        Set<String> allWinKey = mWindowLayoutMap.keySet();
        LoggerUtil.e("cjb", "WindowController checkAndRemoveLiveWindow " + new Gson().toJson(allWinKey));
        if (mWindowLayoutMap.size() > 3) {
            LoggerUtil.e("cjb", "WindowController checkAndRemoveLiveWindow >>>>---  对端有两个窗口，准备检测是否有多余窗口  ---<<<< " + "remoteUser = " + new Gson().toJson(remoteUser) + " allWinKey: " + getKeyString());
            if (remoteUser.mExtraUids.size() <= 0 || remoteUser.mExtraUids.get(0).length() < 2) {
                String noContains = "";
                Iterator<String> ite = allWinKey.iterator();
                while (ite.hasNext()) {
                    String winKey = ite.next();
                    if (!isValidKey(winKey)) {
                        noContains = winKey;
                        break;
                    }
                }
                LoggerUtil.e("cjb", "WindowController checkAndRemoveLiveWindow 要删除的WinId " + noContains + " 所有窗口的key: " + getKeyString());
                if (!TextUtils.isEmpty(noContains)) {
                    LiveDrawboardWindow window = getWindowById(noContains);
                    if (window != null && window.getParent() != null && window.getParent() instanceof ViewGroup) {
                        ((ViewGroup) window.getParent()).removeView(window);
                    }
                    mWindowLayoutMap.remove(noContains);
                }
            }

        }
    }

    /**
     * 判断窗口key是否属于课件、备用窗口、本地用户或远端用户
     *
     * @param winKey
     * @return
     */
    protected boolean isValidKey(String winKey) {
        ClassrmUserManager classrmUserManager = ClassrmUserManager.getInstance(null);
        if (TextUtils.equals(winKey, String.valueOf(ClassroomConstants.WHITE_UID))
                || TextUtils.equals(winKey, String.valueOf(ClassroomConstants.LOCAL_VIDEO_UID))
                || TextUtils.equals(winKey, String.valueOf(ClassroomConstants.REMOTE_VIDEO_UID))
                || TextUtils.equals(winKey, classrmUserManager.getLocalClassrmUserId())) {
            return true;
        } else {
            ClassRmUser remoteUser = classrmUserManager.getFirstRemoteUserInfo();
            if (remoteUser != null && TextUtils.equals(winKey, remoteUser.mUid)) {//这个是远端老师
                return true;
            }
        }

        return false;
    }

    /**
     * 判断是否可以为该id添加窗口
     *
     * @param id
     * @return
     */
    public boolean canAddWindow(String id) {
        ClassrmUserManager classrmUserManager = ClassrmUserManager.getInstance(null);
        ClassRmUser remoteUser = classrmUserManager.getFirstRemoteUserInfo();
        LoggerUtil.i("cjb", "WindowController canAddWindow 远端用户信息: " + new Gson().toJson(remoteUser));
        if (remoteUser == null) {
            return true;
        } else {
            if (TextUtils.equals(id, remoteUser.mUid)) {
                return true;
            } else {
                if (remoteUser.mExtraUids.size() > 0 && remoteUser.mExtraUids.get(0).length() > 2) {
                    return TextUtils.equals(id, remoteUser.mExtraUids.get(0));
                } else {
                    return false;
                }
            }


        }
    }

    /**
     * 设置麦克风是否开启,web副屏不处理
     *
     * @param userId
     * @param open
     */
    public void setMicrophoneOpen(String userId, boolean open) {
        ThreadUtils.runOnUiThread(() -> {
            if (!userId.startsWith(WEB_DEPUTY)) {
                mMicrophoneMap.put(userId, open);
                LiveDrawboardWindow window = getWindowById(userId);
                if (window != null) {
                    window.showMicroVoice(open);
                }
                ClassRmUser user = ClassrmUserManager.getInstance(null).getRemoteUserInfo(userId);
                if (user != null && user.mExtraUids != null && user.mExtraUids.size() > 0) {
                    for (String mExtraId : user.mExtraUids) {
                        if (!mExtraId.equals(userId)) {//避免与自身重复
                            mMicrophoneMap.put(mExtraId, open);
                            window = getWindowById(mExtraId);
                            if (window != null) {
                                window.showMicroVoice(open);
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * 获取用户麦克风是否开启
     *
     * @param userId
     * @return
     */
    public boolean isMicrophoneOpen(String userId) {
        if (mMicrophoneMap.containsKey(userId)) {
            return mMicrophoneMap.get(userId);
        } else {
            return false;
        }
    }

    /**
     * 单例初始化类
     */
    private static class WindowControllerHolder {
        private static final WindowController sInstance = new WindowController();
    }
}
