/*
 * Tracks two user ids in a classroom: the user syncing the screen and the user holding the brush.
 * Each setter stores its id and then notifies an optional ScreenStateView. Authorization is
 * derived by comparing the brush id with the local user id. Lock is derived by comparing the sync
 * id with the first remote user. Both results are computed on demand from ClassrmUserManager,
 * never cached.
 */
package com.talvirio.classroom.course;

import android.text.TextUtils;

import com.talvirio.classroom.bean.ClassRmUser;
import com.talvirio.classroom.presenter.ClassrmUserManager;

public class ScreenState {
    private String mSyncUserId;
    private String mBrushUserId;
    /**
     * May be null, in which case setters only store the id.
     */
    private ScreenStateView mScreenStateView;
    private boolean isHiddenState;

    public ScreenState(ScreenStateView screenStateView) {
        mScreenStateView = screenStateView;
    }

    public String getSyncUserId() {
        return mSyncUserId;
    }

    public void setSyncUserId(String syncUserId) {
        mSyncUserId = syncUserId;
        if (mScreenStateView != null) {
            mScreenStateView.onScreenStateChange();
        }
    }

    public String getBrushUserId() {
        return mBrushUserId;
    }

    public void setBrushUserId(String brushUserId) {
        mBrushUserId = brushUserId;
        if (mScreenStateView != null) {
            // Passes the authorization computed after storing the new id. For example, setting the
            // local user's id reports true.
            mScreenStateView.onBrushStateChange(isAuthorized());
        }
    }

    public boolean isHiddenState() {
        return isHiddenState;
    }

    /**
     * Unlike the id setters, this does not notify the view.
     */
    public void setHiddenState(boolean hiddenState) {
        isHiddenState = hiddenState;
    }

    public boolean isAuthorized() {
        return TextUtils.equals(mBrushUserId, ClassrmUserManager.getInstance(null).getLocalClassrmUserId());
    }

    /**
     * Locked only when a sync user is set and it is the first remote user. An empty sync id, or no
     * remote user, gives false. For example, sync "u2" with first remote "u2" gives true, and with
     * first remote "u3" gives false.
     */
    public boolean isLocked() {
        if (TextUtils.isEmpty(mSyncUserId)) {
            return false;
        }
        ClassRmUser classRmUser = ClassrmUserManager.getInstance(null).getFirstRemoteUserInfo();
        if (classRmUser != null) {
            return TextUtils.equals(mSyncUserId, classRmUser.mUid);
        }
        return false;
    }

    public interface ScreenStateView {
        void onScreenStateChange();

        void onBrushStateChange(boolean authorized);
    }
}
