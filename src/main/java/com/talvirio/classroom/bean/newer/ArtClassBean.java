/*
 * Converts a class state between a Java object and the ArtClassStart protobuf message, carrying an
 * int status, a start time and nested message info. toProtocol builds the proto from the fields,
 * and parseFromProtocol fills the fields from a proto and returns this. parseProtoFromData decodes
 * bytes, logging and returning null on failure. Only the no-arg constructor creates msgInfo; the
 * other two delegate to BaseProtoJavaBean, and toProtocol needs msgInfo present.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 课堂状态
 */
public class ArtClassBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtClassStart, ArtClassBean> {
    /**
     * Retained only in source, so it marks setStatus's parameter for readers and tools but checks
     * nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {

    }

    public static final int STATUS_NONE = 0;
    public static final int STATUS_START = 1;
    public static final int STATUS_END = 2;

    /**
     * 课堂状态类型
     */
    private int status;
    private ArtMsgInfoBean msgInfo;
    private double startTime;

    public ArtClassBean(ArtCommunicationV0.ArtClassStart data) {
        super(data);
    }

    public ArtClassBean(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    public ArtClassBean() {
        msgInfo = new ArtMsgInfoBean(3);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(@Status int status) {
        this.status = status;
    }

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

    public double getStartTime() {
        return startTime;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    @Override
    public ArtCommunicationV0.ArtClassStart toProtocol() {
        ArtCommunicationV0.ArtClassStart.Builder builder = ArtCommunicationV0.ArtClassStart.newBuilder();
        builder.setStartTime(startTime);
        // forNumber returns null for a number the proto Status enum lacks, and generated protobuf
        // setters reject null. So status must be a number that enum defines.
        builder.setStatus(ArtCommunicationV0.ArtClassStart.Status.forNumber(status));
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();
    }

    @Override
    public ArtClassBean parseFromProtocol(ArtCommunicationV0.ArtClassStart proto) {
        // Reads status back as its enum number, so getStatus returns the same int form that
        // toProtocol passes to forNumber.
        startTime = proto.getStartTime();
        status = proto.getStatus().getNumber();
        msgInfo = new ArtMsgInfoBean(proto.getMsgInfo());
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtClassStart parseProtoFromData(byte[] data) {
        try {
            return ArtCommunicationV0.ArtClassStart.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(), e);
        }
        return null;
    }

    @Override
    public String toString() {
        return "ArtClassBean{" +
                "\nstatus = " + status +
                "\nmsgInfo = " + msgInfo +
                "\nstartTime = " + startTime +
                "\n}";
    }
}
