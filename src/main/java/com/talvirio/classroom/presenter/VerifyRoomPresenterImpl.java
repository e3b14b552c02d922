/*
 * Checks whether the current user may enter a live classroom and, if so, signs in to the
 * signalling service and joins the room before reporting success to the view. verifyRoom checks
 * runtime permissions, uploads video dimensions and asks the model for the room's users. If
 * another user with the same role is there it fails; if the current user is still listed it
 * schedules delayed rechecks; otherwise entry is allowed at once. Success needs both mCanEnterRoom
 * and the IM join callback, in either order, and then joinRoomSucc fetches a line flag and calls
 * verifySuccess. mIsLoading blocks repeat requests until a failure path or joinRoomSucc clears it.
 */
package com.talvirio.classroom.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.welravel.base.BaseApp;
import com.welravel.base.mvp.presenter.BasePresenter;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.user.UserEntity;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.MMKVUtils;
import com.welravel.base.utils.ShowUtils;
import com.welravel.base.utils.ThreadUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.classroom.R;
import com.talvirio.classroom.bean.apibean.NetLineBean;
import com.talvirio.classroom.bean.apibean.VerifyRoomBean;
import com.talvirio.classroom.contants.Constants;
import com.talvirio.classroom.contract.VerifyRoomContract;
import com.talvirio.classroom.im.DefaultStateCallback;
import com.talvirio.classroom.im.ImManager;
import com.talvirio.classroom.im.SignalType;
import com.talvirio.classroom.model.VerifyRoomModelImpl;
import com.talvirio.runtimepermission.YQPermission;
import com.talvirio.runtimepermission.YQPermissionUtil;

import io.reactivex.disposables.Disposable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Results go through mView, so attachView or the three-argument verifyRoom must set it before
 * verifyRoom(String) runs.
 */
public class VerifyRoomPresenterImpl extends BasePresenter<VerifyRoomContract.IVerifyRoomView> implements VerifyRoomContract.IVerifyPresenter {

    /**
     * 验证课程
     */

    @Retention(RetentionPolicy.SOURCE)
    public @interface VerifyFrom {
    }

    public static final String FROM_HOME = "FROM_HOME";
    public static final String FROM_DETAIL = "DETAIL";
    public static final String FROM_TIMETABLE = "TIMETABLE";
    public static final String FROM_TEMP_CLASS = "TEMP_CLASS";
    public static final String FROM_TEACHER_TIMETABLE = "TEACHER_TIMETABLE ";
    public static final String FROM_IM_CALL_BACK = "IM_CALL_BACK";
    private Context mContext;
    private VerifyRoomModelImpl mVerifyRoomModelImpl;
    private VerifyRoomContract.IVerifyRoomView mView;
    /**
     * Refilled on each first-pass success and handed to verifySuccess; the delayed rechecks do not
     * refresh it.
     */
    private ArrayList<VerifyRoomBean.UsersBean> mUserList = new ArrayList<>();
    /**
     * Set when a request starts and cleared by closeLoadingStatus on every failure path and in
     * joinRoomSucc, so a second tap in between only shows a toast.
     */
    private boolean mIsLoading = false;
    /**
     * Paired with mJoinRoomSuccCalled: whichever of the two becomes true last triggers
     * joinRoomSucc.
     */
    private boolean mCanEnterRoom = false;
    private String mLessonTimeId;
    private String mRoomId;
    /**
     * Recomputed on each verifyRoom from the user's type and put in front of the user id wherever
     * ids are compared with the server's userid values.
     */
    private String mStuPrefix = "";
    private UserEntity.DataBean.ChildsBean mChildsBean;

    public VerifyRoomPresenterImpl(Context context, UserEntity.DataBean.ChildsBean childsBean) {
        mContext = context;
        mChildsBean = childsBean;
        mVerifyRoomModelImpl = new VerifyRoomModelImpl();
        // Built here so mStateCallback exists before initImManager registers it.
        initDefaultStateCallback();
    }

    @Override
    public void attachView(VerifyRoomContract.IVerifyRoomView iVerifyRoomView) {
        super.attachView(iVerifyRoomView);
        mView = iVerifyRoomView;
    }

    /**
     * Only this overload sets mLessonTimeId; verifyRoom(String) reuses the last value, which is
     * null if this was never called.
     */
    public void verifyRoom(VerifyRoomContract.IVerifyRoomView view, String roomId, String lessonTimeId) {
        mView = view;
        mLessonTimeId = lessonTimeId;
        verifyRoom(roomId);
    }

    public void closeLoadingStatus(){
        mIsLoading = false;
    }

