/*
 * Runs one live classroom screen: it applies peer messages, keeps the cached list of courseware
 * pages, and moves pictures between camera, picker, object storage and whiteboard. The constructor
 * registers an anonymous DefaultMessageHandler with MessageController, and clearData removes it;
 * many of its callbacks end in produceImageWb, which loads one page and hands it to ICourseView.
 * mAllImageInfos is the shared page cache: duplicateRemovalImageCourse merges into it,
 * changeImageCourse walks it, and the sync replies send it to a peer. Lock, brush and sync owners
 * live in ScreenState, which calls back here. Quiz pages wait for zip downloads that courseHandler
 * counts.
 */
package com.talvirio.classroom.course;

import com.talvirio.classroom.contants.ClassroomConstants;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.welravel.base.BaseApp;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.files.FileManager;
import com.welravel.base.net.bean.BaseRxBean;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.Commons;
import com.welravel.base.utils.Config;
import com.welravel.base.utils.ImgUtils;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.MMKVUtils;
import com.welravel.base.utils.MergeVideoFileUtils;
import com.welravel.base.utils.NetWorkUtil;
import com.welravel.base.utils.ShowUtils;
import com.welravel.base.utils.ThreadUtils;
import com.welravel.base.utils.TimeManager;
import com.welravel.uicommon.dialog.LoadingDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.talvirio.artffmpegcomponent.utils.VideoEditorUtil;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.R;
import com.talvirio.classroom.activity.PictureSelectActivity;
import com.talvirio.classroom.bean.ArtCommunicationV0;
import com.talvirio.classroom.bean.ClassRmUser;
import com.talvirio.classroom.bean.ImageResult;
import com.talvirio.classroom.bean.UploadSelectResult;
import com.talvirio.classroom.bean.UserIndentityMap;
import com.talvirio.classroom.bean.newer.ArtClassBean;
import com.talvirio.classroom.bean.newer.ArtClearLineBean;
import com.talvirio.classroom.bean.newer.ArtCommandControlBean;
import com.talvirio.classroom.bean.newer.ArtConVideoBean;
import com.talvirio.classroom.bean.newer.ArtCourseChooseBean;
import com.talvirio.classroom.bean.newer.ArtDrawLineBean;
import com.talvirio.classroom.bean.newer.ArtLineDicBean;
import com.talvirio.classroom.bean.newer.ArtNotifyMessageBean;
import com.talvirio.classroom.bean.newer.ArtPicChangeBean;
import com.talvirio.classroom.bean.newer.ArtPicImageBean;
import com.talvirio.classroom.bean.newer.ArtPicImageInfoBean;
import com.talvirio.classroom.bean.newer.ArtPicScaleInfoBean;
import com.talvirio.classroom.bean.newer.ArtPicSelectBean;
import com.talvirio.classroom.bean.newer.ArtPointInfoBean;
import com.talvirio.classroom.bean.newer.ArtRecordeImageBean;
import com.talvirio.classroom.bean.newer.ArtRepAllImageBean;
import com.talvirio.classroom.bean.newer.ArtRepHelloBean;
import com.talvirio.classroom.bean.newer.ArtRepLineBean;
import com.talvirio.classroom.bean.newer.ArtRepPerformanceBean;
import com.talvirio.classroom.bean.newer.ArtRepUploadBean;
import com.talvirio.classroom.bean.newer.ArtSayHelloBean;
import com.talvirio.classroom.bean.newer.ArtScreenInfoBean;
import com.talvirio.classroom.bean.newer.ArtSyncAllstateBean;
import com.talvirio.classroom.bean.newer.ArtSyncScreenBean;
import com.talvirio.classroom.bean.newer.ArtSyncVideoBean;
import com.talvirio.classroom.bean.newer.ArtVideoConnectBean;
import com.talvirio.classroom.bean.newer.ArtVideoInfoBean;
import com.talvirio.classroom.bean.newer.ArtVideoModelBean;
import com.talvirio.classroom.bean.newer.ArtVideoPerspectiveBean;
import com.talvirio.classroom.bean.newer.ArtVideoRecordBean;
import com.talvirio.classroom.bean.newer.ArtVideoWindowInfoBean;
import com.talvirio.classroom.bean.newer.ArtWindowStateInfoBean;
import com.talvirio.classroom.contants.Constants;
import com.talvirio.classroom.dialog.CameraAlertDialog;
import com.talvirio.classroom.livesdk.LiveSdkFactory;
import com.talvirio.classroom.livesdk.LiveSdkResolutionTool;
import com.talvirio.classroom.model.CourseImpl;
import com.talvirio.classroom.model.UploadImageImpl;
import com.talvirio.classroom.presenter.ClassrmUserManager;
import com.talvirio.classroom.presenter.DefaultMessageHandler;
import com.talvirio.classroom.presenter.MessageController;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.WindowController;
import com.talvirio.classroom.utils.ClassRoomDataPool;
import com.talvirio.classroom.utils.ClassrmImgUtils;
import com.talvirio.classroom.utils.DatabaseUtil;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.classroom.utils.Util;
import com.talvirio.classroom.utils.VideoFrameHandleTool;
import com.talvirio.classroom.utils.ZipUtils;
import com.talvirio.classroom.view.LiveDrawboardWindow;
import com.talvirio.funquiz.bean.QuestionBean;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.imageloader.base.callback.LoadCallBack;
import com.talvirio.oss.sts.oss.OSSControl;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Presenter for the course screen, listener for the camera dialog, and the view that ScreenState
 * notifies. Each instance serves one Activity and one room id. Its state is per instance except
 * mTimeSeq, which is static, so it is shared by every instance and outlives a controller until
 * destory clears it.
 */
public class CourseController implements ICoursePresenter, CameraAlertDialog.OnItemClick, ScreenState.ScreenStateView {

    /**
     * The Message.what value handled by courseHandler. The handler reads arg1 as the result, where
     * 1 marks a zip as parsed, and obj as the id of the quiz page whose zip was processed.
     */
    public static final int MSG_ZIP_FINISH = 101;

    /**
     * Video courseware for the room. duplicateRemovalVideoCourse keeps one entry per non-empty URL
     * with the newest last, and sendHistoryPic sends only that last one. Several paths replace it
     * with a new list when it is null.
     */
    public List<ArtVideoModelBean> mChoiceVideos = new ArrayList<>();
    private ICourseView mICourseView;
    private Context mContext;
    /**
     * Images picked for the pending upload; upLoadImages sets it and uploadImageAliYun compares
     * the number of uploaded items against its size.
     */
    private List<ImageResult> mImageChooseResults;
    /**
     * Output file of the latest camera launch from takeImage; the result for request 101 checks
     * and uploads it.
     */
    private File mOutFile;
    private ScreenState mScreenState;
    /**
     * Page whose image last failed to load. produceImageWb clears it at the start of every call
     * and the load error callback sets it, so isLoadError and redownloadCourse only see the newest
     * failure.
     */
    private ArtPicImageInfoBean errorArtPicImageInfo;
    /**
     * Id of a quiz page the user opened before its zip was ready. produceImageWb sets it for quiz
     * pages and clears it on every call; courseHandler opens that quiz when its zip parses;
     * showQuizView clears it so the quiz opens once.
     */
    private volatile String mCurrentQuizId = "";
    // 用于判断远端是否正常离开的时序记录
    public static Queue<Integer> mTimeSeq = new LinkedList<>();

    /**
     * Last non-empty IP and device name reported by a peer in a hello or a reply; the getters turn
     * null into an empty string.
     */
    private String mRemoteIp;
    private String mRemoteDeviceName;

    // 他方设备原视频的大小，用于复位时能够正常设置画线板
    private int mRemoteWidth;
    /**
     * Written together with mRemoteWidth on each updataRemoteWindow call, reused by
     * addRemoteWindows, and reset to 0 by destory.
     */
    private int mRemoteHeigh;

    /**
     * Folder for recorded frames, or null when prepareVideoRes could not prepare it; getRecordDir
     * returns it.
     */
    private String mRecordImgsDir;
    /**
     * Holds the periodic frame capture. It is cleared when recording starts, when it stops and in
     * clearData, so at most one capture timer runs at a time.
     */
    private CompositeDisposable mRecordVideoDispose = new CompositeDisposable();
    private String mVideoUrl = "";

    public int getRemoteWidth() {
        return mRemoteWidth;
    }

    public void setRemoteWidth(int remoteWidth) {
        this.mRemoteWidth = remoteWidth;
    }

    public int getRemoteHeigh() {
        return mRemoteHeigh;
    }

    public void setRemoteHeigh(int remoteHeigh) {
        this.mRemoteHeigh = remoteHeigh;
    }

    public ScreenState getScreenState() {
        return this.mScreenState;
    }

    /**
     * Kept so clearData can unregister the exact instance that initMessageHandler registered.
     */
    private ReceivedMessageHandler mMessageHandler;

    /**
     * uploadAliossImgs sets it false when an upload begins, and produceImageWb and uploadFail set
     * it true again; onBrushStateChange reads false as an upload that must be aborted.
     */
    private boolean isExistMsg = true;//图片上同时只能有一个
    /**
     * Page list from the peer's picture message. downLoadImages caches it and loads its first
     * page; while it is non-empty, the image load callbacks treat the current load as that
     * download, reporting done on success or a failure on error.
     */
    private List<ArtPicImageInfoBean> mErrorCopyDatas;

    /**
     * Filled after a successful upload and read by uploadSuccess; produceImageWb clears it on
     * every call.
     */
    private List<ArtPicImageInfoBean> mLocalImageInfos = new ArrayList<>();//图片上传到俩云端的集合

    //缓存所有图片课件的集合
    private List<ArtPicImageInfoBean> mAllImageInfos = new ArrayList<>();

    /**
     * Notified to stop when a peer says hello or answers ours, and to start when a peer says bye.
     */
    private OnDottingListener mDottingListener;

    public void setOnDottingListener(OnDottingListener listener) {
        mDottingListener = listener;
    }

    // 测验课件
    private List<ArtPicImageInfoBean> mQuizeInfoBeans = new ArrayList<>();
    /**
     * Zip results received in the current batch, counted per message whether the zip parsed or
     * not.
     */
    private int missionCount;
    /**
     * Size of the running download batch; 0 means no batch is running, which handleZip treats as
     * idle.
     */
    private int mCurrentQuizTaskCount;
    /**
     * Retries done for the running batch; courseHandler retries failed quizzes at most once, and
     * handleZip resets it when a new batch starts from idle.
     */
    private int retryTime;

