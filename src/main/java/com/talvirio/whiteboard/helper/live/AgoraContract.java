/*
 * Pairs the live-video view and presenter interfaces. The presenter owns the RtcEngine, hands it
 * to the view through setEngine and pushes engine events back through the View callbacks.
 * AgoraPresenter invokes those event callbacks on the UI thread. The View also supplies the
 * activity context the presenter depends on.
 */
package com.talvirio.whiteboard.helper.live;

import android.content.Context;

import com.talvirio.whiteboard.helper.BasePresenter;
import com.talvirio.whiteboard.helper.BaseView;

import io.agora.rtc.RtcEngine;

public class AgoraContract {
    public interface View extends BaseView<Presenter> {

        void onFirstRemoteVideoDecoded(int uid);

        void onUserOffline(int uid);

        /**
         * The uid arrives as an unsigned value widened to long.
         */
        void onJoinChannelSuccess(long uid);

        void setupLocalVideo();

        Context getActivityContext();

        void updateSpeed(String speeds);

        void updateCpuStatus(String status);

        void setEngine(RtcEngine engine);

        void onNetworkQualityChange(String tx,String rx);

        void onUserMuteVideo(int uid, boolean muted);

        void onUserMuteAudio(boolean muted);

        void onAudioQuality();
    }

    public interface Presenter extends BasePresenter {
        void initAgoraEngineAndJoinChannel(String roomId);

        void joinChannel(String roomId);

        void updateShowStatus();

        boolean getShowStatus();

        boolean isOffLine();

        void clearDisposables();
    }
}
