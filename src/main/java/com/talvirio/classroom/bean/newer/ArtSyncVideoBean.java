/*
 * Converts a video-sync message between the ArtSyncVideo protobuf and a bean. The bean holds play
 * status, the playback timestamp, a seek target, a manual-operation flag, a video type and message
 * info. toProtocol and parseFromProtocol copy the same six fields in opposite directions, and
 * parseFromProtocol returns this so a parsed bean can be used in one expression. The no-arg
 * constructor gives msgInfo a default ArtMsgInfoBean(3), but status gets no default.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

public class ArtSyncVideoBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtSyncVideo,
        ArtSyncVideoBean> {
    public ArtSyncVideoBean() {
        super();
        msgInfo = new ArtMsgInfoBean(3);
    }

    public ArtSyncVideoBean(ArtCommunicationV0.ArtSyncVideo artSyncVideo) {
        super(artSyncVideo);
    }

    public ArtSyncVideoBean(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    private ArtMsgInfoBean msgInfo;

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

    /**
     * Kept as the protobuf enum itself, unlike videoType, so neither direction needs a number
     * mapping. It must be set before toProtocol, because the builder rejects null.
     */
    private ArtCommunicationV0.ArtProtocolVideoStatus status;

    public ArtCommunicationV0.ArtProtocolVideoStatus getStatus() {
        return status;
    }

    public void setStatus(ArtCommunicationV0.ArtProtocolVideoStatus status) {
        this.status = status;
    }

    //视频播放进度时间戳
    private double timeStamp;

    public double getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(double timeStamp) {
        this.timeStamp = timeStamp;
    }

    //拖动播放时间点
    private double seekToTime;

    public double getSeekToTime() {
        return seekToTime;
    }

    public void setSeekToTime(double seekToTime) {
        this.seekToTime = seekToTime;
    }

    //手动操作状态
    private boolean isManual;

    public boolean isManual() {
        return isManual;
    }

    public void setManual(boolean manual) {
        isManual = manual;
    }

    /**
     * Held as a plain int. toProtocol maps it with EArtVideoCourseType.forNumber, and
     * parseFromProtocol reads it back with getNumber. A number the enum does not define makes
     * forNumber yield null, and the send then fails.
     */
    private int videoType;

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    @Override
    public ArtCommunicationV0.ArtSyncVideo toProtocol() {
        ArtCommunicationV0.ArtSyncVideo.Builder builder = ArtCommunicationV0.ArtSyncVideo.newBuilder();
        builder.setIsManual(isManual);
        // Both times are doubles on both sides, so they are copied with no rounding or unit
        // change.
        builder.setTimeStamp(timeStamp);
        builder.setSeekToTime(seekToTime);
        builder.setStatus(status);
        builder.setMsgInfo(msgInfo.toProtocol());
        builder.setVideoType(ArtCommunicationV0.EArtVideoCourseType.forNumber(videoType));
        return builder.build();
    }

    @Override
    public ArtSyncVideoBean parseFromProtocol(ArtCommunicationV0.ArtSyncVideo data) {
        timeStamp = data.getTimeStamp();
        seekToTime = data.getSeekToTime();
        isManual = data.getIsManual();
        status = data.getStatus();
        msgInfo = new ArtMsgInfoBean(data.getMsgInfo());
        videoType = data.getVideoType().getNumber();
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtSyncVideo parseProtoFromData(byte[] data) {
        // Returns null when the bytes are not a valid ArtSyncVideo. The error is printed and
        // logged, not rethrown.
        ArtCommunicationV0.ArtSyncVideo syncVideo = null;
        try {

            syncVideo = ArtCommunicationV0.ArtSyncVideo.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(this.getClass().getName(), e);
        }
        return syncVideo;
    }

    @Override
    public String toString() {
        return "ArtSyncVideoBean{" + "\n"
                + "timeStamp = " + timeStamp + "\n"
                + "seekToTime = " + seekToTime + "\n"
                + "isManual = " + isManual + "\n"
                + "status = " + status + "\n"
                + "msgInfo = " + msgInfo + "\n"
                + "videoType = " + videoType + "\n"
                + '}';
    }
}