    @Override
    public void verifyRoom(String roomId) {
        // On missing permissions checkPermission may show a re-request dialog, and the view just
        // drops its empty view; the loading flag is not set.
        if (!checkPermission()) {
            mView.closeEmptyView();
            return;
        }
        if (mIsLoading) {
            ThreadUtils.runOnUiThread(() -> ShowUtils.toast("请不要频繁点击"));
            return;
        }
        mIsLoading = true;
        mView.showDialog();
        mStuPrefix = ClassrmUserManager.getUserIdPrefix(UserManager.getInstance().getCurrentUser().getType());
        // The prefix and id are joined as text before parsing, e.g. prefix "1" and id "2345" give
        // uid 12345.
        int uid = Integer.parseInt(mStuPrefix + UserManager.getInstance().getCurrentUserId());
        // With no stored value the portrait size 720x1280 is used.
        if (MMKVUtils.getInstance().decodeBoolean("is_portrait", true)) {
            mVerifyRoomModelImpl.uploadVideoInfo(uid, 720, 1280);
        } else {
            mVerifyRoomModelImpl.uploadVideoInfo(uid, 1280, 720);
        }
        mRoomId = roomId;
        // Both flags are reset so results from an earlier attempt cannot trigger joinRoomSucc for
        // this one.
        mCanEnterRoom = false;
        mJoinRoomSuccCalled = false;
        mVerifyRoomModelImpl.verifyRoom(roomId, mLessonTimeId, new IRequest.CallBack<VerifyRoomBean>() {
            @Override
            public void start(Disposable d) {
            }

            @Override
            public void success(VerifyRoomBean data) {
                Log.e("cjb", "success: " + new Gson().toJson(data) + " curUid : = " + UserManager.getInstance().getCurrentUserId());
                if (data != null) {
                    // A functionOpenType of 0 or 1 marks the old model; 2 or more does not.
                    Constants.isOldModel = data.getFunctionOpenType() < 2;
                    mUserList.clear();
                    if (data.getUsers() != null && data.getUsers().size() > 0) {
                        mUserList.addAll(data.getUsers());
                    }
                    List<VerifyRoomBean.UsersBean> users = data.getUsers();
                    boolean isFind = false;
                    if (users != null && !users.isEmpty()) {
                        for (VerifyRoomBean.UsersBean bean : users) {
                            // The user's type is matched against each entry's role, and the break
                            // below means only the first same-role entry is checked.
                            if (UserManager.getInstance().getUserEntity().getData().getType() == bean.getRole()) {
                                isFind = true;
                                if (TextUtils.equals(mStuPrefix + UserManager.getInstance().getCurrentUserId(), bean.getUserid() + "")) {
                                    initImManager(data);
                                    mCanEnterRoom = false;
                                    // The server still lists this user, so entry is held back and
                                    // IM sign-in goes ahead while the delayed rechecks wait for
                                    // the entry to disappear.
                                    verityRoomWithUserInRoom(mRoomId);
                                } else {
                                    closeLoadingStatus();
                                    ThreadUtils.runOnUiThread(() -> {
                                        // Another user holds the same role; role 1 picks the
                                        // student-in-room text, any other role the teacher one.
                                        mView.verifyFailed(getErrorTitle(), bean.getRole() == 1 ? mContext.getString(R.string.classroom_student_in_room) : mContext.getString(R.string.classroom_teacher_in_room));
                                    });
                                }
                                break;
                            }
                        }
                    }
                    if (!isFind) { // 相同角色不在当前房间，可以进入房间
                        mCanEnterRoom = true;
                        initImManager(data);
                    }
                } else {
                    // A null body is treated as a failed entry.
                    closeLoadingStatus();
                    ThreadUtils.runOnUiThread(() -> {
                        mView.verifyFailed(getErrorTitle(), mContext.getString(R.string.classroom_into_room_error));
                    });
                }
            }

            @Override
            public void failed(String code, String error) {
                closeLoadingStatus();
                ThreadUtils.runOnUiThread(() -> mView.verifyFailed(getErrorTitle(), error));
            }

            @Override
            public void complete() {
            }
        });
    }

    /**
     * Created with no looper argument, so it posts to the looper of the thread that built the
     * presenter.
     */
    Handler mHandler = new Handler();
    int mVerityCount = 0;

