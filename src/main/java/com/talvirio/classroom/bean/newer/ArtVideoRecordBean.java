/*
 * Carries an int record type and a nested ArtMsgInfoBean, and converts them to and from the
 * ArtVideoRecord protobuf message. The int is mapped to the message's Type enum by number in
 * toProtocol and read back with getNumber in parseFromProtocol, which returns this.
 * parseProtoFromData parses raw bytes into the message and returns null if they cannot be parsed.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ArtVideoRecordBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtVideoRecord, ArtVideoRecordBean> {
    /**
     * 类型（开始录制、停止录制）
     */
    private int mType;
    private ArtMsgInfoBean msgInfo;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{
    }

    /**
     * TYPE_NONE equals the 0 that mType holds before setType is called. START and STOP are the
     * other two values this class names.
     */
    public static final int TYPE_NONE = 0;

    public static final int START = 1;
    public static final int STOP = 2;

    /**
     * msgInfo is pre-built so an empty bean can be passed to toProtocol, while mType stays at
     * TYPE_NONE.
     */
    public ArtVideoRecordBean(){
        msgInfo = new ArtMsgInfoBean(3);
    }

    public ArtVideoRecordBean(ArtCommunicationV0.ArtVideoRecord artVideoRecord) {
        super(artVideoRecord);
    }

    public ArtVideoRecordBean(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public ArtCommunicationV0.ArtVideoRecord toProtocol() {
        ArtCommunicationV0.ArtVideoRecord.Builder builder = ArtCommunicationV0.ArtVideoRecord.newBuilder();
        // With setType(STOP), forNumber(2) picks the Type constant numbered 2. A number the enum
        // does not define gives null, and the builder throws on that null.
        builder.setType(ArtCommunicationV0.ArtVideoRecord.Type.forNumber(mType));
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();
    }

    @Override
    public ArtVideoRecordBean parseFromProtocol(ArtCommunicationV0.ArtVideoRecord protoData) {
        // The enum number is stored back as a plain int, so a START message yields mType 1 and a
        // STOP message yields 2.
        mType = protoData.getType().getNumber();
        msgInfo = new ArtMsgInfoBean(protoData.getMsgInfo());
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtVideoRecord parseProtoFromData(byte[] dataByte) {
        // Instead of rethrowing, a parse failure is printed, logged and turned into null.
        try {
            return ArtCommunicationV0.ArtVideoRecord.parseFrom(dataByte);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(),e);
        }
        return null;
    }

    @Override
    public String toString() {
        return "ArtVideoRecordBean{" +
                "\nmType = " + mType +
                "\nmsgInfo = " + msgInfo +
                "\n}";
    }
}
