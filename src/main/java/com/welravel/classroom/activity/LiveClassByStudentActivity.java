/*
 * Runs the student side of a live classroom screen. onCreate checks for a logged-in user,
 * registers an IM state callback and builds the views and the once-per-second class timer. It then
 * reports room entry to the backend and records an analytics entry event. The entry response sets
 * the heartbeat period and starts an Rx interval that posts attendance JSON until it is stopped.
 * Most ICourseView callbacks come from CourseController and the messaging layer, and runOnUiThread
 * moves them onto the UI thread, where they change WindowController windows, whiteboard pages,
 * quizzes, players and the perspective or mirror tools. Rotation rebuilds the whole layout, and
 * onDestroy reports the exit, tears everything down and starts MP4 composition of any recording.
 */
package com.welravel.classroom.activity;

import com.talvirio.classroom.contants.ClassroomConstants;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.welravel.base.BaseApp;
import com.welravel.base.datatrace.SensorsEventBean;
import com.welravel.base.files.FileManager;
import com.welravel.base.net.bean.BaseRxBean;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.net.utils.CommonUtils;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.Commons;
import com.welravel.base.utils.Config;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.MMKVUtils;
import com.welravel.base.utils.NetWorkUtil;
import com.welravel.base.utils.NotifiAndClsUtil;
import com.welravel.base.utils.ShowUtils;
import com.welravel.base.utils.TimeManager;
import com.welravel.base.utils.TimeUtil;
import com.welravel.classroom.dialog.CoursePlayerDialog;
import com.welravel.uicommon.dialog.LoadingDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.bean.ClassPlanBean;
import com.talvirio.basebusiness.bean.InRoomBean;
import com.talvirio.classroom.R;
import com.talvirio.classroom.activity.LiveClassWindowsActivity;
import com.talvirio.classroom.bean.ClassRmUser;
import com.talvirio.classroom.bean.NetworkBean;
import com.talvirio.classroom.bean.newer.ArtConVideoBean;
import com.talvirio.classroom.bean.newer.ArtDrawLineBean;
import com.talvirio.classroom.bean.newer.ArtLineDicBean;
import com.talvirio.classroom.bean.newer.ArtPicImageInfoBean;
import com.talvirio.classroom.bean.newer.ArtPicScaleInfoBean;
import com.talvirio.classroom.bean.newer.ArtRepPerformanceBean;
import com.talvirio.classroom.bean.newer.ArtSyncScreenBean;
import com.talvirio.classroom.bean.newer.ArtSyncVideoBean;
import com.talvirio.classroom.bean.newer.ArtVideoPerspectiveBean;
import com.talvirio.classroom.contants.Constants;
import com.talvirio.classroom.course.CourseController;
import com.talvirio.classroom.course.ICourseView;
import com.talvirio.classroom.dialog.CameraAlertDialog;
import com.talvirio.classroom.dialog.InteractiveRewardsPop;
import com.talvirio.classroom.dialog.NetCheckPop;
import com.talvirio.classroom.im.DefaultStateCallback;
import com.talvirio.classroom.im.ImManager;
import com.talvirio.classroom.im.SignalType;
import com.talvirio.classroom.livesdk.ILiveSdk;
import com.talvirio.classroom.livesdk.LiveSdkFactory;
import com.talvirio.classroom.livesdk.LiveSdkResolutionTool;
import com.talvirio.classroom.presenter.ClassrmUserManager;
import com.talvirio.classroom.presenter.MessageController;
import com.talvirio.classroom.presenter.WindowController;
import com.talvirio.classroom.service.ComposeMp4Service;
import com.talvirio.classroom.utils.ClassRoomDataPool;
import com.talvirio.classroom.utils.ClassTimeManager;
import com.talvirio.classroom.utils.DatabaseUtil;
import com.talvirio.classroom.utils.ExitRoomManager;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.classroom.utils.Util;
import com.talvirio.classroom.utils.VideoFrameHandleTool;
import com.talvirio.classroom.utils.ZipUtils;
import com.talvirio.classroom.view.ClassRoomExitPopWin;
import com.talvirio.classroom.view.LiveDrawboardWindow;
import com.talvirio.classroom.view.SingleScaleView;
import com.talvirio.classroom.view.SizeStreamPopWin;
import com.talvirio.funquiz.bean.QuestionBean;
import com.talvirio.funquiz.ui.BaseQuizView;
import com.talvirio.funquiz.ui.ChoiceQuestionLayout;
import com.talvirio.oss.sts.utils.LogUtil;

import io.agora.rtc.IRtcEngineEventHandler;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 学生上课页面
 */
