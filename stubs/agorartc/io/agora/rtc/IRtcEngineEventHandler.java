// Stand-in for the Agora RTC SDK (io.agora.rtc.IRtcEngineEventHandler): the callbacks the tree
// overrides (no-ops here) and the stats classes it reads.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class ClientRole {
        public static final int CLIENT_ROLE_BROADCASTER = 1;
    }

    /**
     * Only a few of the SDK's RtcStats fields exist here; the SDK fills many more, such as receive
     * bitrates and packet loss rates.
     */
    public static class RtcStats {
        public int totalDuration;
        public int txAudioKBitRate;
        public int txVideoKBitRate;
        public int lastmileDelay;
        public int users;
        public double cpuAppUsage;
        public double cpuTotalUsage;

        @Override
        public String toString() {
            return "RtcStats{totalDuration=" + totalDuration + ", users=" + users + "}";
        }
    }

    public static class LocalVideoStats {
        public int sentBitrate;

        @Override
        public String toString() {
            return "LocalVideoStats{sentBitrate=" + sentBitrate + "}";
        }
    }

    /**
     * This stub carries fewer fields than the SDK's RemoteVideoStats; the frame rate figures, for
     * one, are absent.
     */
    public static class RemoteVideoStats {
        public int uid;
        public int width;
        public int height;
        public int receivedBitrate;
        public int rxStreamType;

        @Override
        public String toString() {
            return "RemoteVideoStats{uid=" + uid + ", " + width + "x" + height + ", receivedBitrate=" + receivedBitrate + "}";
        }
    }

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onError(int err) {
    }

    public void onWarning(int warn) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onRemoteAudioTransportStats(int uid, int delay, int lost, int rxKBitRate) {
    }

    public void onRemoteVideoTransportStats(int uid, int delay, int lost, int rxKBitRate) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onFirstRemoteAudioFrame(int uid, int elapsed) {
    }

    public void onFirstLocalAudioFrame(int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onAudioQuality(int uid, int quality, short delay, short lost) {
    }
}
