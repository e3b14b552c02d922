package com.talvirio.whiteboard.helper;

import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tencent.imsdk.TIMGroupManager;
import com.talvirio.whiteboard.helper.bean.ArtConResolutionBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtCheckPerformanceBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtClearLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtDrawLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtLineDicBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepAllImageBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepHelloBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepPerformanceBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepUploadBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtSayHelloBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtScreenInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtSyncScreenBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtVideoPerspectiveBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtVideoRecordBean;
import com.talvirio.whiteboard.helper.im.bean.CustomBean;
import com.talvirio.whiteboard.helper.im.model.CustomMessage;
import com.talvirio.whiteboard.helper.im.presenter.ChatPresenter;
import com.talvirio.whiteboard.helper.im.viewfeatures.ChatView;
import com.talvirio.whiteboard.helper.io.DataAssembleParserV0;
import com.talvirio.whiteboard.helper.live.AgoraContract;
import com.talvirio.whiteboard.helper.live.MyZoomScroll;
import com.talvirio.whiteboard.helper.live.SingleScaleView;
import com.talvirio.whiteboard.helper.live.home.presenter.IHomePresenter;
import com.talvirio.whiteboard.helper.live.home.view.IHomeView;
import com.talvirio.whiteboard.helper.net.RxUtil;
import com.talvirio.whiteboard.helper.picmovescale.viewfeatures.PicMoveScaleView;
import com.talvirio.whiteboard.helper.point.viewfeatures.PointView;
import com.talvirio.whiteboard.helper.ui.room.VerityRoomActivity;
import com.talvirio.whiteboard.helper.utils.Config;
import com.talvirio.whiteboard.helper.utils.DeviceUtil;
import com.talvirio.whiteboard.helper.utils.NetWorkUtil;
import com.talvirio.whiteboard.helper.utils.Util;
import com.talvirio.whiteboard.helper.videojni.VideoPreProcessing;
import com.talvirio.whiteboard.helper.view.CameraAlertDialog;
import com.talvirio.whiteboard.helper.view.CourseAuthDialog;
import com.talvirio.whiteboard.helper.view.CourseDialog;
import com.talvirio.whiteboard.helper.view.PinchImageView;

import io.agora.rtc.RtcEngine;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Live room screen. showMessage routes each incoming custom message to the boards, the video
 * engine or a reply, based on its GPB type.
 */
