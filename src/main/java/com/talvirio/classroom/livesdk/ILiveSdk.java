/*
 * Defines what a live audio/video engine must provide to the classroom. Subclasses supply engine
 * create and release, room join and leave, camera and mute control, and local or remote
 * SurfaceView creation. This base class keeps the requested encoder width and height, plus a list
 * of event handlers held through weak references. A registered handler with no strong reference
 * elsewhere can be collected, leaving an empty entry, so code that walks mLiveEventHandlerList
 * must check each referent for null.
 */
package com.talvirio.classroom.livesdk;

import android.app.Application;
import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ILiveSdk {
    private VIDEO_RESOLUTION mVideoEncoderResolution = VIDEO_RESOLUTION.VIDEO_RESOLUTION_720P;
    /**
     * Subclasses read this list to dispatch events. Nothing here removes entries, so the list only
     * grows with each addLiveEventHandler call.
     */
    protected List<WeakReference<ILiveEventHandler>> mLiveEventHandlerList = new ArrayList();
    private int mResolutionWidth;
    private int mResolutionHeight;


    /**
     * Stores the pair that getVideoEncoderResolutionWH reads back. Until this is called, both
     * values are 0.
     */
    public void setVideoEncoderResolution(int width, int height, boolean isVertical) throws Exception{
        this.mResolutionWidth = width;
        this.mResolutionHeight = height;
    }

    /**
     * Returns a new {width, height} array that LiveSdkResolutionTool.calcResolutionP(int[])
     * accepts directly. Before any setVideoEncoderResolution call it is {0, 0}, which that method
     * maps to 720p through its default case.
     */
    public int[] getVideoEncoderResolutionWH(){
        return new int[]{mResolutionWidth,mResolutionHeight};
    }

    /**
     * The caller must keep its own strong reference for events to keep arriving. Adding the same
     * handler twice gives two entries, so it is notified twice.
     */
    public void addLiveEventHandler(ILiveEventHandler eventHandler) {
        this.mLiveEventHandlerList.add(new WeakReference(eventHandler));
    }

    protected abstract boolean createSdkEngine(Application application);

    protected abstract void releaseSdkEngine();

    public abstract boolean joinRoom(Application application,String channelName, int signalUId, String option);

    public abstract void leaveRoom();

    public abstract void switchCamera();

    public abstract void muteAudio(boolean disable);

    public abstract void muteRemoteVideoStream(int uid, boolean disable);

    public abstract void muteLocalVideoStream(boolean mute);

    public abstract void setChangeNetLine(boolean isChange);

    public abstract void setVideoAndPreviewStatus(boolean freeze);

    public abstract SurfaceView createLocalView(Context context, int userId);

    public abstract SurfaceView createRemoteView(Context context, int userId);
    /**
     设置语音质量
     */
    public abstract void setAudioProfile(int audioProfile,int audioScenario);

    /**
     * Callbacks for room membership, mute state, transport and quality statistics, volume, first
     * frames and connection changes. uid is an int in most methods but a String in
     * onAudioVolumeChanged and onFirstRemoteAudioFrame.
     */
    public interface ILiveEventHandler {
        public abstract void onJoinRoomSuccess(String channel, int uid, int elapsed,boolean flag);

        void onLeaveRoom();

        public abstract void onHaveUserJoined(int uid,int elapsed,int enterType);

        public abstract void onUserLeaveRoom(int uid, int reason);

        public abstract void onUserMuteAudio(int uid, boolean muted);

        public abstract void onRemoteMuteVideo(int uid, boolean muted);

        public abstract void onLocalMuteVideo(boolean muted);

        public abstract void onRemoteAudioTransportStats(int uid, int delay, int lost, int rxKBitRate);

        public abstract void onRemoteVideoTransportStats(int uid, int delay, int lost, int rxKBitRate);

        public abstract void onRtcStats(IRtcEngineEventHandler.RtcStats stats);

        public abstract void onAudioVolumeChanged(String uid, int volume);

        public abstract void onLocalVideoStats(int sentBitrate);

        public abstract void onRemoteVideoStats(int receivedBitrate, String resolution);

        public abstract void onNetworkQuality(int uid,int txQuality,int rxQuality);

        public abstract void onFirstRemoteAudioFrame(String i);

        public abstract void onFirstLocalAudioFrame();

        public abstract void onConnectionStateChanged();
    }

    public interface LiveSdkCode {
        int UNKNOW = -1;
        int USER_EXIT = 0;
        int USER_TIMEOUT = 1;
    }


    /**
     * Values run from 0 for 120p to 4 for 720p, the same numbering as
     * LiveSdkResolutionTool.RESOLUTION_P.
     */
    public enum VIDEO_RESOLUTION {
        VIDEO_RESOLUTION_120P(0),
        VIDEO_RESOLUTION_240P(1),
        VIDEO_RESOLUTION_360P(2),
        VIDEO_RESOLUTION_480P(3),
        VIDEO_RESOLUTION_720P(4);

        private final int mValue;

        private VIDEO_RESOLUTION(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

}