    // 处理测验压缩包下载解压的结果
    public Handler courseHandler = new Handler() {
        // Runs for each zip result. Example: quizzes A and B start a batch of 2. A parses, so it
        // is marked finished and leaves the queue, and missionCount is 1. B fails, missionCount
        // reaches 2, B is still queued and retryTime is 0, so B's files are deleted and it is
        // downloaded again as a batch of 1. If B fails again, retryTime is 1 and B stays queued
        // until handleZip starts a new batch.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_ZIP_FINISH) {
                missionCount++;
                String zipId = String.valueOf(msg.obj);
                if (!TextUtils.isEmpty(zipId)) {
                    int code = msg.arg1;
                    // The lookup returns the cached page, or a fresh placeholder with id
                    // default_disImage when no cached page has this id.
                    ArtPicImageInfoBean artPicImageInfoBean = getArtPicImageInfoByPicId(zipId);
                    if (code == 1) {
                        // 解析正常
                        artPicImageInfoBean.setZipFinish(true);
                        mQuizeInfoBeans.remove(artPicImageInfoBean);
                    }
                    // 如果选择题完成，显示答题
                    if (code == 1 && mCurrentQuizId.equals(artPicImageInfoBean.getPicId())) {
                        // Only the quiz the user is waiting on is opened, and the loading mask
                        // shown by produceImageWb is closed first.
                        mICourseView.cancelLoadingDialog();
                        showQuizView();
                    }

                }
                // 任务执行结束时，进入分支。
                if (missionCount == mCurrentQuizTaskCount) {
                    // The batch ends once every download has reported; the mask closes even if the
                    // awaited quiz failed, and the count goes to 0 so a retry or handleZip can
                    // start a new batch.
                    mICourseView.cancelLoadingDialog();
                    mCurrentQuizTaskCount = 0;
                    if (mQuizeInfoBeans.size() > 0) {
                        // Quizzes still queued at this point are the ones whose zip did not parse.
                        if (retryTime < 1) {
                            // 重试
                            retryTime++;
                            missionCount = 0;
                            mCurrentQuizTaskCount = mQuizeInfoBeans.size();
                            for (ArtPicImageInfoBean artPicImageInfoBean : mQuizeInfoBeans) {
                                String id = artPicImageInfoBean.getMPicId();
                                // 先删除再下载
                                String path = ZipUtils.getZipDownPath(mContext, id);
                                // Both the old zip and its unzip folder are removed before the new
                                // download, so files from the failed try are not reused.
                                ZipUtils.delZipFile(path);

                                path = ZipUtils.getUnZipAllPath(mContext, ZipUtils.getFileName(artPicImageInfoBean.getZipUrl()));
                                ZipUtils.deleteAllFiles(new File(path));
                                ZipUtils.downZip(mContext, artPicImageInfoBean, courseHandler);
                            }
                        }
                    }
                }
            }
        }

    };

    private String mRoomId;

    /**
     * Binds the controller to the Activity and the room. The storage client is set up first,
     * ScreenState exists before initMessageHandler registers callbacks that read it, and the room
     * login event is posted only after the handler is registered.
     */
    public CourseController(Activity context, ICourseView iCourseView, String roomId) {
        mContext = context;
        mRoomId = roomId;
        mICourseView = iCourseView;
        // Sets up the object storage client with the application context and its token endpoint;
        // uploadImageAliYun uploads through it.
        OSSControl.Companion.get().initOss(BaseApp.getApplication(), "https://api.example/api/oss/sts");
        mScreenState = new ScreenState(this);
        // The brush owner starts empty; command and state messages set it later.
        mScreenState.setBrushUserId("");
        initMessageHandler();
        //登录房间
        RxBus.getDefault().post("common", new BaseRxbusTag("type_login_room", roomId));
    }

    /**
     * Builds one handler that overrides only the message types this screen reacts to and registers
     * it with MessageController. Some callbacks move their view work to the UI thread with
     * ThreadUtils.runOnUiThread, while others call the view directly.
     */
    private void initMessageHandler() {
        mMessageHandler = new DefaultMessageHandler() {

            // A peer announced itself. Every non-null hello is answered with this device's IP,
            // user type, name and orientation; only user types 1 and 2 are then recorded, marked
            // in the timing queue and given a remote window sized to their screen. A hello that
            // reaches the resize step also clears the sync and brush owners.
            @Override
            public void onReceivedSayHelloMessage(String uid, ArtSayHelloBean artSayHelloBean) {
                super.onReceivedSayHelloMessage(uid, artSayHelloBean);
                LoggerUtil.i("cjb", "onReceivedSayHelloMessage: " + new Gson().toJson(artSayHelloBean) + " uid = " + uid);
                if (artSayHelloBean == null) {
                    return;
                }

                int currentType = UserManager.getInstance().getCurrentUser().getType();
                WindowController.getInstance().setPlatform(artSayHelloBean.getUserInfo().getPlatform());
                String classrmUserId = UserManager.getInstance().getCurrentUser().getUsername();
                String localIp = NetWorkUtil.getIPAddress(mContext);
                // Only non-empty values replace the stored ones, so a hello without an IP keeps
                // the IP from an earlier message.
                if (!TextUtils.isEmpty(artSayHelloBean.getUserInfo().getAddrIP())) {
                    mRemoteIp = artSayHelloBean.getUserInfo().getAddrIP();
                }
                if (!TextUtils.isEmpty(artSayHelloBean.getUserInfo().getDeviceName())) {
                    mRemoteDeviceName = artSayHelloBean.getUserInfo().getDeviceName();
                }
                boolean phonePortrait = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                // The reply goes out before the user type check, so peers of other types are
                // answered too.
                MessageController.getInstance().sendRepHello(localIp, currentType, classrmUserId, uid, phonePortrait);

                LoggerUtil.d("cjb", "onReceivedSayHelloMessage: userType = " + artSayHelloBean.getUserInfo().getUserType().getNumber());
                // User types other than 1 and 2 stop here without being recorded.
                if (artSayHelloBean.getUserInfo().getUserType().getNumber() != 1 && artSayHelloBean.getUserInfo().getUserType().getNumber() != 2) {
                    return;
                }
                // Puts a 1 into mTimeSeq; isNormalLeave later reads that queue to decide how a
                // peer left.
                addOption();
                LoggerUtil.w("cjb", "onReceivedSayHelloMessage: [<>><<>]" + new Gson().toJson(mTimeSeq));
                LoggerUtil.w("cjb", "onReceivedSayHelloMessage: " + new Gson().toJson(artSayHelloBean));

                // The user is recorded before the size check, so a peer that reports a zero size
                // is still known even though no window is resized.
                ClassrmUserManager.getInstance(mContext).addUserInfo(uid, artSayHelloBean.getUserInfo());
                float width = artSayHelloBean.getArtScreenInfoBean().getWidth();
                float height = artSayHelloBean.getArtScreenInfoBean().getHeight();

                LoggerUtil.e("LiveClassWindow onReceivedSayHelloMessage() width= " + width + " height=" + height);
                if (width <= 0 || height <= 0) {
                    LoggerUtil.e("width or height must be greater than 0 !");
                    return;
                }
                // clearState is true only on this path; the reply path passes false.
                updataRemoteWindow(true, uid, width, height);
                // On platform 3 the peer's extra video window is sized like the main one.
                if (WindowController.getInstance().getPlatform() == 3) {
                    updataRemoteWindow(false, String.valueOf(artSayHelloBean.getUserInfo().getExVideoId()), width, height);
                }

                // uid must be a decimal integer; Integer.parseInt throws otherwise and the rest of
                // this callback is skipped. The float size is truncated into the static fields, so
                // 1080.7 becomes 1080.
                WindowController.getInstance().setRemoteUid(Integer.parseInt(uid));
                WindowController.REMOTE_SCREEN_WIDTH = (int) width;
                WindowController.REMOTE_SCREEN_HEIGHT = (int) height;

                if (mDottingListener != null) {
                    mDottingListener.stopDotting();
                }
                mICourseView.dismissCoursePlayer();

                WindowController.getInstance().checkAndRemoveLiveWindow();
            }

            // Our own hello was answered. Replies addressed to another user are ignored. For user
            // types 1 and 2 the peer is recorded as in the hello path, but the window is resized
            // with clearState false and full state is then requested with
            // sendSyncAllStateValue(false). The dotting listener is stopped for any reply
            // addressed here, whatever the user type.
            @Override
            public void onReceivedRepHelloMessage(String uid, ArtRepHelloBean artRepHelloBean) {
                LoggerUtil.i("cjb", "onReceivedRepHelloMessage: uid: " + uid + " <> " + new Gson().toJson(artRepHelloBean));
                String localUid = ClassrmUserManager.getInstance(null).getLocalClassrmUserId();

                super.onReceivedRepHelloMessage(uid, artRepHelloBean);
                if (artRepHelloBean == null) {
                    return;
                }
                //不是给我的应答
                if (!localUid.equals(artRepHelloBean.getRepToUser())) {
                    return;
                }
                if (artRepHelloBean.getUserInfo().getUserType().getNumber() == 1 || artRepHelloBean.getUserInfo().getUserType().getNumber() == 2) {
                    addOption();
                    LoggerUtil.w("cjb", "onReceivedRepHelloMessage: [<>><<>]" + new Gson().toJson(mTimeSeq));

                    if (!TextUtils.isEmpty(artRepHelloBean.getUserInfo().getAddrIP())) {
                        mRemoteIp = artRepHelloBean.getUserInfo().getAddrIP();
                    }
                    if (!TextUtils.isEmpty(artRepHelloBean.getUserInfo().getDeviceName())) {
                        mRemoteDeviceName = artRepHelloBean.getUserInfo().getDeviceName();
                    }

                    ClassrmUserManager.getInstance(mContext).addUserInfo(uid, artRepHelloBean.getUserInfo());

                    WindowController.getInstance().setPlatform(artRepHelloBean.getUserInfo().getPlatform());

                    float width = artRepHelloBean.getScreenInfo().getWidth();
                    float height = artRepHelloBean.getScreenInfo().getHeight();
                    LoggerUtil.e("LiveClassWindow onReceivedRepHelloMessage() width= " + width + " height=" + height);
                    updataRemoteWindow(false, uid, width, height);

                    // Unlike the hello path, the extra window is sized only when the reply names a
                    // positive extra video id.
                    if (WindowController.getInstance().getPlatform() == 3 && artRepHelloBean.getUserInfo().getExVideoId() > 0) {
                        updataRemoteWindow(false, String.valueOf(artRepHelloBean.getUserInfo().getExVideoId()), width, height);
                    }

                    WindowController.getInstance().setRemoteUid(Integer.parseInt(uid));
                    WindowController.REMOTE_SCREEN_WIDTH = (int) width;
                    WindowController.REMOTE_SCREEN_HEIGHT = (int) height;

                    // 同步
                    MessageController.getInstance().sendSyncAllStateValue(false);
                    WindowController.getInstance().checkAndRemoveLiveWindow();
                }

                if (mDottingListener != null) {
                    mDottingListener.stopDotting();
                }
            }

            // Shows the peer's notice as a toast on the UI thread; the landscape variant is used
            // when the stored portrait flag (default true) and the player landscape flag (default
            // false) are both true.
            @Override
            public void onReceivedNotifyMessage(ArtNotifyMessageBean artNotifyMessageBean) {
                super.onReceivedNotifyMessage(artNotifyMessageBean);
                String notifyMsg = artNotifyMessageBean.getNotice();
                ThreadUtils.runOnUiThread(() -> {
                    if (MMKVUtils.getInstance().decodeBoolean("is_portrait", true) &&
                            MMKVUtils.getInstance().decodeBoolean("video_player_is_lansscape", false)) {
                        ShowUtils.showLanscapeToast(notifyMsg);
                    } else {
                        ShowUtils.toast(notifyMsg);
                    }
                });
            }

            // The client id is not checked; every request uploads all room log files.
            @Override
            public void onReceivedUploadLogMessage(String clientId) {
                uploadLogs();
            }

            // The peer changed page. The course player is closed first, then
            // handleArtPicImageInfoData stores the page's lines and either loads the page or
            // redraws its open window.
            @Override
            public void onReceivedPictureChangeMessage(ArtPicChangeBean artPicChangeBean) {
                LoggerUtil.e("切换页命令 PIC_CHANGE_VALUE=====");
                //切换过程中
                LoggerUtil.e("cjb", "onReceivedPictureChangeMessage: 切换页，准备关闭视频 ");
                mICourseView.dismissCoursePlayer();
                handleArtPicImageInfoData(artPicChangeBean.getArtPicImageInfoBean());

            }

            @Override
            public void onReceivedSelectPictureMessage(ArtPicSelectBean artPicSelectBean) {
                LoggerUtil.e("选择历史图片==");
                receivePicSelect(artPicSelectBean);
            }

            // Replaces mErrorCopyDatas with the peer's list and starts downLoadImages, which
            // caches the pages and loads the first one.
            @Override
            public void onReceivedPicImageMessage(ArtPicImageBean artPicImageBean) {
                LoggerUtil.e("接收端，接收到对方上传的图片信息===");
                mErrorCopyDatas = artPicImageBean.getArtPicImageInfoBeanList();
                downLoadImages();
            }

            // Only logged; no reply is sent from here.
            @Override
            public void onReceivedRequestUploadMessage(String clientId) {
                LoggerUtil.e("接收到上传图片消息=====");
            }

            // Runs on the uploading side. A refusal, or a reply meant for another user, is only
            // recorded through Util.mapPoit; the upload itself is not stopped here.
            @Override
            public void onReceivedResponseUploadMessage(ArtRepUploadBean uploadResBean) {
                LoggerUtil.e("我方上传端==");
                // 上传端
                String localId = ClassrmUserManager.getInstance(null).getLocalClassrmUserId();
                if (!uploadResBean.isAllowed()) {
                    Util.mapPoit("禁止对方上传图片，上传图片失败");
                }
                if (!localId.equals(uploadResBean.getRepToUser())) {
                    Util.mapPoit("上传图片im两次对应不上，上传图片失败");
                }
            }

            @Override
            public void onReceivedSyncUploadFailedMessage() {
                LoggerUtil.e("上传图片失败");
            }

            @Override
            public void onReceivedSyncDownloadedMessage() {
                // 下载完成
                LoggerUtil.e("下载图片成功===");
            }

            @Override
            public void onReceivedSyncDownloadMessage() {
                // 开始下载
                LoggerUtil.e("开始下载图片=====");
            }

            // A screen sync that arrives while the orientation is changing is dropped, not
            // deferred; nothing here replays it later.
            @Override
            public void onReceivedSyncScreenMessage(String uid, ArtSyncScreenBean artPcScreenBean) {
                LoggerUtil.e("霸屏=====");
                if (WindowController.getInstance().isChaningLandOrPortrait()) { //此时正在进行横竖屏的改变
                    LoggerUtil.e("cjb", "onReceivedSyncScreenMessage 接收到1003霸屏命令，此时正在切换横竖屏，抛弃命令");
                    return;
                }
                LoggerUtil.e("cjb", "onReceivedSyncScreenMessage 接收到1003霸屏命令，此时没有切换横竖屏，开始命令");
                handleSyncScreen(uid, artPcScreenBean);
            }

            // Applies a control command by its type; types not listed are ignored. Only type 11
            // filters by toUser, while types 2 and 9 use it as data.
            @Override
            public void onReceivedCommandControlMessage(String fromWhom, ArtCommandControlBean artCommandControlBean) {
                LoggerUtil.i("fkj", "接收控制消息: " + new Gson().toJson(artCommandControlBean));
                if (artCommandControlBean == null) {
                    return;
                }

                switch (artCommandControlBean.getCmdType()) {
                    case 4: {
                        //是否全屏显示
                        boolean screen = artCommandControlBean.getCmdBehavior() != 0;
                        // Any non-zero behavior means full screen, zero means normal.
                        mICourseView.showFullScreen(screen);
                    }
                    break;
                    // Type 1 shows the tip and clears the sync owner.
                    case 1: {
                        mICourseView.setTopTip(mContext.getResources().getString(R.string.classroom_see_each_other_screen));
                        String syncUserId = "";
                        mScreenState.setSyncUserId(syncUserId);
                    }
                    break;
                    case 2: {
                        //广播授权的画笔用户
                        mScreenState.setBrushUserId(artCommandControlBean.getToUser());
                    }
                    break;
                    case 7: {
                        // The requested level is capped by the locally stored resolution level.
                        // Example: behavior 3 with stored level 1 gives type 1 and zoom 240; a
                        // type outside 0 to 3 keeps 720.
                        int type = artCommandControlBean.getCmdBehavior() < MMKVUtils.getInstance().decodeInt("resolution") ?
                                artCommandControlBean.getCmdBehavior() : MMKVUtils.getInstance().decodeInt("resolution");
                        int zoom = 720;
                        if (0 == type) {
                            zoom = 120;
                        } else if (1 == type) {
                            zoom = 240;
                        } else if (2 == type) {
                            zoom = 360;
                        } else if (3 == type) {
                            zoom = 480;
                        }
                        // calcResolutionWH turns the zoom into a width and height for this device;
                        // a failure in the live SDK is logged and not rethrown.
                        int[] wh = LiveSdkResolutionTool.calcResolutionWH(mContext, zoom);
                        try {
                            LiveSdkFactory.get(mICourseView.getSignalType()).setVideoEncoderResolution(wh[0], wh[1], LiveSdkResolutionTool.isPortrait(mContext));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ClassroomApp.logger.error(this.getClass().getName(), e);
                        }
                    }
                    break;
                    case 6: {
                        mICourseView.kickedOutRoom();
                    }
                    break;
                    case 9: {
                        // Behavior 1 marks toUser's video closed; any other value marks it open.
                        boolean stateClose = (1 == artCommandControlBean.getCmdBehavior() ? true : false);
                        mICourseView.updateVideoClose(stateClose, artCommandControlBean.getToUser(), false);
                    }
                    break;
                    // A reward applies when toUser is empty or equals the local user id; rewards
                    // naming another user are ignored.
                    case 11: {
                        //可能是某个人
                        if (TextUtils.isEmpty(artCommandControlBean.getToUser()) || TextUtils.equals(artCommandControlBean.getToUser(),
                                ClassrmUserManager.getInstance(null).getLocalClassrmUserId())) {
                            mICourseView.interactiveRewards(artCommandControlBean.getCmdBehavior());
                        }
                    }
                    break;
                }
            }

            // Handled by receiveAllImage, which merges the peer's pages and videos and opens its
            // current page.
            @Override
            public void onReceivedResponseAllImageMessage(ArtRepAllImageBean artRepAllImageBean) {
                LoggerUtil.e("同步已经插入的图片，发送2009=====");
                receiveAllImage(artRepAllImageBean);
            }

            // Adopts the peer's view of the room: its sync and brush owners, the closed state of
            // every listed video, and, for the entry whose id is the local window, the encoder
            // resolution from its stream type. Stream types other than 120P to 480P fall back to
            // 720.
            @Override
            public void receivedSyncVideoInfoMessage(ArtWindowStateInfoBean artWindowStateInfoBean) {
                LoggerUtil.e("同步视频窗口界面==");
                LoggerUtil.e("cjb", "receivedSyncVideoInfoMessage: " + new Gson().toJson(artWindowStateInfoBean));
                mScreenState.setSyncUserId(artWindowStateInfoBean.getSyncUserId());
                mScreenState.setBrushUserId(artWindowStateInfoBean.getBrushUserId());

                for (ArtVideoWindowInfoBean artVideoWindowInfoBean : artWindowStateInfoBean.getWindowInfos()) {
                    //更新视频开关状态 updateVideoClose
                    mICourseView.updateVideoClose(artVideoWindowInfoBean.isCloseVideo(), String.valueOf(artVideoWindowInfoBean.getVideoId()), false);
                    // The local window id must be numeric; parseInt throws otherwise, ending the
                    // loop at its first entry.
                    int localUid = Integer.parseInt(ClassrmUserManager.getInstance(null).getLocalWinId());
                    if (artVideoWindowInfoBean.getVideoId() == localUid) {
                        int zoom = 720;
                        switch (artVideoWindowInfoBean.getStreamType()) {
                            case RESOLUTION_120P: {
                                zoom = 120;
                            }
                            break;
                            case RESOLUTION_240P: {
                                zoom = 240;
                            }
                            break;
                            case RESOLUTION_360P: {
                                zoom = 360;
                            }
                            break;
                            case RESOLUTION_480P: {
                                zoom = 480;
                            }
                            break;
                            default:
                                break;
                        }
                        int[] wh = LiveSdkResolutionTool.calcResolutionWH(mContext, zoom);
                        try {
                            LiveSdkFactory.get(mICourseView.getSignalType()).setVideoEncoderResolution(wh[0], wh[1], LiveSdkResolutionTool.isPortrait(mContext));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ClassroomApp.logger.error(this.getClass().getName(), e);
                        }
                    }
                }
            }

            // Clears one board's lines. If no window has the id but it is the default whiteboard's
            // page id, the WHITE_UID window is cleared instead. Stored lines for the id are
            // deleted in both cases, so a later reload does not draw them again.
            @Override
            public void onReceivedClearScreenMessage(ArtClearLineBean artClearLineBean) {
                LoggerUtil.e("cjb", "onReceivedClearScreenMessage: 清除画线 " + new Gson().toJson(artClearLineBean));
                String windowId = artClearLineBean.getWindowId();
                LiveDrawboardWindow liveDrawboardWindow = WindowController.getInstance().getWindowById(windowId);
                if (liveDrawboardWindow != null) {
                    liveDrawboardWindow.cleanDrawboard();
                } else {
                    // 判断当前窗口是否为默认白板
                    if (windowId.equals(mICourseView.getDefaultWbPicId())) {
                        WindowController.getInstance().getWindowById(String.valueOf(ClassroomConstants.WHITE_UID)).cleanDrawboard();
                    }
                }
                // 清除数据库的线条信息
                DatabaseUtil.deleteAllLineInfoById(windowId);
            }

            // Leave code 1011 takes the normal leave path in remoteLeaveRoom, and the dotting
            // listener is started.
            @Override
            public void onReceivedSayByeMessage(String uid) {
                //有人离开时
                ThreadUtils.runOnUiThread(() -> {
                    remoteLeaveRoom(uid, 1011);
                });
                LoggerUtil.e("onReceivedSayByeMessage===");
                if (mDottingListener != null) {
                    mDottingListener.startDotting();
                }
            }

            // Without local courseware, the peer's start time in seconds becomes milliseconds, so
            // 90 becomes 90000. Status 2 reports the network error count stored under the course
            // id, and the count is reset to 0 whether the report succeeds or fails.
            @Override
            public void onReceivedClassStartMessage(ArtClassBean artClassBean) {
                LoggerUtil.d("cjb", "onReceivedClassStartMessage: " + new Gson().toJson(artClassBean)
                        + " hasCourseWare = " + mICourseView.hasCourseWare());
                if (!mICourseView.hasCourseWare()) {
                    // The cast and 1000L keep the multiplication in long, so large second counts
                    // do not overflow int.
                    long times = (long) artClassBean.getStartTime() * 1000L;
                    LoggerUtil.d("cjb", "onReceivedClassStartMessage: time is " + times);
                    mICourseView.onReceivedCreateClassTime(times, true);
                }
                if (artClassBean.getStatus() == 2) {
                    if ((!TextUtils.isEmpty(mICourseView.getCourseId()))) {
                        CourseImpl courseImpl = new CourseImpl();

                        courseImpl.uploadNetErrorCount(String.valueOf(MMKVUtils.getInstance()
                                .decodeInt(mICourseView.getCourseId(), 0)),
                                mICourseView.getCourseId(), new IRequest.CallBack<BaseRxBean>() {
                                    @Override
                                    public void success(BaseRxBean baseRxBean) {
                                        MMKVUtils.getInstance().encodeInt(mICourseView.getCourseId(), 0);
                                    }

                                    @Override
                                    public void failed(String s, String s1) {
                                        MMKVUtils.getInstance().encodeInt(mICourseView.getCourseId(), 0);
                                    }

                                    @Override
                                    public void complete() {

                                    }

                                    @Override
                                    public void start(Disposable d) {

                                    }
                                });
                    }
                }
            }

            // Type 1 only remembers the URL; any other type opens the player with it at once.
            @Override
            public void onReceivedVideoInfoMessage(ArtVideoInfoBean artVideoInfoBean) {
                if (artVideoInfoBean.getVideoType() == 1) {
                    mVideoUrl = artVideoInfoBean.getVideoUrl();
                } else {
                    mICourseView.showCoursePlayer(artVideoInfoBean.getVideoUrl(), true);
                }
            }

            @Override
            public void onReceivedControlVideoMessage(ArtConVideoBean artConVideoBean) {
                mICourseView.conVideo(artConVideoBean);
            }

            @Override
            public void onReceivedSyncVideoMessage(ArtSyncVideoBean artSyncVideoBean) {
                mICourseView.syncVideo(artSyncVideoBean);
            }

            @Override
            public void onReceivedVideoPerspectiveMessage(ArtVideoPerspectiveBean artVideoPerspectiveBean) {
                mICourseView.handlerVideoPerspectiveMessage(artVideoPerspectiveBean);
            }

            @Override
            public void receivedResponsePerformaceMessage(ArtRepPerformanceBean artRepPerformanceBean) {
                LoggerUtil.e("receivedResponsePerformaceMessage===");
                mICourseView.handlerResponsePerformaceMessage(artRepPerformanceBean);
            }

            // Type 1 clears any earlier timer, prepares the frame folder and captures a local
            // frame after 1 second and then every 20 seconds. Type 2 stops the timer and copies
            // the cover image as the next numbered frame. Other types do nothing.
            @Override
            public void onReceivedVideoRecordMessage(ArtVideoRecordBean artVideoRecordBean) {
                if (artVideoRecordBean == null) {
                    return;
                }
                // 1 开始录制 2 结束录制
                if (1 == artVideoRecordBean.getType()) {
                    mRecordVideoDispose.clear();
                    mRecordImgsDir = prepareVideoRes();
                    mRecordVideoDispose.add(Observable.interval(1, 20, TimeUnit.SECONDS)
                            .subscribe(aLong -> VideoFrameHandleTool.enableRecordLocalI420Frame(mRecordImgsDir), throwable -> {
                                throwable.printStackTrace();
                            }));
                } else if (2 == artVideoRecordBean.getType()) {
                    mRecordVideoDispose.clear();
                    int recordImgCount = VideoFrameHandleTool.getRecordCount();
                    try {
                        // %03d pads the count to three digits, so a count of 5 gives 005.png,
                        // following the 000.png cover that prepareVideoRes wrote.
                        FileManager.copyRawIfNotExists(mRecordImgsDir, mContext.getResources(), R.raw.video_cover, String.format("%03d.png", recordImgCount));
                    } catch (IOException e) {
                        e.printStackTrace();
                        ClassroomApp.logger.error(this.getClass().getName(), e);
                    }
                }
            }

            // Returns null when there is no SD card path or a copy fails. Each folder is created
            // only if missing and each raw asset is copied only when absent, so repeated
            // recordings reuse the same music, watermark and opening cover.
            private String prepareVideoRes() {
                if (TextUtils.isEmpty(FileManager.getSdcardPath())) {
                    return null;
                }
                FileManager.createDirIfNotExists(VideoEditorUtil.getVideoRootDir());
                String recordImgsDir = VideoEditorUtil.getRecordImgsDir();
                FileManager.createDirIfNotExists(recordImgsDir);
                FileManager.createDirIfNotExists(VideoEditorUtil.getVideoResDir());
                try {
                    FileManager.copyRawIfNotExists(VideoEditorUtil.getVideoResDir(), mContext.getResources(), R.raw.video_bg_music, "video_bg_music.aac");
                    FileManager.copyRawIfNotExists(VideoEditorUtil.getVideoResDir(), mContext.getResources(), R.raw.video_water_mark, "video_water_mark.png");
                    FileManager.copyRawIfNotExists(recordImgsDir, mContext.getResources(), R.raw.video_cover, "000.png");
                    return recordImgsDir;
                } catch (IOException e) {
                    e.printStackTrace();
                    ClassroomApp.logger.error(this.getClass().getName(), e);
                }
                return null;
            }

            // A peer asked for full state. Senders not in the identity map are ignored, as are
            // requests aimed at another user. Otherwise three replies go out in this order: window
            // and video state, the page list with the current page, and the lines of every board.
            @Override
            public void onReceivedSyncAllStateMessage(String uid, ArtSyncAllstateBean artSyncAllstateBean) {
                // 收到学生状态
                LoggerUtil.e("1009状态同步=====" + "uid:" + uid);
                UserIndentityMap.User classRmUser = MessageController.getInstance().getUserIndentityMap().getUserId(uid);
                Log.d("cjb", "onReceivedSyncAllStateMessage: 接收到1009 " + new Gson().toJson(artSyncAllstateBean) + " uid = " + uid
                        + " " + new Gson().toJson(classRmUser));
                if (classRmUser == null) {
                    return;
                }
                if (!TextUtils.isEmpty(artSyncAllstateBean.getToUser())
                        && !TextUtils.equals(artSyncAllstateBean.getToUser(), ClassrmUserManager.getInstance(null).getLocalClassrmUserId())) {
                    return;
                }
                // Types 1 and 0 count as teacher here, which obtainWindowStateInfo uses to pick
                // the brush owner and the remote video id.
                boolean teacher = (classRmUser.getType() == 1 || classRmUser.getType() == 0);

                //组成 视频信息
                ArtWindowStateInfoBean artWindowStateInfoBean = obtainWindowStateInfo(classRmUser.getUid(), teacher);
                MessageController.getInstance().sendSycnVideoInfoValue(artWindowStateInfoBean);

                // While the whiteboard still shows the default board and pages are cached, the
                // first cached page is reported as current; otherwise the whiteboard's tag is
                // reported as the page id.
                String currentPicId;
                if (null != mAllImageInfos && !mAllImageInfos.isEmpty() && TextUtils.equals((String) WindowController.getInstance()
                        .getWindowById(String.valueOf(ClassroomConstants.WHITE_UID)).getDrawboardView().getTag(), "default_disImage")) {
                    currentPicId = mAllImageInfos.get(0).getPicId();
                } else {
                    currentPicId = (String) WindowController.getInstance()
                            .getWindowById(String.valueOf(ClassroomConstants.WHITE_UID)).getDrawboardView().getTag();
                }
                ArtRepAllImageBean artRepAllImageBean = getArtRepAllImageBean(uid, currentPicId);

                MessageController.getInstance().sendReplyAllImageValue(artRepAllImageBean);
                MessageController.getInstance().sendReplyLineValue(obtainArtRepLine(uid));
            }

            // Applies the lines a peer sent. Orientation waiting is stopped first, even when no
            // lines came. For a message addressed here, every entry is saved to the database
            // before drawing, so lines for a window that does not exist yet are not lost.
            @Override
            public void onReceivedResponseLineMessage(ArtRepLineBean artRepLineBean) {
                LoggerUtil.i("cjb", "onReceivedResponseLineMessage: " + artRepLineBean.getToUserid());
                LoggerUtil.i("fkj", artRepLineBean != null ? artRepLineBean.toString() : "没有画线数据");
                // 如果线到的话，停止方向变换
                WindowController.getInstance().stopChanngingLandOrPortraitForLine();
                if (artRepLineBean == null || artRepLineBean.getArtLineDicBeanList() == null ||
                        artRepLineBean.getArtLineDicBeanList().isEmpty()) {
                    return;
                }
                // 线条所属窗口均为默认白板、远端主通道、本地通道或远端扩展通道时为true
                boolean defaultWhiteBord = true;
                // Example: entries for default_disImage and the remote main uid keep
                // defaultWhiteBord true; a single entry for a picture page makes it false.
                for (ArtLineDicBean artLineDicBean : artRepLineBean.getArtLineDicBeanList()) {
                    if (!TextUtils.equals("default_disImage", artLineDicBean.getWindowId())
                            && (ClassrmUserManager.getInstance(BaseApp.getApplication()).getFirstRemoteUserInfo() == null
                            || !TextUtils.equals(artLineDicBean.getWindowId(), ClassrmUserManager.getInstance(BaseApp.getApplication()).getFirstRemoteUserInfo().mUid))
                            && (WindowController.getInstance().getLocalWindow() == null
                            || !TextUtils.equals(artLineDicBean.getWindowId(), String.valueOf(WindowController.getInstance().getLocalWindow().getDrawboardView().getTag())))
                            && (ClassrmUserManager.getInstance(BaseApp.getApplication()).getFirstRemoteUserInfo() == null
                            || ClassrmUserManager.getInstance(BaseApp.getApplication()).getFirstRemoteUserInfo().mExtraUids == null
                            || ClassrmUserManager.getInstance(BaseApp.getApplication()).getFirstRemoteUserInfo().mExtraUids.isEmpty()
                            || !TextUtils.equals(artLineDicBean.getWindowId(), ClassrmUserManager.getInstance(BaseApp.getApplication()).getFirstRemoteUserInfo().mExtraUids.get(0)))) {
                        defaultWhiteBord = false;
                    }
                }
                if (TextUtils.isEmpty(artRepLineBean.getToUserid())
                        || TextUtils.equals(artRepLineBean.getToUserid(), ClassrmUserManager.getInstance(null).getLocalClassrmUserId())) { //为空或者是给自己发的线
                    LoggerUtil.d("cjb", "onReceivedResponseLineMessage 2004 : " + new Gson().toJson(artRepLineBean));
                    for (ArtLineDicBean artLineDicBean : artRepLineBean.getArtLineDicBeanList()) {
                        // 保存到数据库
                        DatabaseUtil.saveArtDrawLineDataList(artLineDicBean.getWindowId(), artLineDicBean.getArtDrawLineBeanList());
                        LiveDrawboardWindow window = WindowController.getInstance().getWindowByDrawboardId(artLineDicBean.getWindowId());
                        LoggerUtil.d("cjb", "onReceivedResponseLineMessage: 线里windid： "
                                + artLineDicBean.getWindowId() + " 是否找到窗口： " + (null == window));
                        //所属窗口未初始化，数据已保存数据库，因此走抽取数据库画线流程即可
                        if (window != null) {
                            // The default board is redrawn only when every entry belongs to one of
                            // those known windows; the drawing is posted to the board view, so it
                            // runs on the UI thread after work already queued there.
                            if (defaultWhiteBord && TextUtils.equals("default_disImage",
                                    String.valueOf(window.getDrawboardView().getTag()))) {
                                // 清理画板
                                window.cleanDrawboard();
                                final LiveDrawboardWindow windowTemp = window;
                                windowTemp.getDrawboardView().post(() -> {
                                    if (artLineDicBean.getArtDrawLineBeanList() != null) {
                                        for (ArtDrawLineBean artDrawLineBean : artLineDicBean.getArtDrawLineBeanList()) {
                                            WindowController.getInstance().drawLine(windowTemp, artDrawLineBean);
                                        }
                                    }
                                });
                            } else {
                                // A picture board is cleared and redrawn inside the posted task,
                                // so the received lines replace what it showed.
                                if (!TextUtils.equals("default_disImage", String.valueOf(window.getDrawboardView().getTag()))) {
                                    LoggerUtil.e("cjb", "onReceivedResponseLineMessage: 线后到画线 <> 画板ID :" + window.getDrawboardView().getTag());
                                    final LiveDrawboardWindow windowTemp = window;
                                    window.getDrawboardView().post(() -> {
                                        if (artLineDicBean.getArtDrawLineBeanList() != null) {
                                            windowTemp.cleanDrawboard();
                                            for (ArtDrawLineBean artDrawLineBean : artLineDicBean.getArtDrawLineBeanList()) {
                                                WindowController.getInstance().drawLine(windowTemp, artDrawLineBean);
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            // With no window yet, picture page lines are parked in
                            // ClassRoomDataPool for when the window appears; default board lines
                            // only go to the database.
                            if (!TextUtils.equals("default_disImage", artLineDicBean.getWindowId())) {
                                // 先缓存线条，当自己窗口出来后，直接抽取线条数据
                                ClassRoomDataPool.Companion.getInstance().setEarly2004ArrivalLines(artLineDicBean);
                                LoggerUtil.i("cjb", "保存的线数据 2004命令 " + artLineDicBean.toString());
                            }
                        }
                    }
                }
            }

            // The state change runs on the UI thread because updateVideoConnState adds and removes
            // views.
            @Override
            public void onReceivedVideoConnectMessage(ArtVideoConnectBean artVideoConnectBean) {
                super.onReceivedVideoConnectMessage(artVideoConnectBean);
                LoggerUtil.w("cjb", "onReceivedVideoConnectMessage: " + new Gson().toJson(artVideoConnectBean));
                if (null == artVideoConnectBean) {
                    return;
                }
                ThreadUtils.runOnUiThread(() -> {
                    updateVideoConnState(artVideoConnectBean);
                });
            }

            // Shows the chosen option number on the UI thread; null messages are ignored.
            @Override
            public void receivedCourseChooseMessage(ArtCourseChooseBean artCourseChooseBean) {
                if (null == artCourseChooseBean) {
                    return;
                }
                ThreadUtils.runOnUiThread(() -> {
                    showChooseResult(artCourseChooseBean);
                });
            }
        };

        MessageController.getInstance().addReceiveMessageHandler(mMessageHandler);
    }

    private void showChooseResult(ArtCourseChooseBean artCourseChooseBean) {
        mICourseView.receiveChooseResult(artCourseChooseBean.getChooseNum());
    }

    /**
     * Treats a positive video id as the main channel and a positive extra id as the extra one;
     * when both are set, only the main channel is handled. The main window shows the waiting
     * background. The extra window marks the first remote user's extra stream invalid, gives the
     * big slot back to the whiteboard if it held it, and is detached from its parent and dropped
     * from WindowController.
     */
    private void updateVideoConnState(ArtVideoConnectBean artVideoConnectBean) {
        WindowController windowController = WindowController.getInstance();
        LoggerUtil.w("cjb", "updateVideoConnState: " + new Gson().toJson(artVideoConnectBean) + " [ " + windowController.getKeyString() + "]");
        String id;
        String extraId;
        if (artVideoConnectBean.getVideoId() > 0) {
            id = String.valueOf(artVideoConnectBean.getVideoId());
        } else {
            id = "";
        }
        if (artVideoConnectBean.getExVideoId() > 0) {
            extraId = String.valueOf(artVideoConnectBean.getExVideoId());
        } else {
            extraId = "";
        }
        // 主通道状态控制
        if (!TextUtils.isEmpty(id)) {
            LiveDrawboardWindow window = windowController.getWindowById(id);
            LoggerUtil.i("cjb", "updateVideoConnState main : window != null = " + (window != null));
            if (window != null) {
                window.setLiveVideoHide();
                window.setLiveVideoBgVisible();
                window.setLiveVideoBackground(R.mipmap.classroom_bg_wait_remote_connect);
            }
        } else if (!TextUtils.isEmpty(extraId)) { //子通道状态控制
            LiveDrawboardWindow window = WindowController.getInstance().getWindowById(extraId);
            LoggerUtil.i("cjb", "updateVideoConnState rxtra : window != null = " + (window != null));
            if (window != null) {
                ClassRmUser classRmUser = ClassrmUserManager.getInstance(null).getFirstRemoteUserInfo();
                if (null != classRmUser) {
                    classRmUser.mExtraValied = false;
                }
                if (windowController.isBigWindow(window)) {
                    //切换到本地大窗口
                    LiveDrawboardWindow drawboardWindow = WindowController.getInstance().getWhiteBoardWin();
                    mICourseView.swtichWindowToBig(drawboardWindow);
                }
                //先移除缩略图中的
                ViewGroup viewParent = (ViewGroup) window.getParent();
                LoggerUtil.i("cjb", "updateVideoConnState extra : parent != null = "
                        + (viewParent != null));
                if (viewParent != null) {
                    viewParent.removeView(window);
                }
                WindowController.getInstance().removeWindowOnly(extraId);
            }
        }
    }

    // 更新远端窗口
    private void updataRemoteWindow(final boolean clearState, final String uid, final float width, final float height) {

        // Sizes and fills one remote window. The size is stored at once on the caller's thread,
        // while the window work is posted to the UI thread. If no window has this uid, the
        // REMOTE_VIDEO_UID placeholder is used, drawn with the uid's stored lines and then renamed
        // to the uid; if neither exists nothing is drawn.
        LoggerUtil.e("cjb", "CourseConntroller updataRemoteWindow: width=" + width
                + " heiht=" + height
                + " uid = " + uid);

        setRemoteHeigh((int) height);
        setRemoteWidth((int) width);

        LoggerUtil.e("macro", "updataRemoteWindow uid=" + uid);
        ThreadUtils.runOnUiThread(() -> {
            LiveDrawboardWindow remoteWindow = WindowController.getInstance().getWindowById(uid);
            if (null == remoteWindow) {
                remoteWindow = WindowController.getInstance().getWindowById(String.valueOf(ClassroomConstants.REMOTE_VIDEO_UID));
                if (null == remoteWindow) {
                    LoggerUtil.e("macro", "CourseConntroller LiveClassWindow onReceivedSayHelloMessage() uid=" + uid + " remoteWindow=null");
                    return;
                }
            }
            remoteWindow.setLiveVideoWH(width, height);

            remoteWindow.resetDrawboardBackground((int) width, (int) height);
            // 加载所有远端画线信息
            List<ArtDrawLineBean> allArtDrawLineBeans = DatabaseUtil.loadArtDrawLinesById(uid);
            for (ArtDrawLineBean artDrawLineBean : allArtDrawLineBeans) {
                LoggerUtil.i("cjb", "CourseConntroller 远端窗口数据库取线，画线");
                WindowController.getInstance().drawLine(remoteWindow, artDrawLineBean);
            }

            //如果远端大窗口还是默认的则,改变id
            if (null == WindowController.getInstance().getWindowById(uid)) {
                WindowController.getInstance().changeWindowLayoutId(String.valueOf(ClassroomConstants.REMOTE_VIDEO_UID), uid);
            }
            ClassRmUser remoteUser = ClassrmUserManager.getInstance(null).getRemoteUserInfo(uid);
            // For uids starting with "11" the remote user's microphone state is written back with
            // its current value.
            if (uid.startsWith("11") && null != remoteUser) {
                WindowController.getInstance().setMicrophoneOpen(remoteUser.mUid,
                        WindowController.getInstance().isMicrophoneOpen(remoteUser.mUid));
            }
            // clearState comes from the hello path and resets the sync and brush owners after the
            // window is ready.
            if (clearState) {
                mScreenState.setSyncUserId("");
                mScreenState.setBrushUserId("");
            }
        });
    }

    /**
     * Caches the peer's pages and loads the first. Pages with no id, the default id or no URL are
     * skipped; the rest are appended to mAllImageInfos directly, without the de-duplication in
     * duplicateRemovalImageCourse. The whole received list is saved as history and element 0 is
     * loaded; if that element is the default board, produceImageWb returns without loading.
     */
    private void downLoadImages() {
        if (mErrorCopyDatas == null || mErrorCopyDatas.isEmpty()) {
            return;
        }
        if (mErrorCopyDatas != null && !mErrorCopyDatas.isEmpty()) {
            // The peer is told the download started and a tip is shown before any entry is
            // filtered.
            MessageController.getInstance().sendDownLoadPictureValue();
            mICourseView.setTopTip(mContext.getResources().getString(R.string.classroom_begin_download_image));
            // Entries with no URL, id and path at all are removed before the loop.
            removeNull(mErrorCopyDatas);
            for (ArtPicImageInfoBean artPicImageInfoBean : mErrorCopyDatas) {
                if (artPicImageInfoBean == null || TextUtils.isEmpty(artPicImageInfoBean.getPicId()) ||
                        TextUtils.equals(artPicImageInfoBean.getPicId(), "default_disImage")) {
                    continue;
                }
                if (TextUtils.isEmpty(artPicImageInfoBean.getPicUrl())) {
                    continue;
                }
                mAllImageInfos.add(artPicImageInfoBean);
            }
            if (mAllImageInfos == null || mAllImageInfos.isEmpty()) {
                return;
            }
            //先保存所有的图片
            DatabaseUtil.saveHistoryArtPicImageInfo(mRoomId, mErrorCopyDatas);

            //先下载第一张
            produceImageWb(mErrorCopyDatas.get(0), false);
        }
    }


    /**
     * 清理窗口相关数据
     */
    @Override
    public void clearData() {
        // Clears per-room state for teardown. After this the handler receives no more messages,
        // and the disposed CompositeDisposable also disposes any upload subscription added to it
        // later.
        DatabaseUtil.deleteAllLines();
        WindowController.getInstance().setPlatform(0);
        MessageController.getInstance().removeReceiveMessageHandler(mMessageHandler);
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
        mRecordVideoDispose.clear();
        // Pairs with the room login posted by the constructor.
        RxBus.getDefault().post("common", new BaseRxbusTag("type_login_out_room"));
    }

    public String getRecordDir() {
        return mRecordImgsDir;
    }

    /**
     * Handles two request codes: 101 from takeImage's camera launch and 102 from the picture
     * selector started by localCamera and historyCamera. Other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            // 恢复摄像机到采集，继续预览显示。
            mICourseView.setVideoAndPreviewStatus(false);
            // A cancelled capture still resumes the preview above but uploads nothing.
            if (resultCode == Activity.RESULT_OK) {
                if (mOutFile == null) {
                    return;
                }
                final String path = mOutFile.getPath();
                LoggerUtil.d("cjb", "onActivityResult: ************* CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE " + path);
                // A missing or empty photo file shows a toast and stops.
                if (!mOutFile.exists() || mOutFile.length() <= 0) {
                    ShowUtils.toast("文件不存在");
                    return;
                }
                // A photo with an EXIF rotation is rotated on a new thread and written to the same
                // path through MergeVideoFileUtils.createNewFile, then that path is uploaded on
                // the main thread; a failed rotation or an empty result shows a toast instead.
                int degree = ImgUtils.getExifOrientation(path);
                // 非正常旋转
                if (degree != 0) {
                    // 校验
                    File file = new File(path);
                    if (!file.exists() || file.length() <= 0) {
                        return;
                    }
                    Observable.create((ObservableEmitter<Boolean> e) -> {
                        Bitmap rotateBitmap = ImgUtils.rotaingImageView(degree, BitmapFactory.decodeFile(path));
                        if (null == rotateBitmap) {
                            e.onNext(false);
                            return;
                        }
                        // 存储覆盖
                        File newFile = MergeVideoFileUtils.createNewFile(path, rotateBitmap);
                        //校验旋转后文件是否正常
                        if (!newFile.exists() || newFile.length() <= 0) {
                            e.onNext(false);
                        } else {
                            e.onNext(true);
                        }
                    }).subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(isValid -> {
                                if (isValid) {
                                    List<ImageResult> results = new ArrayList<>();
                                    results.add(new ImageResult(path));
                                    // Type 1 tells upLoadImages this came from the camera, which
                                    // starts a storage upload.
                                    upLoadImages(1, results);
                                } else {
                                    ShowUtils.toast("文件不存在");
                                }
                            });
                } else {
                    List<ImageResult> results = new ArrayList<>();
                    results.add(new ImageResult(path));
                    upLoadImages(1, results);
                }
            }
        } else if (requestCode == 102) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            // The picker returns a position and a list. Position 3 opens the camera instead, any
            // other non-negative position is used as the upload type, and -1, the default, does
            // nothing.
            final int position = data.getIntExtra("image", -1);
            List<ImageResult> results = (List<ImageResult>) data.getSerializableExtra("images");
            LoggerUtil.e("cjb", "onActivityResult: ************* SELECT_IMAGE_ACTIVITY_REQUEST_CODE "
                    + new Gson().toJson(results));
            if (position >= 0) {
                //选择相机
                if (position == 3) {
                    takeImage();
                } else {
                    upLoadImages(position, results);
                }
            }
        }
    }

    private void upload() {
    }

    /**
     * 上传日志
     */
    @Override
    public void uploadLogs() {
        LogPointManager.getInstance().uploadRoomLogFileAll();
    }

    @Override
    public boolean isExistMsg() {
        return isExistMsg;
    }

    @Override
    public void course() {

    }

    @Override
    public void changeImageCourse(String picId, boolean previous) {
        // previous true steps back, false steps forward. The peer is told only while the screen is
        // unlocked and the local user is authorized, but the local page always changes. Stored
        // lines are attached to the cached bean itself, since the lookup returns the list entry.
        if (mAllImageInfos == null || mAllImageInfos.isEmpty()) {
            return;
        }
        //上一张
        if (previous) {
            // Example: pages A, B, C and picId B with previous true: index 1 matches, the peer is
            // sent A with A's stored lines, and A is loaded. picId A matches at index 0 and is
            // skipped, so nothing changes.
            for (int i = 0; i < mAllImageInfos.size(); i++) {
                ArtPicImageInfoBean artPicImageInfoBean = mAllImageInfos.get(i);
                if (picId.equals(artPicImageInfoBean.getPicId())) {
                    if (i <= 0) { //已经是第一张
                        continue;
                    }
                    if (!mScreenState.isLocked()) {
                        ArtPicChangeBean artPicChangeBean = new ArtPicChangeBean();
                        ArtPicImageInfoBean obj = getArtPicImageInfoByPicId(mAllImageInfos.get(i - 1).getPicId());
                        obj.setArtDrawLineBeanList(DatabaseUtil.loadArtDrawLinesById(mAllImageInfos.get(i - 1).getPicId()));
                        artPicChangeBean.setArtPicImageInfoBean(obj);
                        // A fresh scale bean with default values goes with the page.
                        ArtPicScaleInfoBean artPicScaleInfoBean = new ArtPicScaleInfoBean();
                        artPicChangeBean.setArtPicScaleInfoBean(artPicScaleInfoBean);
                        if (mScreenState.isAuthorized()) {
                            MessageController.getInstance().sendPictureChangeValue(artPicChangeBean);
                        }
                    }
                    produceImageWb(mAllImageInfos.get(i - 1), false);
                }
            }
        } else {
            //下一张
            for (int i = 0; i < mAllImageInfos.size(); i++) {
                ArtPicImageInfoBean artPicImageInfoBean = mAllImageInfos.get(i);
                // The last index is skipped before the id is compared, so picId C in the example
                // above does nothing when stepping forward.
                if (i >= (mAllImageInfos.size() - 1)) { //已经是最后一张
                    continue;
                }
                if (picId.equals(artPicImageInfoBean.getPicId())) {
                    if (!mScreenState.isLocked()) {
                        ArtPicChangeBean artPicChangeBean = new ArtPicChangeBean();
                        ArtPicImageInfoBean obj = getArtPicImageInfoByPicId(mAllImageInfos.get(i + 1).getPicId());
                        obj.setArtDrawLineBeanList(DatabaseUtil.loadArtDrawLinesById(mAllImageInfos.get(i + 1).getPicId()));
                        artPicChangeBean.setArtPicImageInfoBean(obj);
                        ArtPicScaleInfoBean artPicScaleInfoBean = new ArtPicScaleInfoBean();
                        artPicChangeBean.setArtPicScaleInfoBean(artPicScaleInfoBean);
                        if (mScreenState.isAuthorized()) {
                            MessageController.getInstance().sendPictureChangeValue(artPicChangeBean);
                        }
                    }
                    produceImageWb(mAllImageInfos.get(i + 1), false);
                }
            }
        }
    }

    @Override
    public boolean isScreenLocked() {
        return mScreenState.isLocked();
    }

    @Override
    public boolean isAuthorized() {
        return mScreenState.isAuthorized();
    }

    @Override
    public boolean isHasImageCourse() {
        return mAllImageInfos != null && !mAllImageInfos.isEmpty();
    }

    @Override
    public String getRemoteIp() {
        return mRemoteIp == null ? "" : mRemoteIp;
    }

    @Override
    public String getRemoteDeviceName() {
        return mRemoteDeviceName == null ? "" : mRemoteDeviceName;
    }

    /**
     * Codes 0, 1011 and 1 take the normal path: the remote user and its windows are torn down only
     * when isNormalLeave confirms the timing queue, but the menu and remote video state are
     * refreshed either way. Any other code keeps the windows and shows the waiting background on
     * the main and extra windows, clearing lines only on the main one.
     */
    @Override
    public void remoteLeaveRoom(String uid, int errorCode) {

        ClassRmUser classRmUser = ClassrmUserManager.getInstance(null).getFirstRemoteUserInfo();
        LoggerUtil.d("cjb", "remoteLeaveRoom: remoteId = " + WindowController.getInstance().getKeyString() + " reason = " + errorCode);
        LoggerUtil.d("cjb", "remoteLeaveRoom: remoteId = " + uid + " [ " + new Gson().toJson(classRmUser));
        // pauseVideoCourse(false) runs first, whatever the code.
        mICourseView.pauseVideoCourse(false);

        if (errorCode == 0 || errorCode == 1011 || errorCode == 1) {//正常离开
            LoggerUtil.i("cjb", "remoteLeaveRoom: 用户正常离开房间");
            if (isNormalLeave()) {
                ClassrmUserManager.getInstance(null).deleteUser(uid);
                mScreenState.setSyncUserId("");
                mScreenState.setBrushUserId("");
                if (null != classRmUser) {
                    WindowController.getInstance().removeWindow(classRmUser.mUid);
                    // The extra window comes from the user read before deleteUser, so it can still
                    // be found here.
                    if (classRmUser.mExtraUids != null && !classRmUser.mExtraUids.isEmpty()) {
                        String extraUid = classRmUser.mExtraUids.get(0);
                        LiveDrawboardWindow drawboardWindow = WindowController.getInstance().getWindowById(extraUid);
                        if (drawboardWindow != null) {
                            // If the extra window held the big slot, the whiteboard takes it back
                            // before the window is removed.
                            if (WindowController.getInstance().isBigWindow(drawboardWindow)) {
                                //切换到本地大窗口
                                LiveDrawboardWindow liveDrawboardWindow = WindowController.getInstance().getWhiteBoardWin();
                                mICourseView.swtichWindowToBig(liveDrawboardWindow);
                            }
                            WindowController.getInstance().removeWindowOnly(extraUid);
                            LoggerUtil.e("cjb", "remoteLeaveRoom: process web window = null? " + (drawboardWindow == null));
                            LoggerUtil.i("cjb", "remoteLeaveRoom: process web " + WindowController.getInstance().getKeyString());
                            ViewGroup viewParent = (ViewGroup) drawboardWindow.getParent();
                            //先移除缩略图中的
                            if (viewParent != null) {
                                viewParent.removeView(drawboardWindow);
                            }
                        }
                    }
                }
                // The queue is emptied after a confirmed leave so the next hello starts from a
                // clean sequence.
                mTimeSeq.clear();
            }

            //更新状态
            mICourseView.setMenuState(mScreenState.isAuthorized(), !isScreenLocked());
            mICourseView.updateWindowStateForUseNormalLeave();
            mICourseView.setRemoteVideoOpen();
            WindowController.getInstance().clearRemoteVideoStatus();
        } else { //断线离开
            LoggerUtil.i("cjb", "remoteLeaveRoom: 用户正断线");
            LiveDrawboardWindow liveDrawboardWindow = WindowController.getInstance().getWindowById(uid);
            if (liveDrawboardWindow != null) {
                //需要清除线
                liveDrawboardWindow.cleanDrawboard();
                liveDrawboardWindow.setLiveVideoHide();
                liveDrawboardWindow.setLiveVideoBgVisible();
                liveDrawboardWindow.setLiveVideoBackground(R.mipmap.classroom_bg_wait_remote_connect);
            }
            if (classRmUser != null && classRmUser.mExtraUids != null && !classRmUser.mExtraUids.isEmpty()) {
                String extraId = classRmUser.mExtraUids.get(0);
                LiveDrawboardWindow extraWin = WindowController.getInstance().getWindowById(extraId);
                if (extraWin != null) {
                    extraWin.setLiveVideoHide();
                    extraWin.setLiveVideoBgVisible();
                    extraWin.setLiveVideoBackground(R.mipmap.classroom_bg_wait_remote_connect);
                }
            }
        }
    }

    /**
     * Polls up to the two oldest entries and joins them as digits, with 0 for a missing one; "12"
     * or "21" means a normal leave. Otherwise the queue is cleared and a positive first entry is
     * put back. Example: a queue of [1] gives "10", false, and [1] is restored. Within this class
     * only addOption writes the queue, and it adds only 1.
     */
    private boolean isNormalLeave() {
        LoggerUtil.e("cjb", "isNormalLeave: begin " + new Gson().toJson(mTimeSeq));
        int old = mTimeSeq.size() > 0 ? mTimeSeq.poll() : 0;
        int cur = mTimeSeq.size() > 0 ? mTimeSeq.poll() : 0;
        String timeSeq = old + "" + cur;
        boolean res = false;
        if (TextUtils.equals("12", timeSeq) || TextUtils.equals("21", timeSeq)) {
            res = true;
        } else {
            mTimeSeq.clear();
            if (old > 0) {
                mTimeSeq.add(old);
            }
        }

        LoggerUtil.e("cjb", "isNormalLeave: timeSeq : " + timeSeq + " res = " + res + " seq: " + new Gson().toJson(mTimeSeq));
        return res;
    }

    /**
     * produceImageWb clears errorArtPicImageInfo before loading, and the error callback sets it
     * again only if this try fails too.
     */
    @Override
    public void redownloadCourse() {
        if (errorArtPicImageInfo != null) {
            produceImageWb(errorArtPicImageInfo, false);
        }
    }

    @Override
    public boolean isLoadError() {
        return errorArtPicImageInfo != null;
    }

    /**
     * Records an analytics event carrying the room id and a fixed label for this entry point, then
     * asks for the CAMERA permission. On grant the video and preview are paused and the camera
     * opens 500 ms later; on denial a toast is shown and nothing is paused.
     */
    @Override
    public void tackCamera() {
        Map<String, String> mapTemp = new HashMap<>();
        mapTemp.put("fangjianhao", String.valueOf(mRoomId));
        mapTemp.put("charufangshi", "paizhao");
        UmengEventBean.getInstance().umengEvent(mContext, "click_insert_picture", mapTemp);
        // 调用相机
        RxPermissions rxPermissions = new RxPermissions((Activity) mContext);
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
            if (granted) {
                //设置暂停视频
                mICourseView.setVideoAndPreviewStatus(true);
                // onActivityResult for code 101 undoes this pause by passing false to
                // setVideoAndPreviewStatus.
                new Handler().postDelayed(() -> {
                    takeImage();
                }, 500);
            } else {
                ShowUtils.toast("获取系统相机权限被拒绝");
            }
        });

    }

    /**
     * Opens the picker in mode 0 with request 102; the choice comes back through onActivityResult.
     */
    @Override
    public void localCamera() {
        // 本地相册
        Map<String, String> mapTemp = new HashMap<>();
        mapTemp.put("fangjianhao", String.valueOf(mRoomId));
        mapTemp.put("charufangshi", "congbendixiangcexuanze");
        UmengEventBean.getInstance().umengEvent(mContext, "click_insert_picture", mapTemp);
        PictureSelectActivity.start((Activity) mContext, 0, mRoomId, 102);
    }

    /**
     * Same as localCamera, but in mode 2 and with a different event label.
     */
    @Override
    public void historyCamera() {
        // 课程记录
        Map<String, String> mapTemp = new HashMap<>();
        mapTemp.put("fangjianhao", String.valueOf(mRoomId));
        mapTemp.put("charufangshi", "zonglishizhongxuanze");
        UmengEventBean.getInstance().umengEvent(mContext, "click_insert_picture", mapTemp);
        PictureSelectActivity.start((Activity) mContext, 2, mRoomId, 102);
    }


    /**
     * Applies a page sent by a peer. Null, id-less and default pages are ignored. The page's lines
     * are stored under its id first. With no window for the page, produceImageWb loads it; with a
     * window, authorized users keep their own drawing, while others clear the board and redraw the
     * received lines on the view's thread.
     */
    private void handleArtPicImageInfoData(final ArtPicImageInfoBean artPicImageInfoBean) {
        if (artPicImageInfoBean == null || TextUtils.isEmpty(artPicImageInfoBean.getPicId()) ||
                TextUtils.equals(artPicImageInfoBean.mPicId, "default_disImage")) {
            return;
        }
        LoggerUtil.i("cjb", "handleArtPicImageInfoData: " + new Gson().toJson(artPicImageInfoBean.mArtDrawLineBeanList));
        LiveDrawboardWindow window = WindowController.getInstance().getWindowByDrawboardId(artPicImageInfoBean.getPicId());
        //保存数据,全部要存
        DatabaseUtil.saveArtDrawLineDataList(artPicImageInfoBean.getPicId(), artPicImageInfoBean.getArtDrawLineBeanList());

        if (window == null) { //先刷新后画线
            produceImageWb(artPicImageInfoBean, false);
        } else {//窗口有时，可直接画线
            //授权者无需重画
            if (mScreenState.isAuthorized()) {
                return;
            }
            window.cleanDrawboard();
            final LiveDrawboardWindow windowTemp = window;
            windowTemp.getDrawboardView().post(() -> {
                if (artPicImageInfoBean.getArtDrawLineBeanList() != null) {
                    for (ArtDrawLineBean artDrawLineBean : artPicImageInfoBean.getArtDrawLineBeanList()) {
                        WindowController.getInstance().drawLine(windowTemp, artDrawLineBean);
                    }
                }
            });
        }
    }

    /**
     * Merges a peer's history selection. A selection whose first page has mType 3 and is already
     * cached is taken as an echo of our own and dropped. Otherwise mType 3 pages become 2,
     * everything is saved as history and merged, and a page is opened: for type 3 selections only
     * when the big window shows the default board, for others always.
     */
    private void receivePicSelect(ArtPicSelectBean artPicSelectBean) {
        if (artPicSelectBean == null)
            return;
        LoggerUtil.e("cjb", "receivePicSelect: " + new Gson().toJson(artPicSelectBean));
        List<ArtPicImageInfoBean> artPicImageInfoBeans = artPicSelectBean.getArtPicImageInfoBeanList();
        //避免本地发本地也接受信息，生成两次
        if (null != artPicImageInfoBeans && artPicImageInfoBeans.size() > 0 && artPicImageInfoBeans.get(0).getMType() == 3) {
            ArtPicImageInfoBean first = artPicImageInfoBeans.get(0);
            boolean isNeedSkip = false;
            for (ArtPicImageInfoBean temp : mAllImageInfos) {
                if (TextUtils.equals(temp.mPicId, first.mPicId)) {
                    isNeedSkip = true;
                    break;
                }
            }
            if (isNeedSkip) {
                return;
            }
        }

        // hasReportCourse notes that some page was converted, which later prefers the page already
        // on the whiteboard as the one to open.
        boolean hasReportCourse = false;
        for (ArtPicImageInfoBean artPicImageInfoBean : artPicImageInfoBeans) {
            if (artPicImageInfoBean.getMType() == 3) {
                artPicImageInfoBean.setMType(2);
                hasReportCourse = true;
            }
        }

        final ArtPicSelectBean artPicSelectBeanOt = artPicSelectBean;
        if (artPicSelectBeanOt != null) {
            List<ArtPicImageInfoBean> artPicImageInfoBeanList = artPicSelectBeanOt.getArtPicImageInfoBeanList();
            //保存上课记录中的所有图片
            DatabaseUtil.saveHistoryArtPicImageInfo(mRoomId, artPicImageInfoBeanList);
            if (artPicImageInfoBeanList != null && !artPicImageInfoBeanList.isEmpty()) {
                // duplicateRemovalImageCourse returns the same list it was given, after merging it
                // into mAllImageInfos and starting quiz downloads.
                List<ArtPicImageInfoBean> cloud = duplicateRemovalImageCourse(artPicImageInfoBeanList);

                LoggerUtil.i("cjb", "receivePicSelect: 接收到课件去重, " + new Gson().toJson(cloud));
                LoggerUtil.i("cjb", "receivePicSelect: 接收到课件去重, " + new Gson().toJson(cloud));

                //获取大窗口中的画板id，如果为默认白板，直接展示新课件即可
                if (cloud != null && !cloud.isEmpty()) { //先下载第一张
                    boolean needResetPic = false;

                    // 类型为3时，只有大窗口是默认白板才需要更新大窗口
                    if (3 == artPicImageInfoBeanList.get(0).getType()) {
                        LiveDrawboardWindow bigWindow = WindowController.getInstance().getBigWindow();
                        if (TextUtils.equals("default_disImage", String.valueOf(bigWindow.getDrawboardView().getTag()))) {
                            needResetPic = true;
                        }
                    } else {
                        needResetPic = true;
                    }

                    // With converted pages, the whiteboard's current page is reopened when it is
                    // cached; otherwise the first merged page opens.
                    ArtPicImageInfoBean firstPic;
                    if (hasReportCourse) {
                        ArtPicImageInfoBean reportCourse = getCurrentCourse();
                        firstPic = null != reportCourse ? reportCourse : cloud.get(0);
                    } else {
                        firstPic = cloud.get(0);
                    }

                    if (needResetPic) {
                        produceImageWb(firstPic, false);
                    }
                }
            }

            // Videos are merged by URL even when no pages came.
            List<ArtVideoModelBean> artVideoModelBeans = artPicSelectBeanOt.getVideos();
            if (artVideoModelBeans != null) {
                if (mChoiceVideos == null) {
                    mChoiceVideos = new ArrayList<>();
                }
                duplicateRemovalVideoCourse(artVideoModelBeans);
            }

            LoggerUtil.i("cjb", "receivePicSelect: 同步状态接收到视频课件： " + new Gson().toJson(mChoiceVideos));
        }
    }

    /**
     * Builds the page list reply for a peer. The create time is in seconds: without courseware it
     * is the current time minus Constants.SERVICETIME, divided by 1000; with courseware it is the
     * class plan's datetime.
     */
    private ArtRepAllImageBean getArtRepAllImageBean(String remoteUserId, String currentPicid) {
        LoggerUtil.e("cjb", "getArtRepAllImageBean: 构造课件图片信息： userId = " + remoteUserId);
        ArtRepAllImageBean artRepAllImageBean = new ArtRepAllImageBean();
        artRepAllImageBean.setTouserid(remoteUserId);

        if (!mICourseView.hasCourseWare()) {
            artRepAllImageBean.setCreateTime((TimeManager.getCurrentTime() - Constants.SERVICETIME) / 1000);
        } else {
            artRepAllImageBean.setCreateTime(mICourseView.getClassPlan().datetime);
        }


        LoggerUtil.i("cjb", "同步给对方的当前白板的id" + currentPicid);
        LogPointManager.getInstance().writeRoomLog("同步给对方的当前白板的id" + currentPicid);
        artRepAllImageBean.setCurrentImageId(currentPicid);

        // 清空线条信息
        List<ArtPicImageInfoBean> mAllImageInfosResp = new ArrayList<ArtPicImageInfoBean>(mAllImageInfos);
        // new ArrayList copies only references, so this loop also replaces the line lists of the
        // cached beans with empty ones; lines reach the peer separately through obtainArtRepLine.
        for (ArtPicImageInfoBean artPicImageInfoBean : mAllImageInfosResp) {
            artPicImageInfoBean.setArtDrawLineBeanList(new ArrayList<>());
        }
        LoggerUtil.i("cjb", "发送的图片数量：" + (mAllImageInfos != null ? mAllImageInfos.size() : 0)
                + "发送的图片：" + (mAllImageInfos != null ? mAllImageInfos.toString() : "所有图片集合中图片为空"));
        artRepAllImageBean.setArtPicImageInfoBeanList(mAllImageInfosResp);
        if (mChoiceVideos == null) {
            mChoiceVideos = new ArrayList<>();
        }
        // The live mChoiceVideos list is attached, not a copy.
        artRepAllImageBean.setVideos(mChoiceVideos);
        return artRepAllImageBean;
    }

    // 去重视频课件
    private void duplicateRemovalVideoCourse(List<ArtVideoModelBean> videos) {
        // For each incoming video, cached videos with the same non-empty URL are removed and the
        // incoming one is appended. Example: cache [A, B] and incoming [A] give [B, A]. Incoming
        // entries with no URL, and null ones, are appended without removing anything.
        if (videos != null && !videos.isEmpty()) {
            for (ArtVideoModelBean temp : videos) {
                Iterator<ArtVideoModelBean> itempTempModel = mChoiceVideos.iterator();
                while (itempTempModel.hasNext()) {
                    ArtVideoModelBean x = itempTempModel.next();
                    if (temp != null && x != null && !TextUtils.isEmpty(temp.getVideoURL()) && temp.getVideoURL().equals(x.getVideoURL())) {
                        itempTempModel.remove();
                    }
                }
                mChoiceVideos.add(temp);
            }
        }
    }

    /**
     * 发送历史资源
     */
    private void sendHistoryPic(List<ArtPicImageInfoBean> cloud) {
        // Sends the peer the given pages with only the newest cached video; an empty video list
        // goes when none is cached.
        ArtPicSelectBean artPicSelectBean = new ArtPicSelectBean();

        artPicSelectBean.setArtPicImageInfoBeanList(cloud);
        //只携带最后一个视频
        if (mChoiceVideos == null) {
            mChoiceVideos = new ArrayList<>();
        }
        List<ArtVideoModelBean> handled = new ArrayList<>();
        if (mChoiceVideos.size() > 0) {
            handled.add(mChoiceVideos.get(mChoiceVideos.size() - 1));
        }
        artPicSelectBean.setVideos(handled);

        ArtRecordeImageBean recordeImageBean = new ArtRecordeImageBean();
        recordeImageBean.setVideos(handled);
        recordeImageBean.setImages(cloud);
        recordeImageBean.setType(8);

        //发送命令
        MessageController.getInstance().sendPictureSelectHistoryValue(artPicSelectBean);
    }

    /**
     * Sets the type of every page in place and returns the same list; null or empty input comes
     * back unchanged.
     */
    private List<ArtPicImageInfoBean> newImage(List<ArtPicImageInfoBean> cloud, int type) {
        if (null != cloud && !cloud.isEmpty()) {
            for (ArtPicImageInfoBean artPicImageInfoBean : cloud) {
                artPicImageInfoBean.setType(type);
            }
        }
        return cloud;
    }

    /**
     * Parses the quiz's JSON config into a question and adds the quiz view, then clears
     * mCurrentQuizId so a later zip result does not open it again.
     */
    private void showQuizView() {
        if (TextUtils.isEmpty(mCurrentQuizId)) {
            return;
        }
        ArtPicImageInfoBean artPicImageInfoBean = getArtPicImageInfoByPicId(mCurrentQuizId);
        if (!TextUtils.isEmpty(artPicImageInfoBean.getPicId())) {
            QuestionBean questionBean = ZipUtils.parseZipData(artPicImageInfoBean.getJsonConfig());
            mICourseView.addQuizView(questionBean, artPicImageInfoBean.getZipUrl(), artPicImageInfoBean.getCoverUrl(),
                    artPicImageInfoBean.getPicId());
        }
        mCurrentQuizId = "";
    }

    // 下载所有测验课件的压缩包
    private void handleZip() {
        // Rescans the whole cache for quizzes (course type 3) and starts one download per quiz
        // that is neither finished nor already queued.
        // The handler counts finished downloads against mCurrentQuizTaskCount.
        if (mAllImageInfos != null && mAllImageInfos.size() > 0) {
            int len = mAllImageInfos.size();
            ArtPicImageInfoBean temp;
            // idle means no batch is running. Example: a batch of 2 is running and one new quiz is
            // found, so only that quiz is downloaded and the count becomes 3. When idle with one
            // quiz left over from a failed batch and one new quiz, the counters reset and both are
            // downloaded as a batch of 2.
            boolean idle = mCurrentQuizTaskCount == 0;
            List<ArtPicImageInfoBean> added = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                temp = mAllImageInfos.get(i);
                if (3 == temp.getMCourseType() && !temp.isZipFinish() && !isQuizQueued(temp.getPicId())) {
                    mQuizeInfoBeans.add(temp);
                    added.add(temp);
                }
            }
            if (idle) {
                missionCount = 0;
                retryTime = 0;
                added = new ArrayList<>(mQuizeInfoBeans);
            }
            mCurrentQuizTaskCount += added.size();
            ArtPicImageInfoBean artPicImageInfoBean;
            for (Iterator iterator = added.iterator(); iterator.hasNext(); ) {
                artPicImageInfoBean = (ArtPicImageInfoBean) iterator.next();
                ZipUtils.downZip(mContext, artPicImageInfoBean, courseHandler);
            }
        }
    }

    /**
     * Linear search of the download queue by page id.
     */
    private boolean isQuizQueued(String picId) {
        for (ArtPicImageInfoBean queued : mQuizeInfoBeans) {
            if (TextUtils.equals(queued.getPicId(), picId)) {
                return true;
            }
        }
        return false;
    }

    //去重
    private List<ArtPicImageInfoBean> duplicateRemovalImageCourse(List<ArtPicImageInfoBean> temps) {
        // Merges pages into mAllImageInfos. When the first incoming page has type 2, all cached
        // type-2 pages are dropped first. Each incoming page removes cached pages with the same
        // id, even one that is then skipped for having no id, the default id, or no URL (quizzes
        // excepted). Type-2 pages go to the front in their order, the rest to the end. Example:
        // cache [R1, P1] and incoming [R2, P1], R1 and R2 of type 2, give [R2, P1].
        if (temps != null && !temps.isEmpty()) {

            if (isCurrentCourseType(temps)) {
                /*
                上报课件删除上报之前的课件
                 */
                removeOldCourses();
            }

            List<ArtPicImageInfoBean> ignoreRepCourse = new ArrayList<>();
            List<ArtPicImageInfoBean> reportCourse = new ArrayList<>();

            for (ArtPicImageInfoBean temp : temps) {
                Iterator<ArtPicImageInfoBean> itempTempModel = mAllImageInfos.iterator();
                while (itempTempModel.hasNext()) {
                    ArtPicImageInfoBean x = itempTempModel.next();
                    if (temp != null && x != null && !TextUtils.isEmpty(temp.getPicId()) && temp.getPicId().equals(x.getPicId())) {
                        itempTempModel.remove();
                    }
                }
                //忽略默认白板以及无路径的图片(测验除外)
                if (null != temp) {
                    String id = temp.getPicId();
                    if (TextUtils.isEmpty(id) || TextUtils.equals(id, "default_disImage")) {
                        continue;
                    } else if (TextUtils.isEmpty(temp.getPicUrl()) && 3 != temp.getMCourseType()) {
                        continue;
                    }
                    if (2 == temp.getType()) {
                        reportCourse.add(temp);
                    } else {
                        ignoreRepCourse.add(temp);
                    }
                }
            }
            //存入缓存队列
            if (mAllImageInfos != null) {
                if (ignoreRepCourse.size() > 0) {
                    mAllImageInfos.addAll(ignoreRepCourse);
                }
                if (reportCourse.size() > 0) {
                    mAllImageInfos.addAll(0, reportCourse);
                }
            }

            // Every merge rescans the cache for quizzes whose zip still needs downloading.
            handleZip();
        }
        return temps;
    }

    /**
     * Only the first page's type decides.
     */
    private boolean isCurrentCourseType(List<ArtPicImageInfoBean> temps) {
        return null != temps && temps.size() > 0 && 2 == temps.get(0).getType();
    }

    /**
     * Removes every cached page of type 2, leaving other pages in their order.
     */
    private void removeOldCourses() {
        Iterator<ArtPicImageInfoBean> iterator = mAllImageInfos.iterator();
        ArtPicImageInfoBean temp;
        while (iterator.hasNext()) {
            temp = iterator.next();
            if (null != temp && 2 == temp.getType()) {
                iterator.remove();
            }
        }
    }

    /**
     * The latest upload subscription; uploadFail removes it from mCompositeDisposable, which
     * disposes it and stops the images still queued.
     */
    private Disposable mDisposable;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Start time of the current upload from SystemClock.elapsedRealtime. Each upload carries its
     * own copy; a callback whose copy differs belongs to an older upload and is ignored by the
     * success path and uploadFail.
     */
    private long mStartUploadTime = 0;


    //上传图片到阿里云
    private void uploadImageAliYun(UploadSelectResult result, final long startTime) {
        // Uploads the picked images one at a time, in order, on the io scheduler. Each image emits
        // -1 on an empty upload result, otherwise the running count of uploaded images. Example
        // with 3 images where the second fails: 1, -1, 2 arrive; -1 triggers uploadFail and the
        // final 2 never equals 3, so the success branch does not run.
        if (mImageChooseResults != null && mImageChooseResults.size() > 0) {
            final int size = mImageChooseResults.size();

            LoggerUtil.w("cjb", "uploadImageAliYun: 准备上传阿里云  要上传的图片的数量： " + size);

            final AtomicInteger integer = new AtomicInteger(0);

            final List<ArtPicImageInfoBean> clsrmCourseCacheList = new ArrayList<>();

            mDisposable = Observable.fromIterable(mImageChooseResults).concatMap(imageResult -> {
                        // Only the storage type checked here leads to an upload; for any other
                        // type each image emits the unchanged count, so the success branch is
                        // never reached.
                        if (result.master.storage.equals("alioss")) {
                            if (!TextUtils.isEmpty(imageResult.path)) {
                                // Images that ClassrmImgUtils does not choose to compress are only
                                // rotated when their EXIF says so; the others are compressed into
                                // the course cache folder and that copy is uploaded.
                                if (!ClassrmImgUtils.isCompressImage(imageResult.path)) {
                                    int degree = ClassrmImgUtils.getExifOrientation(imageResult.path);
                                    // 非正常旋转
                                    if (degree != 0) {
                                        Bitmap rotateBitmap = null;
                                        try {
                                            // 校验未通过时不尝试处理旋转
                                            File file = new File(imageResult.path);
                                            // A missing or empty source file skips the rotation
                                            // and the original path is uploaded.
                                            if (file.exists() && file.length() > 0) {
                                                rotateBitmap = ClassrmImgUtils.rotaingImageView(degree, BitmapFactory.decodeFile(imageResult.path));
                                                if (null != rotateBitmap && !rotateBitmap.isRecycled()) {
                                                    String writeRoot = FileManager.getClsrmCourseCacheDir(mContext).getPath();
                                                    // The rotated copy is written into the course cache
                                                    // folder and its path replaces the one to upload.
                                                    imageResult.path = writeRoot + FileManager.getFileName(imageResult.path, true);
                                                    MergeVideoFileUtils.createNewFile(imageResult.path, rotateBitmap);
                                                }
                                            }
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                            Util.mapPoit("图片上传阿里云失败，请重试" + e1.getMessage());
                                            ClassroomApp.logger.error("图片上传阿里云失败，请重试", e1);
                                        } finally {
                                            // The bitmap is recycled in every case, including
                                            // after an exception.
                                            if (rotateBitmap != null) {
                                                rotateBitmap.recycle();
                                            }
                                        }
                                    }
                                } else {
                                    //文件压缩到指定路径
                                    String compressPath = FileManager.getClsrmCourseCacheDir(mContext).getPath()
                                            + File.separator + FileManager.getFileName(imageResult.path);
                                    imageResult.path = ClassrmImgUtils.compressImage(imageResult.path, compressPath);
                                    LoggerUtil.i("cjb", "uploadImageAliYun: 压缩文件后文件是否存在： " + new File(imageResult.path).exists() + " >< " + compressPath);
                                }

                                String aliYunPath = OSSControl.Companion.get().syncUploadFile(null, imageResult.path);
                                LoggerUtil.i("cjb", "uploadImageAliYun: 上传后文件是否存在： " + new File(imageResult.path).exists()
                                        + "-------" + imageResult.path + " aliossPath = " + aliYunPath);
                                // An empty storage path marks this image failed without counting
                                // it.
                                if (TextUtils.isEmpty(aliYunPath)) {
                                    return Observable.just(-1);
                                }
                                clsrmCourseCacheList.add(new ArtPicImageInfoBean(aliYunPath, imageResult.path, mRoomId));
                                integer.incrementAndGet();
                            }
                        }
                        // Also reached for an image with an empty path, which emits the count
                        // without uploading anything.
                        return Observable.just(integer.get());
                    }
            ).onErrorResumeNext(throwable -> {
                // Any exception in the chain ends it with a single -1, so the remaining images are
                // not uploaded.
                LoggerUtil.e("cjb", ">>> " + throwable.getMessage());
                StackTraceElement[] elements = throwable.getStackTrace();
                for (StackTraceElement element : elements) {
                    LoggerUtil.e("cjb", ">>>" + element.toString());
                }
                LoggerUtil.i("cjb", "uploadImageAliYun: onErrorResumeNext " + throwable.getMessage());
                Util.mapPoit("图片上传阿里云失败，请重试" + throwable.getMessage());
                return Observable.just(-1);
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(codeRece -> {
                        // The loading dialog is closed on every emitted value, including
                        // intermediate counts.
                        ThreadUtils.runOnUiThread(() -> {
                            LoadingDialog.getInstance().closeDialog();
                        });
                        if (codeRece == -1) {
                            uploadFail("图片上传阿里云失败，请重试 (integer -1)", startTime);
                            Util.mapPoit("图片上传阿里云失败，请重试");
                        } else if (codeRece == size) {
                            // 权限被收回后不外发图片
                            if (mStartUploadTime != startTime) {
                                // A newer upload has replaced the token, so these pages are
                                // neither cached nor sent.
                                LoggerUtil.e("cjb", "uploadImageAliYun: 上传阿里云成功，但因为权限被收回，不对数据做操作");
                                return;
                            }

                            // If authorization was lost during the upload, nothing is cached or
                            // sent.
                            if (mScreenState.isAuthorized()) {
                                removeNull(clsrmCourseCacheList);
                                for (ArtPicImageInfoBean artPicImageInfoBean : clsrmCourseCacheList) {
                                    // Type 1 is set on every uploaded page before they are saved
                                    // as history.
                                    artPicImageInfoBean.setType(1);
                                }
                                DatabaseUtil.saveHistoryArtPicImageInfo(mRoomId, clsrmCourseCacheList);
                                mLocalImageInfos.clear();
                                // 不添加默认白板以及无地址的图片
                                for (ArtPicImageInfoBean artPicImageInfoBean : clsrmCourseCacheList) {
                                    if (artPicImageInfoBean == null || TextUtils.isEmpty(artPicImageInfoBean.getPicId()) ||
                                            TextUtils.equals(artPicImageInfoBean.getPicId(), "default_disImage")) {
                                        continue;
                                    }
                                    if (TextUtils.isEmpty(artPicImageInfoBean.getPicUrl())) {
                                        continue;
                                    }
                                    mLocalImageInfos.add(artPicImageInfoBean);
                                    mAllImageInfos.add(artPicImageInfoBean);
                                }
                                LoggerUtil.e("cjb", "uploadImageAliYun: all: " + new Gson().toJson(mAllImageInfos));
                                LoggerUtil.e("cjb", "uploadImageAliYun: local: " + new Gson().toJson(mLocalImageInfos));
                                // With more than one user the pages go to the peer through
                                // uploadSuccess; alone, the first page is loaded directly.
                                if (WindowController.getInstance().getCurrentUserCount() > 1) {
                                    ArtPicImageBean artPicImageBean = new ArtPicImageBean();
                                    artPicImageBean.id = mRoomId;
                                    artPicImageBean.setArtPicImageInfoBeanList(mLocalImageInfos);
                                    uploadSuccess(artPicImageBean, startTime);
                                } else {//只有自己
                                    if (mLocalImageInfos == null || mLocalImageInfos.isEmpty())
                                        return;
                                    produceImageWb(mLocalImageInfos.get(0), false);
                                }
                            } else {
                                LoggerUtil.e("cjb", "uploadImageAliYun: 上传阿里云成功，但因为权限被收回，不对数据做操作");
                            }

                        }
                    }, throwable -> {
                        StackTraceElement[] elements = throwable.getStackTrace();
                        for (StackTraceElement element : elements) {
                            LoggerUtil.e("cjb", ">>>" + element.toString());
                        }
                        uploadFail(throwable.getMessage() + " throw", startTime);
                        Util.mapPoit("图片上传阿里云失败，请重试" + throwable.getMessage());
                    });
            mCompositeDisposable.add(mDisposable);
        }
    }

    /**
     * Removes entries whose URL, id and path are all empty; an entry with any one of them set is
     * kept.
     */
    private void removeNull(List<ArtPicImageInfoBean> clsrmCourseCacheList) {
        if (null == clsrmCourseCacheList || clsrmCourseCacheList.isEmpty()) {
            return;
        } else {
            Iterator<ArtPicImageInfoBean> iterator = clsrmCourseCacheList.iterator();
            while (iterator.hasNext()) {
                ArtPicImageInfoBean next = iterator.next();
                if (TextUtils.isEmpty(next.getPicUrl()) && TextUtils.isEmpty(next.getMPicId())
                        && TextUtils.isEmpty(next.getPath())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Marks an upload as in flight, then asks the server for the upload settings of "image". Only
     * a response with status 0 and a master entry with a storage type goes on to
     * uploadImageAliYun; everything else ends in uploadFail with the same start time.
     */
    private void uploadAliossImgs(long startTime) {
        isExistMsg = false;
        LoggerUtil.w("cjb", "uploadAliossImgs: 请求上传图片接口");
        new UploadImageImpl().uploadSelect("image", new IRequest.CallBack<UploadSelectResult>() {
            @Override
            public void success(UploadSelectResult uploadSelectResult) {
                if (null != uploadSelectResult && 0 == uploadSelectResult.status &&
                        null != uploadSelectResult.master && !TextUtils.isEmpty(uploadSelectResult.master.storage)) {
                    LoggerUtil.e("cjb", "uploadAliossImgs: 请求上传图片接口成功");
                    // 阿里云上传
                    uploadImageAliYun(uploadSelectResult, startTime);
                } else {
                    uploadFail("获取阿里云口令接口出错", startTime);
                    Util.mapPoit("图片上传，获取阿里云口令接口出错");
                }
            }

            @Override
            public void failed(String s, String s1) {
                uploadFail(s1, startTime);
                Util.mapPoit("图片上传，获取阿里云口令接口出错" + s1);
            }

            @Override
            public void start(Disposable d) {

            }

            @Override
            public void complete() {
            }
        });
    }

    /**
     * Closes the dialog and, only while authorized and while this upload is still the current one,
     * loads the first uploaded page and sends the page list to the peer. Without authorization a
     * failure tip is shown instead.
     */
    private void uploadSuccess(ArtPicImageBean artPicImageBean, long startTime) {
        LoggerUtil.w("cjb", "uploadSuccess: 上传图片成功，准备发送消息 :artPicImageBean : isLock" + mScreenState.isAuthorized());
        ThreadUtils.runOnUiThread(() -> {
            LoadingDialog.getInstance().closeDialog();
        });

        String path = mLocalImageInfos.get(0).path;
        LoggerUtil.d("cjb", "uploadSuccess: " + new File(path).exists() + "  <> " + new Gson().toJson(mLocalImageInfos));

        // 授权同步，不是授权不准发消息,并且需要检测是否有的权限
        if (mScreenState.isAuthorized()) {
            if (startTime == mStartUploadTime) {
                LoggerUtil.w("cjb", "uploadSuccess: 上传图片成功，发送消息 ");
                // The argument is read before produceImageWb clears mLocalImageInfos; fromUpload
                // true makes it load the local file path rather than the remote URL.
                produceImageWb(mLocalImageInfos.get(0), false, true);
                MessageController.getInstance().sendPictureImageValue(artPicImageBean);
            } else {
                LoggerUtil.e("cjb", "uploadSuccess: 上传图片成功，权限收回后又给权限，不准备发送消息 ");
            }
        } else {
            LoggerUtil.e("cjb", "uploadSuccess: 上传图片成功，权限收回后，不准备发送消息 ");
            mICourseView.setTopTip(mContext.getResources().getString(R.string.classroom_upload_img_fialed));
        }
    }

    /**
     * Ignored for an upload that is no longer current. Otherwise shows a toast and a tip, marks no
     * upload in flight, and removes mDisposable from mCompositeDisposable, which disposes it and
     * stops any images still queued.
     */
    private void uploadFail(String msg, long startTime) {
        if (startTime != mStartUploadTime) {
            return;
        }
        LoggerUtil.e("cjb", "uploadFail(\"LString\",long): 上传图片失败 :" + msg);
        ThreadUtils.runOnUiThread(() -> {
            ShowUtils.toast("图片上传，获取阿里云口令接口出错" + msg);
            LoadingDialog.getInstance().closeDialog();
        });
        mICourseView.setTopTip(mContext.getResources().getString(R.string.classroom_upload_image_fail));
        isExistMsg = true;
        if (mDisposable != null) {
            mCompositeDisposable.remove(mDisposable);
        }
    }

    /**
     * Same cleanup without the start time check or the toast; the image load error path calls it
     * while a peer's download is pending.
     */
    private void uploadFail(String msg) {
        LoggerUtil.e("cjb", "uploadFail(\"LString\"): 上传图片失败 :artPicImageBean :" + msg);
        mICourseView.setTopTip(mContext.getResources().getString(R.string.classroom_upload_image_fail));

        isExistMsg = true;
        if (mDisposable != null) {
            mCompositeDisposable.remove(mDisposable);
        }
    }

    /**
     * @param type 0 系统相册  1 相机  2 历史图片
     */
    private void upLoadImages(int type, List<ImageResult> results) {
        // Type 2 sends already uploaded history pictures straight to the peer, but only while
        // authorized. Types 0 and 1 start a new storage upload under a new start time token. Any
        // other type, and an empty or null list, do nothing beyond storing the list.
        mImageChooseResults = results;
        if (mImageChooseResults == null || mImageChooseResults.isEmpty()) {
            return;
        }
        if (type == 2) {
            if (mScreenState.isAuthorized()) {
                //历史图片，直接发送
                List<ArtPicImageInfoBean> artPicImageInfoBeans = new ArrayList<>();
                for (ImageResult imageResult : mImageChooseResults) {
                    ArtPicImageInfoBean temp = new ArtPicImageInfoBean();
                    temp.setPicId(imageResult.picId);
                    temp.setPath(imageResult.path);
                    temp.setPicUrl(imageResult.aliossPath);
                    temp.setRoomId(mRoomId);
                    artPicImageInfoBeans.add(temp);
                }

                // Merging returns the same list; its pages are then marked type 1, sent, and the
                // first one opens with its stored lines attached.
                List<ArtPicImageInfoBean> cloud = duplicateRemovalImageCourse(artPicImageInfoBeans);
                if (cloud == null || cloud.isEmpty()) {
                    return;
                }
                LoggerUtil.i("cjb", "upLoadImages: 历史课件上传成功，学生有权限");

                // newImage changes the same bean objects that the merge put into the cache, so the
                // cached pages become type 1 as well.
                sendHistoryPic(newImage(cloud, 1));
                final ArtPicImageInfoBean artPicImageInfoBean = cloud.get(0);
                artPicImageInfoBean.setArtDrawLineBeanList(DatabaseUtil.loadArtDrawLinesById(artPicImageInfoBean.mPicId));
                produceImageWb(cloud.get(0), false);
            } else {
                LoggerUtil.i("cjb", "upLoadImages: 历史课件上传失败，学生没有权限");
            }
        } else if (type == 0 || type == 1) {
            // 开启dialog loading，上传图片到阿里云
            mStartUploadTime = SystemClock.elapsedRealtime();
            LoadingDialog.getInstance().showLoadingDialog(mContext, true);
            mICourseView.setTopTip(mContext.getResources().getString(R.string.classroom_uploading_image));
            uploadAliossImgs(mStartUploadTime);
        }
    }

    /**
     * Returns the cached page whose id equals the whiteboard's view tag, or null when there is no
     * whiteboard window or no match. A null tag is compared as the text "null".
     */
    public ArtPicImageInfoBean getCurrentCourse() {
        LiveDrawboardWindow drawboardWindow = WindowController.getInstance().getWhiteBoardWin();
        if (null != drawboardWindow) {
            //判断是不是相同的id
            Object tag = drawboardWindow.getDrawboardView().getTag();
            String checkedId = String.valueOf(tag);
            for (ArtPicImageInfoBean artPicImageInfoBean : mAllImageInfos) {
                if (TextUtils.equals(checkedId, artPicImageInfoBean.mPicId)) {
                    return artPicImageInfoBean;
                }
            }
        }
        return null;
    }

    /**
     * 调用系统相机拍照
     */
    final void takeImage() {
        // Creates a timestamped jpg in an artchat folder under the cache directory and asks a
        // camera app to write the photo there with request code 101. From Android N the file is
        // shared through FileProvider, whose authority is the package name plus ".fileProvider"
        // and has to match the provider declared in the manifest; older versions pass a file URI.
        String root = MergeVideoFileUtils.getCacheDir(mContext);
        File destDir = new File(root, "artchat");
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        String filename = "YiTouch" + System.currentTimeMillis() + ".jpg";
        mOutFile = new File(destDir, filename);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", mOutFile);
        } else {
            uri = Uri.fromFile(mOutFile);
        }

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        cameraIntent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());

        // Save to our chosen file.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Without an activity that can handle the capture intent, a toast is shown and no result
        // will arrive for code 101.
        if (Commons.isIntentAvailable(mContext, cameraIntent))
            ((Activity) mContext).startActivityForResult(cameraIntent, 101);
        else {
            ShowUtils.toast("您的系统没有安装拍照软件");
        }
    }

    /**
     * fromUpload false loads from the remote URL.
     */
    private void produceImageWb(ArtPicImageInfoBean artPicImageInfoBean, boolean switchDefault2BigWindow) {
        produceImageWb(artPicImageInfoBean, switchDefault2BigWindow, false);
    }


    /**
     * Opens one page. The error page, the upload flag, the local upload list and the waiting quiz
     * are reset before the null check, so even an ignored call clears them. Course types 0 and 1
     * load an image into the whiteboard, 2 opens a video board, 3 opens or waits for a quiz, and
     * other types only close the dialog and pause the video course.
     */
    private void produceImageWb(ArtPicImageInfoBean artPicImageInfoBean, boolean switchDefault2BigWindow, boolean fromUpload) {

        LoggerUtil.w("cjb", "produceImageWb: " + new Gson().toJson(artPicImageInfoBean) + " ][ latestPicId = ");


        errorArtPicImageInfo = null;

        isExistMsg = true;

        mLocalImageInfos.clear();
        mCurrentQuizId = "";

        if (null == artPicImageInfoBean || TextUtils.isEmpty(artPicImageInfoBean.mPicId) ||
                TextUtils.equals(artPicImageInfoBean.mPicId, "default_disImage")) {
            return;
        }
        //切换页时候需要取消退出的dialog
        mICourseView.cancelLoadingDialog();
        mICourseView.pauseVideoCourse(true);
        int type = artPicImageInfoBean.getCourseType();
        switch (type) {
            case 0:
            case 1: {
                ThreadUtils.runOnUiThread(() -> {
                    String url = "";
                    // With neither path nor URL, the address comes from the cached page with the
                    // same id, the last match winning. fromUpload picks the local path, otherwise
                    // the remote URL; a page just uploaded therefore loads from its file in the
                    // cache folder.
                    if (TextUtils.isEmpty(artPicImageInfoBean.getPath()) && TextUtils.isEmpty(artPicImageInfoBean.getPicUrl())) {
                        if (!TextUtils.isEmpty(artPicImageInfoBean.getPicId()) && TextUtils.isEmpty(artPicImageInfoBean.getPath()) &&
                                TextUtils.isEmpty(artPicImageInfoBean.getPicUrl()) && (null != mAllImageInfos && !mAllImageInfos.isEmpty())) {
                            // 从缓存的图片集合中按picId取地址
                            for (ArtPicImageInfoBean artPicImageInfoTemp : mAllImageInfos) {
                                if (TextUtils.equals(artPicImageInfoTemp.getPicId(), artPicImageInfoBean.getPicId())) {
                                    url = fromUpload ? artPicImageInfoTemp.getPath() : artPicImageInfoTemp.getPicUrl();
                                }
                            }
                        }
                    } else {
                        url = fromUpload ? artPicImageInfoBean.getPath() : artPicImageInfoBean.getPicUrl();
                    }
                    // The bitmap is requested at screen size, and the error drawable is shown if
                    // loading fails.
                    ImageLoader.with(mContext)
                            .load(url)
                            .asBitmap()
                            .error(R.drawable.classroom_default_error).override(Config.Screenwidth,
                            Config.Screenheight).into(new LoadCallBack<Bitmap>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {

                        }

                        @Override
                        public void onLoadSuccess(Bitmap resource) {
                            // A pending peer download is finished by this load: the list is
                            // cleared and the peer is told.
                            if (mErrorCopyDatas != null && !mErrorCopyDatas.isEmpty()) {
                                mErrorCopyDatas.clear();
                                MessageController.getInstance().sendDownLoadPictureDoneValue();
                            }
                            // The index is 1-based and taken from the last cached match: a page at
                            // position 2 of 4 shows "3" of "4". A page not in the cache gets an
                            // empty index.
                            String totalImageCount = String.valueOf(mAllImageInfos.size());
                            String currentImageIndex = "";
                            for (ArtPicImageInfoBean artPicImageInfoBeanTemp : mAllImageInfos) {
                                if (artPicImageInfoBeanTemp.getPicId().equals(artPicImageInfoBean.getPicId())) {
                                    currentImageIndex = String.valueOf(mAllImageInfos.indexOf(artPicImageInfoBeanTemp) + 1);
                                }
                            }
                            LoggerUtil.i("cjb", "onResourceReady: switchDefault2BigWindow = " + switchDefault2BigWindow);
                            mICourseView.changePictureWhiteboard(resource, artPicImageInfoBean, totalImageCount,
                                    currentImageIndex, switchDefault2BigWindow);
                        }

                        @Override
                        public void onLoadError(Drawable errorDrawable, Exception e) {

                            LoggerUtil.d("cjb", "Glide 下载图片失败: " + e.getMessage());
                            StackTraceElement[] elements = e.getStackTrace();
                            for (StackTraceElement element : elements) {
                                LoggerUtil.e("cjb", element.toString());
                            }

                            // Failure is reported only while a peer's download is pending, and the
                            // list is not cleared here.
                            if (mErrorCopyDatas != null && !mErrorCopyDatas.isEmpty()) {
                                uploadFail("Glide:" + e.getMessage());
                            }

                            LogPointManager.getInstance().writeRoomLog("glide加载课件图片失败" + e.getMessage());
                            //记录加载失败的图片，用于重新下载
                            errorArtPicImageInfo = artPicImageInfoBean;
                            // Counts the same way as the success path, so the error board also
                            // shows the page's position.
                            LoggerUtil.i("切换页加载失败");
                            String totalImageCount = String.valueOf(mAllImageInfos.size());
                            String currentImageIndex = "";
                            for (ArtPicImageInfoBean artPicImageInfoBeanTemp : mAllImageInfos) {
                                if (artPicImageInfoBeanTemp.getPicId().equals(artPicImageInfoBean.getPicId())) {
                                    currentImageIndex = String.valueOf(mAllImageInfos.indexOf(artPicImageInfoBeanTemp) + 1);
                                }
                            }
                            mICourseView.changErrorWhiteboard(artPicImageInfoBean, totalImageCount,
                                    currentImageIndex, switchDefault2BigWindow);
                        }

                        @Override
                        public void onProgress(int progress, String s) {

                        }
                    });
                });
            }
            break;
            case 2: {
                //让课件窗口切换到大窗口
                mICourseView.changeToVideoWhiteboard(artPicImageInfoBean.getCoverUrl(), artPicImageInfoBean.mPicId, artPicImageInfoBean.mPicUrl);
            }
            break;
            case 3: {
                // 测验
                ArtPicImageInfoBean artPicImageInfoBeanTemp = getArtPicImageInfoByPicId(artPicImageInfoBean.getPicId());
                // If the cached quiz's zip is not ready, a loading mask appears and courseHandler
                // opens the quiz when its zip parses.
                mCurrentQuizId = artPicImageInfoBeanTemp.getPicId();
                if (!artPicImageInfoBeanTemp.isZipFinish()) { //如果还未结束，显示遮罩层
                    mICourseView.showLoadingDialog();
                    return;
                }

                QuestionBean questionBean = ZipUtils.parseZipData(artPicImageInfoBeanTemp.getJsonConfig());
                mICourseView.addQuizView(questionBean, artPicImageInfoBeanTemp.getZipUrl(), artPicImageInfoBeanTemp.getCoverUrl(),
                        artPicImageInfoBeanTemp.getPicId());
            }
            break;
            default:
                break;
        }
    }

    public void handleSyncScreen(String fromWhom, ArtSyncScreenBean artPcScreenBean) {

        // Window frames are applied for every state; only state 1 changes the page, the owner,
        // full screen and zoom.
        mICourseView.updateWindowFrames(artPcScreenBean.getWindowFrameMap(), WindowController.getInstance().getPlatform());
        if (artPcScreenBean.getState() == 1) { //霸屏
            if (!TextUtils.equals(mScreenState.getSyncUserId(), fromWhom)) {
                mICourseView.setTopTip(mContext.getResources().getString(R.string.classroom_remote_syn_screen));
            }
            //如果传过来的白板的图片不为空，先更新页数
            Log.e("cjb", "handleSyncScreen: 霸屏准备关闭播放视频 ");
            // The page is updated only when the peer's page is neither the default board nor the
            // one already on the whiteboard.
            if (null != artPcScreenBean.getImageInfo() && !TextUtils.equals(artPcScreenBean.getImageInfo().mPicId,
                    "default_disImage")
                    && !TextUtils.equals(artPcScreenBean.getImageInfo().mPicId, String.valueOf(WindowController.getInstance().getWhiteBoardWin().getDrawboardView().getTag()))) {
                //更新Id
                ArtPicImageInfoBean workingBean = getArtPicImageInfoByPicId(artPcScreenBean.getImageInfo().getPicId());
                // The lookup returns the cached bean, so the received lines are stored on it; an
                // unknown id gives a default_disImage placeholder, which handleArtPicImageInfoData
                // ignores.
                workingBean.setArtDrawLineBeanList(artPcScreenBean.getImageInfo().getArtDrawLineBeanList());
                handleArtPicImageInfoData(workingBean);
            }
            // The owner is set after the tip check, so the tip shows only when the sync owner
            // changes.
            mScreenState.setSyncUserId(fromWhom);
            mICourseView.showFullScreen(artPcScreenBean.isHideenState());
            if (null != artPcScreenBean.getImageInfo()) {
                mICourseView.handlerSyncPictureZoomInfo(artPcScreenBean.getImageInfo().getPicId(), artPcScreenBean.getScaleInfo());
            }
        }

    }

    /**
     * Never returns null. The first cached page with the id wins; otherwise a placeholder with
     * empty URL and path and id default_disImage is returned, created anew on each call and not
     * added to the cache.
     */
    private ArtPicImageInfoBean getArtPicImageInfoByPicId(String nPicId) {
        //开始查找该白板所对应的图片信息
        ArtPicImageInfoBean artPicImageInfoBean = null;
        for (ArtPicImageInfoBean aPI : mAllImageInfos) {
            if (aPI.getPicId().equals(nPicId)) {
                artPicImageInfoBean = aPI;
                break;
            }
        }
        if (artPicImageInfoBean == null) {
            artPicImageInfoBean = new ArtPicImageInfoBean("", "", mRoomId);
            artPicImageInfoBean.mPicId = "default_disImage";
        }
        return artPicImageInfoBean;
    }

    /**
     * 接收到同步图片命令调用
     *
     * @param artRepAllImageBean
     */
    private void receiveAllImage(ArtRepAllImageBean artRepAllImageBean) {
        // Merges the full page list a peer sent in answer to our state request. Lists meant for
        // another user are ignored. The class start time is taken from the peer when there is no
        // local courseware, otherwise ours is sent back. An echo of our own list, detected by an
        // already cached first page of mType 3, is dropped before anything is merged.
        LoggerUtil.i("cjb", "receiveAllImage: 接收2009 " + new Gson().toJson(artRepAllImageBean));

        LoggerUtil.i("fkj", "receiveAllImage: 接收2009 " + artRepAllImageBean.getCurrentImageId() + " 是否有课件：" + mICourseView.hasCourseWare());


        if (artRepAllImageBean == null) {
            return;
        }
        //非自己时，无需处理
        if (!TextUtils.isEmpty(artRepAllImageBean.getTouserid()) && !TextUtils.equals(artRepAllImageBean.getTouserid(), ClassrmUserManager.getInstance(null).getLocalClassrmUserId())) {
            return;
        }

        if (!mICourseView.hasCourseWare()) {
            // Seconds become milliseconds, as with the class start message.
            mICourseView.onReceivedCreateClassTime(artRepAllImageBean.getCreateTime() * (long) 1000, true);
        } else {
            MessageController.getInstance().sendClassStartValue(mICourseView.getClassPlan().datetime);
        }
        List<ArtPicImageInfoBean> artPicImageInfoBeans = artRepAllImageBean.getArtPicImageInfoBeanList();
        //避免本地发本地也接受信息，生成两次
        boolean isNeedSkip = false;
        if (artPicImageInfoBeans.size() > 0 && artPicImageInfoBeans.get(0).getMType() == 3) {
            ArtPicImageInfoBean first = artPicImageInfoBeans.get(0);
            for (ArtPicImageInfoBean temp : mAllImageInfos) {
                LoggerUtil.e("cjb", "receiveAllImage: [-----------------]picImageInfoBean.mPicId"
                        + temp.mPicId + " first PicId = " + first.mPicId);
                if (TextUtils.equals(temp.mPicId, first.mPicId)) {
                    isNeedSkip = true;
                    break;
                }
            }
        }


        if (isNeedSkip) {
            LoggerUtil.e("cjb", "receiveAllImage: 课件已有，不作处理 mAllImageInfos.size = " + mAllImageInfos.size()
                    + " mLocalImageInfos.size " + mLocalImageInfos.size());
            return;
        } else {
            LoggerUtil.e("cjb", "receiveAllImage: 课件没有，开始处理 mAllImageInfos.size = " + mAllImageInfos.size()
                    + " mLocalImageInfos.size " + mLocalImageInfos.size());
        }

        // mType 3 pages are stored as 2, as in receivePicSelect.
        for (ArtPicImageInfoBean artPicImageInfoBean : artPicImageInfoBeans) {
            if (artPicImageInfoBean.getMType() == 3) {
                artPicImageInfoBean.setMType(2);
            }
        }

        // The list is saved and merged only when non-empty, videos merge by URL, and then the
        // peer's current page opens unless it is empty or the default board.
        if (artPicImageInfoBeans != null && !artPicImageInfoBeans.isEmpty()) {
            DatabaseUtil.saveHistoryArtPicImageInfo(mRoomId, artPicImageInfoBeans);
            duplicateRemovalImageCourse(artPicImageInfoBeans);
        }
        List<ArtVideoModelBean> artVideoModelBeans = artRepAllImageBean.getVideos();
        if (artVideoModelBeans != null) {
            if (mChoiceVideos == null) {
                mChoiceVideos = new ArrayList<>();
            }
            duplicateRemovalVideoCourse(artVideoModelBeans);
        }
        if (artRepAllImageBean != null && !TextUtils.isEmpty(artRepAllImageBean.getCurrentImageId()) && !TextUtils.equals(artRepAllImageBean.getCurrentImageId(), "default_disImage")) {
            LoggerUtil.i("同步课件，当前课件id" + artRepAllImageBean.getCurrentImageId());
            produceImageWb(getArtPicImageInfoByPicId(artRepAllImageBean.getCurrentImageId()), false);
        }
    }

    /**
     * 创建窗口状态信息
     */
    private ArtWindowStateInfoBean obtainWindowStateInfo(String fromWhom, boolean teacher) {

        // Builds the window state reply for requester fromWhom. Sync owner: the first remote user
        // while locked, otherwise empty. Brush owner: the local user when authorized; otherwise
        // the requester if it is a teacher, else the first remote user or empty. Two video entries
        // follow: the local one with its real encoder resolution and the remote one at 720P.
        ArtWindowStateInfoBean artWindowStateInfoBean = new ArtWindowStateInfoBean();
        String localUserId = ClassrmUserManager.getInstance(null).getLocalClassrmUserId();

        ClassRmUser remoteUser = ClassrmUserManager.getInstance(null).getFirstRemoteUserInfo();
        String brushUserId;
        if (mScreenState.isLocked()) {
            artWindowStateInfoBean.setSyncUserId(ClassrmUserManager.getInstance(null).getFirstRemoteUserInfo() == null ? "" : ClassrmUserManager.getInstance(null).getFirstRemoteUserInfo().mUid);
        } else {
            artWindowStateInfoBean.setSyncUserId("");
        }

        if (teacher) {
            brushUserId = fromWhom;
        } else {
            if (remoteUser == null) {
                brushUserId = "";
            } else {
                brushUserId = ClassrmUserManager.getInstance(null).getFirstRemoteUserInfo().mUid;
            }
        }
        //授权后都为与授权用户相同
        String brushId = mScreenState.isAuthorized() ? localUserId : brushUserId;
        artWindowStateInfoBean.setBrushUserId(brushId);
        artWindowStateInfoBean.setHideenState(mScreenState.isHiddenState());

        //视频流集合
        List<ArtVideoWindowInfoBean> artVideoWindowInfoBeans = new ArrayList<>();

        ArtScreenInfoBean artScreenInfoBean = new ArtScreenInfoBean();
        artScreenInfoBean.setWidth(Math.min(Config.Screenwidth, Config.Screenheight));
        artScreenInfoBean.setHeight(Math.max(Config.Screenwidth, Config.Screenheight));
        boolean isPortrait = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        artScreenInfoBean.setmIsPortrait(isPortrait);


        ArtVideoWindowInfoBean artVideoWindowInfoBeanLocal = new ArtVideoWindowInfoBean();
        artVideoWindowInfoBeanLocal.setVideoId(Integer.parseInt(ClassrmUserManager.getInstance(null).getLocalWinId()));
        artVideoWindowInfoBeanLocal.setCloseVideo(mICourseView.isLocalVideoClose());
        artVideoWindowInfoBeanLocal.setCloseVoice(mICourseView.isVoiceClose());
        // Maps the encoder's current size to a resolution level; unknown sizes fall back to 720P.
        switch (LiveSdkResolutionTool.calcResolutionP(LiveSdkFactory.get().getVideoEncoderResolutionWH())) {
            case RESOLUTION_120_P: {
                artVideoWindowInfoBeanLocal.setStreamType(ArtCommunicationV0.EArtVideoResolution.RESOLUTION_120P);
            }
            break;
            case RESOLUTION_240_P: {
                artVideoWindowInfoBeanLocal.setStreamType(ArtCommunicationV0.EArtVideoResolution.RESOLUTION_240P);
            }
            break;
            case RESOLUTION_360_P: {
                artVideoWindowInfoBeanLocal.setStreamType(ArtCommunicationV0.EArtVideoResolution.RESOLUTION_360P);
            }
            break;
            case RESOLUTION_480_P: {
                artVideoWindowInfoBeanLocal.setStreamType(ArtCommunicationV0.EArtVideoResolution.RESOLUTION_480P);
            }
            break;
            case RESOLUTION_720_P: {
                artVideoWindowInfoBeanLocal.setStreamType(ArtCommunicationV0.EArtVideoResolution.RESOLUTION_720P);
            }
            break;
            default: {
                artVideoWindowInfoBeanLocal.setStreamType(ArtCommunicationV0.EArtVideoResolution.RESOLUTION_720P);
            }
        }
        //本地视频流根据自己的视屏分辨率
        artVideoWindowInfoBeans.add(artVideoWindowInfoBeanLocal);

        //远端视频按照高分辨率处理
        ArtVideoWindowInfoBean artVideoWindowInfoBeanRemote = new ArtVideoWindowInfoBean();
        // A teacher request names the requester as the remote video; otherwise the first remote
        // user does, and with no remote user the id keeps its default.
        if (teacher) {
            artVideoWindowInfoBeanRemote.setVideoId(Integer.parseInt(fromWhom));
        } else {
            if (remoteUser != null) {
                artVideoWindowInfoBeanRemote.setVideoId(Integer.parseInt(remoteUser.mUid));
            }
        }
        artVideoWindowInfoBeanRemote.setCloseVideo(mICourseView.isRemoteVideoClose());
        artVideoWindowInfoBeanRemote.setCloseVoice(false);
        artVideoWindowInfoBeanRemote.setStreamType(ArtCommunicationV0.EArtVideoResolution.RESOLUTION_720P);
        artVideoWindowInfoBeans.add(artVideoWindowInfoBeanRemote);

        artWindowStateInfoBean.setWindowInfos(artVideoWindowInfoBeans);

        LoggerUtil.i("cjb", "obtainWindowStateInfo: " + new Gson().toJson(artWindowStateInfoBean));
        return artWindowStateInfoBean;
    }

    /**
     * 处理同步画线
     */
    private ArtRepLineBean obtainArtRepLine(String fromWhom) {
        // Collects lines for the peer: every board WindowController knows for the cached pages,
        // plus the first remote user's extra stream from the database when no entry covers that
        // window. toUserid carries fromWhom, while the reply list holds the stored remote uid.
        ArtRepLineBean artRepLineBean = new ArtRepLineBean();
        //这里为消息目的地
        artRepLineBean.setToUserid(fromWhom);
        List<ArtLineDicBean> artLineDicBeans = new ArrayList<>();
        artLineDicBeans.addAll(WindowController.getInstance().getWindowLines(mAllImageInfos));

        ClassRmUser firstRemoteUserInfo = ClassrmUserManager.getInstance(null).getFirstRemoteUserInfo();

        //扩展流的外发处理
        if (firstRemoteUserInfo != null && firstRemoteUserInfo.mExtraUids.size() > 0 && !TextUtils.isEmpty(firstRemoteUserInfo.mExtraUids.get(0))) {
            boolean findWindowById = false;
            String extraId = firstRemoteUserInfo.mExtraUids.get(0);
            for (ArtLineDicBean artLineDicBeanTemp : artLineDicBeans) {
                if (TextUtils.equals(artLineDicBeanTemp.getWindowId(), extraId)) {
                    findWindowById = true;
                }
            }
            if (!findWindowById) {
                ArtLineDicBean artLineDicBeanTemp = new ArtLineDicBean();
                artLineDicBeanTemp.setArtDrawLineBeanList(DatabaseUtil.loadArtDrawLinesById(extraId));
                artLineDicBeanTemp.setWindowId(extraId);
                artLineDicBeans.add(artLineDicBeanTemp);
            }
        }

        artRepLineBean.setArtLineDicBeanList(artLineDicBeans);
        //返回应答的用户列表
        ArrayList<String> repToUserIds = new ArrayList<>();
        repToUserIds.add(String.valueOf(WindowController.getInstance().getmRemoteUid()));
        artRepLineBean.setRepToUserList(repToUserIds);
        return artRepLineBean;
    }

    /**
     * Reports the student's choice on a quiz page to the teacher (1015): the chosen option's number
     * and whether it is the right one.
     */
    public void sendAnswerMessage(QuestionBean quiz, String courseId) {
        if (quiz == null || TextUtils.isEmpty(quiz.getChooseId())) {
            return;
        }
        LoggerUtil.i("cjb", "sendAnswerMessage: course " + courseId + " choose " + quiz.getChooseId());
        // chooseId must parse as an integer; correctness is a string comparison with the quiz
        // result.
        MessageController.getInstance().sendCourseChooseValue(quiz.getChooseId().equals(quiz.getResult()), Integer.parseInt(quiz.getChooseId()));
    }

    /**
     * Sends state 1 with the current hidden state and returns the bean it sent.
     */
    public ArtSyncScreenBean sendSyncScreenMessage() {
        ArtSyncScreenBean artPcScreenBean = obtainSyncScreenInfo(1, mScreenState.isHiddenState());
        LoggerUtil.e("cjb", "sendSyncScreenMessage: 发送霸屏消息" + new Gson().toJson(artPcScreenBean));
        MessageController.getInstance().sendSyncScreenValue(artPcScreenBean);
        return artPcScreenBean;
    }

    /**
     * Same as above with a caller-chosen state and hidden flag.
     */
    public ArtSyncScreenBean sendSyncScreenMessage(int state, boolean hiddenState) {
        ArtSyncScreenBean artPcScreenBean = obtainSyncScreenInfo(state, hiddenState);
        LoggerUtil.e("cjb", "sendSyncScreenMessage: 发送霸屏消息 1003 数据: " + new Gson().toJson(artPcScreenBean));
        MessageController.getInstance().sendSyncScreenValue(artPcScreenBean);
        return artPcScreenBean;
    }

    /**
     * 构造不带图片和缩放信息的同步屏幕消息
     *
     * @return
     */
    public ArtSyncScreenBean sendSyncScreenMessageByPeer(boolean hidden) {
        // Builds but does not send: state 2 with window frames only, no page and no zoom.
        ArtSyncScreenBean artPcScreenBean = new ArtSyncScreenBean();
        artPcScreenBean.setWindowFrameMap(WindowController.getInstance().getWindowFrame());
        artPcScreenBean.setImageInfo(null);
        artPcScreenBean.setState(2);
        artPcScreenBean.setScaleInfo(null);
        artPcScreenBean.setHideenState(hidden);
        return artPcScreenBean;
    }

    /**
     * Describes the default whiteboard: its frames, its page with stored lines, and its zoom. The
     * page bean is the cached entry when found, so its id and lines are overwritten in the cache;
     * otherwise a placeholder receives the real id.
     */
    private ArtSyncScreenBean obtainSyncScreenInfo(int curState, boolean hiddenState) {
        ArtSyncScreenBean artPcScreenBean = new ArtSyncScreenBean();

        artPcScreenBean.setWindowFrameMap(WindowController.getInstance().getWindowFrame());

        LiveDrawboardWindow liveDrawboardWindow = WindowController.getInstance().getWindowById(String.valueOf(ClassroomConstants.WHITE_UID));
        //默认白板对应的课件信息
        ArtPicImageInfoBean artPicImageInfoBean = getArtPicImageInfoByPicId(mICourseView.getDefaultWbPicId());
        artPicImageInfoBean.setPicId(mICourseView.getDefaultWbPicId());
        artPicImageInfoBean.setArtDrawLineBeanList(DatabaseUtil.loadArtDrawLinesById(mICourseView.getDefaultWbPicId()));
        artPcScreenBean.setImageInfo(artPicImageInfoBean);
        //获取缩放比例
        ArtPicScaleInfoBean artPicScaleInfoBean = new ArtPicScaleInfoBean();
        artPicScaleInfoBean.setMove(true);
        // getZoomValue holds the scale at index 0 and the offsets at 2 and 3; the offsets are sent
        // negated, so (40, -15) goes out as (-40, 15).
        float[] scaleOffsetValue = liveDrawboardWindow.getDrawboardView().getZoomValue();
        artPicScaleInfoBean.setScale(scaleOffsetValue[0]);

        // 将正负调换
        artPicScaleInfoBean.setOffset(new ArtPointInfoBean(-scaleOffsetValue[2], -scaleOffsetValue[3]));
        artPcScreenBean.setScaleInfo(artPicScaleInfoBean);
        artPcScreenBean.setState(curState);
        artPcScreenBean.setHideenState(hiddenState);
        return artPcScreenBean;
    }

    /**
     * Refreshes the menu and drawing state. If the brush has moved away from the local user while
     * an upload is in flight, uploadFail runs with the current token, closing the dialog and
     * stopping the images still queued.
     */
    @Override
    public void onBrushStateChange(boolean state) {
        //更新授权按钮
        mICourseView.setMenuState(mScreenState.isAuthorized(), false);
        WindowController.getInstance().updateDrawState(state);
        if (!TextUtils.equals(mScreenState.getBrushUserId(), ClassrmUserManager.getInstance(null).getLocalClassrmUserId()) && !isExistMsg) {
            //上传过程中画笔权限被收回，走上传失败处理
            uploadFail("上传过程中画笔权限被收回", mStartUploadTime);
        }
    }

    /**
     * Only unlocking acts: the video course resumes and the first remote user's window moves to
     * the big slot.
     */
    @Override
    public void onScreenStateChange() {
        //解锁状态，停止所有占屏相关操作
        if (!mScreenState.isLocked()) {
            //恢复播放
            mICourseView.pauseVideoCourse(false);
            ClassRmUser remoteUser = ClassrmUserManager.getInstance(null).getFirstRemoteUserInfo();
            if (null != remoteUser) {
                LiveDrawboardWindow drawboardWindow = WindowController.getInstance().getWindowById(remoteUser.mUid);
                mICourseView.swtichWindowToBig(drawboardWindow);
            }
        }
    }

    /**
     * Drops the cached pages, the last upload list and the shared data pool.
     */
    public void reset() {
        mAllImageInfos.clear();
        mLocalImageInfos.clear();
        ClassRoomDataPool.Companion.getInstance().destory();
    }

    /**
     * Does reset and also clears the timing queue and the stored remote size; mTimeSeq is static,
     * so this clears it for every instance.
     */
    public void destory() {
        reset();
        mTimeSeq.clear();
        mRemoteWidth = 0;
        mRemoteHeigh = 0;
    }

    /**
     * Clears the sync owner locally; no message is sent.
     */
    public void cancelPaScreen() {
        String syncUserId = "";
        mScreenState.setSyncUserId(syncUserId);
    }

    /**
     * Keeps at most one pending 1: a queue of two or more entries is cleared first. Example: [1,
     * 2] becomes [1], [1] stays [1], and an empty queue becomes [1].
     */
    private void addOption() {
        if (mTimeSeq.size() >= 2)
            mTimeSeq.clear();
        if (!mTimeSeq.contains(1)) {
            mTimeSeq.add(1);
        }
    }

    /**
     * Resizes the first remote user's window, and on platform 3 its extra window, from the stored
     * remote size; returns false when no remote user is known. After destory the stored size is 0
     * by 0.
     */
    public boolean addRemoteWindows() {
        if (ClassrmUserManager.getInstance(mContext).getFirstRemoteUserInfo() != null) {
            updataRemoteWindow(false, ClassrmUserManager.getInstance(mContext).getFirstRemoteUserInfo().mUid,
                    mRemoteWidth, mRemoteHeigh);
            List<String> extraUids = ClassrmUserManager.getInstance(mContext).getFirstRemoteUserInfo().mExtraUids;
            if (WindowController.getInstance().getPlatform() == 3 && extraUids != null && !extraUids.isEmpty()) {
                updataRemoteWindow(false, extraUids.get(0), mRemoteWidth, mRemoteHeigh);
            }
            return true;
        }
        return false;
    }

    /**
     * Told to start when a peer says bye and to stop when a peer says hello or answers ours.
     */
    public interface OnDottingListener {

        void startDotting();

        void stopDotting();
    }

}
