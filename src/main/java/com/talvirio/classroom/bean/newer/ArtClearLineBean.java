/*
 * Converts a brush-clearing command, naming a window and a user, between a Java object and the
 * ArtClearLine protobuf message. toProtocol copies the window id, the user id and the nested
 * message info into a new proto. parseFromProtocol copies them back and returns this, and
 * parseProtoFromData decodes bytes, logging and returning null when they are malformed. Only the
 * no-arg constructor creates msgInfo.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

/**
 * 道具 画笔清除
 */
public class ArtClearLineBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtClearLine, ArtClearLineBean> {
    private String mWindowId;
    private String mUserId;
    private ArtMsgInfoBean msgInfo;

    public ArtClearLineBean(ArtCommunicationV0.ArtClearLine data) {
        super(data);
    }

    public ArtClearLineBean(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    public ArtClearLineBean() {
        msgInfo = new ArtMsgInfoBean(3);
    }

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

    public String getWindowId() {
        return mWindowId;
    }

    public void setWindowId(String windowId) {
        mWindowId = windowId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    @Override
    public ArtCommunicationV0.ArtClearLine toProtocol() {
        ArtCommunicationV0.ArtClearLine.Builder builder = ArtCommunicationV0.ArtClearLine.newBuilder();
        // Generated protobuf setters throw NullPointerException on null. So the window id, the
        // user id and msgInfo must all be set before this is called.
        builder.setWindowId(mWindowId)
                .setUserId(mUserId);
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();
    }

    @Override
    public ArtClearLineBean parseFromProtocol(ArtCommunicationV0.ArtClearLine proto) {
        // Protobuf string getters return an empty string rather than null for unset fields, so
        // after parsing both ids are non-null.
        mWindowId = proto.getWindowId();
        mUserId = proto.getUserId();
        msgInfo = new ArtMsgInfoBean(proto.getMsgInfo());
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtClearLine parseProtoFromData(byte[] data) {
        try {
            return ArtCommunicationV0.ArtClearLine.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(), e);
        }
        return null;
    }

    @Override
    public String toString() {
        return "ArtClearLineBean{" +
                "\nmWindowId = " + mWindowId +
                "\nmUserId = " + mUserId +
                "\nmsgInfo = " + msgInfo +
                "\n}";
    }
}