@Route(path = "/studentclassroom/LiveClassByStudentActivity")
public class LiveClassByStudentActivity extends LiveClassWindowsActivity
        implements ICourseView, View.OnClickListener, View.OnLongClickListener,  CourseController.OnDottingListener, InteractiveRewardsPop.AnimaCloseCallbak{

    private TextView mTvUpclassTime;
    private LinearLayout mMenuLayout;
    private ImageView mSwitchCameraButton; //切换前后摄像头
    private ImageView mBtnRotateScreen;
    private ImageView mSwitchVoiceButton; //开启或关闭麦克风
    private CoursePlayerDialog mCoursePlayerDialog;
    private RelativeLayout mLogRootViewLayout;
    /**
     * Local performance labels in the log panel. initView binds them on every layout build, and
     * onRtcStats, onNetworkQuality and the video-stats callbacks fill them in.
     */
    private TextView mLocalSpeedDown,mLocalSpeedUp,mLocalCPU,mLocalNetworkUp,mLocalNetworkDown;
    /**
     * Remote performance labels stay null until dataMonitoringByLogoClick looks them up, so every
     * callback that writes to them checks for null first.
     */
    private TextView mRemoteSpeedDown,mRemoteSpeedUp,mRemoteCPU,mRemoteNetwrokUp,mRemoteNetworkDown;

    private ImageView mSelectPicturesButton;
    /**
     * Last sent and received bitrates in Kb/s. Each stats callback rewrites both local speed
     * labels, using the cached value for the side it did not receive, and onNetworkQuality sends
     * both in the performance reply.
     */
    private int mSpeedUp = 0, mSpeedDown = 0;
    private SingleScaleView mPerspecGestureView;
    /**
     * Set only by kickedOutRoom just before finish().
     */
    private boolean mIsKick;
    /**
     * True means the local microphone is muted. Only switchLocalVoice writes it, and
     * onConfigurationChanged applies it again after the layout is rebuilt.
     */
    private boolean mMuteMic;
    private LinearLayout mPageLayout;
    private ImageView mPreviousPageIv;
    private TextView mPageNumberTv;
    private ImageView mNextPageIv;
    private LinearLayout mLoadErrorLayout;
    private TextView mDoTryTv;
    /**
     * Class start in milliseconds on TimeManager's clock. Until the clock reaches it, the timer
     * shows "准备上课". initData sets it, and onReceivedCreateClassTime may replace it with any
     * positive value.
     */
    private long mCreateClassTime = 0;
    /**
     * Time of the last accepted rotate press, used for the 3000 ms throttle in onClick.
     */
    private long mLastPressRotationTime; //上次按下旋转按钮时间
    private TextView mTipTv;
    private RelativeLayout mTopTipRl;
    private TextView mCenterTipTv;
    private RelativeLayout mCenterTipRl;
    /**
     * Heartbeat period in seconds for the attendance loop. It starts at 60 and is replaced by
     * heartBeatRate from either room-entry response.
     */
    private int mHeartBeatSecond = 60;
    /**
     * Latest status string from onRemoteVideoStats, forwarded unchanged in every performance reply
     * sent from onNetworkQuality.
     */
    private String mVideoStatus = "";
    private TextView mStudentNetworkState;
    /**
     * Subscription from the most recent onNetworkQuality call. Each call replaces it, and
     * onDestroy disposes the one still held.
     */
    private Disposable netCheckDisposable = null;
    private NetCheckPop mNetCheckPop;
    private CameraAlertDialog mCameraDialog;

    /**
     * When true, the next timer tick recomputes the elapsed time from the clock and clears this
     * flag. Later ticks just add 1000 ms.
     */
    private boolean isServiceTime;
    /**
     * Elapsed class time in milliseconds shown by the timer. It is also copied to
     * Constants.SERVICETIME on every tick.
     */
    private long durationStamp;

    /** 互动奖励 */
    InteractiveRewardsPop interactiveRewardsPop;
    /**
     * Reward types waiting to be animated. Capacity is 3, so offer() drops a new type when three
     * are already waiting. onDestroy sets it to null and interactiveRewards recreates it on
     * demand.
     */
    private ArrayBlockingQueue<Integer> interactiveRewardsQueue = new ArrayBlockingQueue<Integer>(3);
    /**
     * Counts the rewards received since playback last drained. Reaching size 1 starts the first
     * animation, and animaClose clears it once the queue is empty.
     */
    private List<Integer> queueSize = new ArrayList<>();

    /**
     * Lesson id from the regular room-entry response.
     */
    private String lessionId;

    /**
     * Window status cached from the last type-2 perspective message. Type-1 messages reuse it as
     * the flip mode.
     */
    private int mLastFlipStatus;
    /**
     * Last type-2 perspective message. Its corner points are replayed by type-1 messages, and
     * onUserLeaveRoom turns it into a close message when its target user leaves.
     */
    private ArtVideoPerspectiveBean mLastPerspective;

    /**
     * Plan built from the spare-room entry response when there is no class plan. It supplies the
     * attendance payload and the lesson id used on exit.
     */
    private ClassPlanBean tempClass;

    /**
     * IM connection callback. onCreate registers it with ImManager and onDestroy removes it.
     */
    DefaultStateCallback mDefaultStateCallback = new DefaultStateCallback(){
        @Override
        public void onReconnected(SignalType type) {
            // After a reconnect, announces this client again with the user type and whether the
            // screen is currently portrait.
            MessageController.getInstance().sendSayHello(LiveClassByStudentActivity.this, UserManager.getInstance().getCurrentUser().getType(), LiveClassByStudentActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT?true:false);
        }

        @Override
        public void onForceOffline(SignalType type) {
            // Exits the room on the UI thread when the IM layer reports a forced offline.
            runOnUiThread(()->{
                LogPointManager.getInstance().writeRoomLog("发生声网互T操作");
                String tempLessionId = "";
                if(tempClass != null){
                    tempLessionId = String.valueOf(tempClass.id);
                }

                // Lesson id for the exit call: the class plan id if there is a plan, else the
                // spare-room plan id, else an empty string.
                String lessionid = "";
                if(mClassPlan != null){
                    lessionid = String.valueOf(mClassPlan.id);
                }else{
                    lessionid = tempLessionId;
                }
                ExitRoomManager.getInstance().setRoomid(mRoomId).setLessonTimeId(lessionid).exitRoom(LiveClassByStudentActivity.this, ExitRoomAction);
            });
        }

        @Override
        public void onDisconnected(int reason, String detailReason, SignalType signalType) {
            // Keeps the default disconnect handling, then shows a top tip telling the student the
            // connection dropped.
            super.onDisconnected(reason, detailReason, signalType);
            setTopTip("你已经掉线了，请确认网络是否良好");
        }
        
    };

    @Override
    public void onCreate(Bundle bundle) {
        // The base onCreate runs first, so mRoomId, mMyUid and mSignalType used below are already
        // available.
        super.onCreate(bundle);

        // Without a logged-in user the screen closes at once, before any controller or SDK setup.
        if(UserManager.getInstance().getCurrentUser() == null) {
            finish();
            return;
        }
        // Stores the 720P resolution value under the "resolution" key, which
        // onConfigurationChanged also relies on when it recalculates the encoder size for 720.
        MMKVUtils.getInstance().encodeInt("resolution", ILiveSdk.VIDEO_RESOLUTION.VIDEO_RESOLUTION_720P.getValue());
        LogPointManager.getInstance().setUploadRoomLogInfo(mRoomId, "", String.valueOf(UserManager.getInstance().getCurrentUser().getId()));
        // MessageController must be bound to this room and uid before the reconnect callback or
        // any other code sends signals through it.
        MessageController.getInstance().init(mRoomId, String.valueOf(mMyUid));
        ImManager.getInstance().setStateCallback(mDefaultStateCallback);
        initView();
        initData();
        // VideoFrameHandleTool is initialised with the signal type before any perspective or
        // mirror call in handlerVideoPerspectiveMessage.
        VideoFrameHandleTool.init(mSignalType);

        // Reports entry to the backend. The response, which arrives later, starts the attendance
        // loop.
        sendInRoom(getClassPlan());

        // Runs right after sendInRoom starts its request, so mCourseId is still whatever the
        // intent gave.
        enterStudentClassRoom();
    }
    //进入试课教室的时间
    private long enterTime = -1;
    /**1)	进入磨课教室时触发「进入试课教室」;	2)	退出、关闭教室触发「退出试课教室」
     进入试课教室: 老师ID:trialTeacherUid  学生ID:id  进入时间nowTime  房间号roomId
     退出试课教室: 老师ID:trialTeacherUid  学生ID:id  停留时长duration  退出时间nowTime 房间号roomId
     */
    private void enterStudentClassRoom() {
        // The analytics events are only recorded for rooms without a course id.
        if (TextUtils.isEmpty(mCourseId)) {
            ClassrmUserManager manager = ClassrmUserManager.getInstance(this);
            ClassRmUser firstRemoteUserInfo = manager.getFirstRemoteUserInfo();
            String trialTeacherUid = null;
            if (firstRemoteUserInfo != null && !TextUtils.isEmpty(firstRemoteUserInfo.mUid)) {
                trialTeacherUid = firstRemoteUserInfo.mUid;
                // Drops the first two characters of the remote uid, so a uid "ab123" is reported
                // as teacher id "123".
                trialTeacherUid = trialTeacherUid.substring(2, trialTeacherUid.length());
            }
            if (enterTime != -1) {
                enterTime = -1;
            }
            //进入试课教室时间
            enterTime = System.currentTimeMillis();
            String nowTime = TimeUtil.getNow(enterTime);
            String id = String.valueOf(UserManager.getInstance().getCurrentUser().getId());
            SensorsEventBean.getInstance().setStudentEnterTempClassroomMark(trialTeacherUid, id, mRoomId, nowTime);
        }
    }

    /**
     * 退出学生教室
     */
    private void quitStudentClassRoom() {
        // Uses the same course-id condition and teacher-id trimming as enterStudentClassRoom, so
        // the entry and exit events carry matching ids.
        if (TextUtils.isEmpty(mCourseId)) {
            ClassrmUserManager manager = ClassrmUserManager.getInstance(this);
            ClassRmUser firstRemoteUserInfo = manager.getFirstRemoteUserInfo();
            String trialTeacherUid = null;
            if (firstRemoteUserInfo != null && !TextUtils.isEmpty(firstRemoteUserInfo.mUid)) {
                trialTeacherUid = firstRemoteUserInfo.mUid;
                trialTeacherUid = trialTeacherUid.substring(2, trialTeacherUid.length());
            }
            //退出试课教室时间
            long quitTime = System.currentTimeMillis();
            // Stay time in milliseconds. For example, entering at 1000 and quitting at 61000 gives
            // 60000.
            long duration = Math.abs(quitTime - enterTime);
            String nowTime = TimeUtil.getNow(quitTime);
            String id = String.valueOf(UserManager.getInstance().getCurrentUser().getId());
            SensorsEventBean.getInstance().setStudentQuitTempClassroomMark(trialTeacherUid, id, mRoomId, duration, nowTime);
        }
    }

    /**
     * Chooses between two entry endpoints. Both success paths parse the heartbeat rate and start
     * loopDottingMsg, while failures do nothing and leave no attendance loop running.
     */
    private void sendInRoom(ClassPlanBean classPlanBean) {
        // With no course id or no class plan, the spare-room endpoint is used and sent only the
        // user and room ids.
        if (mCourseId == null || classPlanBean == null) {
            Map<String, Object> parm = new HashMap<>();
            parm.put("userId", UserManager.getInstance().getCurrentUserId());
            parm.put("roomId", mRoomId);
            RequestImpl.getInstance().postForCustomBean("https://api.example/api/inSpareRoom", parm, InRoomBean.class,
                    new IRequest.CallBack<InRoomBean>() {
                        @Override
                        public void start(Disposable disposable) {

                        }

                        @Override
                        public void success(InRoomBean inRoomBean) {
                            // On status 0 with data, the response provides the heartbeat rate and
                            // a synthesized ClassPlanBean, and its lessonId becomes mCourseId. On
                            // status 1 the server message is shown as a toast, and any other
                            // status is ignored.
                            if (inRoomBean.status == 0 && inRoomBean.data != null) {
                                mHeartBeatSecond = Integer.parseInt(inRoomBean.data.heartBeatRate);
                                tempClass = new ClassPlanBean();
                                tempClass.id = inRoomBean.data.lessonTimeId;
                                // classTime arrives as a string and is parsed to a long, which
                                // ends up in the "classTime" field of every attendance payload.
                                tempClass.datetime = Long.parseLong(inRoomBean.data.classTime);
                                mCourseId = inRoomBean.data.lessonId;
                                loopDottingMsg(tempClass, mHeartBeatSecond);
                            } else if(inRoomBean.status == 1){
                                ShowUtils.toast(inRoomBean.msg);
                            }
                        }

                        @Override
                        public void failed(String errorCode, String errorMsg) {
                        }

                        @Override
                        public void complete() {

                        }
                    });
        } else {
            Map<String, Object> parm = new HashMap<>();
            parm.put("lessonTimeId", classPlanBean.id);
            parm.put("userId", UserManager.getInstance().getCurrentUserId());
            // The fixed identity value "2" matches the userType "2" sent in the attendance
            // payload.
            parm.put("identity", "2");
            parm.put("roomId", mRoomId);
            parm.put("courseId", mCourseId);

            RequestImpl.getInstance().postForCustomBean("https://api.example/api/v1/inRoom", parm, InRoomBean.class,
                    new IRequest.CallBack<InRoomBean>() {
                        @Override
                        public void start(Disposable disposable) {

                        }

                        @Override
                        public void success(InRoomBean inRoomBean) {
                            // Unlike the spare-room branch, this one keeps the existing class plan
                            // and only records the heartbeat rate and lesson id.
                            if (inRoomBean.status == 0 && inRoomBean.data != null) {
                                mHeartBeatSecond = Integer.parseInt(inRoomBean.data.heartBeatRate);
                                lessionId = inRoomBean.data.lessonId;
                                loopDottingMsg(classPlanBean, mHeartBeatSecond);
                            }
                        }

                        @Override
                        public void failed(String errorCode, String errorMsg) {
                        }

                        @Override
                        public void complete() {

                        }
                    });
        }
    }

    /**
     * The one attendance interval subscription. loopDottingMsg disposes the previous one before
     * creating another, so at most one loop posts at a time.
     */
    private Disposable disposable;

    /**
     * Safe to call repeatedly: it only disposes a live subscription, and it keeps the reference.
     */
    private void stopLoopDottingMsg() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * One attendance post. Failures are only logged and nothing is retried, since the next
     * interval tick sends a fresh payload anyway.
     */
    private void sendDottingMsg(ClassPlanBean classPlanBean) {
        if (classPlanBean == null) return;

        Map<String, Object> parm = new HashMap<>();
        String msg = getDottingMsg(classPlanBean);
        parm.put("data", msg);

        Log.e("TAG", "dotting data:" + msg);
        RequestImpl.getInstance().postForCustomBean("https://data.example/api/putClassData", parm, BaseRxBean.class,
                new IRequest.CallBack<BaseRxBean>() {
                    @Override
                    public void start(Disposable disposable) {

                    }

                    @Override
                    public void success(BaseRxBean baseRxBean) {
                        Log.e("TAG", "dotting success");
                    }

                    @Override
                    public void failed(String errorCode, String errorMsg) {
                        Log.e("TAG", "dotting failed");
                    }

                    @Override
                    public void complete() {

                    }
                });
    }

    /**
     * The first post comes after one full period, not at once. With 60 seconds, posts go out at 60
     * s, 120 s, 180 s and so on. Because the old loop is stopped before the null check, passing a
     * null plan just stops attendance.
     */
    private void loopDottingMsg(ClassPlanBean classPlanBean, int heertBeatSeconds) {
        stopLoopDottingMsg();
        if (classPlanBean == null) return;

        // The timer ticks on an io scheduler but is observed on the main thread, so each
        // sendDottingMsg call starts from the main thread.
        disposable = Observable.interval(heertBeatSeconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        sendDottingMsg(classPlanBean);
                    }
                });
    }

    /**
     * Builds a one-element JSON array by hand, with every value as a quoted string. For id 7, user
     * 99, class time 5000 and a clock of 12345678 ms, it gives
     * [{"lessonTimeId":"7","userId":"99","userType":"2","deviceType":"APP","classTime":"5000","time":"12345","classType":"2"}].
     * Values are not escaped.
     */
    private String getDottingMsg(ClassPlanBean classplan) {
        if (classplan == null) return "";

        StringBuffer sb = new StringBuffer();
        sb.append("[{")
                .append("\"lessonTimeId\":\"").append(classplan.id).append("\",")
                .append("\"userId\":\"").append(UserManager.getInstance().getCurrentUserId()).append("\",")
                .append("\"userType\":\"").append("2").append("\",")
                .append("\"deviceType\":\"").append("APP").append("\",")
                .append("\"classTime\":\"").append(classplan.datetime).append("\",")
                .append("\"time\":\"").append(System.currentTimeMillis() / 1000).append("\",")
                .append("\"classType\":\"").append("2").append("\"")
                .append("}]");
        return sb.toString();
    }

    /**
     * CourseController calls this through OnDottingListener. It restarts the loop with the real
     * class plan if there is one, else with the spare-room plan.
     */
    @Override
    public void startDotting() {
        if (hasCourseWare()) {
            loopDottingMsg(getClassPlan(), mHeartBeatSecond);
        } else {
            loopDottingMsg(tempClass, mHeartBeatSecond);
        }
    }

    @Override
    public void stopDotting() {
        stopLoopDottingMsg();
    }

    /**
     * Rebuilds the whole screen for the new orientation in place. It saves the whiteboard tag and
     * player state, swaps the layout, recreates windows and views, puts the join, mute and remote
     * windows back, resizes the encoder, and after 500 ms tells the other side about the new
     * orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Read before setContentView replaces the views, because the rebuilt drawboard starts
        // without this tag.
        String drawboardid = (String) getDrawboardWindow().getDrawboardView().getTag();
        mCourseController.reset();

        // Notes whether the inline player view was attached, since only then is the saved tag put
        // back on the new drawboard.
        boolean gifPlayerViewStatus = getDrawboardWindow().mCourseKSYunPlayerView.getParent() != null;
        // Drops the old window map so the windows from the previous layout are not found by id
        // once the new ones are added.
        WindowController.getInstance().clearWindowMap();
        setContentView(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? R.layout.classroom_activity_live_student : R.layout.classroom_activity_live_student_land);
        // The result is kept in changeConfiguration and decides whether the delayed block below
        // sends the orientation sync.
        changeConfiguration = mCourseController.addRemoteWindows();
        initWindow();
        initView();

        getDrawboardWindow().setChangeConfiguration(changeConfiguration);
        if (gifPlayerViewStatus) {
            getDrawboardWindow().getDrawboardView().setTag(drawboardid);
        }
        // Replays the join-success handling with the stored room and uid so the local video is
        // bound into the newly built windows.
        onJoinRoomSuccess(mRoomId, mMyUid, 0, false);
        // Applies the current mute flag again so the new voice button icon and the SDK match it.
        switchLocalVoice(mMuteMic);

        List<ClassRmUser> classRmUserList = ClassrmUserManager.getInstance(null).getRemoteUserInfo();
        // With no remote user known yet, remote windows are rebuilt after a 2000 ms delay.
        // Otherwise they are rebuilt at once.
        if (classRmUserList.size() <= 0) {
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                updateRemoteWindow();
            }, 2000);
        } else {
            updateRemoteWindow();
        }

        // 修改视频的分辨率
        int[] whs = LiveSdkResolutionTool.calcResolutionWH(this, 720);
        // Encoder width and height are recalculated for 720 in the new orientation. Any exception
        // from the SDK is only printed.
        try {
            LiveSdkFactory.get(mSignalType).setVideoEncoderResolution(whs[0], whs[1], LiveSdkResolutionTool.isPortrait(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Handler handler2 = new Handler();
        // After 500 ms, if a configuration change was flagged, sends control command 8 with 0 for
        // portrait or 1 for landscape, pushes a full state sync and redraws the current whiteboard
        // frame. The flag is cleared either way.
        handler2.postDelayed(() -> {
            if (changeConfiguration) {
                MessageController.getInstance().sendCmdControlValue(String.valueOf(mMyUid), 8, (BaseApp.getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? 0 : 1);
                MessageController.getInstance().sendSyncAllStateValue(false);
                getDrawboardWindow().showCurFrame();
            }
            changeConfiguration = false;
        }, 500);
    }


    /**
     * Re-announces each known remote user's main stream and, when it is valid, the first extra
     * stream to the window layer. It also copies each user's microphone state onto its window.
     */
    private void updateRemoteWindow() {
        List<ClassRmUser> classRmUserList = ClassrmUserManager.getInstance(null).getRemoteUserInfo();
        // The flag passed to onHaveUserJoined is 3 by default and 2 just once, when mLandEnterFalg
        // held "ENTER_FLAG". That value is then cleared, so later calls use 3.
        int landFlag = 3;
        if (TextUtils.equals(mLandEnterFalg, "ENTER_FLAG")) {
            mLandEnterFalg = "";
            landFlag = 2;
        }

        // With no remote users, the orientation change is marked finished with an empty id and
        // flag 3, so nothing waits for a remote window.
        if (classRmUserList.size() <= 0) {
            markChangeLandOrPorEnd("", 3);
        } else {
            for (ClassRmUser classRmUser : classRmUserList) {
                if (!TextUtils.isEmpty(classRmUser.mUid)) {
                    onHaveUserJoined(Integer.parseInt(classRmUser.mUid), 0, landFlag);
                }
                // An extra stream counts only when its first uid is non-empty and mExtraValied is
                // set. It is parsed with Integer.parseInt like the main uid.
                if (classRmUser.mExtraUids.size() > 0 && classRmUser.mExtraUids.get(0).length() > 0 && classRmUser.mExtraValied) {
                    // 已经有一个流了
                    onHaveUserJoined(Integer.parseInt(classRmUser.mExtraUids.get(0)), 0, landFlag);
                }
                WindowController.getInstance().setMicrophoneOpen(classRmUser.mUid, WindowController.getInstance().isMicrophoneOpen(classRmUser.mUid));
            }
        }
    }


    @Override
    protected void onResume() {
        // Coming back to the foreground drops any queued reward animations and closes the one
        // showing, so stale rewards do not play in a burst.
        super.onResume();
        //清除队列继续播放
        if (null != interactiveRewardsQueue && interactiveRewardsPop != null){
            interactiveRewardsQueue.clear();
            interactiveRewardsPop.dismiss();
        }

        if(mCoursePlayerDialog != null){
            // Tells the course player dialog it is in the foreground again. onPause sets the
            // opposite.
            mCoursePlayerDialog.runInBackground(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mCoursePlayerDialog != null){
            mCoursePlayerDialog.runInBackground(true);
        }
    }

    /**
     * Teardown order: report the exit while user and room data are still there, release rewards,
     * players, timers and callbacks, run the base teardown, then upload logs and start composition
     * of any recording.
     */
    @Override
    protected void onDestroy() {
        resetDurationStamp();

        // 退出房间上报时长
        quitStudentClassRoom();

        if (null != interactiveRewardsQueue){
            interactiveRewardsQueue.clear();
            // Set to null rather than only cleared. interactiveRewards recreates it if a reward
            // message still arrives.
            interactiveRewardsQueue = null;
        }

        if (null != queueSize){
            queueSize.clear();
            queueSize = null;
        }

        if (null != mCoursePlayerDialog && mCoursePlayerDialog.isShowing()) {
            mCoursePlayerDialog.dismiss();
        }
        mCoursePlayerDialog = null;
        // Releases the inline player attached to the drawboard window.
        getDrawboardWindow().mCourseKSYunPlayerView.destory();
        if (netCheckDisposable != null && !netCheckDisposable.isDisposed()) {
            netCheckDisposable.dispose();
            netCheckDisposable = null;
        }

        if(mDefaultStateCallback != null) {
            ImManager.getInstance().removeStateCallback(mDefaultStateCallback);
        }
        mCourseController.clearData();
        if (mNetCheckPop != null) {
            mNetCheckPop.dismiss();
        }
        // Switches the screen configuration back with true before the base onDestroy runs.
        Config.switchScreenConfig(true);
        super.onDestroy();
        // The controller is destroyed after super.onDestroy, and its logs are uploaded afterwards.
        mCourseController.destory();
        //销毁学生端日志上传
        mCourseController.uploadLogs();
        // Resets the global flag that marks a class as in progress.
        NotifiAndClsUtil.FLAG_IS_CLASSING = 0;

        // Stops the attendance loop so no post goes out after the screen is gone.
        stopLoopDottingMsg();

        if (interactiveRewardsPop != null){
            interactiveRewardsPop.dismiss();
        }

        try {
            // If recording wrote frames, a cover image named from the frame count with three
            // zero-padded digits is copied into the record folder (count 7 gives "007.png"), and
            // ComposeMp4Service is started on that folder. An IOException from the copy skips the
            // service start.
            final int count = VideoFrameHandleTool.getRecordCount();
            final String path = mCourseController.getRecordDir();
            if(!TextUtils.isEmpty(path)) {
                FileManager.copyRawIfNotExists(path, getResources(), R.raw.video_cover, String.format("%03d.png", count));
                ComposeMp4Service.startService(LiveClassByStudentActivity.this, path);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Requests portrait orientation before the activity finishes.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Deletes the unzipped courseware folder. Quiz files are read from it in addQuizView.
        ZipUtils.clearFileDirectory(ZipUtils.getRootPath(this));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCourseController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        // The base class asks for this layout. onConfigurationChanged picks from the same two
        // layouts by the new orientation.
        return isPortrait() ? R.layout.classroom_activity_live_student : R.layout.classroom_activity_live_student_land;
    }

    @Override
    protected void initView() {
        // Called at creation and again after every rotation, so every field below is bound again
        // to the views of the current layout.
        super.initView();
        mMenuLayout = findViewById(R.id.menuLayout);
        mTvUpclassTime = findViewById(R.id.classroom_student_upclass_time);
        mPerspecGestureView = findViewById(R.id.classroom_student_perspec_gesture_view);
        mSwitchCameraButton = findViewById(R.id.classroom_student_switch_camera);
        mSwitchVoiceButton = findViewById(R.id.classroom_student_switch_voice);
        mBtnRotateScreen = findViewById(R.id.classroom_student_rotate_screen);
        mLogRootViewLayout = findViewById(R.id.classroom_log_rootview);
        setOldOrNewModelImageResource();

        mSwitchVoiceButton.setOnClickListener(this);
        mSwitchCameraButton.setOnClickListener(this);
        mBtnRotateScreen.setOnClickListener(this);
        // The watermark opens the hidden log panel on click (see onClick). Its long-click handler
        // opens the stream size menu, but only if a long-click listener is set on it.
        findViewById(R.id.imageWaterMark).setOnClickListener(this);
        findViewById(R.id.classroom_log_close).setOnClickListener(this);
        findViewById(R.id.exitSystem).setOnClickListener(this);
        findViewById(R.id.classroom_log_close).setOnClickListener(this);
        findViewById(R.id.classroom_upload_log).setOnClickListener(this);
        findViewById(R.id.classroom_ask_me).setOnClickListener(this);
        findViewById(R.id.classroom_problem_close).setOnClickListener(this);
        ((TextView) findViewById(R.id.classroom_local_uid)).setText(getString(R.string.classroom_local_uid) + mMyUid);
        ((TextView) findViewById(R.id.classroom_local_device_model)).setText(getString(R.string.classroom_device_model) + Build.MODEL);
        ((TextView) findViewById(R.id.classroom_local_ip)).setText(getString(R.string.classroom_ip) + NetWorkUtil.getIPAddress(this));
        mLocalCPU = findViewById(R.id.classroom_local_cpu);
        mLocalNetworkUp = findViewById(R.id.classroom_network_up);
        mLocalNetworkDown = findViewById(R.id.classroom_network_down);
        mLocalSpeedUp = findViewById(R.id.classroom_speed_up);
        mLocalSpeedDown = findViewById(R.id.classroom_speed_down);
        ((TextView) findViewById(R.id.classroom_id)).setText(getString(R.string.classroom_room_id, mRoomId));

        // The insert-picture button starts disabled with the forbidden icon until setMenuState
        // enables it for an authorized student.
        mSelectPicturesButton = findViewById(R.id.classroom_selectPicturesButton);
        mSelectPicturesButton.setOnClickListener(this);
        mSelectPicturesButton.setImageResource(getSelectPicturesResource());
        mSelectPicturesButton.setEnabled(false);
        mSelectPicturesButton.setImageDrawable(
                ContextCompat.getDrawable(this, getForbidPicturesResource()));

        mPageLayout = findViewById(R.id.pageLayout);
        mPreviousPageIv = findViewById(R.id.previous_page);
        mPreviousPageIv.setOnClickListener(this);
        mPageNumberTv = findViewById(R.id.page_number);
        mNextPageIv = findViewById(R.id.next_page);
        mNextPageIv.setOnClickListener(this);
        mTipTv = findViewById(R.id.tipTv);
        mTopTipRl = findViewById(R.id.topTipRl);
        mCenterTipTv = findViewById(R.id.centerTipTv);
        mCenterTipRl = findViewById(R.id.centerTipRl);

        mStudentNetworkState = findViewById(R.id.studentNetState);

        mLoadErrorLayout = findViewById(R.id.loadErrorLayout);
        mDoTryTv = findViewById(R.id.doTry);
        mDoTryTv.setOnClickListener(this);
    }

    /**已进入直播间时长时间定时器*/
    protected void initData() {
        // Creates the course controller and registers this activity for attendance start and stop
        // callbacks before the timer is set up.
        mCourseController = new CourseController(this, this, mRoomId);
        mCourseController.setOnDottingListener(this);
        mCourseController.destory();

        // With a class plan, the start time comes from the plan's datetime and isServiceTime is
        // set, so the first tick computes the elapsed time from the clock. Without a plan, the
        // class counts from now.
        if (hasCourseWare()) {
            mCreateClassTime = ClassTimeManager.getClassTime(getClassPlan().datetime);
            isServiceTime = true;
        } else {
            mCreateClassTime = TimeManager.getCurrentTime();
        }

        //定时器
        Disposable addDisposable = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(i -> {
                    //开始上课定时UI判断，避免时间差
                    if (TimeManager.getCurrentTime() < mCreateClassTime) {
                        // The current time is before the class start, so the label keeps showing
                        // the waiting text and no time is counted.
                        mTvUpclassTime.setText("准备上课");
                    } else {
                        // The first tick after the start gives durationStamp = now minus start.
                        // For example, a start of 1000 and a now of 61000 gives 60000, shown as
                        // 00:01:00. Later ticks add 1000 each without reading the clock again,
                        // until onReceivedCreateClassTime sets isServiceTime again.
                        if (isServiceTime) {
                            durationStamp = TimeManager.getCurrentTime() - mCreateClassTime;
                            isServiceTime = false;
                        } else {
                            durationStamp = durationStamp + 1000;
                        }
                        Constants.SERVICETIME = durationStamp;
                        String text = "正在上课: " + TimeUtil.format2HHmmss(durationStamp);
                        mTvUpclassTime.setText(text);
                        // When the formatted duration reads 01:00:00, reward animation type 5 is
                        // shown directly, without the queue callback.
                        if (!(TimeUtil.format2HHmmss(durationStamp) + "").equals("00:55:00")
                                && (TimeUtil.format2HHmmss(durationStamp) + "").equals("01:00:00")) {
                            interactiveRewardsPop(5,false);
                        }
                    }
                }, e -> {
                    // Timer errors are written both to the local log and to the room log that is
                    // uploaded.
                    LoggerUtil.i("上课时间定时器出错，" + e.getMessage());
                    //线上日志上传
                    LogPointManager.getInstance().writeRoomLog("上课时间定时器出错，" + e.getMessage());
                });

        // The timer subscription goes to the base class's addDisposable.
        addDisposable(addDisposable);
    }


    /**
     * Clears the elapsed time at the start of onDestroy.
     */
    private void resetDurationStamp() {
        if (durationStamp != 0) {
            durationStamp = 0;
        }
    }

    /**
     * Sets the fixed camera and microphone icons and the rotate icon for the current orientation.
     * It runs on every initView, so the icons match the new layout after rotation.
     */
    private void setOldOrNewModelImageResource(){
        int reverseCameraDrawable = R.drawable.classroom_icon_reverse_camera_new;
        int voiceOpenDrawable = R.drawable.classroom_icon_voice_open_new;
        int rotateScreenDrawable = getRotateResId();
        mSwitchCameraButton.setImageResource(reverseCameraDrawable);
        mSwitchVoiceButton.setImageResource(voiceOpenDrawable);
        mBtnRotateScreen.setImageResource(rotateScreenDrawable);
    }

    /**
     * 获取开启音频的资源
     */
    private int getVoiceOpenResId(){
        return R.drawable.classroom_icon_voice_open_new;
    }

    /**
     * 获取关闭音频的资源
     */
    private int getVoiceCloseResId(){
        return R.drawable.classroom_icon_voice_close_new;
    }

    /**
     * Shows the target orientation: in portrait the landscape icon is shown, and in landscape the
     * portrait icon.
     */
    private int getRotateResId(){
        return isPortrait() ? R.drawable.classroom_icon_rotate_phone_pad_land : R.drawable.classroom_icon_rotate_phone_pad_portrait;
    }

    private void setNewRotateScreenImageResource(){
        mBtnRotateScreen.setImageResource(getRotateResId());
    }

    private int getSelectPicturesResource() {
        return R.drawable.classroom_icon_insert_picture_new;
    }

    private int getForbidPicturesResource() {
        return R.drawable.classroom_icon_insert_picture_forbid;
    }


    /**
     * Builds a new reward dialog fragment for each animation. Only queued playback, when isQuery
     * is true, registers this activity as the close callback, so animaClose chains to the next
     * queued reward. The one-hour timer reward does not chain.
     */
    final void interactiveRewardsPop(int animaType, boolean isQuery){
        interactiveRewardsPop = new InteractiveRewardsPop();
        if (isQuery){
            interactiveRewardsPop.setAnimaCloseCallbak(this);
        }

        Bundle bundle = new Bundle();
        bundle.putInt("animaType", animaType);
        interactiveRewardsPop.setArguments(bundle);
        if (!interactiveRewardsPop.isAdded() && !interactiveRewardsPop.isVisible() && !interactiveRewardsPop.isRemoving()) {
            interactiveRewardsPop.show(getSupportFragmentManager(), InteractiveRewardsPop.class.getSimpleName());
        }
    }

    @Override
    protected void switchWindow2BigWindow(LiveDrawboardWindow liveDrawboardWindow) {
        super.switchWindow2BigWindow(liveDrawboardWindow);
    }

    /**
     * Fills the remote half of the log panel. It shows only when WindowController has a remote uid
     * that is neither 0 nor REMOTE_VIDEO_UID. The remote IP and device come from the course
     * controller, and the live figures arrive later through handlerResponsePerformaceMessage.
     */
    private void dataMonitoringByLogoClick(){
        LinearLayout mClasroomRemoteData = findViewById(R.id.clasroom_remote_data);
        if (WindowController.getInstance().getmRemoteUid() != 0 && WindowController.getInstance().getmRemoteUid() != ClassroomConstants.REMOTE_VIDEO_UID){
            mClasroomRemoteData.setVisibility(View.VISIBLE);

            TextView mClasroomRemoteUid, mClasroomRemoteDeviceModel, mClasroomRemoteIp;
            mClasroomRemoteUid = findViewById(R.id.classroom_remote_uid);
            mClasroomRemoteDeviceModel = findViewById(R.id.classroom_remote_device_model);
            mClasroomRemoteIp = findViewById(R.id.classroom_remote_ip);

            // These remote label fields stay null until this point, which is why the stats
            // callbacks check them for null.
            mRemoteCPU = findViewById(R.id.classroom_remote_cpu);
            mRemoteNetwrokUp = findViewById(R.id.classroom_remote_network_up);
            mRemoteNetworkDown = findViewById(R.id.classroom_remote_network_down);
            mRemoteSpeedUp = findViewById(R.id.classroom_remote_speed_up);
            mRemoteSpeedDown = findViewById(R.id.classroom_remote_speed_down);

            mClasroomRemoteUid.setText(getString(R.string.classroom_text_remote_uid) + WindowController.getInstance().getmRemoteUid());
            if (mCourseController != null){
                mClasroomRemoteIp.setText(getString(R.string.classroom_ip) + mCourseController.getRemoteIp());
                mClasroomRemoteDeviceModel.setText(getString(R.string.classroom_device_model) + mCourseController.getRemoteDeviceName());
            }
        }else {
            mClasroomRemoteData.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View v) {
        // Toggles the microphone. switchLocalVoice updates the flag, the icon and the SDK mute
        // together.
        if (v.getId() == R.id.classroom_student_switch_voice) {
            switchLocalVoice(!mMuteMic);
        } else if (v.getId() == R.id.exitSystem) {
            // Exit asks for confirmation first. On confirm, it logs and then exits with the same
            // lesson id rule as a forced offline.
            new ClassRoomExitPopWin(this).setExitListener(() -> {
                LogPointManager.getInstance().writeRoomLog("用户点击退出教室确认按钮");
                String tempLessionId = "";
                if(tempClass != null){
                    tempLessionId = String.valueOf(tempClass.id);
                }

                String lessionid = "";
                if(mClassPlan != null){
                    lessionid = String.valueOf(mClassPlan.id);
                }else{
                    lessionid = tempLessionId;
                }
                ExitRoomManager.getInstance().setRoomid(mRoomId).setLessonTimeId(lessionid).exitRoom(this, ExitRoomAction);
            }).show();
        } else if (v.getId() == R.id.imageWaterMark) {
            // The panel opens only when CommonUtils.multipleClicks() allows it and the panel is
            // hidden. The other side is asked to start sending its performance figures.
            if (CommonUtils.multipleClicks() && mLogRootViewLayout.getVisibility() == View.GONE){
                mLogRootViewLayout.setVisibility(View.VISIBLE);
                dataMonitoringByLogoClick();
                MessageController.getInstance().sendCheckOthersPerformanceValue(true);
            }
        } else if (v.getId() == R.id.classroom_log_close) {
            mLogRootViewLayout.setVisibility(View.GONE);
            // Closing the panel also asks the other side to stop sending performance figures.
            MessageController.getInstance().sendCheckOthersPerformanceValue(false);
        } else if (v.getId() == R.id.classroom_upload_log) {
            mCourseController.uploadLogs();
        } else if (v.getId() == R.id.classroom_ask_me) {
            findViewById(R.id.classroom_problem_tip).setVisibility(View.VISIBLE);
            TextView textView = findViewById(R.id.classroom_problem_tip_3);
            // Makes the "点击设置" part of the tip clickable with this activity as listener. That
            // click reaches the classroom_problem_tip_3 branch, which opens the stream size menu.
            Commons.setPartClickText(textView, "点击设置", this);
        } else if (v.getId() == R.id.classroom_problem_close) {
            findViewById(R.id.classroom_problem_tip).setVisibility(View.GONE);
        } else if (v.getId() == R.id.classroom_problem_tip_3) {
            sizeStreamChange();
            findViewById(R.id.classroom_problem_tip).setVisibility(View.GONE);
        } else if (v.getId() == R.id.classroom_selectPicturesButton) {
            // The camera dialog is built once and kept. CourseController handles its item clicks,
            // and the room id is passed on each show.
            if (mCameraDialog == null) {
                mCameraDialog = new CameraAlertDialog(this).builder();
                mCameraDialog.setOnItemClickListener(mCourseController);
            }

            if (null != mCameraDialog) {
                mCameraDialog.show(false, mRoomId);
            }
        } else if (v.getId() == R.id.doTry) {
            mLoadErrorLayout.setVisibility(View.GONE);
            // Hides the error overlay and asks the controller to download the courseware again.
            mCourseController.redownloadCourse();
        } else if (v.getId() == R.id.previous_page) {
            Util.mapPoit("用户点击了上一页按钮");
            // The page buttons only log the tap and use setClickDelayed with 1000 ms here.
            setClickDelayed(mPreviousPageIv, 1000);
        } else if (v.getId() == R.id.next_page) {
            Util.mapPoit("用户点击了下一页按钮");
            setClickDelayed(mNextPageIv, 1000);
        } else if (v.getId() == R.id.classroom_student_switch_camera) {
            setClickDelayed(mSwitchCameraButton, 1000);
            // Flips between front and back camera in the live SDK, with setClickDelayed using 1000
            // ms on the button.
            LiveSdkFactory.get(mSignalType).switchCamera();
        } else if(v.getId() == R.id.classroom_student_rotate_screen){
            // Rejects a rotate press within 3000 ms of the last accepted one. For example, presses
            // at 10000 and 12500 are 2500 ms apart, so the second only shows a toast. The tracking
            // call is made here because this early return skips the one at the end.
            if(System.currentTimeMillis() - mLastPressRotationTime < 3000){
                ShowUtils.toast("请不要频繁切换横竖屏");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            mLastPressRotationTime = System.currentTimeMillis();
            // Rotation needs more than one user in the window layer. Otherwise a toast says the
            // teacher must be in the room.
            if(WindowController.getInstance().getCurrentUserCount() > 1) {
                // Window frames, line state and, when authorized, course zoom are cached before
                // the orientation request, so the rebuilt layout in onConfigurationChanged can
                // restore them.
                WindowController.getInstance().setChangingLandOrPortrait();
                WindowController.getInstance().setChangingLandOrPortraitForLine();
                WindowController.getInstance().setWinFrameCahe();
                if (mCourseController.isAuthorized()) {
                    WindowController.getInstance().setCacheCourseScaleInfo2();
                    WindowController.getInstance().setCacheCourseScaleInfo();
                }
                // The target orientation, the opposite of the current one, is saved in MMKV and
                // the intent before the request. onNetworkQuality later reads this "is_portrait"
                // value from MMKV.
                MMKVUtils.getInstance().encodeBoolean("is_portrait", !isPortrait());
                getIntent().putExtra("is_portrait", !isPortrait());
                setRequestedOrientation(!isPortrait() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setNewRotateScreenImageResource();
            } else {
                ShowUtils.toast("教师在房间才能切换横竖屏");
            }

        }
        // Every click that reaches here is reported to analytics, including ones that did nothing.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.imageWaterMark) {
            // Long-press on the watermark opens the stream size menu. Returning true consumes
            // every long-press.
            sizeStreamChange();
        }
        return true;
    }

    /**
     * 切换大小流
     */
    private void sizeStreamChange() {
        // Shows the stream size menu for the current remote uid with the current local and remote
        // closed flags. Its two callbacks toggle remote or local video.
        new SizeStreamPopWin()
                .setActivity(this)
                .setSignalType(mSignalType)
                .setRemoteId(WindowController.getInstance().getmRemoteUid())
                .setOnItemClickListener(new SizeStreamPopWin.OnItemClickListener() {
                    @Override
                    public void closeRemoteWindow() {
                        // No toggle while the remote id is the REMOTE_VIDEO_UID placeholder.
                        if (WindowController.getInstance().getmRemoteUid() == ClassroomConstants.REMOTE_VIDEO_UID) {
                            ShowUtils.toast(getResources().getString(R.string.classroom_other_not_online_un_operate));
                            return;
                        }
                        // Remote toggle target is the opposite of the current remote flag, read
                        // once. It is applied to the main remote window and, if one exists, to the
                        // window of the first extra uid, so both end in the same state.
                        boolean currentRemoteClose = mIsRemoteVideoClose;
                        updateVideoClose(!currentRemoteClose, String.valueOf(WindowController.getInstance().getmRemoteUid()), true);

                        ClassrmUserManager classrmUserManager = ClassrmUserManager.getInstance(null);
                        ClassRmUser remoteUser = classrmUserManager.getFirstRemoteUserInfo();
                        LoggerUtil.i("classroom", "closeRemoteWindow: " + new Gson().toJson(remoteUser));
                        if (remoteUser != null && remoteUser.mExtraUids.size() > 0) {
                            String extraUid = remoteUser.mExtraUids.get(0);
                            if (!TextUtils.isEmpty(extraUid)) {
                                LiveDrawboardWindow liveDrawboardWindow = WindowController.getInstance().getWindowById(extraUid);
                                LoggerUtil.i("classroom", "closeRemoteWindow: " + (liveDrawboardWindow == null));
                                if (liveDrawboardWindow != null) {
                                    updateVideoClose(!currentRemoteClose, extraUid, true);
                                }
                            }
                        }
                    }

                    @Override
                    public void closeMySelfWindow() {
                        // Flips the local flag first. updateVideoClose then hides or shows the
                        // window, mutes the stream and signals the change.
                        mIsLocalVideoClose = !mIsLocalVideoClose;
                        updateVideoClose(mIsLocalVideoClose, String.valueOf(mMyUid), true);
                    }

                }).show(mIsRemoteVideoClose, mIsLocalVideoClose);

    }

    @Override
    public void setWhiteBoardWindowId(String winId) {
        // The drawboard view tag holds the id of the page or board now shown. Every whiteboard
        // change method compares against it.
        getDrawboardWindow().getDrawboardView().setTag(winId);
    }

    @Override
    public void changePictureWhiteboard(Bitmap bmp, ArtPicImageInfoBean artPicImageInfoBean, String pageNum, String page, boolean forecShow) {
        // Moves a courseware image page onto the whiteboard on the UI thread. It updates the page
        // label and may enlarge the board. If the page id equals the current tag it stops there.
        // Otherwise it swaps the background, then in a posted step sets the tag and replays
        // bundled lines, pending zoom and lines that arrived early.
        runOnUiThread(() -> {
            getDrawboardWindow().showPictureCourse();
            mLoadErrorLayout.setVisibility(View.GONE);
            ClassRoomDataPool.Companion.getInstance().clearEarly2ArrivaDrawlLines();
            // Portrait shows "3/10". Landscape stacks it as "3", "/", "10" on separate lines.
            mPageNumberTv.setText(isPortrait()?page + "/" + pageNum:page + "\n/\n" + pageNum);
            LoggerUtil.i("classroom", "changePictureWhiteboard: <---------------------------------------> ");
            if (forecShow) {
                switchWindow2BigWindow(getDrawboardWindow());
            }

            // Same page id as the current tag: only the label and size changed, and the background
            // and lines are left as they are.
            if(TextUtils.equals(artPicImageInfoBean.getPicId(), String.valueOf(getDrawboardWindow().getDrawboardView().getTag()))) {
                return;
            } else {
                // Leaving the default placeholder board deletes its stored lines and clears the
                // strokes, so they do not show on the courseware page.
                if("default_disImage".equals(String.valueOf(getDrawboardWindow().getDrawboardView().getTag()))) {
                    DatabaseUtil.deleteAllLineInfoById("default_disImage");
                    getDrawboardWindow().cleanDrawboard();
                }
                getDrawboardWindow().setDrawboardBackground(bmp);
                // Posted to the drawboard view, so the tag and line replay run after the new
                // background is set.
                getDrawboardWindow().getDrawboardView().post(() -> {
                    getDrawboardWindow().getDrawboardView().setTag(artPicImageInfoBean.getPicId());

                    // 画上课件自带的线
                    List<ArtDrawLineBean> lines = artPicImageInfoBean.getArtDrawLineBeanList();
                    if(lines != null && !lines.isEmpty()) {
                        for (ArtDrawLineBean endLine : lines) {
                            WindowController.getInstance().drawLine(getDrawboardWindow(), endLine);
                        }
                    }

                    // 缓存信息没被画上
                    if(mScaleInfo != null) {
                        WindowController.getInstance().receiveSyncPictureZoomInfo(getDrawboardWindow(), mScaleInfo);
                        mScaleInfo = null;
                    }

                    WindowController.getInstance().getCourseScaleInfo();

                    // 取出缓存的缩放信息，应用后清掉缓存
                    if(WindowController.getInstance().getCourseScaleInfo2() != null) {
                        WindowController.getInstance().receiveCachePictureZoomInfo2(WindowController.getInstance().getCourseScaleInfo2());
                        WindowController.getInstance().clearScaleInfo();
                    }

                    LoggerUtil.d("classroom", "changePictureWhiteboard: " + (ClassRoomDataPool.Companion.getInstance().getEarly2004ArrivalLines() == null) + " size = " + (ClassRoomDataPool.Companion.getInstance().getEarly2004ArrivalLines() != null ? ClassRoomDataPool.Companion.getInstance().getEarly2004ArrivalLines().size():0));
                    // For each buffered entry whose window id matches the new tag, the board is
                    // cleared (including the courseware lines drawn above) before that entry's
                    // lines are drawn. The buffer is emptied afterwards.
                    if(ClassRoomDataPool.Companion.getInstance().getEarly2004ArrivalLines() != null && !ClassRoomDataPool.Companion.getInstance().getEarly2004ArrivalLines().isEmpty()) {
                        for (ArtLineDicBean endLine : ClassRoomDataPool.Companion.getInstance().getEarly2004ArrivalLines()) {
                            LoggerUtil.e("classroom", "changePictureWhiteboard: 线先到处理 <>  线数据里的windid: " + endLine.getWindowId() + " 白板画板ID ：" + getDrawboardWindow().getDrawboardView().getTag());
                            if(endLine != null && TextUtils.equals(endLine.getWindowId(), String.valueOf(getDrawboardWindow().getDrawboardView().getTag()))) {
                                getDrawboardWindow().cleanDrawboard();
                                if(endLine.getArtDrawLineBeanList() != null && !endLine.getArtDrawLineBeanList().isEmpty()) {
                                    for (ArtDrawLineBean line : endLine.getArtDrawLineBeanList()) {
                                        WindowController.getInstance().drawLine(getDrawboardWindow(), line);
                                    }
                                }
                            }
                        }
                        ClassRoomDataPool.Companion.getInstance().clearEarly2004ArrivalLines();
                    }


                    // 画出先于课件到达且属于当前画板的线
                    if (ClassRoomDataPool.Companion.getInstance().getEarly2ArrivaDrawlLines() != null && !ClassRoomDataPool.Companion.getInstance().getEarly2ArrivaDrawlLines().isEmpty()) {
                        for (ArtDrawLineBean endLine : ClassRoomDataPool.Companion.getInstance().getEarly2ArrivaDrawlLines()) {
                            if(endLine != null && TextUtils.equals(endLine.getWindowId(), String.valueOf(getDrawboardWindow().getDrawboardView().getTag()))) {
                                WindowController.getInstance().drawLine(getDrawboardWindow(), endLine);
                            }
                        }
                        ClassRoomDataPool.Companion.getInstance().destory();
                    }

                    if (WindowController.getInstance().isBigWindow(getDrawboardWindow())) {
                        "default_disImage".equals(String.valueOf(WindowController.getInstance().getBigWindow().getDrawboardView().getTag()));
                    }
                });
            }
        });
    }


    @Override
    public void changeToVideoWhiteboard(String coverUrl, String drawBoardId, String videoUrl) {
        // Switches the whiteboard to a video page with its cover. The inline player starts only
        // when the drawboard id changes, and the tag is set afterwards, so a repeated message with
        // the same id does not restart playback.
        runOnUiThread(()->{
            mLoadErrorLayout.setVisibility(View.GONE);
            getDrawboardWindow().showVideoCourse(coverUrl);
            String currentDrawBoardId = String.valueOf(getDrawboardWindow().getDrawboardView().getTag());
            if (!TextUtils.equals(currentDrawBoardId, drawBoardId)) {
                showCoursePlayer(videoUrl,false);
                getDrawboardWindow().getDrawboardView().setTag(drawBoardId);
            }
        });
    }

    @Override
    public void changErrorWhiteboard(ArtPicImageInfoBean artPicImageInfoBean,String pageNum, String page, boolean forecShow) {
        // Handles a page whose image could not be loaded. It updates the label and may enlarge the
        // board like a normal page, but uses the built-in default image as background.
        runOnUiThread(() -> {
            getDrawboardWindow().showPictureCourse();

            mPageNumberTv.setText(isPortrait()?page + "/" + pageNum:page + "\n/\n" + pageNum);
            LoggerUtil.i("classroom", "changePictureWhiteboard: <---------------------------------------> ");
            if (forecShow) {
                switchWindow2BigWindow(getDrawboardWindow());
            }
            /**
             * 课件下载失败
             */
            if (WindowController.getInstance().isBigWindow(getDrawboardWindow())) {
                if (!"default_disImage".equals(String.valueOf(getDrawboardWindow().getTag()))) {
                    mLoadErrorLayout.setVisibility(View.VISIBLE);
                }
            }

            if(TextUtils.equals(artPicImageInfoBean.getPicId(), String.valueOf(getDrawboardWindow().getDrawboardView().getTag()))) {
                return;
            } else {
                if("default_disImage".equals(String.valueOf(getDrawboardWindow().getDrawboardView().getTag()))) {
                    DatabaseUtil.deleteAllLineInfoById("default_disImage");
                    getDrawboardWindow().cleanDrawboard();
                }
                // Unlike changePictureWhiteboard, the tag is set at once and no buffered lines or
                // zoom are replayed.
                getDrawboardWindow().setDrawboardBackground(R.mipmap.default_wb_img_new);
                getDrawboardWindow().getDrawboardView().setTag(artPicImageInfoBean.getPicId());
            }
        });
    }

    @Override
    public void setVideoAndPreviewStatus(boolean freeze) {
        // Passes the freeze flag straight to the live SDK for video and preview.
        ILiveSdk core = LiveSdkFactory.get(mSignalType);
        core.setVideoAndPreviewStatus(freeze);
    }

    @Override
    public void setTopTip(final String tip) {
        runOnUiThread(() -> {
            // The two screen-sync messages go to the centre tip. Every other text goes to the top
            // tip.
            if (TextUtils.equals(tip, getResources().getString(R.string.classroom_see_each_other_screen)) || TextUtils.equals(tip, getResources().getString(R.string.classroom_remote_syn_screen))) {
                CommonUtils.showTopTip(false, mCenterTipRl, mCenterTipTv, tip);
            } else {
                CommonUtils.showTopTip(true, mTopTipRl, mTipTv, tip);
            }
        });
    }

    @Override
    public String getDefaultWbPicId() {
        // Returns the current drawboard tag, which is the id of the page or board shown.
        return (String) getDrawboardWindow().getDrawboardView().getTag();
    }

    @Override
    public void onUserLeaveRoom(int uid, int reason) {
        // The controller handles the departure, and a course player dialog that is showing is
        // closed and dropped.
        runOnUiThread(() -> {
            mCourseController.remoteLeaveRoom(String.valueOf(uid), reason);
            if (null != mCoursePlayerDialog && mCoursePlayerDialog.isShowing()) {
                mCoursePlayerDialog.dismiss();
                mCoursePlayerDialog = null;
            }
        });

        // If the cached perspective targeted the user who left, it is replayed as a type-3 close
        // with window status 1. That turns off perspective and both mirrors for that stream, and
        // then the cache is cleared.
        if(mLastPerspective != null && mLastPerspective.getToUser().equals(String.valueOf(uid))) {
            mLastPerspective.setType(3);
            mLastPerspective.setWindowStatus(1);
            handlerVideoPerspectiveMessage(mLastPerspective);
            mLastPerspective = null;
        }
    }

    @Override
    public void updateWindowFrames(Map<String, ArtSyncScreenBean.WindowFrame> frames, int showType) {
        if (frames == null) return;
        if (frames.size() < 3 && showType != 3) {
            showType = 3;
        }
        ArtSyncScreenBean.WindowFrame bigWindow = frames.remove("0");
        String matchedKey = null;
        for (Map.Entry<String, ArtSyncScreenBean.WindowFrame> entry : frames.entrySet()) {
            if (entry.getValue().w == bigWindow.w) {
                matchedKey = entry.getKey();
                // Breaks right after removing, so the iteration does not continue over a map that
                // was just changed.
                frames.remove(entry.getKey());
                break;
            }
        }
        // Effectively final copies so the lambda can read them.
        String finalMatchedKey = matchedKey;
        int finalShowType = showType;
        runOnUiThread(() -> {
            String bigWindowId = WindowController.getInstance().getWindowIdByWinKey(finalMatchedKey);
            LoggerUtil.d("classroom", "updateWindowFrames: bigWinId = " + bigWindowId);
            if (!TextUtils.isEmpty(bigWindowId)) {
                switchWindow2BigWindow(WindowController.getInstance().getWindowById(bigWindowId));
            }

            // Free layout: each other window's margins are the sender's coordinates scaled by
            // screen size over big-frame size. For example, x 600 with a big width of 800 on a
            // 1600-pixel screen gives a left margin of 1200. Frames as wide as the big one are
            // skipped.
            if (finalShowType != 3) {
                for (Map.Entry<String, ArtSyncScreenBean.WindowFrame> entry : frames.entrySet()) {
                    String windId = WindowController.getInstance().getWindowIdByWinKey(entry.getKey());
                    LoggerUtil.e("classroom", "updateWindowFrames--->: windId = " + windId + " key : " + entry.getKey());
                    LiveDrawboardWindow smallWindow = WindowController.getInstance().getWindowById(windId);
                    if (smallWindow != null) {
                        ArtSyncScreenBean.WindowFrame frame = entry.getValue();
                        if (frame.w != bigWindow.w) {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) smallWindow.getLayoutParams();
                            layoutParams.leftMargin = (int) (frame.x * (Config.Screenwidth / bigWindow.w));
                            layoutParams.topMargin = (int) (frame.y * (Config.Screenheight / bigWindow.h));
                            smallWindow.setLayoutParams(layoutParams);
                            LoggerUtil.d("classroom", "updateWindowFrames: mob " + layoutParams.leftMargin + " [] " + layoutParams.topMargin);
                        }
                    }
                }
            } else {
                // 不是大窗口的窗口按各自的位置摆成小窗口
                WindowController test = WindowController.getInstance();
                LiveDrawboardWindow windowById = test.getLocalWindow();
                String localUid = "";
                if(windowById != null) {
                    localUid = String.valueOf(windowById.getTag());
                }
                if(!TextUtils.equals(bigWindowId, localUid) && windowById!= null) {
                    LoggerUtil.d("classroom", "updateWindowFrames: small local uid = " + localUid);
                    // The local camera window, when it is not the big one, goes to the
                    // LOCAL_VIDEO_UID slot.
                    windowById.setLayoutParams(getFloatWindowLayoutParams(String.valueOf(ClassroomConstants.LOCAL_VIDEO_UID)));
                }

                String localGoliveUid = String.valueOf(ClassroomConstants.WHITE_UID);
                windowById = test.getWindowById(localGoliveUid);
                if(!TextUtils.equals(bigWindowId, localGoliveUid) && windowById!= null) {
                    // The whiteboard, when it is not big, takes the slot key of whichever window
                    // is big, so it ends up where the enlarged window would float.
                    String type = getBigWindowUid(bigWindowId);
                    LoggerUtil.d("classroom", "updateWindowFrames: small white uid = " + localGoliveUid + " bigWinid = " + bigWindowId + " type = " + type);
                    windowById.setLayoutParams(getFloatWindowLayoutParams(type));
                }

                List<ClassRmUser> classRmUserList = ClassrmUserManager.getInstance(null).getRemoteUserInfo();
                if (classRmUserList.size() > 0) {
                    ClassRmUser classRmUser = classRmUserList.get(0);

                    // Only the first remote user is placed: its main window gets the
                    // REMOTE_VIDEO_UID slot and its first extra window gets key 999999996.
                    windowById = test.getWindowById(classRmUser.mUid);

                    if(!TextUtils.equals(classRmUser.mUid, bigWindowId) && windowById!= null) {
                        LoggerUtil.d("classroom", "updateWindowFrames: small remote uid = " + classRmUser.mUid + " bigWinid = " + bigWindowId);
                        windowById.setLayoutParams(getFloatWindowLayoutParams(String.valueOf(ClassroomConstants.REMOTE_VIDEO_UID)));
                    }


                    if (classRmUser.mExtraUids.size() > 0 && !TextUtils.equals(classRmUser.mExtraUids.get(0), bigWindowId)) {
                        windowById = test.getWindowById(classRmUser.mExtraUids.get(0));
                        if(windowById!= null) {
                            LoggerUtil.d("classroom", "updateWindowFrames: small remote extra uid = " + classRmUser.mExtraUids.get(0) + " bigWinid = " + bigWindowId);
                            windowById.setLayoutParams(getFloatWindowLayoutParams(String.valueOf(999999996)));
                        }
                    }
                }
            }
        });


    }

    /**
     * Maps the big window's id to a float slot key. It checks the local user, the whiteboard, the
     * first remote user's main uid and then that user's first extra uid, and a later match
     * overwrites an earlier one. No match returns an empty string, which
     * getFloatWindowLayoutParams places in its last slot.
     */
    private String getBigWindowUid(String bigUid) {
        LoggerUtil.d("classroom", "<****************getBigWindowUid****************> ");
        LoggerUtil.w("classroom", "getBigWindowUid: bigUid = " + bigUid);
        String bigWinType = "";
        ClassrmUserManager classrmUserManager = ClassrmUserManager.getInstance(null);
        ClassRmUser localUser = classrmUserManager.getLocalUserInfo();
        if(localUser != null && TextUtils.equals(localUser.mUid, bigUid)) {
            bigWinType = String.valueOf(ClassroomConstants.LOCAL_VIDEO_UID);
        }
        if(TextUtils.equals(bigUid, String.valueOf(ClassroomConstants.WHITE_UID))) {
            bigWinType = String.valueOf(ClassroomConstants.WHITE_UID);
        }
        List<ClassRmUser> remoteUserList = classrmUserManager.getRemoteUserInfo();
        ClassRmUser remoteUser = null;
        if(remoteUserList.size() > 0) {
            remoteUser = remoteUserList.get(0);
        }
        if(remoteUser != null) {
            if(TextUtils.equals(remoteUser.mUid, bigUid)) {
                bigWinType = String.valueOf(ClassroomConstants.REMOTE_VIDEO_UID);
            }else {
                String uids = "";
                if(remoteUser.mExtraUids.size() > 0) {
                    uids = remoteUser.mExtraUids.get(0);
                }
                if(TextUtils.equals(uids, bigUid)) {
                    bigWinType = "999999996";
                }
            }
        }
        LoggerUtil.w("classroom", "getBigWindowUid: res = " +  bigWinType);
        LoggerUtil.d("classroom", "<********************************> ");
        return bigWinType;
    }

    @Override
    public SignalType getSignalType() {
        return mSignalType;

    }

    @Override
    public void kickedOutRoom() {
        // On a kick, the player is closed, the room is left at once in the live SDK and the
        // activity finishes. No exit request goes through ExitRoomManager.
        if (null != mCoursePlayerDialog && mCoursePlayerDialog.isShowing()) {
            mCoursePlayerDialog.dismiss();
        }
        LiveSdkFactory.get(mSignalType).leaveRoom();
        mIsKick = true;
        finish();
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        super.onUserMuteAudio(uid, muted);
        // Window microphone icons use the opposite of the muted flag.
        WindowController.getInstance().setMicrophoneOpen(String.valueOf(uid), !muted);
    }

    @Override
    public void onConnectionStateChanged() {
        // A server-side kick hands mFrom to setResult and then exits through ExitRoomManager with
        // the same lesson id rule as the other exit paths.
        runOnUiThread(() -> {
            LogPointManager.getInstance().writeRoomLog("发生服务端T人操作");

            LoggerUtil.d("classroom", "onConnectionStateChanged: mfrom = " + mFrom);
            setResult(mFrom);
            String tempLessionId = "";
            if(tempClass != null){
                tempLessionId = String.valueOf(tempClass.id);
            }

            String lessionid = "";
            if(mClassPlan != null){
                lessionid = String.valueOf(mClassPlan.id);
            }else{
                lessionid = tempLessionId;
            }

            ExitRoomManager.getInstance().setRoomid(mRoomId).setLessonTimeId(lessionid).exitRoom(LiveClassByStudentActivity.this, ExitRoomAction);
        });
    }

    @Override
    public void onAudioVolumeChanged(String uid, int volume) {
        // Sets the volume level on the window for this uid and copies it to every other window of
        // the same remote user (extra uids and the main uid), so all of that user's windows show
        // the same level.
        runOnUiThread(() -> {
            LiveDrawboardWindow liveDrawboardWindow = WindowController.getInstance().getWindowById(uid);
            if (liveDrawboardWindow != null) {
                liveDrawboardWindow.setMicroVoiceLevel(volume);
            }
            ClassRmUser classRmUser = ClassrmUserManager.getInstance(null).getRemoteUserInfo(uid);
            if (classRmUser != null){
                if (classRmUser.mExtraUids != null && classRmUser.mExtraUids.size() > 0){
                    for (String mUid : classRmUser.mExtraUids){
                        if (!mUid.equals(uid)){
                            LiveDrawboardWindow userWindow = WindowController.getInstance().getWindowById(mUid);
                            if (userWindow != null){
                                userWindow.setMicroVoiceLevel(volume);
                            }
                        }
                    }
                }

                if (!classRmUser.mUid.equals(uid)){
                    liveDrawboardWindow = WindowController.getInstance().getWindowById(classRmUser.mUid);
                    if (liveDrawboardWindow != null) {
                        liveDrawboardWindow.setMicroVoiceLevel(volume);
                    }
                }
            }
        });
    }

    @Override
    public void onFirstRemoteAudioFrame(String uid) {
        // The first audio frame from a remote uid marks its window microphone as open.
        WindowController.getInstance().setMicrophoneOpen(String.valueOf(uid), true);
    }

    @Override
    public void onFirstLocalAudioFrame() {
        // The local window id comes from ClassrmUserManager, not from mMyUid.
        WindowController.getInstance().setMicrophoneOpen(ClassrmUserManager.getInstance(null).getLocalWinId(), true);
    }

    @Override
    public void showFullScreen(boolean fullScreen) {
        // Full screen hides the menu and every float window. Leaving it shows both again.
        runOnUiThread(() -> {
            if (fullScreen) {
                mMenuLayout.setVisibility(View.GONE);
                floatWindowHide();
            } else {
                mMenuLayout.setVisibility(View.VISIBLE);
                floatWindowVisible();
            }
        });
    }

    @Override
    public void setMenuState(boolean authorized, boolean screenUnlocked) {
        // Only the authorized flag is used: it enables the picture button and picks its icon.
        // screenUnlocked is not read here.
        runOnUiThread(() -> {
            mSelectPicturesButton.setEnabled(authorized);
            mSelectPicturesButton.setImageDrawable(
                    authorized ? ContextCompat.getDrawable(this, getSelectPicturesResource()) : ContextCompat.getDrawable(this, getForbidPicturesResource()));
        });
    }

    @Override
    public void updateVideoClose(boolean closeVideo, String windowId, boolean isFromSelfMenu) {
        LoggerUtil.e("classroom", "updateVideoClose: closeVideo = "+closeVideo +" windowId = " + windowId);
        runOnUiThread(() -> {
            LiveDrawboardWindow liveDrawboardWindow = WindowController.getInstance().getWindowById(windowId);
            if (liveDrawboardWindow != null) {
                if (closeVideo) {
                    liveDrawboardWindow.setLiveVideoHide();
                    liveDrawboardWindow.setLiveVideoBgVisible();
                    if (windowId.equals(String.valueOf(mMyUid))) {
                        // Local and remote windows get different closed-camera backgrounds.
                        // Reopening sets the waiting-to-connect background under the video.
                        liveDrawboardWindow.setLiveVideoBackground(R.mipmap.classroom_bg_local_closed_camera);
                    } else {
                        liveDrawboardWindow.setLiveVideoBackground(R.mipmap.classroom_bg_remote_closed_camera);
                    }
                } else {
                    liveDrawboardWindow.setLiveVideoVisible();
                    liveDrawboardWindow.setLiveVideoBgHide();
                    liveDrawboardWindow.setLiveVideoBackground(R.mipmap.classroom_bg_wait_remote_connect);
                }
                if (LiveSdkFactory.get(mSignalType) != null) {
                    if(windowId.equals(String.valueOf(mMyUid))){
                        LiveSdkFactory.get(mSignalType).muteLocalVideoStream(!liveDrawboardWindow.isLiveVideoVisible());
                    }else {
                        // Remote window ids must parse as int, because they double as stream uids
                        // for the SDK.
                        LiveSdkFactory.get(mSignalType).muteRemoteVideoStream(Integer.parseInt(windowId), !liveDrawboardWindow.isLiveVideoVisible());
                    }
                }

                //发送信令
                if (isFromSelfMenu) {
                    // Control command 9 carries 1 for closed and 0 for open.
                    MessageController.getInstance().sendCmdControlValue(windowId, 9, closeVideo ? 1 : 0);
                }

                if(windowId.equals(String.valueOf(mMyUid))) {
                    mIsLocalVideoClose = closeVideo;
                } else {
                    // Only window ids starting with "10" update mIsRemoteVideoClose. Every
                    // non-local id still records its closed state in WindowController.
                    if (windowId.startsWith("10")){
                        mIsRemoteVideoClose = closeVideo;
                    }

                    WindowController.getInstance().setWindowVideoClosed(windowId, closeVideo);
                }
            }
        });
    }

    @Override
    public void switchLocalVoice(boolean close) {
        // Flag and window icon change on the calling thread. The button icon and the SDK mute are
        // applied on the UI thread.
        mMuteMic = close;
        WindowController.getInstance().setMicrophoneOpen(ClassrmUserManager.getInstance(null).getLocalWinId(), !mMuteMic);
        runOnUiThread(() -> {
            mSwitchVoiceButton.setImageResource(mMuteMic ? getVoiceCloseResId() : getVoiceOpenResId());
            LiveSdkFactory.get(mSignalType).muteAudio(mMuteMic);
        });
    }

    @Override
    public String getCourseId() {
        return mCourseId;
    }

    @Override
    public void showCoursePlayer(String coursePlayerUrl, boolean isShowDialog) {
        // Stops any quiz sound first. Then it plays either in a new dialog, whose callback mutes
        // or unmutes the local video stream, or inline in the drawboard window, both for the
        // current remote uid.
        runOnUiThread(() -> {
            BaseQuizView baseQuizView = getDrawboardWindow().getQuizView();
            if(baseQuizView != null) {
                baseQuizView.stopSound();
            }
            if(isShowDialog) {
                mCoursePlayerDialog = new CoursePlayerDialog(LiveClassByStudentActivity.this);
                mCoursePlayerDialog.doMediaPlay(WindowController.getInstance().getmRemoteUid(), coursePlayerUrl, muteOther -> {
                    LoggerUtil.i("classroom", "showCoursePlayer: mIsLocalVideoClose2 = " + mIsLocalVideoClose + " muted " + muteOther);
                    if(LiveSdkFactory.get(getSignalType()) != null) {
                        LiveSdkFactory.get(getSignalType()).muteLocalVideoStream(muteOther);
                    }
                });
            } else {
                getDrawboardWindow().doMediaPlay(coursePlayerUrl,WindowController.getInstance().getmRemoteUid());
            }
        });

    }
    @Override
    public void conVideo(ArtConVideoBean artConVideoBean) {
        runOnUiThread(() -> {
            // Video type 1 is the inline player, which takes the update only while the screen is
            // locked. Every other type goes to the dialog player if one exists.
            if (artConVideoBean.getVideoType()==1){
                if (mCourseController.isScreenLocked()){
                    getDrawboardWindow().conVideo(artConVideoBean);
                }
            }else {
                if (null != mCoursePlayerDialog) {
                    mCoursePlayerDialog.conVideo(artConVideoBean);
                }
            }
        });
    }

    @Override
    public void syncVideo(ArtSyncVideoBean artSyncVideoBean) {
        runOnUiThread(() -> {
            // Same routing as conVideo: inline only for type 1 on a locked screen, otherwise the
            // dialog player if present.
            if (artSyncVideoBean.getVideoType()==1){
                if (mCourseController.isScreenLocked()){
                    getDrawboardWindow().syncVideo(artSyncVideoBean);
                }
            }else {
                if (null != mCoursePlayerDialog) {
                    mCoursePlayerDialog.syncVideo(artSyncVideoBean);
                }
            }
        });
    }

    @Override
    public void handlerVideoPerspectiveMessage(ArtVideoPerspectiveBean artVideoPerspectiveBean) {
        LoggerUtil.e("native=> CourseController ==handlerVideoPerspectiveMessage=="+"收到透视消息=="+ artVideoPerspectiveBean.getToUser() + artVideoPerspectiveBean.toString());
        if(artVideoPerspectiveBean == null) return;
        String fromWindowId = artVideoPerspectiveBean.getToUser();
        boolean isLocalVideo = true;
        // The second character decides the stream kind: for example, "41234" has '1' at index 1,
        // so isLocalVideo becomes false.
        if(fromWindowId.charAt(1) == '1') {
            isLocalVideo = false;
        }

        int lastFliped = artVideoPerspectiveBean.getWindowStatus();

        // Old-model handling is forced when the first remote user is on platform 3. With no remote
        // user, the global setting stays.
        boolean isOldModel = Constants.isOldModel;
        if(!isOldModel) {
            // Even when the old model is off, a first remote user on platform 3 forces old-model
            // handling. With no remote user, the current model is kept.
            ClassRmUser firstRemoteUser = ClassrmUserManager.getInstance(null).getFirstRemoteUserInfo();
            if(firstRemoteUser != null && firstRemoteUser.mPlatform == 3) {
                isOldModel = true;
            }
        }

        // 透视消息
        if(artVideoPerspectiveBean.getType() == 1) {
            // 从缓存中获取
            lastFliped = mLastFlipStatus;
            if(mLastPerspective != null) {
                LoggerUtil.e("native=> CourseController ==handlerVideoPerspectiveMessage=="+"收到透视消息=="+ mLastPerspective.getToUser() + mLastPerspective.toString());
                if(artVideoPerspectiveBean.getToUser().equals(String.valueOf(mMyUid))) {
                    VideoFrameHandleTool.enablePerspec(Integer.parseInt(artVideoPerspectiveBean.getToUser()), isLocalVideo, isOldModel, VideoFrameHandleTool.HANDLE_LOCAL_FRAME,
                            mLastPerspective.getTopLeft().getX(), mLastPerspective.getTopLeft().getY(),
                            mLastPerspective.getTopRight().getX(), mLastPerspective.getTopRight().getY(),
                            mLastPerspective.getBottomLeft().getX(), mLastPerspective.getBottomLeft().getY(),
                            mLastPerspective.getBottomRight().getX(), mLastPerspective.getBottomRight().getY());
                } else {
                    VideoFrameHandleTool.enablePerspec(Integer.parseInt(artVideoPerspectiveBean.getToUser()), isLocalVideo, isOldModel, VideoFrameHandleTool.HANDLE_REMOTE_FRAME,
                            mLastPerspective.getTopLeft().getX(), mLastPerspective.getTopLeft().getY(),
                            mLastPerspective.getTopRight().getX(), mLastPerspective.getTopRight().getY(),
                            mLastPerspective.getBottomLeft().getX(), mLastPerspective.getBottomLeft().getY(),
                            mLastPerspective.getBottomRight().getX(), mLastPerspective.getBottomRight().getY());
                }
            }
        }
        // 直接解析点值
        else if(artVideoPerspectiveBean.getType() == 2) {

            // 需要缓存下老师的
            lastFliped = artVideoPerspectiveBean.getWindowStatus();
            mLastFlipStatus = lastFliped;
            mLastPerspective = artVideoPerspectiveBean;
            LoggerUtil.e("native=> CourseController ==handlerVideoPerspectiveMessage=="+"收到透视消息=="+ artVideoPerspectiveBean.getToUser() + artVideoPerspectiveBean.toString());
            if(artVideoPerspectiveBean.getToUser().equals(String.valueOf(mMyUid))) {
                VideoFrameHandleTool.enablePerspec(Integer.parseInt(artVideoPerspectiveBean.getToUser()), isLocalVideo, isOldModel, VideoFrameHandleTool.HANDLE_LOCAL_FRAME,
                        artVideoPerspectiveBean.getTopLeft().getX(), artVideoPerspectiveBean.getTopLeft().getY(),
                        artVideoPerspectiveBean.getTopRight().getX(), artVideoPerspectiveBean.getTopRight().getY(),
                        artVideoPerspectiveBean.getBottomLeft().getX(), artVideoPerspectiveBean.getBottomLeft().getY(),
                        artVideoPerspectiveBean.getBottomRight().getX(), artVideoPerspectiveBean.getBottomRight().getY());
            } else {
                VideoFrameHandleTool.enablePerspec(Integer.parseInt(artVideoPerspectiveBean.getToUser()), isLocalVideo, isOldModel, VideoFrameHandleTool.HANDLE_REMOTE_FRAME,
                        artVideoPerspectiveBean.getTopLeft().getX(), artVideoPerspectiveBean.getTopLeft().getY(),
                        artVideoPerspectiveBean.getTopRight().getX(), artVideoPerspectiveBean.getTopRight().getY(),
                        artVideoPerspectiveBean.getBottomLeft().getX(), artVideoPerspectiveBean.getBottomLeft().getY(),
                        artVideoPerspectiveBean.getBottomRight().getX(), artVideoPerspectiveBean.getBottomRight().getY());
            }
        }
        // 关闭透视
        else if(artVideoPerspectiveBean.getType() == 3) {
            // 关闭透视时同时关闭所有镜像
            lastFliped = 1;
            mPerspecGestureView.resetScale(false);
            if(artVideoPerspectiveBean.getToUser().equals(String.valueOf(mMyUid))) {
                VideoFrameHandleTool.disablePerspec(isLocalVideo, VideoFrameHandleTool.HANDLE_LOCAL_FRAME);
            } else {
                VideoFrameHandleTool.disablePerspec(isLocalVideo, VideoFrameHandleTool.HANDLE_REMOTE_FRAME);
            }
        }

        // 强制开启左右镜像
        if (lastFliped == 3) {
            if(artVideoPerspectiveBean.getToUser().equals(String.valueOf(mMyUid))) {
                // 先关掉上下翻转，再开左右翻转
                VideoFrameHandleTool.disableMirror(isLocalVideo, VideoFrameHandleTool.HANDLE_LOCAL_FRAME, VideoFrameHandleTool.MASK_UP_DOWN_MIRROR);
                VideoFrameHandleTool.enableMirror(Integer.parseInt(artVideoPerspectiveBean.getToUser()), isLocalVideo, VideoFrameHandleTool.HANDLE_LOCAL_FRAME, VideoFrameHandleTool.MASK_LEFT_RIGHT_MIRROR );
            } else {
                VideoFrameHandleTool.disableMirror(isLocalVideo, VideoFrameHandleTool.HANDLE_REMOTE_FRAME, VideoFrameHandleTool.MASK_UP_DOWN_MIRROR);
                VideoFrameHandleTool.enableMirror(Integer.parseInt(artVideoPerspectiveBean.getToUser()), isLocalVideo, VideoFrameHandleTool.HANDLE_REMOTE_FRAME, VideoFrameHandleTool.MASK_LEFT_RIGHT_MIRROR);
            }
        }
        // 强制开启上下镜像
        else if (lastFliped == 4) {
            if(artVideoPerspectiveBean.getToUser().equals(String.valueOf(mMyUid))) {
                // 先关掉左右翻转，再开上下翻转
                VideoFrameHandleTool.disableMirror(isLocalVideo, VideoFrameHandleTool.HANDLE_LOCAL_FRAME, VideoFrameHandleTool.MASK_LEFT_RIGHT_MIRROR);
                VideoFrameHandleTool.enableMirror(Integer.parseInt(artVideoPerspectiveBean.getToUser()), isLocalVideo, VideoFrameHandleTool.HANDLE_LOCAL_FRAME, VideoFrameHandleTool.MASK_UP_DOWN_MIRROR);
            } else {
                VideoFrameHandleTool.disableMirror(isLocalVideo, VideoFrameHandleTool.HANDLE_REMOTE_FRAME, VideoFrameHandleTool.MASK_LEFT_RIGHT_MIRROR);
                VideoFrameHandleTool.enableMirror(Integer.parseInt(artVideoPerspectiveBean.getToUser()), isLocalVideo, VideoFrameHandleTool.HANDLE_REMOTE_FRAME, VideoFrameHandleTool.MASK_UP_DOWN_MIRROR);
            }
        }
        // 强制开启 上下左右镜像
        else if (lastFliped == 2) {
            if(artVideoPerspectiveBean.getToUser().equals(String.valueOf(mMyUid))) {
                VideoFrameHandleTool.enableMirror(Integer.parseInt(artVideoPerspectiveBean.getToUser()), isLocalVideo, VideoFrameHandleTool.HANDLE_LOCAL_FRAME, VideoFrameHandleTool.MASK_LEFT_RIGHT_MIRROR | VideoFrameHandleTool.MASK_UP_DOWN_MIRROR);
            } else {
                VideoFrameHandleTool.enableMirror(Integer.parseInt(artVideoPerspectiveBean.getToUser()), isLocalVideo, VideoFrameHandleTool.HANDLE_REMOTE_FRAME, VideoFrameHandleTool.MASK_LEFT_RIGHT_MIRROR | VideoFrameHandleTool.MASK_UP_DOWN_MIRROR);
            }
        }
        else {
            // 当前关闭所有的翻转
            if(artVideoPerspectiveBean.getToUser().equals(String.valueOf(mMyUid))) {
                VideoFrameHandleTool.disableMirror(isLocalVideo, VideoFrameHandleTool.HANDLE_LOCAL_FRAME, VideoFrameHandleTool.MASK_LEFT_RIGHT_MIRROR | VideoFrameHandleTool.MASK_UP_DOWN_MIRROR);
            } else {
                VideoFrameHandleTool.disableMirror(isLocalVideo, VideoFrameHandleTool.HANDLE_REMOTE_FRAME, VideoFrameHandleTool.MASK_LEFT_RIGHT_MIRROR | VideoFrameHandleTool.MASK_UP_DOWN_MIRROR);
            }
        }
    }

    @Override
    public void handlerResponsePerformaceMessage(ArtRepPerformanceBean artRepPerformanceBean) {
        // Writes the remote side's reported figures into the log panel. CPU text has "cpu"
        // replaced by the local label. ioBytes is split on "-" into up and down parts. netQuality
        // "tx-rx", for example "3-1", becomes tx 3 and rx 1. Any parse error is caught and logged.
        if(artRepPerformanceBean != null) {
            runOnUiThread(() -> {
                try {
                    if(mRemoteCPU != null && !TextUtils.isEmpty(artRepPerformanceBean.getCpu())) {
                        mRemoteCPU.setText(artRepPerformanceBean.getCpu().replace("cpu", getString(R.string.classroom_cpu)));
                    }
                    if(!TextUtils.isEmpty(artRepPerformanceBean.getIoBytes()) && (mRemoteSpeedUp != null || mRemoteSpeedDown != null)) {
                        String[] speeds = artRepPerformanceBean.getIoBytes().split("-");
                        mRemoteSpeedUp.setText(speeds[0].replace("上行", getString(R.string.classroom_speed_up)));
                        mRemoteSpeedDown.setText(speeds[1].replace("下行", getString(R.string.classroom_speed_down)));
                    }
                    if(!TextUtils.isEmpty(artRepPerformanceBean.getNetQuality())) {
                        String[] networks = artRepPerformanceBean.getNetQuality().split("-");
                        if(networks.length >= 2 && mRemoteNetwrokUp != null) {
                            NetworkBean bean = new NetworkBean();
                            bean.setTxQuality(Integer.parseInt(networks[0]));
                            bean.setRxQuality(Integer.parseInt(networks[1]));
                            mRemoteNetwrokUp.setText(getString(R.string.classroom_network_quality_up) + bean.getTx());
                            mRemoteNetworkDown.setText(getString(R.string.classroom_network_quality_down) + bean.getRx());
                        }
                    }
                } catch (Exception e) {
                    LoggerUtil.printStackTrace(e);
                }

            });
        }
    }

    @Override
    public boolean isVoiceClose() {
        return mMuteMic;
    }

    @Override
    public void onReceivedCreateClassTime(long startTime, boolean isServiceTime) {
        LoggerUtil.e("LiveClassStudent onReceivedCreateClassTime() createClassTime=" + startTime);
        if (startTime > 0) {
            mCreateClassTime = startTime;
            this.isServiceTime = isServiceTime;
        }
    }



    /**
     * Holds the latest zoom info that arrived before its window existed. Only the newest is kept
     * until changePictureWhiteboard applies it.
     */
    private ArtPicScaleInfoBean mScaleInfo;
    @Override
    public void handlerSyncPictureZoomInfo(String drawboardId, ArtPicScaleInfoBean artPicScaleInfoBean) {
        // Posted to the drawboard window. If no window has this drawboard id yet, the zoom is
        // cached for the next picture page, otherwise it is applied at once.
        getDrawboardWindow().post(() -> {
            if(artPicScaleInfoBean != null) {
                LiveDrawboardWindow drawboardWindow = WindowController.getInstance().getWindowByDrawboardId(drawboardId);
                if (drawboardWindow == null) {
                    mScaleInfo = artPicScaleInfoBean;
                } else {
                    WindowController.getInstance().receiveSyncPictureZoomInfo(drawboardWindow, artPicScaleInfoBean);
                }
            }
        });
    }

    @Override
    public boolean hasCourseWare() {
        // True only when a class plan is held. Spare-room sessions use tempClass and count as
        // having no courseware here.
        ClassPlanBean planBean = mClassPlan;
        return planBean !=null;
    }

    @Override
    public ClassPlanBean getClassPlan() {
        return mClassPlan;
    }

    @Override
    public void forceOpenLocal() {
        updateVideoClose(false, String.valueOf(mMyUid), false);
    }

    @Override
    public boolean isLocalVideoClose() {
        return mIsLocalVideoClose;
    }

    @Override
    public boolean isRemoteVideoClose() {
        return mIsRemoteVideoClose;
    }

    @Override
    public void setRemoteVideoOpen() {
        mIsRemoteVideoClose = false;
    }

    @Override
    public boolean isWindowCanClick(LiveDrawboardWindow liveDrawboardWindow) {
        ClassrmUserManager classrmUserManager = ClassrmUserManager.getInstance(null);
        String remoteWinId = classrmUserManager.getRemoteWinIdByUid(String.valueOf(liveDrawboardWindow.getTag()));
        return !mCourseController.isScreenLocked() && !TextUtils.isEmpty(remoteWinId) && super.isWindowCanClick(liveDrawboardWindow);
    }

    @Override
    public boolean isWindowCanDrag(LiveDrawboardWindow liveDrawboardWindow) {
        // Dragging is blocked while the screen is locked.
        return !mCourseController.isScreenLocked() && super.isWindowCanDrag(liveDrawboardWindow);
    }

    @Override
    public void onWindowClick(LiveDrawboardWindow liveDrawboardWindow) {
        super.onWindowClick(liveDrawboardWindow);

        // Clicks within 1100 ms of the last accepted one only show a toast. An accepted click
        // enlarges the window.
        if (System.currentTimeMillis() - mLastClickWindowTime > 1100) {
            mLastClickWindowTime = System.currentTimeMillis();
            switchWindow2BigWindow(liveDrawboardWindow);
        } else {
            ShowUtils.toast("请不要频繁点击");
        }
    }

    @Override
    public void onWindowDrag(LiveDrawboardWindow liveDrawboardWindow, int action, float offsetX, float offsetY) {
        super.onWindowDrag(liveDrawboardWindow, action, offsetX, offsetY);
    }

    @Override
    protected void pageIsShow() {
        if (WindowController.getInstance().isBigWindow(getDrawboardWindow())) {
            if (!"default_disImage".equals(String.valueOf(WindowController.getInstance().getBigWindow().getDrawboardView().getTag()))) {
                if(mCourseController.isLoadError()) {
                    mLoadErrorLayout.setVisibility(View.VISIBLE);
                }else {
                    mLoadErrorLayout.setVisibility(View.GONE);
                }
            } else {
                mLoadErrorLayout.setVisibility(View.GONE);
            }
        } else {
            mLoadErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 接收网络质量
     * @param slink 上行网络 强弱
     * @param rlink 下行网络 强弱
     */
    @Override
    public void onNetworkQuality(int type, int slink, int rlink) {
        LoggerUtil.i("netquality", "上行网络：" + slink + " 下行网络：" + rlink);
        Drawable drawable;
        // The lower of the two values picks the signal icon: 1 gives signal5, 2 signal4, 3
        // signal3, 4 signal2, 5 and 6 signal1, 0 signal0, and anything else signal4. For example,
        // slink 2 and rlink 4 give the signal4 icon.
        int id = slink <= rlink ? slink : rlink;
        switch (id){
            case 1:
                drawable = ContextCompat.getDrawable(LiveClassByStudentActivity.this,R.drawable.classroom_icon_signal5);
                break;
            case 2:
                drawable = ContextCompat.getDrawable(LiveClassByStudentActivity.this,R.drawable.classroom_icon_signal4);
                break;
            case 3:
                drawable = ContextCompat.getDrawable(LiveClassByStudentActivity.this,R.drawable.classroom_icon_signal3);
                break;
            case 4:
                drawable = ContextCompat.getDrawable(LiveClassByStudentActivity.this,R.drawable.classroom_icon_signal2);
                break;
            case 5:
                drawable = ContextCompat.getDrawable(LiveClassByStudentActivity.this,R.drawable.classroom_icon_signal1);
                break;
            case 6:
                drawable = ContextCompat.getDrawable(LiveClassByStudentActivity.this,R.drawable.classroom_icon_signal1);
                break;
            case 0:
                drawable = ContextCompat.getDrawable(LiveClassByStudentActivity.this,R.drawable.classroom_icon_signal0);
                break;
            default:
                drawable = ContextCompat.getDrawable(LiveClassByStudentActivity.this,R.drawable.classroom_icon_signal4);
                break;

        }

        runOnUiThread(() -> {
                    if (drawable != null) {
                        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                        mStudentNetworkState.setCompoundDrawables(null, null, drawable, null);
                    }

                    NetworkBean bean = new NetworkBean();
                    bean.setTxQuality(slink);
                    bean.setRxQuality(rlink);
                    mLocalNetworkUp.setText(getString(R.string.classroom_network_quality_up) + bean.getTx());
                    mLocalNetworkDown.setText(getString(R.string.classroom_network_quality_down) + bean.getRx());
                    // On platform 3, the remote upload label is filled from this client's own
                    // receive quality.
                    if(WindowController.getInstance().getPlatform() == 3) {
                        if(mRemoteNetwrokUp != null) {
                            mRemoteNetwrokUp.setText(getString(R.string.classroom_network_quality_up) + bean.getRx());
                        }
                    }
                }

        );
        /***响应行为操作回复
         * 发送对方本地性能信息
         * macCpu ：本端cpu使用率
         * netQuality:本端网络质量
         * ioBytes:本端io流量
         * hasMsg:头频流是否有数据
         * */
        MessageController.getInstance().sendReplyPerformanceValue(mLocalCPU.getText().toString(), slink + "-" + rlink, "上行：+" + mSpeedUp + "kbps-下行：+" + mSpeedDown + "kbps", mVideoStatus,mMyUid);
        // Each call starts a new one-shot check, and netCheckDisposable keeps only the newest.
        // With the lower quality, for example slink 5 and rlink 6 give 5, the network tip is shown
        // for any value 4 or above except 8.
        netCheckDisposable = Observable.create(emitter -> {
            int quality = rlink > slink ? slink : rlink;
            emitter.onNext(quality);
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (8 != Integer.parseInt(o.toString()) && Integer.parseInt(o.toString()) >= 4) {
                        // The tip popup is built once and then reused. The variant is chosen from
                        // MMKV: portrait together with a landscape video player picks the true
                        // flag.
                        if (mNetCheckPop == null){
                            if (MMKVUtils.getInstance().decodeBoolean("is_portrait", true)
                                    && MMKVUtils.getInstance().decodeBoolean("video_player_is_lansscape", false)){
                                mNetCheckPop = new NetCheckPop(LiveClassByStudentActivity.this,true);
                            }else {
                                mNetCheckPop = new NetCheckPop(LiveClassByStudentActivity.this,false);
                            }
                        }
                        mNetCheckPop.showUi(mCourseId);
                    }
                }, e -> LoggerUtil.i("netquality", e.getMessage()));
    }

    @Override
    public void onLocalVideoStats(int sentBitrate) {
        // Cached so onRemoteVideoStats and the performance reply use the latest upload rate.
        mSpeedUp = sentBitrate;
        runOnUiThread(() -> {
            if (mLocalSpeedUp != null){
                mLocalSpeedUp.setText(getString(R.string.classroom_speed_up) + sentBitrate + "Kb/s");
            }
            if (mLocalSpeedDown != null){
                mLocalSpeedDown.setText(getString(R.string.classroom_speed_down) + mSpeedDown + "Kb/s");
            }
        });
    }

    @Override
    public void onRemoteVideoStats(int mSpeedDown, String status) {
        // The parameter hides the field, so the field is written through this and read as
        // this.mSpeedDown in the UI block.
        this.mSpeedDown = mSpeedDown;
        this.mVideoStatus = status;
        runOnUiThread(() -> {
            if (mLocalSpeedUp != null) {
                mLocalSpeedUp.setText(getString(R.string.classroom_speed_up) + mSpeedUp + "Kb/s");
            }
            if (mLocalSpeedDown != null) {
                mLocalSpeedDown.setText(getString(R.string.classroom_speed_down) + this.mSpeedDown + "Kb/s");
            }

            if(WindowController.getInstance().getPlatform() == 3) {
                if(mRemoteSpeedUp != null) {
                    mRemoteSpeedUp.setText(getString(R.string.classroom_speed_up) + this.mSpeedDown + "Kb/s");
                }
            }

        });
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats rtcStats) {
        runOnUiThread(() -> {
            // The SDK's cpuTotalUsage is multiplied by 100 and shown with "%". A result of 0 or
            // below leaves the previous text.
            double cpux = rtcStats.cpuTotalUsage * 100;
            if (cpux > 0) {
                String str = String.valueOf(cpux);
                if (str != null) {
                    mLocalCPU.setText(getString(R.string.classroom_cpu) + str + "%");
                }
            }
        });
    }

    @Override
    protected FrameLayout.LayoutParams getBigWindowLayoutParams(LiveDrawboardWindow win) {
        // The big window always fills the whole screen rectangle from Config.
        return new FrameLayout.LayoutParams(getScreenRect().width(), getScreenRect().height());
    }

    @Override
    protected FrameLayout.LayoutParams getFloatWindowLayoutParams(String winKey) {
        // Float windows are one sixth of the screen each way, all on the right edge. For example,
        // on 1200x1800 each is 200x300: local at (1000,1500), remote at (1000,0), any other at
        // (1000,301).
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getScreenRect().width() / 6, getScreenRect().height() / 6);

        if (String.valueOf(ClassroomConstants.LOCAL_VIDEO_UID).equals(winKey)) {
            // 自己小窗口右下角
            params.leftMargin = getScreenRect().width() - params.width;
            params.topMargin = getScreenRect().height() - params.height;
        } else if (String.valueOf(ClassroomConstants.REMOTE_VIDEO_UID).equals(winKey)) {
            // 老师摄像头小窗口右上角
            params.leftMargin = getScreenRect().width() - params.width;
            params.topMargin = 0;
        } else {
            // 其余小窗口在右侧第二个位置
            params.leftMargin = getScreenRect().width() - params.width;
            params.topMargin = params.height + 1;
        }

        return params;
    }

    private Rect getScreenRect() {
        // A new rectangle from the current Config screen size on each call.
        return new Rect(0, 0, Config.Screenwidth, Config.Screenheight);
    }

    @Override
    public void updateWindowStateForUseNormalLeave() {
        // After a normal leave, the menu and float windows are shown again.
        mMenuLayout.setVisibility(View.VISIBLE);
        floatWindowVisible();
    }

    @Override
    public void swtichWindowToBig(LiveDrawboardWindow liveDrawboardWindow) {
        runOnUiThread(() -> {
            switchWindow2BigWindow(liveDrawboardWindow);
        });
    }

    @Override
    public void interactiveRewards(int type) {

        // Synchronized because reward messages may arrive on other threads. Each type is counted
        // and queued, and only the first of a burst starts playback. The rest are played one after
        // another from animaClose.
        synchronized (this){
            LogUtil.i("接收到对方的互动奖励消息，type" + type);
            if (null == interactiveRewardsQueue)
                interactiveRewardsQueue = new ArrayBlockingQueue<Integer>(3);
            if (null == queueSize)
                queueSize = new ArrayList<>();
            queueSize.add(type);
            interactiveRewardsQueue.offer(type);

            LogUtil.i("互动奖励队列数量" + interactiveRewardsQueue.size());

            if (queueSize != null && queueSize.size() == 1){
                runOnUiThread(()->{
                    //放入进队列才开始播放
                    try {
                        LogUtil.i("开始处理第一个互动奖励" + interactiveRewardsQueue.size());
                        interactiveRewardsPop(interactiveRewardsQueue.poll(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }

    @Override
    public void pauseVideoCourse(boolean pause) {
        // Pauses or resumes the inline drawboard player on the UI thread.
        runOnUiThread(() -> getDrawboardWindow().pausePlayer(pause));
    }

    @Override
    public void dismissCoursePlayer() {
        runOnUiThread(() -> {
            // Closes the dialog player only if it is showing, then shows a top tip asking to open
            // the video again.
            if (null != mCoursePlayerDialog && mCoursePlayerDialog.isShowing()) {
                mCoursePlayerDialog.dismiss();
                CommonUtils.showTopTip(true, mTopTipRl, mTipTv, "学生进入房间，请打开视频重新播放");
            }
        });
    }

    @Override
    public void addQuizView(QuestionBean question, String url, String coverUrl, String drawBoardId) {
        if(drawBoardId.equals(getDrawboardWindow().getDrawboardView().getTag())) return;

        runOnUiThread(() -> {
            mLoadErrorLayout.setVisibility(View.GONE);
            if(question == null) return;
            switch (question.getScene()){
                case "choose":
                    ChoiceQuestionLayout quizView = new ChoiceQuestionLayout(LiveClassByStudentActivity.this);
                    quizView.setOnChooseListener(new ChoiceQuestionLayout.OnChooseListener() {
                        @Override
                        public void onChooseFinished(QuestionBean quiz) {
                            if(mCourseController != null) {
                                mCourseController.sendAnswerMessage(quiz, getCourseId());
                            }
                        }
                    });
                    quizView.setFilePath(ZipUtils.getUnZipAllPath(LiveClassByStudentActivity.this, ZipUtils.getFileName(url)));
                    quizView.setCoverUrl(coverUrl);
                    quizView.setData(question);

                    // In landscape the quiz is centred at 3:4 of the board height. For example, a
                    // height of 800 gives a 600x800 view.
                    if(!isPortrait()) {
                        int height = getDrawboardWindow().getHeight();
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (3.0F / 4 * height), height);
                        params.gravity = Gravity.CENTER;
                        quizView.setLayoutParams(params);
                    }

                    getDrawboardWindow().getDrawboardView().setTag(drawBoardId);
                    // On the big window the thumbnail is hidden and the question audio starts at
                    // once. On a small window only the thumbnail shows.
                    if (WindowController.getInstance().isBigWindow(getDrawboardWindow())) {
                        quizView.hideThrumb();
                    } else {
                        quizView.showThrumb();
                    }
                    getDrawboardWindow().showQuizView(quizView);
                    if(WindowController.getInstance().isBigWindow(getDrawboardWindow())) {
                        quizView.playQuestion();
                    }
                    break;
            }
        });
    }

    @Override
    public void receiveChooseResult(int choosed) {
        // 老师发来的选择结果
        BaseQuizView baseQuizView = getDrawboardWindow().getQuizView();
        if(baseQuizView != null) {
            baseQuizView.receiveAnswer(String.valueOf(choosed));
        }
    }

    @Override
    public void showLoadingDialog() {
        // Shows the shared loading dialog on the UI thread.
        runOnUiThread(() -> LoadingDialog.getInstance().showLoadingDialog(LiveClassByStudentActivity.this, true));
    }

    @Override
    public void cancelLoadingDialog() {
        runOnUiThread(() -> LoadingDialog.getInstance().closeDialog());

    }


    @Override
    public void closeVideoWindow(String winId) {
        // Closes a window's video without sending a signal, because the change did not come from
        // this user's menu.
        updateVideoClose(true, winId, false);
    }

    @Override
    public void animaClose() {
        LogUtil.i("动画弹框回调");
        if (null != interactiveRewardsQueue && interactiveRewardsQueue.size() > 0){
            try {
                LogUtil.i("开始处理互动奖励回调逻辑" + interactiveRewardsQueue.size());
                interactiveRewardsPop(interactiveRewardsQueue.poll(), true);
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            queueSize.clear();
        }
    }

    @Override
    protected int getLiveWindowCount() {
        // The student screen works with two live windows.
        return 2;
    }

    @Override
    protected boolean isTeacher() {
        // Tells the base class this screen is the student side, not the teacher side.
        return false;
    }

}
