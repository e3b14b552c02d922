/*
 * Converts a classroom-performance switch between a Java object and its ArtCheckPerformance
 * protobuf message. toProtocol copies the open flag and the nested message info into a new proto.
 * parseFromProtocol copies them back and returns this for chaining, and parseProtoFromData decodes
 * raw bytes into the proto. The byte and proto constructors hand off to BaseProtoJavaBean, while
 * the no-arg constructor creates a default ArtMsgInfoBean so toProtocol works on a fresh object.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

/**
 * 课堂表现开关
 */
public class ArtCheckPerformanceBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtCheckPerformance, ArtCheckPerformanceBean> {
    private boolean mOpen;
    private ArtMsgInfoBean msgInfo;

    public ArtCheckPerformanceBean(ArtCommunicationV0.ArtCheckPerformance data) {
        super(data);
    }

    public ArtCheckPerformanceBean(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    public ArtCheckPerformanceBean() {
        msgInfo = new ArtMsgInfoBean(3);
    }

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }


    public boolean isOpen() {
        return mOpen;
    }

    public void setOpen(boolean open) {
        mOpen = open;
    }

    /**
     * Requires msgInfo to be non-null because it calls msgInfo.toProtocol. The no-arg constructor,
     * parseFromProtocol or setMsgInfo supply one.
     */
    @Override
    public ArtCommunicationV0.ArtCheckPerformance toProtocol() {
        ArtCommunicationV0.ArtCheckPerformance.Builder builder = ArtCommunicationV0.ArtCheckPerformance.newBuilder();
        builder.setOpen(mOpen);
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();
    }

    @Override
    public ArtCheckPerformanceBean parseFromProtocol(ArtCommunicationV0.ArtCheckPerformance proto) {
        mOpen = proto.getOpen();
        msgInfo = new ArtMsgInfoBean(proto.getMsgInfo());
        return this;
    }

    /**
     * Malformed bytes are logged and give null instead of throwing.
     */
    @Override
    public ArtCommunicationV0.ArtCheckPerformance parseProtoFromData(byte[] data) {
        try {
            return ArtCommunicationV0.ArtCheckPerformance.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(), e);
        }
        return null;
    }

    @Override
    public String toString() {
        return "ArtCheckPerformanceBean{" +
                "\nmOpen = " + mOpen +
                "\nmsgInfo = " + msgInfo +
                "\n}";
    }
}
