/*
 * Drives an Agora live-video session for LiveActivity. initAgoraEngineAndJoinChannel creates the
 * RtcEngine, configures it as a broadcaster and joins a room, and the lifecycle hooks resume the
 * engine or tear it down. Engine events arrive in mRtcEventHandler, which logs them and updates
 * shared state such as offLine, the quality texts and the two bitrates. The handler then forwards
 * results to the View on the UI thread, and a CpuUtils sampler feeds CPU readings to the view the
 * same way. onActivityDestroy releases the engine and drops the view and activity references, and
 * every forwarded callback checks the view for null before using it.
 */
package com.talvirio.whiteboard.helper.live;

import android.text.TextUtils;
import android.util.Log;

import com.talvirio.whiteboard.helper.GlobalConstants;
import com.talvirio.whiteboard.helper.LiveActivity;
import com.talvirio.whiteboard.helper.MainApplication;
import com.talvirio.whiteboard.helper.R;
import com.talvirio.whiteboard.helper.utils.CpuUtils;
import com.talvirio.whiteboard.helper.utils.FileUtils;
import com.talvirio.whiteboard.helper.utils.LogBuryPointUtil;
import com.talvirio.whiteboard.helper.utils.Preconditions;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;

public class AgoraPresenter implements AgoraContract.Presenter {

    private final static String LOG_TAG = AgoraPresenter.class.getSimpleName();
    /**
     * Null until initAgoraEngineAndJoinChannel runs and again after onActivityDestroy. Methods
     * that use it without a check, such as joinChannel, need it set.
     */
    private io.agora.rtc.RtcEngine mRtcEngine;
    /**
     * Room passed to initAgoraEngineAndJoinChannel, reused when onError rejoins.
     */
    private String room;

    private LiveActivity mLiveActivity;

    private AgoraContract.View mView;
    /**
     * Latest send and receive quality texts. They hold a placeholder until the first
     * network-quality report with uid 0 arrives.
     */
    private String tx = "未知", rx = "未知";
    /**
     * The most recent sent and received bitrates. Both are reported together whenever either one
     * changes.
     */
    private int uploadSpeed = 0;
    private int downloadSpeed = 0;
    private CpuUtils cpuUtils;

    /**
     * Toggled by updateShowStatus and read through both isShowStatus and getShowStatus.
     */
    private boolean showStatus = false;
    /**
     * Starts true. The first decoded remote video frame or the first audio quality report clears
     * it, and a remote user going offline sets it again. It is volatile, so a read from any thread
     * sees the latest write.
     */
    private volatile boolean offLine = true;

    public boolean isShowStatus() {
        return showStatus;
    }

