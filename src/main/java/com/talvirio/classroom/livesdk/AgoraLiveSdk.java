/*
 * Adapts the Agora RTC engine to the ILiveSdk contract used by the classroom. One lazily created
 * instance owns a single RtcEngine and sets up its video, audio and dual streams when the engine
 * is created. It then drives joining, leaving, view rendering and muting. Engine callbacks reach
 * an anonymous IRtcEngineEventHandler, which turns them into ILiveEventHandler calls on each
 * listener in the base class list whose weak reference is still live. The engine exists only from
 * createSdkEngine, which joinRoom calls on demand, until releaseSdkEngine, which leaveRoom calls
 * and which also clears the listener list, so listeners must register again for the next room.
 */
package com.talvirio.classroom.livesdk;

import android.app.Application;
import android.content.Context;
import android.view.SurfaceView;

import com.welravel.base.utils.LoggerUtil;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.presenter.ClassrmUserManager;
import com.talvirio.classroom.utils.DiskLogUtils;
import com.talvirio.classroom.utils.LogPointManager;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.lang.ref.WeakReference;
import java.util.ListIterator;

/**
 * 直播SDK-声网
 */
public class AgoraLiveSdk extends ILiveSdk {

    /**
     * The single engine handle. It is null before createSdkEngine and after releaseSdkEngine, so
     * most public methods check it first; setVideoEncoderResolution and setAudioProfile do not
     * check it and need a live engine.
     */
    private RtcEngine mRtcEngine;
    /**
     * Receives every engine callback and fans it out to the listeners. Each loop below skips a
     * null reference and any listener that has been garbage collected, but does not remove it from
     * the list.
     */
    private IRtcEngineEventHandler mAgoraEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            try {
                LoggerUtil.i("AgoraLiveSdk   onJoinChannelSuccess =======  channel = " + channel + "  uid = " + uid + "  elapsed = " + elapsed);
                //开启手机自带的扬声器
                mRtcEngine.setEnableSpeakerphone(true);
                for (ListIterator<WeakReference<ILiveEventHandler>> iterator = mLiveEventHandlerList.listIterator(); iterator.hasNext(); ) {
                    WeakReference<ILiveEventHandler> handlerEx = iterator.next();
                    if (handlerEx != null && handlerEx.get() != null) {
                        handlerEx.get().onJoinRoomSuccess(channel, uid, elapsed, true);
                    }
                }
            } catch (Exception e) {
                LoggerUtil.e("onJoinChannelSuccess  " + e.getMessage());
                ClassroomApp.logger.error("onJoinChannel", e);
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            LoggerUtil.i("AgoraLiveSdk   onRejoinChannelSuccess =======  channel = " + channel + "  uid = " + uid + "  elapsed = " + elapsed);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            LoggerUtil.i("AgoraLiveSdk   onUserJoined =======  uid = " + uid + "  elapsed = " + elapsed);
            for (ListIterator<WeakReference<ILiveEventHandler>> iterator = mLiveEventHandlerList.listIterator(); iterator.hasNext(); ) {
                WeakReference<ILiveEventHandler> handlerEx = iterator.next();
                if (handlerEx != null && handlerEx.get() != null) {
                    handlerEx.get().onHaveUserJoined(uid, elapsed, 1);
                }
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            LoggerUtil.i("AgoraLiveSdk   onUserOffline =======  uid = " + uid + "  reason = " + reason);
            for (ListIterator<WeakReference<ILiveEventHandler>> iterator = mLiveEventHandlerList.listIterator(); iterator.hasNext(); ) {
                WeakReference<ILiveEventHandler> handlerEx = iterator.next();
                if (handlerEx != null && handlerEx.get() != null) {
                    int code;
                    if (reason == Constants.USER_OFFLINE_QUIT) {
                        code = 0;
                    } else if (reason == Constants.USER_OFFLINE_DROPPED) {
                        code = 1;
                    } else {
                        code = -1;
                    }
                    handlerEx.get().onUserLeaveRoom(uid, code);
                }
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            LoggerUtil.i("AgoraLiveSdk   onLeaveChannel =======  stats = " + stats);
            for (ListIterator<WeakReference<ILiveEventHandler>> iterator = mLiveEventHandlerList.listIterator(); iterator.hasNext(); ) {
                WeakReference<ILiveEventHandler> handlerEx = iterator.next();
                if (handlerEx != null && handlerEx.get() != null) {
                    handlerEx.get().onLeaveRoom();
                }
            }
        }

        @Override
        public void onError(int err) {
            LoggerUtil.i("AgoraLiveSdk   onError =======  err = " + err);
            super.onError(err);
        }

        @Override
        public void onWarning(int warn) {
            super.onWarning(warn);
            LoggerUtil.i("AgoraLiveSdk   onWarning =======  warn = " + warn);
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            LoggerUtil.i("AgoraLiveSdk   onNetworkQuality =======  uid=" + uid + " txQuality=" + txQuality + " rxQuality=" + rxQuality);
            for (ListIterator<WeakReference<ILiveEventHandler>> iterator = mLiveEventHandlerList.listIterator(); iterator.hasNext(); ) {
                WeakReference<ILiveEventHandler> handlerEx = iterator.next();
                if (handlerEx != null && handlerEx.get() != null) {
                    handlerEx.get().onNetworkQuality(uid, txQuality, rxQuality);
                }
            }
        }

        @Override
        public void onRemoteAudioTransportStats(int uid, int delay, int lost, int rxKBitRate) {
            super.onRemoteAudioTransportStats(uid, delay, lost, rxKBitRate);
            for (ListIterator<WeakReference<ILiveEventHandler>> iterator = mLiveEventHandlerList.listIterator(); iterator.hasNext(); ) {
                WeakReference<ILiveEventHandler> handlerEx = iterator.next();
                if (handlerEx != null && handlerEx.get() != null) {
                    handlerEx.get().onRemoteAudioTransportStats(uid, delay, lost, rxKBitRate);
                }
            }
        }

        @Override
        public void onRemoteVideoTransportStats(int uid, int delay, int lost, int rxKBitRate) {
            super.onRemoteVideoTransportStats(uid, delay, lost, rxKBitRate);
            for (ListIterator<WeakReference<ILiveEventHandler>> iterator = mLiveEventHandlerList.listIterator(); iterator.hasNext(); ) {
                WeakReference<ILiveEventHandler> handlerEx = iterator.next();
                if (handlerEx != null && handlerEx.get() != null) {
                    handlerEx.get().onRemoteVideoTransportStats(uid, delay, lost, rxKBitRate);
                }
            }
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            super.onRtcStats(stats);
            for (ListIterator<WeakReference<ILiveEventHandler>> iterator = mLiveEventHandlerList.listIterator(); iterator.hasNext(); ) {
                WeakReference<ILiveEventHandler> handlerEx = iterator.next();
                if (handlerEx != null && handlerEx.get() != null) {
                    handlerEx.get().onRtcStats(stats);
                }
            }
        }

        @Override
        public void onLocalVideoStats(LocalVideoStats stats) {
            super.onLocalVideoStats(stats);
            LoggerUtil.i("AgoraLiveSdk onLocalVideoStats =======  stats=" + stats.toString());
            for (ListIterator<WeakReference<ILiveEventHandler>> iterator = mLiveEventHandlerList.listIterator(); iterator.hasNext(); ) {
                WeakReference<ILiveEventHandler> handlerEx = iterator.next();
                if (handlerEx != null && handlerEx.get() != null) {
                    handlerEx.get().onLocalVideoStats(stats.sentBitrate);
                }
            }
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            super.onRemoteVideoStats(stats);
            LoggerUtil.i("AgoraLiveSdk onRemoteVideoStats =======  stats=" + stats.toString());
            for (ListIterator<WeakReference<ILiveEventHandler>> iterator = mLiveEventHandlerList.listIterator(); iterator.hasNext(); ) {
                WeakReference<ILiveEventHandler> handlerEx = iterator.next();
                if (handlerEx != null && handlerEx.get() != null) {
                    handlerEx.get().onRemoteVideoStats(stats.receivedBitrate, (stats.rxStreamType == 0 ? "大流" : "小流") + stats.width + "x" + stats.height);
                }
            }
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            LoggerUtil.i("AgoraLiveSdk onRemoteMuteVideo =======  uid=" + uid + " muted=" + muted);
            for (ListIterator<WeakReference<ILiveEventHandler>> iterator = mLiveEventHandlerList.listIterator(); iterator.hasNext(); ) {
                WeakReference<ILiveEventHandler> handlerEx = iterator.next();
                if (handlerEx != null && handlerEx.get() != null) {
                    handlerEx.get().onRemoteMuteVideo(uid, muted);
                }
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            super.onUserMuteAudio(uid, muted);
            LoggerUtil.i("AgoraLiveSdk onUserMuteAudio =======  uid=" + uid + " muted=" + muted);
            for (ListIterator<WeakReference<ILiveEventHandler>> iterator = mLiveEventHandlerList.listIterator(); iterator.hasNext(); ) {
                WeakReference<ILiveEventHandler> handlerEx = iterator.next();
                if (handlerEx != null && handlerEx.get() != null) {
                    handlerEx.get().onUserMuteAudio(uid, muted);
                }
            }
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            LoggerUtil.i("AgoraLiveSdk onUserMuteAudio =======  routing" + routing);
            super.onAudioRouteChanged(routing);
            LogPointManager.getInstance().writeRoomLog("声网音频路由改变：" + routing);
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
            if (reason == 3) {//  断线重连

                for (ListIterator<WeakReference<ILiveEventHandler>> iterator = mLiveEventHandlerList.listIterator(); iterator.hasNext(); ) {
                    WeakReference<ILiveEventHandler> handlerEx = iterator.next();
                    if (handlerEx != null && handlerEx.get() != null) {
                        handlerEx.get().onConnectionStateChanged();
                    }
                }
            }
        }

        @Override
        public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            for (AudioVolumeInfo info : speakers) {
                for (ListIterator<WeakReference<ILiveEventHandler>> iterator = mLiveEventHandlerList.listIterator(); iterator.hasNext(); ) {
                    WeakReference<ILiveEventHandler> handlerEx = iterator.next();
                    if (handlerEx != null && handlerEx.get() != null) {
                        String uid = String.valueOf(info.uid);
                        if (info.uid == 0) {
                            uid = ClassrmUserManager.getInstance(null).getLocalWinId();
                        }
                        handlerEx.get().onAudioVolumeChanged(uid, info.volume);
                    }
                }
            }
        }

        @Override
        public void onFirstRemoteAudioFrame(int uid, int elapsed) {
            super.onFirstRemoteAudioFrame(uid, elapsed);
            for (ListIterator<WeakReference<ILiveEventHandler>> iterator = mLiveEventHandlerList.listIterator(); iterator.hasNext(); ) {
                WeakReference<ILiveEventHandler> handlerEx = iterator.next();
                if (handlerEx != null && handlerEx.get() != null) {
                    handlerEx.get().onFirstRemoteAudioFrame(String.valueOf(uid));
                }
            }
        }

        @Override
        public void onFirstLocalAudioFrame(int elapsed) {
            super.onFirstLocalAudioFrame(elapsed);
            for (ListIterator<WeakReference<ILiveEventHandler>> iterator = mLiveEventHandlerList.listIterator(); iterator.hasNext(); ) {
                WeakReference<ILiveEventHandler> handlerEx = iterator.next();
                if (handlerEx != null && handlerEx.get() != null) {
                    handlerEx.get().onFirstLocalAudioFrame();
                }
            }
        }
    };

    /**
     * Returns the holder's instance. The JVM initializes the holder class once, on the first call,
     * so the instance is built lazily and only once.
     */
    public static AgoraLiveSdk getInstance() {
        return AgoraLiveSdkHolder.sInstance;
    }

    /**
     * Private, so the holder is the only place an instance is created.
     */
    private AgoraLiveSdk() {
    }

    private static class AgoraLiveSdkHolder {
        private static final AgoraLiveSdk sInstance = new AgoraLiveSdk();
    }

    @Override
    protected boolean createSdkEngine(Application app) {
        try {
            if (mRtcEngine == null) {
                mRtcEngine = RtcEngine.create(app,
                        "YOUR_AGORA_APP_ID", mAgoraEventHandler);
                mRtcEngine.setLogFile(DiskLogUtils.getFolder() + "/agora.log");
                int[] calc = LiveSdkResolutionTool.calcResolutionWH(app, 720);
                // The calculated width and height must have a shorter side in the table in
                // setVideoEncoderResolution, otherwise it throws and creation reports failure.
                setVideoEncoderResolution(calc[0], calc[1], true);
                mRtcEngine.enableVideo();
                mRtcEngine.setChannelProfile(1);
                mRtcEngine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
                mRtcEngine.setLocalVideoMirrorMode(Constants.VIDEO_MIRROR_MODE_DISABLED);
                mRtcEngine.enableWebSdkInteroperability(true);
                mRtcEngine.setAudioProfile(Constants.AudioProfile.getValue(Constants.AudioProfile.DEFAULT),
                        Constants.AudioScenario.getValue(Constants.AudioScenario.EDUCATION));
                mRtcEngine.enableDualStreamMode(true);
                mRtcEngine.setRecordingAudioFrameParameters(44100, 2, 2, 2048);
                mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
                mRtcEngine.enableAudioVolumeIndication(1000, 3, false);
                mRtcEngine.setRemoteDefaultVideoStreamType(0);
                mRtcEngine.setParameters("{\"che.video.lowBitRateStreamParameter\":{\"width\":180,\"height\":240,\"frameRate\":5,\"bitRate\":200}}");
                LoggerUtil.i("AgoraLiveSdk   createSdkEngine =======" + " version:" + RtcEngine.getSdkVersion());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void releaseSdkEngine() {
        mRtcEngine = null;
        RtcEngine.destroy();
        LoggerUtil.i("AgoraLiveSdk   releaseSdkEngine ======= ");
        if (mLiveEventHandlerList != null && mLiveEventHandlerList.size() > 0) {
            mLiveEventHandlerList.clear();
        }
    }

    @Override
    public void setChangeNetLine(boolean isChange) {
        if (mRtcEngine != null) {
            if (isChange) {
                mRtcEngine.setParameters("{\"rtc.enable_proxy\":true}");
            }
        }
    }

    @Override
    public boolean joinRoom(Application app, String channelId, int uid, String option) {

        boolean isSuccess = false;
        if (createSdkEngine(app)) {
            setAudioProfile(0, 2);
            int res = mRtcEngine.joinChannel(null, channelId, "", uid);
            LoggerUtil.i("AgoraLiveSdk   joinRoom =======  roomId = " + channelId + "  uid = " + uid + " joinRet = " + res);
            if (res == 0) {
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    @Override
    public void leaveRoom() {
        if (mRtcEngine != null) {
            int res = mRtcEngine.leaveChannel();
            LoggerUtil.i("AgoraLiveSdk   leaveRoom =======  leaveRet = " + res);
            releaseSdkEngine();
        }
    }

    @Override
    public SurfaceView createLocalView(Context context, int winId) {
        LoggerUtil.i("AgoraLiveSdk  mRtcEngine =" + (mRtcEngine == null ? "null" : mRtcEngine) + " createLocalView ======= uid = " + winId);
        if (mRtcEngine == null) {
            LogPointManager.getInstance().writeRoomLog("创建本地视频时，RtcEngine为空，创建失败");
            return null;
        }
        SurfaceView localView = RtcEngine.CreateRendererView(context);
        // Places this surface's media layer above other surface views in the same window.
        localView.setZOrderMediaOverlay(true);
        mRtcEngine.setupLocalVideo(
                new VideoCanvas(localView, VideoCanvas.RENDER_MODE_HIDDEN, winId));
        return localView;
    }

    @Override
    public SurfaceView createRemoteView(Context context, int winId) {
        LoggerUtil.i("AgoraLiveSdk  mRtcEngine =" + (mRtcEngine == null ? "null" : mRtcEngine) + "createRemoteView =======  uid = " + winId);
        if (mRtcEngine == null) {
            LogPointManager.getInstance().writeRoomLog("创建远端视频时，RtcEngine为空，创建失败");
            return null;
        }
        SurfaceView remoteView = RtcEngine.CreateRendererView(context);
        remoteView.setZOrderMediaOverlay(true);
        mRtcEngine.setupRemoteVideo(
                new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_HIDDEN, winId));
        return remoteView;
    }

    @Override
    public void muteAudio(boolean mute) {
        LoggerUtil.i("AgoraLiveSdk  mRtcEngine =" + (mRtcEngine == null ? "null" : mRtcEngine) + "   muteAudio =======  mute = " + mute);
        if (mRtcEngine != null) {
            mRtcEngine.muteLocalAudioStream(mute);
        }
    }

    @Override
    public void switchCamera() {
        LoggerUtil.i("AgoraLiveSdk  mRtcEngine =" + (mRtcEngine == null ? "null" : mRtcEngine) + "   switchCamera =======  ");
        if (mRtcEngine != null) {
            mRtcEngine.switchCamera();
        }
    }

    @Override
    public void setVideoEncoderResolution(int width, int height, boolean isVertical) throws Exception {
        LoggerUtil.i("AgoraLiveSdk   setVideoEncoderResolution =======  " + width + "x" + height);
        super.setVideoEncoderResolution(width, height, isVertical);
        int minSite = Math.min(width, height);
        VideoEncoderConfiguration.ORIENTATION_MODE orientationMode = isVertical ? VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT : VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE;
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(width, height,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 910, orientationMode);
        if (minSite == 120) {
            configuration.bitrate = 65;
        } else if (minSite == 240) {
            configuration.bitrate = 200;
        } else if (minSite == 360) {
            configuration.bitrate = 320;
        } else if (minSite == 480) {
            configuration.bitrate = 500;
        } else if (minSite == 720) {
            configuration.bitrate = 910;
        } else {
            throw new Exception("unsupport resolution " + width + "x" + height + " !");
        }
        // Reached only when the size is supported. An unsupported size throws before any
        // configuration is applied.
        mRtcEngine.setVideoEncoderConfiguration(configuration);
    }

    @Override
    public void setAudioProfile(int profile, int scenario) {
        LoggerUtil.i("AgoraLiveSdk   setAudioProfile =======  " );
        mRtcEngine.setAudioProfile(profile, scenario);
    }

    @Override
    public void muteLocalVideoStream(boolean mute) {
        LoggerUtil.i("AgoraLiveSdk  mRtcEngine =" + (mRtcEngine == null ? "null" : mRtcEngine) + "   muteLocalVideoStream =======  " );
        if (mRtcEngine != null) {
            mRtcEngine.muteLocalVideoStream(mute);
            for (ListIterator<WeakReference<ILiveEventHandler>> iterator = mLiveEventHandlerList.listIterator(); iterator.hasNext(); ) {
                WeakReference<ILiveEventHandler> handlerEx = iterator.next();
                if (handlerEx != null && handlerEx.get() != null) {
                    handlerEx.get().onLocalMuteVideo(mute);
                }
            }
        }
    }

    @Override
    public void muteRemoteVideoStream(int winId, boolean mute) {
        LoggerUtil.i("AgoraLiveSdk  mRtcEngine =" + (mRtcEngine == null ? "null" : mRtcEngine) + "   muteRemoteVideoStream =======  " );
        if (mRtcEngine != null) {
            mRtcEngine.muteRemoteVideoStream(winId, mute);
        }
    }

    @Override
    public void setVideoAndPreviewStatus(boolean freeze) {
        LoggerUtil.i("AgoraLiveSdk  mRtcEngine =" + (mRtcEngine == null ? "null" : mRtcEngine) +  "   setVideoAndPreviewStatus =======  " );
        if (mRtcEngine != null) {
            if (freeze) {
                mRtcEngine.stopPreview();
                mRtcEngine.disableVideo();
            } else {
                mRtcEngine.startPreview();
                mRtcEngine.enableVideo();
                mRtcEngine.enableAudio();
            }
        }
    }
}
