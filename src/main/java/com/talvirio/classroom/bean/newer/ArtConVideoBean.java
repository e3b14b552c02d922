/*
 * Holds a video status message and converts it to and from the ArtConVideo protobuf message. The
 * message carries a status enum, a double timestamp, an integer video type and message info.
 * toProtocol copies the fields into a builder, and parseFromProtocol copies them back out,
 * wrapping the nested info in a new ArtMsgInfoBean. parseProtoFromData decodes raw bytes into the
 * protobuf form and returns null, after logging, when they do not parse.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;
import com.talvirio.classroom.bean.ArtCommunicationV0.ArtConVideo;
import com.talvirio.classroom.bean.ArtCommunicationV0.ArtProtocolVideoStatus;

public class ArtConVideoBean extends BaseProtoJavaBean<ArtConVideo,ArtConVideoBean> {
    private ArtProtocolVideoStatus mType;
    private double mTimeStamp;
    private ArtMsgInfoBean mMsgInfo;
    /**
     * Kept as the enum's number so callers can pass a plain int; the two conversion methods map it
     * through EArtVideoCourseType.
     */
    private int mVideoType;

    /**
     * Only this constructor fills mMsgInfo, with version 3. toProtocol dereferences it, so a bean
     * built another way needs parseFromProtocol or setMsgInfo first.
     */
    public ArtConVideoBean() {
        mMsgInfo=new ArtMsgInfoBean(3);
    }

    public ArtConVideoBean(ArtConVideo protocol) {
        super(protocol);
    }

    public ArtConVideoBean(byte[] protocolBuf)throws InvalidProtocolBufferException {
        super(protocolBuf);
    }

    public ArtMsgInfoBean getMsgInfo() {
        return mMsgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        mMsgInfo = msgInfo;
    }

    public ArtProtocolVideoStatus getType() {
        return mType;
    }

    public void setType(ArtProtocolVideoStatus type) {
        mType = type;
    }

    public double getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(double timeStamp) {
        mTimeStamp = timeStamp;
    }

    public int getVideoType() {
        return mVideoType;
    }

    public void setVideoType(int videoType) {
        mVideoType = videoType;
    }
    @Override
    public ArtConVideo toProtocol() {
        ArtConVideo.Builder builder=ArtConVideo.newBuilder();
        builder.setTimeStamp(mTimeStamp);
        // mType starts null in a new bean, and protobuf builders reject null, so setType must be
        // called before encoding.
        builder.setType(mType);
        builder.setMsgInfo(mMsgInfo.toProtocol());
        // forNumber returns null for a number the enum does not define, and the builder rejects
        // null. mVideoType must therefore be a defined value, such as one read back by
        // parseFromProtocol.
        builder.setVideoType(ArtCommunicationV0.EArtVideoCourseType.forNumber(mVideoType));
        return builder.build();
    }

    @Override
    public ArtConVideoBean parseFromProtocol(ArtConVideo protocol) {
        mType=protocol.getType();
        mTimeStamp=protocol.getTimeStamp();
        mMsgInfo=new ArtMsgInfoBean(protocol.getMsgInfo());
        mVideoType=protocol.getVideoType().getNumber();
        return this;
    }

    @Override
    public ArtConVideo parseProtoFromData(byte[] data) {
        try {
            return ArtConVideo.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(), e);
        }
        return null;
    }

    @Override
    public String toString() {
        return "ArtConVideoBean{" +
                "\ntype = " + mType +
                "\ntimeStamp = " + mTimeStamp +
                "\nmsgInfo = "+mMsgInfo+
                "\nvideoType = " +mVideoType+
                "\n}";
    }
}
