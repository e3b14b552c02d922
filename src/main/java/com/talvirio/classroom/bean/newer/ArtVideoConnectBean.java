/*
 * Mirrors the ArtVideoConnect protobuf message as a mutable bean that holds two int video ids and
 * a nested ArtMsgInfoBean. toProtocol copies the fields into a fresh builder, and
 * parseFromProtocol copies them back out of a parsed message and returns this. parseProtoFromData
 * turns raw bytes into that message. Each constructor passes nothing, a message or a byte array up
 * to BaseProtoJavaBean, which is typed by both the message class and this bean class.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

public class ArtVideoConnectBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtVideoConnect, ArtVideoConnectBean> {
    private int mVideoId;
    private int mExVideoId;
    private ArtMsgInfoBean msgInfo;

    public int getVideoId() {
        return mVideoId;
    }

    public void setVideoId(int videoId) {
        this.mVideoId = videoId;
    }

    public int getExVideoId() {
        return mExVideoId;
    }

    public void setExVideoId(int exVideoId) {
        this.mExVideoId = exVideoId;
    }

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

    /**
     * Of the three constructors, only this one creates msgInfo, so an empty bean can go straight
     * to toProtocol without a setMsgInfo call.
     */
    public ArtVideoConnectBean() {
        msgInfo = new ArtMsgInfoBean(3);
    }

    public ArtVideoConnectBean(ArtCommunicationV0.ArtVideoConnect artVideoConnect) {
        super(artVideoConnect);
    }

    public ArtVideoConnectBean(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    @Override
    public ArtCommunicationV0.ArtVideoConnect toProtocol() {
        ArtCommunicationV0.ArtVideoConnect.Builder builder = ArtCommunicationV0.ArtVideoConnect.newBuilder();
        // Builder setters return the builder, which lets the two int fields be chained; ints carry
        // no null case.
        builder.setExVideoId(mExVideoId).setVideoId(mVideoId);
        // msgInfo must be non-null here, because its own toProtocol result is nested as this
        // message's msgInfo.
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();
        
    }

    @Override
    public ArtVideoConnectBean parseFromProtocol(ArtCommunicationV0.ArtVideoConnect protoData) {
        mExVideoId = protoData.getExVideoId();
        mVideoId = protoData.getVideoId();
        // The old msgInfo object is replaced by a new wrapper, not updated, so a reference taken
        // from getMsgInfo before this call keeps the earlier values.
        msgInfo = new ArtMsgInfoBean(protoData.getMsgInfo());
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtVideoConnect parseProtoFromData(byte[] dataByte) {
        // Malformed bytes are printed, logged under this class's name and turned into a null
        // return rather than an exception, so callers must check for null.
        try {
            return ArtCommunicationV0.ArtVideoConnect.parseFrom(dataByte);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(),e);
        }
        return null;
    }

    @Override
    public String toString() {
        return "ArtVideoConnectBean{" +
                "\nmExVideoId = " + mExVideoId +
                "\nmVideoId = " + mVideoId +
                "\nmsgInfo = " + msgInfo +
                "\n}";
    }
}
