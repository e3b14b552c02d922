/*
 * Carries a recording command as one type int and converts it to and from the ArtVideoRecord
 * protobuf message by enum number.
 */
package com.talvirio.whiteboard.helper.bean.newer;

import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 录制信息
 */
public class ArtVideoRecordBean implements ProtobufMessageListener,
        IParseAction<ArtCommunicationV0.ArtVideoRecord, ArtVideoRecordBean> {


    /**
     * mType stays at this 0 until setType or parseFromArt changes it; START and STOP below are 1
     * and 2.
     */
    public static final int TYPE_NONE = 0;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
    // 开始录制
    public static final int START = 1;

    // 停止录制
    public static final int STOP = 2;


    // 录制类型
    private int mType;

    public int getType() {
        return mType;
    }

    public void setType(@Type int type) {
        mType = type;
    }

    @Override
    public MessageLite toMessageLite() {
        // forNumber returns null for a number the proto Type enum lacks, and the generated setter
        // then throws NullPointerException instead of building.
        return ArtCommunicationV0.ArtVideoRecord.newBuilder()
                .setType(ArtCommunicationV0.ArtVideoRecord.Type.forNumber(mType))
                .build();
    }

    @Override
    public ArtVideoRecordBean parseFromArt(ArtCommunicationV0.ArtVideoRecord from) {
        // Updates this instance and returns it.
        mType = from.getType().getNumber();
        return this;
    }

    @Override
    public String toString() {
        return "ArtVideoRecordBean{" +
                "mType=" + mType +
                '}';
    }
}
