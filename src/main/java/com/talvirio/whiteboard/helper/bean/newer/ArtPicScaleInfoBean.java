/*
 * Describes one step of a two-finger image scale: gesture state, scale factor, the two touch
 * points, an offset, the distance between the points and a move flag. It converts to and from the
 * ArtPicScaleInfo protobuf message, with points handled by ArtPointInfoBean, and is Serializable
 * along with those points. Two static methods translate between its STATE_ values and Android
 * MotionEvent actions.
 */
package com.talvirio.whiteboard.helper.bean.newer;

import android.view.MotionEvent;

import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.bean.newer.util.ProtobufUtil;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 缩放信息，专为图片设计
 */
public class ArtPicScaleInfoBean implements ProtobufMessageListener, IParseAction<ArtCommunicationV0.ArtPicScaleInfo, ArtPicScaleInfoBean>, Serializable {
    /**
     * Source-retention marker with no members; it documents that an int should be one of the
     * STATE_ constants but does not check it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {

    }

    // 默认状态
    public static final int STATE_NONE = 0;
    // 手指按下
    public static final int STATE_DOWN = 1;
    // 手指移动
    public static final int STATE_MOVE = 2;
    // 手指抬起
    public static final int STATE_UP = 3;

    private @State
    int mState;// 手势状态
    private float mScale;// 缩放比
    private ArtPointInfoBean mFirstPoint;// 第一个点的位置
    private ArtPointInfoBean mSecondPoint;// 第二个点的位置
    /**
     * Both this offset and the two points are null until set or parsed.
     */
    private ArtPointInfoBean mOffset;// 相对于中心点的偏移
    private float mDistance;// 两点之间的距离
    private boolean mIsMove;// 是否拖动


    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        this.mScale = scale;
    }

    public ArtPointInfoBean getFirstPoint() {
        return mFirstPoint;
    }

    public void setFirstPoint(ArtPointInfoBean firstPoint) {
        this.mFirstPoint = firstPoint;
    }

    public ArtPointInfoBean getSecondPoint() {
        return mSecondPoint;
    }

    public void setSecondPoint(ArtPointInfoBean secondPoint) {
        this.mSecondPoint = secondPoint;
    }

    public ArtPointInfoBean getOffset() {
        return mOffset;
    }

    public void setOffset(ArtPointInfoBean mOffset) {
        this.mOffset = mOffset;
    }

    public float getDistance() {
        return mDistance;
    }

    public void setDistance(float mDistance) {
        this.mDistance = mDistance;
    }

    public boolean isMove() {
        return mIsMove;
    }

    public void setMove(boolean move) {
        this.mIsMove = move;
    }

    public int getState() {
        return mState;
    }

    public void setState(@State int state) {
        this.mState = state;
    }

    @Override
    public MessageLite toMessageLite() {
        ArtCommunicationV0.ArtPicScaleInfo.Builder builder = ArtCommunicationV0.ArtPicScaleInfo.newBuilder();
        // mState must be a number the message's State enum defines; forNumber returns null
        // otherwise and the builder rejects null.
        builder.setState(ArtCommunicationV0.ArtPicScaleInfo.State.forNumber(mState))
                .setScale(mScale)
                .setIsMove(mIsMove)
                .setDistance(mDistance);
        // Each of the three points is written through ProtobufUtil.runToMessageLite with a
        // callback that sets the matching message field.
        ProtobufUtil.runToMessageLite(mFirstPoint, () -> {
            builder.setFirstP((ArtCommunicationV0.ArtPointInfo) ProtobufUtil.toMessageLite(mFirstPoint));
        });
        ProtobufUtil.runToMessageLite(mSecondPoint, () -> {
            builder.setSecondP((ArtCommunicationV0.ArtPointInfo) ProtobufUtil.toMessageLite(mSecondPoint));
        });
        ProtobufUtil.runToMessageLite(mOffset, () -> {
            builder.setOffset((ArtCommunicationV0.ArtPointInfo) ProtobufUtil.toMessageLite(mOffset));
        });
        return builder.build();
    }

    @Override
    public ArtPicScaleInfoBean parseFromArt(ArtCommunicationV0.ArtPicScaleInfo artPicScaleInfo) {
        mScale = artPicScaleInfo.getScale();
        // A new point bean is always made, even when the message lacks that point; protobuf then
        // returns a default instance, so the result is a point at (0, 0) rather than null.
        this.mFirstPoint = new ArtPointInfoBean().parseFromArt(artPicScaleInfo.getFirstP());
        this.mSecondPoint = new ArtPointInfoBean().parseFromArt(artPicScaleInfo.getSecondP());
        this.mOffset = new ArtPointInfoBean().parseFromArt(artPicScaleInfo.getOffset());
        mDistance = artPicScaleInfo.getDistance();
        mIsMove = artPicScaleInfo.getIsMove();
        // State is read last; all other fields are already set when this runs.
        mState = artPicScaleInfo.getState().getNumber();
        return this;
    }

    @Override
    public String toString() {
        return "ArtPicScaleInfoBean{" +
                "mAction=" + mState +
                ", mScale=" + mScale +
                ", mFirstPoint=" + mFirstPoint +
                ", mSecondPoint=" + mSecondPoint +
                ", mOffset=" + mOffset +
                ", mDistance=" + mDistance +
                ", mIsMove=" + mIsMove +
                '}';
    }

    /**
     * STATE_DOWN maps to ACTION_POINTER_DOWN, the second finger going down, and STATE_NONE or any
     * unknown value maps to ACTION_CANCEL.
     */
    public static int getEventActionWithState(@State int state) {
        switch (state) {
            case STATE_DOWN:
                return MotionEvent.ACTION_POINTER_DOWN;
            case STATE_UP:
                return MotionEvent.ACTION_UP;
            case STATE_MOVE:
                return MotionEvent.ACTION_MOVE;
            default:
                return MotionEvent.ACTION_CANCEL;
        }
    }

    public static @State
    int getStateWithEventAction(int eventAction) {
        switch (eventAction) {
            case MotionEvent.ACTION_POINTER_DOWN:
                return STATE_DOWN;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                return STATE_UP;
            case MotionEvent.ACTION_MOVE:
                return STATE_MOVE;
            default:
                return STATE_NONE;
        }
    }
}
