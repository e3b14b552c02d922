/*
 * Converts a live-classroom control command between a Java object and the ArtCommandControl
 * protobuf message. The command holds a command type, a behavior, a target user and nested message
 * info. toProtocol maps the two ints through the proto enums' forNumber and builds the message;
 * parseFromProtocol reverses this and returns this. parseProtoFromData decodes bytes, logging and
 * returning null on malformed input. Only the no-arg constructor creates msgInfo, which toProtocol
 * dereferences.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 直播教室 指令切换
 */
public class ArtCommandControlBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtCommandControl, ArtCommandControlBean> {
    /**
     * A source-only marker for setCmdType's argument; it performs no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Candidate cmdType values. The set jumps from 9 to 11, with no constant for 10.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_SYNCSCREEN = 1;
    public static final int TYPE_BRUSH = 2;
    public static final int TYPE_AUTHORIZATION = 3;
    public static final int TYPE_WINDOW_Hidden = 4;
    public static final int TYPE_BANNWED = 5;
    public static final int TYPE_KICKOUT = 6;
    public static final int TYPE_RESOLUTION = 7;
    public static final int TYPE_SCREENMODE = 8;
    public static final int TYPE_VIDEOCLOSE = 9;
    public static final int TYPE_ANIAMATION = 11;


    @Retention(RetentionPolicy.SOURCE)
    public @interface Behavior {
    }

    /**
     * Candidate cmdBehavior values, named only by number.
     */
    public static final int BEHAVIOR_ZERO = 0;
    public static final int BEHAVIOR_ONE = 1;
    public static final int BEHAVIOR_TWO = 2;
    public static final int BEHAVIOR_THREE = 3;
    public static final int BEHAVIOR_FOUR = 4;

    private int cmdType;
    private int cmdBehavior;
    /**
     * Stays null on a default-constructed bean until setToUser is called. After parseFromProtocol
     * it is never null, since protobuf string getters return empty text for unset fields.
     */
    private String toUser;
    private ArtMsgInfoBean msgInfo;

    public ArtCommandControlBean(ArtCommunicationV0.ArtCommandControl data) {
        super(data);
    }

    public ArtCommandControlBean(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    public ArtCommandControlBean() {
        msgInfo = new ArtMsgInfoBean(3);
    }

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

    public int getCmdType() {
        return cmdType;
    }

    public void setCmdType(@Type int cmdType) {
        this.cmdType = cmdType;
    }

    public int getCmdBehavior() {
        return cmdBehavior;
    }

    public void setCmdBehavior(@Behavior int cmdBehavior) {
        this.cmdBehavior = cmdBehavior;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    @Override
    public ArtCommunicationV0.ArtCommandControl toProtocol() {
        ArtCommunicationV0.ArtCommandControl.Builder builder = ArtCommunicationV0.ArtCommandControl.newBuilder();
        // Both ints go through forNumber, which gives null for numbers the proto enums lack, and
        // generated setters reject null. So cmdType and cmdBehavior must be numbers those enums
        // define.
        builder.setCmdType(ArtCommunicationV0.ArtCommandControl.Type.forNumber(cmdType));
        builder.setCmdBehavior(ArtCommunicationV0.ArtCommandControl.Behavior.forNumber(cmdBehavior));
        // For the same reason, toUser must be non-null here.
        builder.setToUser(toUser);
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();
    }

    @Override
    public ArtCommandControlBean parseFromProtocol(ArtCommunicationV0.ArtCommandControl proto) {
        // getNumber turns each proto enum back into the int form that the setters and toProtocol
        // use.
        cmdType = proto.getCmdType().getNumber();
        cmdBehavior = proto.getCmdBehavior().getNumber();
        toUser = proto.getToUser();
        msgInfo = new ArtMsgInfoBean(proto.getMsgInfo());
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtCommandControl parseProtoFromData(byte[] data) {
        try {
            return ArtCommunicationV0.ArtCommandControl.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(), e);
        }
        return null;
    }

    @Override
    public String toString() {
        return "ArtCommandControlBean{" +
                "\ncmdType= " + cmdType +
                "\ncmdBehavior = " + cmdBehavior +
                "\ntoUser = " + toUser +
                "\nmsgInfo = " + msgInfo +
                "\n}";
    }
}