public class LiveActivity extends AppCompatActivity implements View.OnClickListener, ChatView, Handler.Callback,
        PinchImageView.WbLoadListenter, PointView, PicMoveScaleView, CameraAlertDialog.OnItemClick, AgoraContract.View,
        IHomeView, CourseAuthDialog.Checked, CourseDialog.Choose {
    /**
     * Static, so it is shared by every instance of this activity. Case 1002 clears it when the
     * peer leaves.
     */
    public static boolean isLockScreen = false;

    private IHomePresenter homePresenter;

    private PinchImageView defaultSketchView, localVideoSketchView, remoteVideoSketchView;
    private boolean isLocalVideoClose;
    private boolean isRemoteVidClose;
    private RtcEngine mRtcEngine;
    private SingleScaleView mainVideoFl;
    public RelativeLayout next_page;
    private ChatPresenter presenter;
    public RelativeLayout previous_page;
    private TextView remoteCpuStatusTv;
    private TextView remoteNetWorkLoadStatusTv;
    private TextView remoteNetWorkUpStatusTv;
    private TextView remoteSpeedLoadTv;
    private TextView remoteSpeedUpTv;
    private MyZoomScroll remoteVideoFl;
    private String room;
    VideoPreProcessing videoPreProcessing;
    private String videoServicePath;
    private MyZoomScroll whiteVideoFl;
    public boolean doneLockScreen = false;
    private List<ArtPicImageInfoBean> localImageInfos = new ArrayList<>();
    private List<ArtPicImageInfoBean> allImageInfos = new ArrayList<>();

    public boolean isExistMsg = true;

    /**
     * 0 at start, 1 after a peer leaves, 2 once a peer's hello has been accepted.
     */
    private int userNum = 0;
    private ArtLineDicBean remoteLineDic = null;
    private ArtLineDicBean remoteTempLineDic = null;
    private boolean isPaintChoice = false;
    private boolean isEraserChoice = false;

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Switched on or off by message type 1667.
     */
    private boolean openSendPerformance = false;

    public boolean isFullScreen = false;

    /**
     * Both start at 1. oldIsReverse is only written by a perspective message of type 2.
     */
    private int isReverse = 1;
    private int oldIsReverse = 1;

    /**
     * Dispatches an incoming custom message by its GPB type.
     */
    @Override
    public void showMessage(CustomMessage message) {
        // Only case 1006 sets a tip. It is shown after the switch, and cases that return early
        // never reach it.
        String tip = null;

        switch (message.customBean.GPBType) {
            case 2:
                try {
                    ArtDrawLineBean drawLineBean = (ArtDrawLineBean) DataAssembleParserV0.toBean(message
                            .customBean.GPBType, message.customBean.data);
                    if (drawLineBean != null) {
                        // A null board drops the line entirely, even when its window id names the
                        // local, remote or default board.
                        PinchImageView pinchImageView = obtainOperationPinchImageView();
                        if (pinchImageView != null) {
                            // Window ids are matched in a fixed order and the first match wins:
                            // own device id, then the remote id or the "remoteViewId" placeholder,
                            // then "default_disImage", then the current board's own view id.
                            if (GlobalConstants.uniqueDeviceId.equals(drawLineBean.getWindowId())) {
                                if (homePresenter == null) return;
                                homePresenter.receiveLineAndDraw(drawLineBean, localVideoSketchView);
                                return;
                            }
                            // "remoteViewId" is the value remoteDeviceId is reset to by cases 1002
                            // and 1668. Lines tagged with either form still land on the remote
                            // board.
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
                    // Every case catches its own exception and logs it, so one malformed message
                    // never stops later messages from being handled.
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
                    // A total of 0 or less means the payload arrived in a single message and is
                    // handled at once. Otherwise it is one chunk, passed with its index and total
                    // to setDatatype under its timeId. Cases 5, 7, 8, 1003, 2004 and 2009 follow
                    // the same rule.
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
                    // The window status is applied before the type is checked, so every
                    // perspective message changes the mirroring at least briefly. Type 2 then
                    // saves that status as the value to restore, and type 1 puts the saved value
                    // back. Other types apply the status without saving it. Example: type 2 with
                    // status 0 sets isReverse 0 and oldIsReverse 0. Type 3 with status 1 then sets
                    // isReverse 1 and leaves oldIsReverse at 0. A type 1 after that applies its
                    // own status and then falls back to 0.
                    isReverse = artVideoPerspectiveBean.getWindowStatus();
                    if (videoPreProcessing == null)
                        videoPreProcessing = new VideoPreProcessing();
                    videoPreProcessing.enablePreProcessingReverse(isReverse, false);
                    if (artVideoPerspectiveBean != null) {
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
                        if (artVideoRecordBean.getType() == 0) {
                            // Type 0 only resets the flag. The snapshot timer is stopped by type
                            // 2.
                            GlobalConstants.isRecordVideo = false;
                        } else if (1 == artVideoRecordBean.getType()) {
                            // A repeated start is ignored while recording. This keeps one
                            // 20-second timer at most in mCompositeDisposable.
                            if (GlobalConstants.isRecordVideo) return;
                            GlobalConstants.isRecordVideo = true;
                            RxUtil.opDb(() -> {
                                try {
                                    setIsRecordVideo(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }).compose(RxUtil.netUI()).subscribe(aBoolean -> {
                                // interval first fires after 20 seconds, not at once, and then
                                // every 20 seconds until case 2 clears the container.
                                mCompositeDisposable.add(Observable.interval(20, TimeUnit.SECONDS)
                                        .compose(RxUtil.net())
                                        .subscribe(aLong -> {
                                            setVideoToPng();
                                        }, e -> {
                                            e.printStackTrace();
                                        }));
                            });
                        } else if (2 == artVideoRecordBean.getType()) {
                            // The flag is cleared before the background work, so a start that
                            // arrives meanwhile is not blocked by the return above.
                            GlobalConstants.isRecordVideo = false;
                            RxUtil.opDb(() -> {
                                try {
                                    setIsRecordVideo(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }).compose(RxUtil.netUI()).subscribe(aBoolean -> {
                                // clear() keeps the container usable for the next recording
                                mCompositeDisposable.clear();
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
                echoUpload();
                break;
            case 1007:
                showTopTip("对方正在下载图片");
                break;
            case 1008:
                try {
                    showTopTip("对方图片下载成功");
                    if (allImageInfos != null && allImageInfos.size() > 0) {
                        // With images known but none local, nothing is added.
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
                isExistMsg = true;
                tip = "图片加载失败";
                break;
            case 1009:
                try {
                    ArtSyncScreenBean artSyncScreenBean = null;
                    // In full screen the sync screen is sent at once as a lock-screen command and
                    // then nulled, so echoAllstate does not carry it a second time. Outside full
                    // screen, paint or eraser mode picks the argument and the bean travels with
                    // the reply. With neither mode chosen, or when the command is not valid, no
                    // sync screen is sent.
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
                    // Each ArtLineDicBean groups one board's lines under a window id, so the
                    // receiver can route them as in case 2.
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
                                // Remote lines are retagged with the current remote id before
                                // sending, so their window ids match the dictionary entry.
                                for (ArtDrawLineBean artDrawLineBean : artDrawLineBeanList) {
                                    artDrawLineBean.setWindowId(GlobalConstants.remoteDeviceId);
                                }
                                artLineDicBean.setArtDrawLineBeanList(artDrawLineBeanList);
                                artLineDicBean.setWindowId(GlobalConstants.remoteDeviceId);
                                list.add(artLineDicBean);

                                // remoteTempLineDic is a one-shot snapshot that case 1001 takes
                                // before it rebuilds the remote board. It is sent only when the
                                // current remote board gives no lines. It is cleared on every path
                                // that reads it, so it goes out at most once.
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
                    // The reply goes only to the sender of the 1009 request.
                    stringList.add(message.getMessage().getSender());
                    artRepLineBean.setRepToUserList(stringList);

                    ArtRepAllImageBean artRepAllImageBean = new ArtRepAllImageBean();
                    // SERVICETIME is divided down by 1000, for example 12,345,678 becomes 12,345.
                    artRepAllImageBean.setCreateTime(GlobalConstants.SERVICETIME / 1000L);
                    if (whiteVideoFl != null && whiteVideoFl.getCurrentPinchImageView() != null)
                        artRepAllImageBean.setCurrentImageId(whiteVideoFl.getCurrentPinchImageView().getViewid());
                    else
                        artRepAllImageBean.setCurrentImageId(null);
                    if (allImageInfos != null && !allImageInfos.isEmpty()) {
                        List<ArtPicImageInfoBean> artPicImageInfoBeanList = new ArrayList<>();
                        // Only room id, pic id, url and type are copied. Drawn lines travel
                        // separately in artRepLineBean.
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
                        // Type 0 and unlisted types do nothing. Types 1 and 8 mute and unmute the
                        // local stream. Types 2 to 6 are handed to setVideoProfile as they stand.
                        // Types 7 and 9 change only the remote flag and view, with no engine call.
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
                    // The reply goes out at once as type 2666 with no payload.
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
                    // Sets whether local performance data is sent. A missing bean leaves the
                    // setting unchanged.
                    if (artCheckPerformanceBean != null)
                        openSendPerformance = artCheckPerformanceBean.isOpen();
                } catch (Exception e) {
                    Util.mapPoit("检测对方性能，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 1668:
                // Peer state is reset before the IM group is left and the room screen opens. The
                // quit result is ignored because no callback is passed.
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
                    // A hello is accepted only while userNum is 0 or 1. Setting it to 2 makes
                    // later hellos get enterable false until case 1002 sets it back to 1.
                    if (userNum <= 1) {
                        ArtSayHelloBean artSayHelloBean = (ArtSayHelloBean) DataAssembleParserV0.toBean(message.customBean.GPBType,
                                message.customBean.data);
                        if (artSayHelloBean != null) {
                            ArtRepHelloBean artRepHelloBean_root = new ArtRepHelloBean();
                            artRepHelloBean_root.setScreenInfo(artSayHelloBean.getArtScreenInfoBean());
                            MainApplication.getInstance().rootScreenInfo = artRepHelloBean_root;
                            updateRemoteIpAndDeviceName(artSayHelloBean.getAddrIP(), artSayHelloBean.getDeviceName());
                        }
                        userNum = 2;
                        artRepHelloBean.setEnterable(true);
                        // Lines tagged with the sender's id are routed to the remote board by case
                        // 2.
                        GlobalConstants.remoteDeviceId = message.getMessage().getSender();
                        // The old remote board's lines are captured here, retagged with the new
                        // sender id. This has to happen before the board is destroyed below, or
                        // they are lost. The next 1009 reply delivers them.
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
                                    remoteTempLineDic = artLineDicBean;
                                    remoteLineDic = remoteTempLineDic;
                                }
                            }
                        }
                        if (remoteVideoSketchView != null) {
                            remoteVideoSketchView.getArtPicImageInfoBean().getArtDrawLineBeanList().clear();
                            remoteVideoSketchView.erase();
                            Util.destoryWbData(remoteVideoSketchView);
                            remoteVideoSketchView = null;
                        }
                        // The new board is inflated with no parent. initRemoteVideoWb attaches it
                        // to remoteVideoFl.
                        remoteVideoSketchView = (PinchImageView) LayoutInflater.from(LiveActivity.this)
                                .inflate(R.layout.pinchimage_layout, null);
                        if (homePresenter != null) {
                            homePresenter.initRemoteVideoWb(remoteVideoFl, remoteVideoSketchView, false);
                        }

                    } else {
                        artRepHelloBean.setEnterable(false);
                    }
                    // The reply is sent whether or not the peer was accepted, and always carries
                    // the local screen size.
                    artRepHelloBean.setRepToUser(message.getMessage().getSender());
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
                    // On bye the peer id returns to the placeholder and an empty remote board
                    // replaces the old one. userNum goes back to 1 so the next hello is accepted.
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

                    // A lock held by the departed peer is released here, and paging is enabled
                    // again.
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
                    // isExistMsg stays false during the upload. Case 1006 sets it back to true.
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
                    if (!TextUtils.isEmpty(artRepPerformanceBean.getCpu())) {
                        remoteCpuStatusTv.setText(artRepPerformanceBean.getCpu());
                    }
                    // values arrive as "up-down" pairs
                    if (!TextUtils.isEmpty(artRepPerformanceBean.getNetQuality())) {
                        String[] netQualities = artRepPerformanceBean.getNetQuality().split("-");
                        // Fewer than two parts, such as "12", leave both labels unchanged. Parts
                        // after the second, as in "1-2-3", are ignored.
                        if (netQualities != null && netQualities.length > 1) {
                            remoteNetWorkUpStatusTv.setText(netQualities[0]);
                            remoteNetWorkLoadStatusTv.setText(netQualities[1]);
                        }
                    }
                    if (!TextUtils.isEmpty(artRepPerformanceBean.getIoBytes())) {
                        // Same split rule as the network quality, for example "40-80" shows 40 up
                        // and 80 down.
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
        if (tip != null)
            showTopTip(tip);
    }

}