    /**
     * The view's context is cast to LiveActivity without a check, so it must be one. The activity
     * is kept for UI-thread posting and string resources.
     */
    public AgoraPresenter(AgoraContract.View mView) {
        Preconditions.checkNotNull(mView);
        this.mView = mView;
        mLiveActivity = (LiveActivity) this.mView.getActivityContext();
        // Each CPU reading is posted to the UI thread and shown with a prefix and a percent sign,
        // so a reading of "12" becomes "cpu12%". Nothing is posted once the activity reference has
        // been cleared.
        cpuUtils = new CpuUtils(new CpuUtils.GetCpu() {
            @Override
            public void getCpu(final String cpu) {
                if (mLiveActivity != null) {
                    mLiveActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AgoraPresenter.this.mView != null) {
                                AgoraPresenter.this.mView.updateCpuStatus("cpu" + cpu + "%");
                            }
                        }
                    });
                }

            }
        });
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void start() {
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResume() {
        // Does nothing before the engine exists. Otherwise it restarts the preview and re-enables
        // video and audio.
        if (mRtcEngine != null) {
            LogBuryPointUtil.getInstance().write("demo_user-->onActivityResume()---恢复声音画面");
            mRtcEngine.startPreview();
            mRtcEngine.enableVideo();
            mRtcEngine.enableAudio();
        }

    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityDestroy() {
        if (cpuUtils != null) {
            cpuUtils.stop();
        }
        // Order matters: the channel is left, local audio muted and the preview stopped while the
        // engine instance still exists, before RtcEngine.destroy releases it.
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            mRtcEngine.muteLocalAudioStream(true);
            mRtcEngine.stopPreview();
        }
        // Resets session values held outside this presenter.
        MainApplication.getInstance().rootScreenInfo = null;
        GlobalConstants.remoteDeviceId = "remoteViewId";
        io.agora.rtc.RtcEngine.destroy();
        mRtcEventHandler = null;
        mRtcEngine = null;
        // With mView null, any runnable still queued finds no view and does nothing.
        mView = null;
        mLiveActivity = null;

    }

    @Override
    public void initAgoraEngineAndJoinChannel(String roomId) {
        // The steps run in a fixed order. The engine is created and handed to the view, then
        // configured, then the view sets up local video, and joining comes last.
        this.room = roomId;
        mRtcEngine = initializeAgoraEngine();
        mView.setEngine(mRtcEngine);
        setupVideoProfile();
        mView.setupLocalVideo();
        joinChannel(roomId);
    }

    @Override
    public void joinChannel(String roomId) {
        // Uses mRtcEngine without a check, so it can only follow initAgoraEngineAndJoinChannel.
        mRtcEngine.startPreview();
        // A null or empty room id falls back to the fixed room "999999". Only the parameter
        // changes; the room field keeps the caller's value.
        roomId = TextUtils.isEmpty(roomId) ? "999999" : roomId;
        // Joins with no token, fixed extra data and uid 0.
        mRtcEngine.joinChannel(null, roomId, "Extra Optional Data", 0);
    }

    @Override
    public void updateShowStatus() {
        showStatus = !showStatus;
    }

    @Override
    public boolean getShowStatus() {
        return showStatus;
    }

    @Override
    public boolean isOffLine() {
        return offLine;
    }

    @Override
    public void clearDisposables() {
        // Delegates to the CPU sampler and leaves the engine untouched.
        if (cpuUtils != null) {
            cpuUtils.clearDisposables();
        }
    }

    private io.agora.rtc.RtcEngine initializeAgoraEngine() {
        try {
            // mRtcEventHandler is already set here because field initializers run before the
            // constructor body. The engine log goes to agora.txt in the app's cache directory.
            mRtcEngine = RtcEngine.create(mLiveActivity, "YOUR_AGORA_APP_ID", mRtcEventHandler);
            String logFilePath = FileUtils.getCacheDir(mLiveActivity);
            File file = new File(logFilePath, "agora.txt");
            mRtcEngine.setLogFile(file.getPath());
        } catch (Exception e) {
            // Any creation failure becomes an unchecked exception carrying the full stack trace,
            // so the caller's setup stops at this point.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }

        return mRtcEngine;
    }

    private void setupVideoProfile() {
        // Called after the engine is created and before joinChannel, so these settings apply to
        // the join.
        mRtcEngine.enableVideo();
        mRtcEngine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        mRtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER, "");
        mRtcEngine.setVideoProfile(io.agora.rtc.Constants.VIDEO_PROFILE_360P, true);
        mRtcEngine.enableDualStreamMode(true);
        mRtcEngine.setLocalVideoMirrorMode(io.agora.rtc.Constants.VIDEO_MIRROR_MODE_DISABLED);
    }

    /**
     * Each callback that touches the view posts to the UI thread through mLiveActivity. As a
     * result, view calls and every offLine write happen on that thread.
     */
    private IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            LogBuryPointUtil.getInstance().write("demo_user-->声网回调监听：onFirstRemoteVideoDecoded---uid=" + uid);
            mLiveActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clears offLine as soon as remote video decodes, whichever of this and
                    // onAudioQuality comes first.
                    offLine = false;
                    if (mView != null) {
                        mView.onFirstRemoteVideoDecoded(uid);
                    }
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            LogBuryPointUtil.getInstance().write("demo_user-->声网回调监听：onUserOffline---uid=" + uid);
            // offLine is set on the UI thread, in order with onAudioQuality and
            // onFirstRemoteVideoDecoded, which clear it.
            mLiveActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    offLine = true;
                    if (mView != null) {
                        mView.onUserOffline(uid);
                    }
                }
            });
        }

        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            LogBuryPointUtil.getInstance().write("demo_user-->声网回调监听：onUserMuteVideo---uid=" + uid);
            mLiveActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) {
                        mView.onUserMuteVideo(uid, muted);
                    }
                }
            });
        }

        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            LogBuryPointUtil.getInstance().write("demo_user-->声网回调监听：onJoinChannelSuccess---uid=" + uid + "--channel=" + channel);
            mLiveActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) {
                        // Masking with 0xFFFFFFFFL reads the int uid as unsigned, so a uid of -1
                        // reaches the view as 4294967295.
                        mView.onJoinChannelSuccess((uid & 0xFFFFFFFFL));
                    }
                }
            });
            super.onJoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            LogBuryPointUtil.getInstance().write("demo_user-->声网回调监听：onRejoinChannelSuccess---uid=" + uid + "--channel=" + channel);
            super.onRejoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onError(int err) {
            LogBuryPointUtil.getInstance().write("demo_user-->声网回调监听：onError---errorCode=" + err);
            // Only the listed error codes trigger a rejoin. Any other error is only logged and
            // passed to the base class.
            if ((err == 1002) || (err == 1003) || (err == 1005) || (err == 1004) || (err == 1008)
                    || (err == 1009) || (err == 1015) || (err == 1601) || (err == 1602)) {
                // Goes through joinChannel, so a null or empty stored room still falls back to the
                // default id.
                joinChannel(room);
            }
            super.onError(err);
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            // Only reports with uid 0 update the texts, and values outside 0 to 6 leave the
            // previous text in place. For example, txQuality 3 with rxQuality 1 sets tx to the
            // poor string and rx to the excellent string.
            if (uid == 0) {
                switch (txQuality) {
                    case 0:
                        tx = mLiveActivity.getString(R.string.unknown);
                        break;
                    case 1:
                        tx = mLiveActivity.getString(R.string.excellent);
                        break;
                    case 2:
                        tx = mLiveActivity.getString(R.string.good);
                        break;
                    case 3:
                        tx = mLiveActivity.getString(R.string.poor);
                        break;
                    case 4:
                        tx = mLiveActivity.getString(R.string.bad);
                        break;
                    case 5:
                        tx = mLiveActivity.getString(R.string.vbad);
                        break;
                    case 6:
                        tx = mLiveActivity.getString(R.string.down);
                        break;
                }
                switch (rxQuality) {
                    case 0:
                        rx = mLiveActivity.getString(R.string.unknown);
                        break;
                    case 1:
                        rx = mLiveActivity.getString(R.string.excellent);
                        break;
                    case 2:
                        rx = mLiveActivity.getString(R.string.good);
                        break;
                    case 3:
                        rx = mLiveActivity.getString(R.string.poor);
                        break;
                    case 4:
                        rx = mLiveActivity.getString(R.string.bad);
                        break;
                    case 5:
                        rx = mLiveActivity.getString(R.string.vbad);
                        break;
                    case 6:
                        rx = mLiveActivity.getString(R.string.down);
                        break;
                }
                // Posted for every uid-0 report, even when neither text changed.
                mLiveActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mView != null) {
                            mView.onNetworkQualityChange(tx, rx);
                        }
                    }
                });
            }
        }

        @Override
        public void onLocalVideoStats(LocalVideoStats stats) {
            super.onLocalVideoStats(stats);
            // The other direction keeps its latest value. A remote report of 800 followed by a
            // local report of 400 shows upload 400 and download 800.
            uploadSpeed = stats.sentBitrate;
            mLiveActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) {
                        mView.updateSpeed(String.format(mLiveActivity.getString(R.string.up_and_load_kbps), uploadSpeed, downloadSpeed));
                    }

                }
            });

        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            super.onRemoteVideoStats(stats);
            // Same as onLocalVideoStats, but for the receive side.
            downloadSpeed = stats.receivedBitrate;
            mLiveActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) {
                        mView.updateSpeed(String.format(mLiveActivity.getString(R.string.up_and_load_kbps), uploadSpeed, downloadSpeed));
                    }

                }
            });
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            super.onRtcStats(stats);
        }

        @Override
        public void onUserMuteAudio(int uid, final boolean muted) {
            super.onUserMuteAudio(uid, muted);
            // Only the muted flag is passed on; the view is not told which uid changed.
            mLiveActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) {
                        mView.onUserMuteAudio(muted);
                    }

                }
            });
        }

        @Override
        public void onAudioQuality(int uid, int quality, short delay, short lost) {
            super.onAudioQuality(uid, quality, delay, lost);
            mLiveActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the first quality report after offLine was set calls onAudioQuality on
                    // the view. Later reports find it false and do nothing until onUserOffline
                    // sets it again.
                    if (offLine) {
                        offLine = false;
                        if (mView != null) {
                            mView.onAudioQuality();
                        }
                    }
                }
            });
        }
    };
}