    // 当前用户仍在房间中时，延时多次重新查询房间成员
    private void verityRoomWithUserInRoom(String mRoomId) {
        // All three posts share one Runnable, so a single removeCallbacks cancels every pending
        // recheck; the responses, not the posts, advance mVerityCount.
        mVerityCount = 0;
        mHandler.postDelayed(verityRoomUsers, 3000);
        mHandler.postDelayed(verityRoomUsers, 5000);
        mHandler.postDelayed(verityRoomUsers, 10000);
    }
    Runnable verityRoomUsers = new Runnable() {
        @Override
        public void run() {
            mVerifyRoomModelImpl.verifyRoom(mRoomId, mLessonTimeId, new IRequest.CallBack<VerifyRoomBean>() {
                @Override
                public void start(Disposable d) {
                }

                @Override
                public void success(VerifyRoomBean data) {
                    // Counted on every response, so the third one decides a final failure: e.g.
                    // null, still listed, still listed gives counts 1, 2, 3 and fails on the
                    // third.
                    mVerityCount++;
                    if (data == null) {
                        if (mVerityCount == 3) {
                            closeLoadingStatus();
                            ThreadUtils.runOnUiThread(() -> {
                                mView.verifyFailed(getErrorTitle(), "进入房间失败，请重试");
                            });
                        }
                        return;
                    }
                    List<VerifyRoomBean.UsersBean> users = data.getUsers();
                    LoggerUtil.e("cjb", "verityRoomUsers suc 验证房间有数 " + mVerityCount + " 请求返回信息：[" + new Gson().toJson(users) + "]");
                    boolean isFind = false;
                    if (users != null && !users.isEmpty()) {
                        for (VerifyRoomBean.UsersBean bean : users) {
                            // Unlike the first pass this scans every entry and only looks for the
                            // current user's own id.
                            if (UserManager.getInstance().getUserEntity().getData().getType() == bean.getRole()) {
                                if (TextUtils.equals(mStuPrefix + UserManager.getInstance().getCurrentUserId(), bean.getUserid() + "")) {
                                    isFind = true;
                                }
                            }
                        }
                    }
                    if (!isFind) {
                        // wasAllowed stops a second joinRoomSucc when a later recheck again finds
                        // the user gone: e.g. join succeeds at 1 s and the 3 s recheck finds the
                        // user gone, so joinRoomSucc runs and the 5 s and 10 s rechecks are
                        // cancelled.
                        boolean wasAllowed = mCanEnterRoom;
                        mCanEnterRoom = true;
                        if(mJoinRoomSuccCalled && !wasAllowed){
                            mHandler.removeCallbacks(verityRoomUsers);
                            joinRoomSucc();
                        }
                    } else {
                        // Failure is shown only on the third response; earlier ones leave the
                        // remaining rechecks pending.
                        if(mVerityCount == 3){
                            closeLoadingStatus();
                            ThreadUtils.runOnUiThread(() -> {
                                mView.verifyFailed(getErrorTitle(),"进入房间失败，请重试");
                            });
                        }
                    }
                }

                @Override
                public void failed(String code, String error) {
                    LoggerUtil.e("cjb", "verityRoomUsers failed 验证房间有数 " + mVerityCount);
                    // Failed requests count toward the same limit of three as successful ones.
                    mVerityCount++;
                    if(mVerityCount == 3){
                        closeLoadingStatus();
                        ThreadUtils.runOnUiThread(() -> {
                            mView.verifyFailed(getErrorTitle(),"进入房间失败，请重试");
                        });
                    }
                }

                @Override
                public void complete() {
                }
            });
        }
    };


    /**
     * Always sets up the Agora signalling type with the prefixed id. A fresh login joins the room
     * from loginSuccess; if already logged in it joins straight away.
     */
    private void initImManager(VerifyRoomBean data) {
        String curUid = ClassrmUserManager.getUserIdPrefix(UserManager.getInstance().getCurrentUser().getType()) + UserManager.getInstance().getCurrentUser().getId();
        ImManager.getInstance().init(BaseApp.getApplication(), SignalType.TYPE_AGORA, curUid);
        ImManager.getInstance().setStateCallback(mStateCallback);
        if (!ImManager.getInstance().isLogin()) {
            // 登录信令
            ImManager.getInstance().login(curUid, null);
        } else {
            ImManager.getInstance().joinRoom(mRoomId);
        }
    }

    private String getErrorTitle() {
        // The room id fills the format argument of the error title string.
        return mContext.getString(R.string.classroom_into_room_error, mRoomId);
    }

    protected SignalType mSignalType;
    /**
     * Set only by onJoinGroupSuccess and reset at the start of each verifyRoom.
     */
    protected boolean mJoinRoomSuccCalled = false;

    private DefaultStateCallback mStateCallback;

