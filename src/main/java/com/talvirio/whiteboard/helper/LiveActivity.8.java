package com.talvirio.whiteboard.helper;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMMessage;
import com.talvirio.whiteboard.helper.bean.newer.ArtClearLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtDrawLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtLineDicBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicScaleInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPointInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtSyncScreenBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtTouchPointBean;
import com.talvirio.whiteboard.helper.greendao.HistoryCameraDB;
import com.talvirio.whiteboard.helper.im.bean.CustomBean;
import com.talvirio.whiteboard.helper.im.model.CustomMessage;
import com.talvirio.whiteboard.helper.im.model.MessageFactory;
import com.talvirio.whiteboard.helper.im.presenter.ChatPresenter;
import com.talvirio.whiteboard.helper.im.viewfeatures.ChatView;
import com.talvirio.whiteboard.helper.io.DataAssembleParserV0;
import com.talvirio.whiteboard.helper.live.AgoraContract;
import com.talvirio.whiteboard.helper.live.MyZoomScroll;
import com.talvirio.whiteboard.helper.live.home.presenter.IHomePresenter;
import com.talvirio.whiteboard.helper.live.home.view.IHomeView;
import com.talvirio.whiteboard.helper.net.RxCompatException;
import com.talvirio.whiteboard.helper.net.RxUtil;
import com.talvirio.whiteboard.helper.net.api.impl.WboApiImpl;
import com.talvirio.whiteboard.helper.picmovescale.viewfeatures.PicMoveScaleView;
import com.talvirio.whiteboard.helper.point.presenter.PointPresent;
import com.talvirio.whiteboard.helper.point.viewfeatures.PointView;
import com.talvirio.whiteboard.helper.ui.room.VerityRoomActivity;
import com.talvirio.whiteboard.helper.utils.Config;
import com.talvirio.whiteboard.helper.utils.NetWorkUtil;
import com.talvirio.whiteboard.helper.utils.ShowUtils;
import com.talvirio.whiteboard.helper.utils.Util;
import com.talvirio.whiteboard.helper.view.CameraAlertDialog;
import com.talvirio.whiteboard.helper.view.CourseAuthDialog;
import com.talvirio.whiteboard.helper.view.CourseDialog;
import com.talvirio.whiteboard.helper.view.PinchImageView;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LiveActivity extends AppCompatActivity
        implements
            View.OnClickListener,
            ChatView,
            Handler.Callback,
            PinchImageView.WbLoadListenter,
            PointView,
            PicMoveScaleView,
            CameraAlertDialog.OnItemClick,
            AgoraContract.View,
            IHomeView,
            CourseAuthDialog.Checked,
            CourseDialog.Choose {

    private MyZoomScroll whiteVideoFl;//白板窗口
    private MyZoomScroll myVideoFl;//自己窗口
    private MyZoomScroll remoteVideoFl;//远程窗口
    private SurfaceView localVideo;
    private SurfaceView remoteVideo;
    private Handler mHandler;

    private ImageView zoomIv;
    private ChatPresenter presenter;
    private PointPresent pointPresent;
    private IHomePresenter homePresenter;

    private String room;
    private String videoServicePath;
    public ImageView paintIv;//画笔
    public ImageView eraserIv;//橡皮檫
    public ImageView clearIv;//清屏

    public ImageView selectPicturesIv;

    public RelativeLayout previous_page;
    public RelativeLayout next_page;
    private PinchImageView localVideoSketchView;
    private PinchImageView remoteVideoSketchView;
    private PinchImageView imageSketchView;

    /**
     * 当前窗口的锁屏状态，默认不锁屏；
     */
    public static boolean isLockScreen;

    private boolean firstSync = true;

    private boolean isPaintChoice = false;
    private boolean isEraserChoice = false;

    private PinchImageView defaultSketchView;

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    // 定时拉取画点和图片移动缩放信息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pointPresent.getPoints();
            picMoveScalePresent.getPicMoveScale();
            super.handleMessage(msg);
        }
    };

    @Override
    public void onSendMessageSuccess(TIMMessage msg) {
        sendMessage(msg);
    }

    private void sendMessage(TIMMessage msg) {
        if (msg == null) {
            return;
        }
        try {
            com.talvirio.whiteboard.helper.im.model.Message message = MessageFactory.getMessage(msg);
            if (message != null) {
                if (message instanceof CustomMessage) {
                    // Only type 17 with GPBType 1002 (the farewell sent by exitRoom) leads to
                    // leaving the room. Other custom messages are ignored here.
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

    /**
     * A failed send goes through the same check, so a farewell that cannot be delivered still
     * leaves the room instead of leaving the user stuck.
     */
    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage msg) {
        sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 10001 replaces the shown image, so old image infos are cleared first. 10000 adds an
        // image without clearing.
        switch (msg.what) {
            case 10001:
                clearImageInfos();
                changeImage((ArtPicImageInfoBean) msg.obj);
                break;
            case 10000:
                addImageWb((ArtPicImageInfoBean) msg.obj);
                break;
        }
        // Returning false does not consume the message, so the Handler's own handleMessage still
        // runs.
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
            setButtonGray(true, false);
            // Sending the lock command unlocks this side, re-enables the tool and paging buttons,
            // and marks the first sync as done.
            if (isLockScreen) {
                setIsLockScreen(false);
            }
            previous_page.setEnabled(true);
            next_page.setEnabled(true);
            firstSync = false;

            byte[] bytes = DataAssembleParserV0.toData(artSyncScreenBean);

            // Packets hold at most 7987 bytes, and count rounds up. For example, 20000 bytes give
            // ceil(20000 / 7987) = 3 packets: 0..7987, 7987..15974 and 15974..20000, which is 4026
            // bytes. An empty payload gives count 0 and still goes out as one unsplit message.
            int CHARS_COUNT_PACKAGE_2 = 7987;// 每包最大字节数量
            int count = (int) Math.ceil(bytes.length / (double) CHARS_COUNT_PACKAGE_2);// 计算包数量

            if (count <= 1) {
                CustomBean customBean = new CustomBean(17, 1003, bytes);
                CustomMessage customMessage = new CustomMessage(customBean);
                presenter.sendMessage(customMessage.getMessage());
            } else {
                int packageIndex = 0;
                // Every packet of one lock command carries the same syncID, its own index and the
                // total count. A later command gets a new millisecond value.
                long syncID = System.currentTimeMillis();// 分包的唯一标识
                while (packageIndex < count) {
                    CustomBean customBean = new CustomBean(17, 1003, packageIndex, count, syncID);
                    byte[] msgData;
                    // All packets except the last are full 7987-byte slices.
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
            homePresenter.handlerLockScreen(artSyncScreenBean, whiteVideoFl, myVideoFl,
                    remoteVideoFl, localVideoSketchView, remoteVideoSketchView, localVideo, remoteVideo);
        }
    }

    public void resetPanitAndEraserStyle() {
        // The selection flags are reset only when the matching button exists.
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

    private long exitTime = 0;
    private volatile boolean isCanBack = true;

    /**
     * 两次点击返回键退出
     */
    private synchronized void exit() {
        if (isCanBack) {
            // A second back press within 2000 ms exits. Once exiting, isCanBack stays false, so
            // later presses do nothing.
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
        pointPresent.sendPoint(windowId, artTouchPointBean);

        // The 300 ms poll starts only on the first point sent and fires immediately (initial delay
        // 0). It stays in mCompositeDisposable; later points do not start another timer.
        if (!isFirstSendLineAsPoint) {
            isFirstSendLineAsPoint = true;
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
            // Stroke type 1 is eraser and 2 is pen, chosen per incoming point.
            pinchImageView.setStrokeType(artTouchPointBean.isEraser() ? 1 : 2);
            pinchImageView.setReceiveLinePoint(artTouchPointBean);
        }
    }

    public void setLockScreenBtnState(boolean enabled) {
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
        CustomBean customBean = new CustomBean(17, 3, DataAssembleParserV0.toData(artClearLineBean));
        CustomMessage customMessage = new CustomMessage(customBean);
        presenter.sendMessage(customMessage.getMessage());
    }

    /**
     * The presenter is stopped and shared room state reset before quitting the group and opening
     * the room screen. This activity finishes last.
     */
    private void exitToVerityRoom() {
        if (presenter != null) {
            presenter.stop();
        }
        MainApplication.getInstance().rootScreenInfo = null;
        // This value is reset to the "remoteViewId" literal, which receiveCleanScreen also accepts
        // as the remote window.
        GlobalConstants.remoteDeviceId = "remoteViewId";
        TIMGroupManager.getInstance().quitGroup(room, null);
        VerityRoomActivity.startActivity(this, videoServicePath, false);
        finish();
    }

    private void exitRoom() {
        // With a network connection, the exit waits for the farewell's send callback, success or
        // failure. Without one, it exits at once. The leaveRoom result is not used.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            //发送告别消息
            CustomBean customBean = new CustomBean(17, 1002);
            CustomMessage message = new CustomMessage(customBean);
            presenter.sendMessag(message.getMessage());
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
        String windowId = artClearLineBean.getWindowId();
        PinchImageView sketchView;
        // Window ids map to sketch views: the default board, the remote video (placeholder or
        // current remote id), the local device, or the current image. Any other id is dropped.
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

    /**
     * The whiteboard counts as the big window whenever neither video window is big.
     */
    private MyZoomScroll getBigWindow() {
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
        if (zoomScroll.isBigWindow()) {
            return;
        }
        // Perspective mode is closed before windows swap.
        if (isPerspective) {
            closePerspective();
        }
        MyZoomScroll bigWindow = getBigWindow();
        // A whiteboard with no video model gets the default model first, so it has content when it
        // becomes big.
        if (whiteVideoFl.getVideoModel() == null) {
            PinchImageView pinchImageView = obtainOperationPinchImageView();
            if (pinchImageView != null) {
                whiteVideoFl.updateVideoModel(MyZoomScroll.VIDEO_MODEL.DEFAULT, null, pinchImageView);
            }
        }
        // The small window's position is read before it moves to 0,0. The old big window then
        // takes that position, so the two windows trade places.
        float x = zoomScroll.getX();
        float y = zoomScroll.getY();
        zoomScroll.updateWindow(true, 0.0F, 0.0F);
        bigWindow.updateWindow(false, x, y);
    }

    private ArtSyncScreenBean obtainSyncScreen(int state) {
        ArtSyncScreenBean artSyncScreenBean = new ArtSyncScreenBean();
        artSyncScreenBean.setWindowFrameMap(getWindowFrame());
        if (whiteVideoFl != null) {
            // Image info is sent only when the whiteboard is the big window. Otherwise it is
            // explicitly null.
            if (whiteVideoFl.isBigWindow()) {
                PinchImageView currentPinchImageView = whiteVideoFl.getCurrentPinchImageView();
                if (currentPinchImageView != null) {
                    artSyncScreenBean.setImageInfo(currentPinchImageView.getPicImageInfoInSync());
                }
            } else {
                artSyncScreenBean.setImageInfo(null);
            }
        }
        // Scale, offset and state are set only when an operation view exists. Otherwise state
        // keeps its default.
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
        // Key "0" is the full screen at origin with the configured screen size. Keys 1–3 are the
        // live frames of the three windows.
        windowFrameMap.put("0", getWindowFrame(null));
        windowFrameMap.put("1", getWindowFrame(whiteVideoFl));
        windowFrameMap.put("2", getWindowFrame(myVideoFl));
        windowFrameMap.put("3", getWindowFrame(remoteVideoFl));
        return windowFrameMap;
    }

    private ArtSyncScreenBean.WindowFrame getWindowFrame(MyZoomScroll zoomScroll) {
        ArtSyncScreenBean.WindowFrame windowFrame = new ArtSyncScreenBean.WindowFrame();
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


    private boolean isFirstSendLineAsPoint = false;//是否是第一次画点画线

    public boolean isPerspective = false;

    public ArtLineDicBean currentLineDic = null;

    private ArtLineDicBean defaultLineDic = null;


    @Override
    public void loadComplete() {
        wbDoneSyncScreen();
        setPaintOreraserState(imageSketchView);
    }

    @Override
    public void loadDefualtComplete() {
        if (!whiteVideoFl.isBigWindow()) {//白板切换为大窗口
            updateWindow(whiteVideoFl);
        }
        setPaintOreraserState(imageSketchView);
    }

    @Override
    public void loadDefualtCompleteToLine(ArtPicImageInfoBean artPicImageInfoBean) {
        // The Handler is created lazily on the thread of the first call and bound to that thread's
        // looper. Posting runs the replay after the current callback returns.
        if (mHandler == null) {
            mHandler = new Handler();
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //回显笔迹
                if (artPicImageInfoBean != null) {
                    // Saved lines are replayed only when they belong to the window now shown in
                    // imageSketchView.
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

                        // currentLineDic is cleared after one replay, so the same lines are not
                        // drawn again on a later load.
                        currentLineDic = null;
                        setPaintOreraserState(imageSketchView);
                    }
                }
                // The sync-done step and the paint/eraser state run on every load, even when
                // nothing was replayed.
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
                    List<ArtDrawLineBean> artDrawLineBeanList = defaultLineDic.getArtDrawLineBeanList();
                    //回显
                    if (artDrawLineBeanList != null && !artDrawLineBeanList.isEmpty()) {
                        for (ArtDrawLineBean artDrawLineBeanOne : artDrawLineBeanList) {
                            // 先存入数据库，成功后再画到窗口上
                            RxUtil.opDb(() -> {
                                return HistoryCameraDB.getInstance().insertLineHistory(artDrawLineBeanOne, defaultSketchView.getArtPicImageInfoBean());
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
                    // The line list is attached to the image right away, before the asynchronous
                    // inserts finish.
                    defaultSketchView.getArtPicImageInfoBean().setArtDrawLineBeanList(artDrawLineBeanList);
                    defaultLineDic = null;
                    setPaintOreraserState(defaultSketchView);
                }
                wbDoneSyncScreen();
                setPaintOreraserState(defaultSketchView);
            }
        });
    }

}
