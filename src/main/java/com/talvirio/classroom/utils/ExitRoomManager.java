/*
 * Singleton that tells the server the user is leaving a classroom. It sends a goodbye message and
 * a leave request for the room and lesson-time ids set beforehand through chained setters, then
 * runs the caller's continuation.
 */
package com.talvirio.classroom.utils;

import android.app.Activity;

import com.welravel.base.net.bean.BaseRxBean;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.NetWorkUtil;
import com.talvirio.classroom.model.LeaveClassRoomImpl;
import com.talvirio.classroom.presenter.MessageController;

import io.reactivex.disposables.Disposable;

public class ExitRoomManager {
    /**
     * Both ids are volatile because the shared instance may be configured and used from different
     * threads. The room id stays null until setRoomid is called.
     */
    private volatile String mRoomid;
    private volatile String mLessonTimeId = "";

    public ExitRoomManager setRoomid(String roomid) {
        this.mRoomid = roomid;
        return this;
    }

    public ExitRoomManager setLessonTimeId(String lessonTimeId) {
        this.mLessonTimeId = lessonTimeId;
        return this;
    }

    /**
     * The holder class is loaded only on the first getInstance call, which gives lazy, thread-safe
     * creation without locking.
     */
    private static class ExitRoomManagerHolder {
        private final static ExitRoomManager INSTANCE = new ExitRoomManager();
    }

    public static ExitRoomManager getInstance() {
        return ExitRoomManagerHolder.INSTANCE;
    }

    //退出房间
    public void exitRoom(Activity activity, Runnable runnable) {
        // Without a network, both the goodbye and the leave request are skipped entirely.
        if (NetWorkUtil.isNetworkAvailable(activity)) {
            MessageController.getInstance().sendSayBye();
            new LeaveClassRoomImpl().leaveRoom(mRoomid, mLessonTimeId, new IRequest.CallBack<BaseRxBean>() {
                @Override
                public void start(Disposable d) {

                }

                @Override
                public void success(BaseRxBean args) {

                    LoggerUtil.i("AgoraLiveSdk   leaveRoom =======  信令退出成功");
                }

                @Override
                public void failed(String errCode, String errMsg) {
                    LoggerUtil.i("AgoraLiveSdk   leaveRoom =======  信令退出失败");
                }

                @Override
                public void complete() {
                    LoggerUtil.i("AgoraLiveSdk   leaveRoom =======  信令退出完成");

                }
            });
        }
        // Runs right away rather than in the callback, so it does not wait for the leave request
        // to finish or succeed.
        if (runnable != null)
            runnable.run();
    }
}
