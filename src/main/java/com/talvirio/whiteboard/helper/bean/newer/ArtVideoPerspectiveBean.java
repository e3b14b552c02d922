/*
 * Describes a video frame's perspective as four corner points plus a window status and a picture
 * type, and converts it to and from the ArtVideoPerspective protobuf message. toMessageLite
 * converts each non-null corner through ProtobufUtil, so a null corner is simply absent from the
 * message. parseFromArt always rebuilds all four corners as new ArtPointInfoBean objects. The
 * status and type ints map to the proto enums by number.
 */
package com.talvirio.whiteboard.helper.bean.newer;

import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.bean.newer.util.ProtobufUtil;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// 画面角度信息
public class ArtVideoPerspectiveBean implements ProtobufMessageListener ,
        IParseAction<ArtCommunicationV0.ArtVideoPerspective, ArtVideoPerspectiveBean> {


    // 保存当前的角度状态
    public static final int SAVE_PERSPECTIVE = 2;

    // 视频初始化状态
    public static final int VIDEO_INITIALIZATION = 3;

    /**
     * STATUS_NONE, LAST_PERSPECTIVE, SAVE_PERSPECTIVE and VIDEO_INITIALIZATION together cover 0–3.
     */
    public static final int STATUS_NONE = 0;

    // 恢复保存的角度和状态
    public static final int LAST_PERSPECTIVE = 1;

    /**
     * TYPE_NONE, NORMAL, REVERSAL and FLIP cover 0–3 for mType, which toMessageLite maps through
     * Type.forNumber.
     */
    public static final int TYPE_NONE = 0;

    /**
     * Source-only marker without members; it labels setWindowStatus's argument but enforces no
     * range.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FlipStatus {
    }

    public static final int NORMAL = 1;

    public static final int REVERSAL = 2; // 画面翻转

    public static final int FLIP = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    // 左上角点信息
    private ArtPointInfoBean mTopLeft;

    // 右上角点信息
    private ArtPointInfoBean mTopRight;
    // 右下角点信息
    private ArtPointInfoBean mBottomRight;
    // 左下角点信息
    private ArtPointInfoBean mBottomLeft;

    // 当前状态 参考 ArtVideoPerspectiveBean#@FlipStatus
    private int mWindowStatus;

    // 画面类型 @Type
    private int mType;
    @Override
    public MessageLite toMessageLite() {
        ArtCommunicationV0.ArtVideoPerspective.Builder builder = ArtCommunicationV0.ArtVideoPerspective.newBuilder();
        // A number outside the proto enum makes forNumber return null, and the generated setter
        // throws NullPointerException. Unlike the corner steps below, that exception is not
        // caught.
        builder.setWindowStatus(ArtCommunicationV0.ArtVideoPerspective.Status.forNumber(mWindowStatus));
        builder.setType(ArtCommunicationV0.ArtVideoPerspective.Type.forNumber(mType));
        // Runs only for a non-null corner; runToMessageLite prints and swallows any exception from
        // the lambda, so one failing corner leaves just its own field unset while the others are
        // still built.
        ProtobufUtil.runToMessageLite(mTopLeft, () -> builder.setTopLeft(ProtobufUtil.toMessageLite(mTopLeft)));
        ProtobufUtil.runToMessageLite(mTopRight, () -> builder.setTopRight(ProtobufUtil.toMessageLite(mTopRight)));
        ProtobufUtil.runToMessageLite(mBottomLeft, () -> builder.setBottomLeft(ProtobufUtil.toMessageLite(mBottomLeft)));
        ProtobufUtil.runToMessageLite(mBottomRight, () -> builder.setBottomRight(ProtobufUtil.toMessageLite(mBottomRight)));
        return builder.build();
    }

    @Override
    public ArtVideoPerspectiveBean parseFromArt(ArtCommunicationV0.ArtVideoPerspective from) {
        mWindowStatus = from.getWindowStatus().getNumber();
        mType = from.getType().getNumber();
        // A protobuf getter for an unset message field returns the default instance, so every
        // corner is non-null after parsing; a perspective sent with mTopLeft null comes back with
        // a top-left point built from default values.
        mTopLeft = new ArtPointInfoBean().parseFromArt(from.getTopLeft());
        mTopRight = new ArtPointInfoBean().parseFromArt(from.getTopRight());
        mBottomLeft = new ArtPointInfoBean().parseFromArt(from.getBottomLeft());
        mBottomRight = new ArtPointInfoBean().parseFromArt(from.getBottomRight());
        return this;
    }

    @Override
    public String toString() {
        return "ArtVideoPerspectiveBean{" +
                "mTopLeft=" + mTopLeft +
                ", mTopRight=" + mTopRight +
                ", mBottomRight=" + mBottomRight +
                ", mBottomLeft=" + mBottomLeft +
                ", mWindowStatus=" + mWindowStatus +
                ", mType=" + mType +
                '}';
    }

    public ArtPointInfoBean getTopLeft() {
        return mTopLeft;
    }

    public void setTopLeft(ArtPointInfoBean topLeft) {
        mTopLeft = topLeft;
    }

    public ArtPointInfoBean getTopRight() {
        return mTopRight;
    }

    public void setTopRight(ArtPointInfoBean topRight) {
        mTopRight = topRight;
    }

    public ArtPointInfoBean getBottomRight() {
        return mBottomRight;
    }

    public void setBottomRight(ArtPointInfoBean bottomRight) {
        mBottomRight = bottomRight;
    }

    public ArtPointInfoBean getBottomLeft() {
        return mBottomLeft;
    }

    public void setBottomLeft(ArtPointInfoBean bottomLeft) {
        mBottomLeft = bottomLeft;
    }

    public int getWindowStatus() {
        return mWindowStatus;
    }

    public void setWindowStatus(@FlipStatus int windowStatus) {
        mWindowStatus = windowStatus;
    }

    public int getType() {
        return mType;
    }

    public void setType(@Type int type) {
        mType = type;
    }
}
