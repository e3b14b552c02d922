package com.welravel.classroom.presenter;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.constant.ARouterConstants;
import com.talvirio.classroom.presenter.AbsVerifyRoomManager;

/**
 * The student's way into a classroom: once the room is verified and the signalling channel
 * joined, opens the student's live class screen with the room bundle.
 */
public class VerifyRoomManager extends AbsVerifyRoomManager {

    private static volatile VerifyRoomManager mInstance;

    public static VerifyRoomManager getInstance() {
        if (mInstance == null) {
            synchronized (VerifyRoomManager.class) {
                if (mInstance == null) {
                    mInstance = new VerifyRoomManager();
                }
            }
        }
        return mInstance;
    }

    private VerifyRoomManager() {
    }

    @Override
    protected void skip2Activity(Bundle bundle) {
        ARouter.getInstance().build(ARouterConstants.ACTIVITY_URL_LIVE_STUDENT_CLASS).with(bundle).navigation(mContext);
    }
}