    private void initDefaultStateCallback() {
        mStateCallback = new DefaultStateCallback() {

            @Override
            public void loginSuccess(SignalType signalType) {
                LoggerUtil.e("cjb", "loginSuccess: login Im Succ [*********************]");
                // Joining after login keeps the order login then join that initImManager relies on
                // when not yet logged in.
                ImManager.getInstance().joinRoom(mRoomId);
            }

            @Override
            public void loginFailed(int code, String message, SignalType type) {
                LoggerUtil.e("cjb", "loginFailed: login Im Succ [*********************]");
                closeLoadingStatus();
                // Pending rechecks are cancelled so they cannot report a second failure after this
                // one.
                mHandler.removeCallbacks(verityRoomUsers);
                ThreadUtils.runOnUiThread(() -> {
                    mView.verifyFailed(getErrorTitle(), "信令登录失败(" + code + ")");
                });
            }

            @Override
            public void onJoinGroupSuccess(String groupId, SignalType signalType) {
                LoggerUtil.e("cjb", "onJoinGroupSuccess: login Im Succ [*********************]");
                mSignalType = signalType;
                mJoinRoomSuccCalled = true;
                // If the rechecks have not yet cleared the user, joinRoomSucc is left to the
                // recheck that does.
                if (mCanEnterRoom) {
                    joinRoomSucc();
                }
            }

            @Override
            public void onJoinGroupFailed(String groupId, int code, String message, SignalType type) {
                LoggerUtil.e("cjb", "loginSuccess: onJoinGroupFailed Im Succ [*********************]");
                // TIM code 102 gets a fixed message and 104 quits the room and keeps the message
                // as received. Other TIM codes, and every Agora code, get the formatted error with
                // the code, and Agora code 6 also quits the room.
                if (SignalType.TYPE_TIM == type) {
                    if (102 == code) {
                        message = "房间验证失败，创建群组失败";
                    } else if (104 == code) {
                        ImManager.getInstance().quitRoom(mRoomId);
                    } else {
                        message = mContext.getString(R.string.classroom_verifyroom_error, Integer.toString(code));
                    }
                } else if (SignalType.TYPE_AGORA == type) {
                    message = mContext.getString(R.string.classroom_verifyroom_error, Integer.toString(code));
                    if(code == 6){
                        ImManager.getInstance().quitRoom(mRoomId);
                    }
                }
                mHandler.removeCallbacks(verityRoomUsers);
                closeLoadingStatus();
                // The copy is needed because message is reassigned above, and the lambda can only
                // capture an effectively final variable.
                String errorMessage = message;
                ThreadUtils.runOnUiThread(() -> {
                    mView.verifyFailed(getErrorTitle(), errorMessage);
                });
            }

            @Override
            public void onForceOffline(SignalType type) {
                LoggerUtil.e("cjb", "loginSuccess: onForceOffline  Succ [*********************]");
                mHandler.removeCallbacks(verityRoomUsers);
                ImManager.getInstance().quitRoom(mRoomId);
                // Both types cancel rechecks and quit the room, but only Agora reports to the view
                // and clears the loading flag.
                switch (type) {
                    case TYPE_AGORA: {
                        closeLoadingStatus();
                        ThreadUtils.runOnUiThread(() -> {
                            mView.verifyFailed("forceOffline" ,mContext.getString(R.string.classroom_force_off_line));
                        });
                    }
                    break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void dettachView() {
        // Cancelling rechecks and removing the state callback before the base detach stops later
        // responses from reaching a detached view.
        mHandler.removeCallbacks(verityRoomUsers);
        ImManager.getInstance().removeStateCallback(mStateCallback);
        super.dettachView();
    }

    private void joinRoomSucc() {
        // The loading flag is cleared before the line request, so a new verifyRoom may start while
        // it is in flight.
        closeLoadingStatus();
        mVerifyRoomModelImpl.changeLineMiddleEast(new IRequest.CallBack<NetLineBean>() {
            @Override
            public void start(Disposable d) {
            }

            @Override
            public void success(NetLineBean data) {
                // The line flag from the response is passed on as the last argument.
                mView.verifySuccess(mRoomId, mUserList, mSignalType, data.isData());
            }

            @Override
            public void failed(String code, String error) {
                // A failed line request still reports success, with the flag false.
                mView.verifySuccess(mRoomId, mUserList, mSignalType, false);
            }

            @Override
            public void complete() {
            }
        });
    }


    // 检查权限
    private boolean checkPermission() {
        // Returns false when any of the four permissions is missing.
        boolean granted = YQPermissionUtil.isGranted(mContext,
                "android.permission.RECORD_AUDIO",
                "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        if (!granted) {
            // The dialog is shown only for a live Activity; its button re-requests the permissions
            // with no listener, so this call still returns false and the user must start
            // verification again.
            Activity activity = (Activity) mContext;
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                YQPermissionUtil.showForcePermission(mContext, v -> {
                    // 重新申请权限
                    YQPermission.getInstance(activity)
                            .permissions("android.permission.WRITE_EXTERNAL_STORAGE",
                                    "android.permission.READ_EXTERNAL_STORAGE",
                                    "android.permission.RECORD_AUDIO",
                                    "android.permission.CAMERA")
                            .withListener(null)
                            .start();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                granted = false;
            }
        }
        return granted;
    }
}
