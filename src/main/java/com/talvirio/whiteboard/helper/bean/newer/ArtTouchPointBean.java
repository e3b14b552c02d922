/*
 * Holds one sampled drawing point (coordinates, touch state, action kind and eraser flag) plus ids
 * for its drawing and user, and converts it to and from the ArtTouchPoint protobuf message.
 * toMessageLite and parseFromArt carry only x, y, state, action and eraser. id, artDrawId and the
 * user id never enter or leave the message. The class is Serializable, so instances can also
 * travel as Java serialized objects.
 */
package com.talvirio.whiteboard.helper.bean.newer;

import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 绘画点信息
 */
public class ArtTouchPointBean implements ProtobufMessageListener,
        IParseAction<ArtCommunicationV0.ArtTouchPoint, ArtTouchPointBean>, Serializable {
    /**
     * Fixed stream version, so changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 762508508425139227L;
    /**
     * Touch states 0–3, stored in mState and passed to the proto State enum by number, so each
     * value needs a matching enum number there.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_DOWN = 1;
    public static final int STATE_MOVE = 2;
    public static final int STATE_UP = 3;

    /**
     * Action kinds 0–3; 0 is what mAction holds after the six-argument or no-argument constructor.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_DRAW = 1;
    public static final int ACTION_SCALE = 2;
    public static final int ACTION_DRAG = 3;

    /**
     * Source-only marker with no members: it labels the ints setState takes, but the compiler
     * drops it and nothing checks the value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
    }

    /**
     * Nullable key, left null by the six-argument constructor and neither written by parseFromArt
     * nor sent by toMessageLite.
     */
    public Long id;
    public String artDrawId ; // 所属绘画信息

    private String mUserId;
    // X点坐标
    private float mX;
    // Y 点坐标
    private float mY;
    // 点状态
    @State
    private int mState;
    // 操作类型
    @Action
    private int mAction;
    // 是否是橡皮擦模式
    private boolean mIsEraser;

    /**
     * Leaves id null and mAction at 0, so a point built here is serialized with action number 0
     * unless setAction is called.
     */
    public ArtTouchPointBean(String artDrawId ,String userId,float x,float y , int state , boolean isEraser) {
        this.artDrawId = artDrawId ;
        this.mUserId = userId;
        mX = x;
        mY = y;
        mState = state;
        mIsEraser = isEraser;
    }

    public ArtTouchPointBean(Long id ,String artDrawId ,String userId ,float x, float y, int state, int action, boolean isEraser) {
        this.id = id ;
        this.artDrawId = artDrawId ;
        mUserId = userId;
        mX = x;
        mY = y;
        mState = state;
        mAction = action;
        mIsEraser = isEraser;
    }

    /**
     * Every field keeps its Java default (coordinates 0, state and action 0, eraser false, ids
     * null) until a setter or parseFromArt fills it.
     */
    public ArtTouchPointBean() {
    }

    public float getX() {
        return mX;
    }

    public void setX(float x) {
        mX = x;
    }

    public float getY() {
        return mY;
    }

    public void setY(float y) {
        mY = y;
    }

    public int getState() {
        return mState;
    }

    public void setState(@State int state) {
        mState = state;
    }

    public int getAction() {
        return mAction;
    }

    public void setAction(@Action int action) {
        mAction = action;
    }

    public boolean isEraser() {
        return mIsEraser;
    }

    public void setEraser(boolean eraser) {
        mIsEraser = eraser;
    }

    @Override
    public MessageLite toMessageLite() {
        // forNumber returns null for a number the proto enum lacks, and the generated setter
        // rejects null with NullPointerException; so mState = 7, for example, throws here instead
        // of producing a message.
        MessageLite messageLite = ArtCommunicationV0.ArtTouchPoint
                .newBuilder()
                .setX(mX)
                .setY(mY)
                .setIsEraser(mIsEraser)
                .setState(ArtCommunicationV0.ArtTouchPoint.State.forNumber(mState))
                .setAction(ArtCommunicationV0.ArtTouchPoint.Action.forNumber(mAction))
                .build();
        return messageLite;
    }

    @Override
    public ArtTouchPointBean parseFromArt(ArtCommunicationV0.ArtTouchPoint from) {
        // Overwrites the point fields of this same object and returns it. id, artDrawId and the
        // user id keep their old values, so reusing one instance for several messages keeps the
        // earlier ids.
        mX = from.getX();
        mY = from.getY();
        mIsEraser = from.getIsEraser();
        mState = from.getState().getNumber();
        mAction = from.getAction().getNumber();
        return this;
    }

    @Override
    public String toString() {
        return "ArtTouchPointBean{" +
                "mX=" + mX +
                ", mY=" + mY +
                ", mState=" + mState +
                ", mAction=" + mAction +
                ", mIsEraser=" + mIsEraser +
                '}';
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public float getMX() {
        return this.mX;
    }

    public void setMX(float mX) {
        this.mX = mX;
    }

    public float getMY() {
        return this.mY;
    }

    public void setMY(float mY) {
        this.mY = mY;
    }

    public int getMState() {
        return this.mState;
    }

    public void setMState(int mState) {
        this.mState = mState;
    }

    public int getMAction() {
        return this.mAction;
    }

    public void setMAction(int mAction) {
        this.mAction = mAction;
    }

    public boolean getMIsEraser() {
        return this.mIsEraser;
    }

    public void setMIsEraser(boolean mIsEraser) {
        this.mIsEraser = mIsEraser;
    }

    public String getArtDrawId() {
        return this.artDrawId;
    }

    public void setArtDrawId(String artDrawId) {
        this.artDrawId = artDrawId;
    }

    public String getMUserId() {
        return this.mUserId;
    }

    public void setMUserId(String mUserId) {
        this.mUserId = mUserId;
    }
}
