/*
 * Converts the ArtRepPerformance protobuf message, which carries three string measurements, a
 * video id, a video status string and message info, to and from a plain bean. toProtocol copies
 * each field straight into a builder, and parseFromProtocol copies them back with msgInfo rebuilt
 * as a new bean. parseProtoFromData decodes bytes into the message and falls back to null after
 * logging a parse failure.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

public class ArtRepPerformanceBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtRepPerformance,ArtRepPerformanceBean> {
    /**
     * These values are kept as strings exactly as received; nothing here parses or range-checks
     * them.
     */
    private String                  mCpu;
    private String                  mIoBytes;
    private String                  mNetQuality;
    /**
     * 0 until set or parsed.
     */
    private int         videoId;
    private String         videoStatus;
    private ArtMsgInfoBean msgInfo;

    public ArtRepPerformanceBean() {
        // Only msgInfo gets a default; the four string fields start null.
        msgInfo = new ArtMsgInfoBean(3);
    }

    public ArtRepPerformanceBean(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    public ArtRepPerformanceBean(ArtCommunicationV0.ArtRepPerformance protocol) {
        super(protocol);
    }

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

    public String getCpu() {
        return mCpu;
    }

    public void setCpu(String cpu) {
        mCpu = cpu;
    }

    public String getIoBytes() {
        return mIoBytes;
    }

    public void setIoBytes(String ioBytes) {
        mIoBytes = ioBytes;
    }

    public String getNetQuality() {
        return mNetQuality;
    }

    public void setNetQuality(String netQuality) {
        mNetQuality = netQuality;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(String videoStatus) {
        this.videoStatus = videoStatus;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public ArtCommunicationV0.ArtRepPerformance toProtocol() {
        ArtCommunicationV0.ArtRepPerformance.Builder builder = ArtCommunicationV0.ArtRepPerformance.newBuilder();
        // All four strings must be non-null because protobuf string setters reject null; a bean
        // from the no-argument constructor has none of them, so each setter must run first.
        builder.setCpu(mCpu)
        .setIoBytes(mIoBytes)
        .setNetQuality(mNetQuality)
        .setVideoId(videoId)
        .setVideoStatus(videoStatus);
        // msgInfo must be non-null, as it is dereferenced without a check.
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();
    }

    @Override
    public ArtRepPerformanceBean parseFromProtocol(ArtCommunicationV0.ArtRepPerformance protocol) {
        // Protobuf getters return a field's default rather than null when it is unset, so these
        // fields are non-null after parsing.
        mCpu = protocol.getCpu();
        mIoBytes = protocol.getIoBytes();
        mNetQuality = protocol.getNetQuality();
        videoId = protocol.getVideoId();
        videoStatus = protocol.getVideoStatus();
        msgInfo = new ArtMsgInfoBean(protocol.getMsgInfo());
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtRepPerformance parseProtoFromData(byte[] bytes) {
        try {
            return ArtCommunicationV0.ArtRepPerformance.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            // Logged and turned into a null return, so callers must check the result.
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(),e);
        }
        return null;

    }
}
