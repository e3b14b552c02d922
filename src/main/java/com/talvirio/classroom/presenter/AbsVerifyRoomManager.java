/*
 * Runs room verification before the classroom opens. Callers configure it with with(activity), a
 * room id, a course id and a class plan, then call entryClassRoom, which passes the room id and an
 * optional plan id to VerifyRoomPresenterImpl. The presenter answers through the view methods
 * here. verifySuccess packs room, course, plan, signal type, the stored orientation flag and the
 * line-change flag into a Bundle for skip2Activity. verifyFailed shows a force-offline popup or a
 * hint dialog. with must run first, because it creates the presenter.
 */
package com.talvirio.classroom.presenter;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.MMKVUtils;
import com.welravel.uicommon.dialog.LoadingDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.bean.ClassPlanBean;
import com.talvirio.basebusiness.widget.dialog.ForceOfflinePopWin;
import com.talvirio.basebusiness.widget.dialog.HintDialog;
import com.talvirio.classroom.R;
import com.talvirio.classroom.bean.apibean.VerifyRoomBean;
import com.talvirio.classroom.contract.VerifyRoomContract;
import com.talvirio.classroom.im.SignalType;

import java.util.ArrayList;

public abstract class AbsVerifyRoomManager implements VerifyRoomContract.IVerifyRoomView {
    /**
     * Must be a FragmentActivity when verifyFailed reports forceOffline, because that path casts
     * it to reach the support fragment manager.
     */
    protected Activity mContext;
    private String mRoomId;
    private String mCourseId;
    private VerifyRoomPresenterImpl mVerifyRoomPresenter;
    private ClassPlanBean mObject;

    protected AbsVerifyRoomManager(){

    }

    /**
     * The presenter is created on the first call only, holding the first activity and the user
     * current at that moment. Later calls replace mContext but reuse that presenter.
     */
    public AbsVerifyRoomManager with(Activity context){
        this.mContext = context;
        if (mVerifyRoomPresenter == null){
            mVerifyRoomPresenter = new VerifyRoomPresenterImpl(mContext, UserManager.getInstance().getCurrentUser());
        }
        return this;
    }

    public AbsVerifyRoomManager setRoomId(String roomId){
        this.mRoomId = roomId;
        return this;
    }

    public AbsVerifyRoomManager setCourseId(String courseId){
        this.mCourseId = courseId;
        return this;
    }

    public AbsVerifyRoomManager setObject(ClassPlanBean object){
        this.mObject = object;
        return this;
    }

    /**
     * planId is sent only when a class plan is set and from is FROM_HOME, DETAIL or TIMETABLE; in
     * every other case it is null. Calling this before with leaves the presenter null and throws
     * NullPointerException.
     */
    public void entryClassRoom(String from){
        String planId = null;
        if (mObject != null && ("FROM_HOME".equals(from)
                || "DETAIL".equals(from)
                || "TIMETABLE".equals(from))){
            planId = String.valueOf(mObject.id);
        }

        mVerifyRoomPresenter.verifyRoom(this,mRoomId,planId);
    }

    @Override
    public void showDialog() {
        // This dialog is closed in verifySuccess and verifyFailed, not in closeLoading, which is
        // empty.
        LoadingDialog.getInstance().showLoadingDialog(mContext,true);
    }

    @Override
    public void showCheckDialog() {
        // Uses the framework AlertDialog with a single OK button that dismisses it and reports the
        // click to the analytics helper.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setTitle(R.string.classroom_notice);
        builder.setMessage(R.string.classroom_click_top_logo);
        builder.setPositiveButton(R.string.classroom_ok, (dialog, which) -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog,which);
        });
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void verifySuccess(String roomId, ArrayList<VerifyRoomBean.UsersBean> userList, SignalType type, boolean isChangeNetLine) {
        LoadingDialog.getInstance().closeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("ROOM_ID",roomId);
        bundle.putString("COURSE_ID",mCourseId);
        // mCourseId and mObject are null if their setters were skipped, and they go into the
        // bundle as they are.
        bundle.putSerializable("CLASS_PLAN",mObject);
        bundle.putSerializable("SIGNAL_TYPE",type);
        // Read from MMKV storage under is_portrait; it defaults to true when nothing was saved.
        bundle.putBoolean("is_portrait",MMKVUtils.getInstance().decodeBoolean("is_portrait",true));
        bundle.putBoolean("changeNetLine",isChangeNetLine);
        skip2Activity(bundle);
    }

    /**
     * 校验失败：被强制下线时弹出下线窗口，否则弹出提示框
     */
    @Override
    public void verifyFailed(String title, String message) {
        // Only the exact title forceOffline selects the popup; any other title, null included,
        // goes to the hint dialog.
        if ("forceOffline".equals(title)){
            ForceOfflinePopWin popWin = new ForceOfflinePopWin();
            // close does nothing, so dismissing the popup triggers no further action here.
            popWin.setForceOfflineListener(new ForceOfflinePopWin.ForceOfflineListener() {
                @Override
                public void close() {

                }
            });
            popWin.show(((FragmentActivity) mContext).getSupportFragmentManager(),
                    ForceOfflinePopWin.class.getSimpleName());
        } else {
            // Returns without reaching the closeDialog call below when the activity is unset,
            // finishing or destroyed.
            if (null == mContext || mContext.isFinishing() || mContext.isDestroyed()) {
                return;
            }

            // Posts two tags on the common RxBus channel so their subscribers are notified before
            // the hint dialog appears.
            RxBus.getDefault().post("common", new BaseRxbusTag("StudentMainPageMsg"));
            RxBus.getDefault().post("common", new BaseRxbusTag("StudentClassListMsg"));
            HintDialog dialog = new HintDialog(mContext);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setYesOnclickListener("我知道了",()->{});
            dialog.show();
        }
        // Reached from the popup path and from the hint path, but not after the early return.
        LoadingDialog.getInstance().closeDialog();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void closeLoading() {

    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void closeEmptyView() {

    }

    /**
     * The subclass decides which activity to start with the bundle built in verifySuccess.
     */
    protected abstract void skip2Activity(Bundle bundle);
}
