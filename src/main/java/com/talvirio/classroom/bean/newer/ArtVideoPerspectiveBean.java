/*
 * Represents the ArtVideoPerspective protobuf message as a bean with four corner points, an int
 * window status, an int type, a target user string and a nested ArtMsgInfoBean. toProtocol maps
 * the two ints to the message's Status and Type enums by number and nests each corner's and
 * msgInfo's own protocol form. parseFromProtocol reverses this by wrapping each nested message in
 * a new bean and reading the enum numbers back, then returns this. parseProtoFromData parses raw
 * bytes into the message. The int constants give names to values that the two int fields can hold.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ArtVideoPerspectiveBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtVideoPerspective, ArtVideoPerspectiveBean> {
    /**
     * 左上角坐标
     */
    private ArtPointInfoBean mTopLeft;
    /**
     * 右上角坐标
     */
    private ArtPointInfoBean mTopRight;
    /**
     * 右下角坐标
     */
    private ArtPointInfoBean mBottomRight;
    /**
     * 左下角坐标
     */
    private ArtPointInfoBean mBottomLeft;
    /**
     * 视频窗口
     */
    private int mWindowStatus;
    /**
     * 类型（布局、翻转）
     */
    private int mType;
    /**
     * (pc使用)业内到哪个端
     */
    private String toUser;
    private ArtMsgInfoBean msgInfo;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FlipStatus{
    }

    /**
     * Both hold 0, the value mWindowStatus and mType have before any setter runs.
     */
    public static final int STATUS_NONE = 0;
    public static final int TYPE_NONE = 0;

    /**
     * The constants form two groups numbered from 1: NORMAL through FLIPREVERSAL, and
     * LAST_PERSPECTIVE through VIDEO_INITIALIZATION. The values 1, 2 and 3 therefore belong to
     * both groups, and an int alone does not show which group it was taken from.
     */
    public static final int NORMAL = 1;
    public static final int REVERSAL = 2;
    public static final int FLIP = 3;
    public static final int FLIPREVERSAL = 4;
    public static final int LAST_PERSPECTIVE = 1;
    public static final int SAVE_PERSPECTIVE = 2;
    public static final int VIDEO_INITIALIZATION = 3;

    /**
     * msgInfo is the only object created here, so the four corners and toUser stay null until they
     * are set.
     */
    public ArtVideoPerspectiveBean(){
        msgInfo = new ArtMsgInfoBean(3);
    }

    public ArtVideoPerspectiveBean(ArtCommunicationV0.ArtVideoPerspective artVideoPerspective) {
        super(artVideoPerspective);
    }

    public ArtVideoPerspectiveBean(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public ArtPointInfoBean getTopLeft() {
        return mTopLeft;
    }

    public void setTopLeft(ArtPointInfoBean topLeft) {
        this.mTopLeft = topLeft;
    }

    public ArtPointInfoBean getTopRight() {
        return mTopRight;
    }

    public void setTopRight(ArtPointInfoBean topRight) {
        this.mTopRight = topRight;
    }

    public ArtPointInfoBean getBottomRight() {
        return mBottomRight;
    }

    public void setBottomRight(ArtPointInfoBean bottomRight) {
        this.mBottomRight = bottomRight;
    }

    public ArtPointInfoBean getBottomLeft() {
        return mBottomLeft;
    }

    public void setBottomLeft(ArtPointInfoBean bottomLeft) {
        this.mBottomLeft = bottomLeft;
    }

    public int getWindowStatus() {
        return mWindowStatus;
    }

    public void setWindowStatus(int windowStatus) {
        this.mWindowStatus = windowStatus;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public ArtCommunicationV0.ArtVideoPerspective toProtocol() {
        ArtCommunicationV0.ArtVideoPerspective.Builder builder = ArtCommunicationV0.ArtVideoPerspective.newBuilder();
        // Each int is looked up in its enum by number. forNumber returns null for a number the
        // enum lacks, and the builder rejects that null, so only numbers those enums define can be
        // sent.
        builder.setWindowStatus(ArtCommunicationV0.ArtVideoPerspective.Status.forNumber(mWindowStatus));
        builder.setType(ArtCommunicationV0.ArtVideoPerspective.Type.forNumber(mType));
        // Each corner must be set first, because toProtocol is called on it. The order of these
        // builder calls does not change the message that is built.
        builder.setTopLeft(mTopLeft.toProtocol());
        builder.setTopRight(mTopRight.toProtocol());
        builder.setBottomLeft(mBottomLeft.toProtocol());
        builder.setBottomRight(mBottomRight.toProtocol());
        // toUser is null after the default constructor, and a protobuf string setter throws on
        // null, so toUser must be set before building.
        builder.setToUser(toUser);
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();
    }

    @Override
    public ArtVideoPerspectiveBean parseFromProtocol(ArtCommunicationV0.ArtVideoPerspective protoData) {
        // getNumber undoes the forNumber lookup: a bean with mType 2 builds a message whose Type
        // constant is numbered 2, and parsing that message sets mType back to 2.
        mWindowStatus = protoData.getWindowStatus().getNumber();
        mType = protoData.getType().getNumber();
        // Each corner becomes a new ArtPointInfoBean, so point objects handed out by the getters
        // before this call no longer belong to the bean.
        mTopLeft = new ArtPointInfoBean(protoData.getTopLeft());
        mTopRight = new ArtPointInfoBean(protoData.getTopRight());
        mBottomLeft = new ArtPointInfoBean(protoData.getBottomLeft());
        mBottomRight = new ArtPointInfoBean(protoData.getBottomRight());
        toUser = protoData.getToUser();
        msgInfo = new ArtMsgInfoBean(protoData.getMsgInfo());
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtVideoPerspective parseProtoFromData(byte[] dataByte) {
        // A parse failure is printed and logged, and the method returns null instead of throwing.
        try {
            return ArtCommunicationV0.ArtVideoPerspective.parseFrom(dataByte);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(),e);
        }
        return null;
    }

    @Override
    public String toString() {
        return "ArtVideoPerspectiveBean{" +
                "\nmTopLeft = " + mTopLeft +
                "\nmTopRight = " + mTopRight +
                "\nmBottomLeft = " + mBottomLeft +
                "\nmBottomRight = " + mBottomRight +
                "\nmWindowStatus = " + mWindowStatus +
                "\nmType = " + mType +
                "\ntoUser = " + toUser +
                "\n}";
    }
}
