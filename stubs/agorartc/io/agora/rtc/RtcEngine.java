// Stand-in for the Agora RTC SDK (io.agora.rtc.RtcEngine): no media, but the engine keeps its
// state (video/audio on, mute flags, camera side, profiles, canvases) and engines of the same
// process that join the same channel see each other: join/leave, remote user joined/offline,
// first remote video frame, mute video/audio, and a stats tick every 2 s while joined. Callbacks
// come on one background thread, as the SDK's do.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.IRtcEngineEventHandler.AudioVolumeInfo;
import io.agora.rtc.IRtcEngineEventHandler.LocalVideoStats;
import io.agora.rtc.IRtcEngineEventHandler.RemoteVideoStats;
import io.agora.rtc.IRtcEngineEventHandler.RtcStats;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class RtcEngine {

    static final ScheduledExecutorService EVENTS = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "agora-rtc-events");
        t.setDaemon(true);
        return t;
    });
    /** channel name -> engines joined to it */
    static final Map<String, List<Engine>> CHANNELS = new HashMap<>();
    /** engines created and not destroyed, newest last; {@link #destroy()} takes the newest */
    static final List<Engine> ENGINES = new ArrayList<>();
    private static final Random RANDOM = new Random();

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new Exception("invalid context or app id");
        }
        Engine engine = new Engine(handler);
        ENGINES.add(engine);
        return engine;
    }

    public static synchronized void destroy() {
        if (!ENGINES.isEmpty()) {
            Engine engine = ENGINES.remove(ENGINES.size() - 1);
            engine.leaveChannel();
            engine.destroyed = true;
        }
    }

    /**
     * This stub gives a fixed string, while the SDK returns the version of the library actually
     * loaded.
     */
    public static String getSdkVersion() {
        return "2.9.1-standin";
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public abstract int setLogFile(String filePath);

    public abstract int enableVideo();

    public abstract int disableVideo();

    public abstract int enableAudio();

    public abstract int disableAudio();

    public abstract int setChannelProfile(int profile);

    public abstract int setClientRole(int role);

    public abstract int setClientRole(int role, String permissionKey);

    public abstract int setVideoProfile(int profile, boolean swapWidthAndHeight);

    public abstract int setVideoEncoderConfiguration(VideoEncoderConfiguration config);

    public abstract int setLocalVideoMirrorMode(int mode);

    public abstract int enableWebSdkInteroperability(boolean enabled);

    public abstract int setAudioProfile(int profile, int scenario);

    public abstract int enableDualStreamMode(boolean enabled);

    public abstract int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall);

    public abstract int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker);

    public abstract int setEnableSpeakerphone(boolean enabled);

    public abstract int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad);

    public abstract int setRemoteDefaultVideoStreamType(int streamType);

    public abstract int setRemoteVideoStreamType(int uid, int streamType);

    public abstract int setParameters(String parameters);

    public abstract int joinChannel(String token, String channelName, String optionalInfo, int optionalUid);

    public abstract int leaveChannel();

    public abstract int startPreview();

    public abstract int stopPreview();

    public abstract int setupLocalVideo(VideoCanvas local);

    public abstract int setupRemoteVideo(VideoCanvas remote);

    public abstract int muteLocalAudioStream(boolean muted);

    public abstract int muteLocalVideoStream(boolean muted);

    public abstract int muteRemoteVideoStream(int uid, boolean muted);

    public abstract int switchCamera();

    static int newUid() {
        return 1 + RANDOM.nextInt(Integer.MAX_VALUE - 1);
    }

    /** The engine: its state, and its place in a channel of this process. */
    static final class Engine extends RtcEngine {
        final IRtcEngineEventHandler handler;
        boolean destroyed;
        boolean videoEnabled;
        boolean audioEnabled = true;
        boolean previewing;
        boolean localAudioMuted;
        boolean localVideoMuted;
        boolean frontCamera = true;
        boolean dualStream;
        boolean speakerphone;
        int channelProfile;
        int clientRole;
        int videoProfile = Constants.VIDEO_PROFILE_360P;
        int mirrorMode;
        int volumeInterval;
        String logFile;
        VideoEncoderConfiguration encoderConfiguration;
        VideoCanvas localCanvas;
        final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
        final Map<Integer, Integer> remoteStreamTypes = new HashMap<>();
        final List<Integer> mutedRemoteVideo = new ArrayList<>();
        String channel;
        int uid;
        long joinedAt;
        ScheduledFuture<?> ticker;

        Engine(IRtcEngineEventHandler handler) {
            this.handler = handler;
        }

        /** Events come a little after the call that causes them, as over a real network. */
        private void post(Runnable r) {
            if (handler != null) {
                EVENTS.schedule(r, 200, TimeUnit.MILLISECONDS);
            }
        }

        @Override
        public int setLogFile(String filePath) {
            logFile = filePath;
            return 0;
        }

        @Override
        public int enableVideo() {
            synchronized (RtcEngine.class) {
                boolean was = videoEnabled;
                videoEnabled = true;
                if (!was && channel != null) {
                    announceVideo();
                }
            }
            return 0;
        }

        @Override
        public int disableVideo() {
            videoEnabled = false;
            return 0;
        }

        @Override
        public int enableAudio() {
            audioEnabled = true;
            return 0;
        }

        @Override
        public int disableAudio() {
            audioEnabled = false;
            return 0;
        }

        @Override
        public int setChannelProfile(int profile) {
            channelProfile = profile;
            return 0;
        }

        @Override
        public int setClientRole(int role) {
            clientRole = role;
            return 0;
        }

        @Override
        public int setClientRole(int role, String permissionKey) {
            return setClientRole(role);
        }

        @Override
        public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
            // swapWidthAndHeight is ignored in this stub, while the SDK swaps the profile's width
            // and height when it is true.
            videoProfile = profile;
            return 0;
        }

        @Override
        public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
            encoderConfiguration = config;
            return 0;
        }

        @Override
        public int setLocalVideoMirrorMode(int mode) {
            mirrorMode = mode;
            return 0;
        }

        @Override
        public int enableWebSdkInteroperability(boolean enabled) {
            // Returns 0 without storing anything, while the SDK turns interoperability with its
            // web clients on or off.
            return 0;
        }

        @Override
        public int setAudioProfile(int profile, int scenario) {
            // Both arguments are dropped in this stub, while the SDK applies the chosen audio
            // profile and scenario.
            return 0;
        }

        @Override
        public int enableDualStreamMode(boolean enabled) {
            dualStream = enabled;
            return 0;
        }

        @Override
        public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
            return 0;
        }

        @Override
        public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
            speakerphone = defaultToSpeaker;
            return 0;
        }

        @Override
        public int setEnableSpeakerphone(boolean enabled) {
            speakerphone = enabled;
            return 0;
        }

        @Override
        public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
            volumeInterval = interval;
            return 0;
        }

        @Override
        public int setRemoteDefaultVideoStreamType(int streamType) {
            // Ignored here, so tick reports stream type 0 for any uid not set through
            // setRemoteVideoStreamType, while the SDK applies this default to every remote user.
            return 0;
        }

        @Override
        public int setRemoteVideoStreamType(int uid, int streamType) {
            remoteStreamTypes.put(uid, streamType);
            return 0;
        }

        @Override
        public int setParameters(String parameters) {
            // The parameter string is dropped and 0 returned, while the SDK parses and applies it.
            return 0;
        }

        @Override
        public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
            synchronized (RtcEngine.class) {
                // The token and optionalInfo are never checked or used in this stub, while the SDK
                // authenticates the join with the token.
                if (destroyed) {
                    return -7;
                }
                if (channelName == null || channelName.isEmpty()) {
                    return -2;
                }
                if (channel != null) {
                    return -17;
                }
                channel = channelName;
                uid = optionalUid != 0 ? optionalUid : newUid();
                joinedAt = System.currentTimeMillis();
                List<Engine> members = CHANNELS.get(channelName);
                if (members == null) {
                    members = new ArrayList<>();
                    CHANNELS.put(channelName, members);
                }
                final String joined = channel;
                final int myUid = uid;
                post(() -> handler.onJoinChannelSuccess(joined, myUid, 0));
                if (audioEnabled) {
                    post(() -> handler.onFirstLocalAudioFrame(0));
                }
                for (Engine other : members) {
                    final int otherUid = other.uid;
                    post(() -> handler.onUserJoined(otherUid, 0));
                    other.post(() -> other.handler.onUserJoined(myUid, 0));
                    if (other.audioEnabled && !other.localAudioMuted) {
                        post(() -> handler.onFirstRemoteAudioFrame(otherUid, 0));
                    }
                    if (audioEnabled && !localAudioMuted) {
                        other.post(() -> other.handler.onFirstRemoteAudioFrame(myUid, 0));
                    }
                    if (other.videoEnabled && !other.localVideoMuted) {
                        // The 640x360 size is fixed here whatever the sender's profile or encoder
                        // configuration, while the SDK reports the decoded frame's real size.
                        post(() -> handler.onFirstRemoteVideoDecoded(otherUid, 640, 360, 0));
                    }
                }
                members.add(this);
                if (videoEnabled && !localVideoMuted) {
                    announceVideo();
                }
                ticker = EVENTS.scheduleAtFixedRate(this::tick, 2, 2, TimeUnit.SECONDS);
            }
            return 0;
        }

        /** Tells the others in the channel that this engine's first video frame arrived. */
        private void announceVideo() {
            final int myUid = uid;
            for (Engine other : CHANNELS.get(channel)) {
                if (other != this) {
                    other.post(() -> other.handler.onFirstRemoteVideoDecoded(myUid, 640, 360, 0));
                }
            }
        }

        private void tick() {
            List<Engine> others = new ArrayList<>();
            synchronized (RtcEngine.class) {
                if (channel == null) {
                    return;
                }
                for (Engine e : CHANNELS.get(channel)) {
                    if (e != this) {
                        others.add(e);
                    }
                }
            }
            if (handler == null) {
                return;
            }
            RtcStats stats = new RtcStats();
            stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
            stats.users = others.size() + 1;
            // The bitrates of 48 and 400 Kbps and the quality value 1 are constants in this stub,
            // not measurements as the SDK gives.
            stats.txAudioKBitRate = audioEnabled && !localAudioMuted ? 48 : 0;
            stats.txVideoKBitRate = videoEnabled && !localVideoMuted ? 400 : 0;
            handler.onRtcStats(stats);
            handler.onNetworkQuality(0, 1, 1);
            LocalVideoStats local = new LocalVideoStats();
            local.sentBitrate = stats.txVideoKBitRate;
            handler.onLocalVideoStats(local);
            for (Engine other : others) {
                handler.onNetworkQuality(other.uid, 1, 1);
                RemoteVideoStats remote = new RemoteVideoStats();
                remote.uid = other.uid;
                remote.width = 640;
                remote.height = 360;
                Integer type = remoteStreamTypes.get(other.uid);
                remote.rxStreamType = type == null ? 0 : type;
                remote.receivedBitrate = other.videoEnabled && !other.localVideoMuted && !mutedRemoteVideo.contains(other.uid) ? 400 : 0;
                handler.onRemoteVideoStats(remote);
                handler.onRemoteAudioTransportStats(other.uid, 0, 0, other.localAudioMuted ? 0 : 48);
                handler.onRemoteVideoTransportStats(other.uid, 0, 0, remote.receivedBitrate);
                handler.onAudioQuality(other.uid, 1, (short) 0, (short) 0);
            }
            // Fires once per 2 s tick whatever interval was set, with one entry of uid 0 and
            // volume 0, while the SDK reports at the requested interval with the real speakers'
            // volumes.
            if (volumeInterval > 0) {
                AudioVolumeInfo info = new AudioVolumeInfo();
                info.uid = 0;
                info.volume = 0;
                handler.onAudioVolumeIndication(new AudioVolumeInfo[]{info}, 0);
            }
        }

        @Override
        public int leaveChannel() {
            synchronized (RtcEngine.class) {
                if (channel == null) {
                    return 0;
                }
                if (ticker != null) {
                    ticker.cancel(false);
                    ticker = null;
                }
                List<Engine> members = CHANNELS.get(channel);
                members.remove(this);
                final int myUid = uid;
                for (Engine other : members) {
                    // Always the QUIT reason in this stub, while the SDK also reports
                    // USER_OFFLINE_DROPPED when a user stops responding.
                    other.post(() -> other.handler.onUserOffline(myUid, Constants.USER_OFFLINE_QUIT));
                }
                if (members.isEmpty()) {
                    CHANNELS.remove(channel);
                }
                final RtcStats stats = new RtcStats();
                stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
                stats.users = 1;
                post(() -> handler.onLeaveChannel(stats));
                channel = null;
                uid = 0;
                remoteCanvases.clear();
            }
            return 0;
        }

        @Override
        public int startPreview() {
            // Only a flag here, and no camera is opened, while the SDK starts capturing for the
            // local view.
            previewing = true;
            return 0;
        }

        @Override
        public int stopPreview() {
            previewing = false;
            return 0;
        }

        @Override
        public int setupLocalVideo(VideoCanvas local) {
            // Only stored, and nothing is drawn into the canvas's view, while the SDK renders the
            // local camera there.
            localCanvas = local;
            return 0;
        }

        @Override
        public int setupRemoteVideo(VideoCanvas remote) {
            if (remote == null) {
                remoteCanvases.clear();
            } else {
                remoteCanvases.put(remote.uid, remote);
            }
            return 0;
        }

        @Override
        public int muteLocalAudioStream(boolean muted) {
            synchronized (RtcEngine.class) {
                localAudioMuted = muted;
                final int myUid = uid;
                notifyOthers(other -> other.handler.onUserMuteAudio(myUid, muted));
            }
            return 0;
        }

        @Override
        public int muteLocalVideoStream(boolean muted) {
            synchronized (RtcEngine.class) {
                localVideoMuted = muted;
                final int myUid = uid;
                notifyOthers(other -> other.handler.onUserMuteVideo(myUid, muted));
            }
            return 0;
        }

        private void notifyOthers(java.util.function.Consumer<Engine> event) {
            if (channel == null) {
                return;
            }
            for (Engine other : CHANNELS.get(channel)) {
                if (other != this) {
                    other.post(() -> event.accept(other));
                }
            }
        }

        @Override
        public int muteRemoteVideoStream(int uid, boolean muted) {
            // Only the stats change here, as tick reports 0 received bitrate for a muted uid,
            // while the SDK stops receiving that user's video.
            if (muted) {
                if (!mutedRemoteVideo.contains(uid)) {
                    mutedRemoteVideo.add(uid);
                }
            } else {
                mutedRemoteVideo.remove((Integer) uid);
            }
            return 0;
        }

        @Override
        public int switchCamera() {
            frontCamera = !frontCamera;
            return 0;
        }
    }
}
