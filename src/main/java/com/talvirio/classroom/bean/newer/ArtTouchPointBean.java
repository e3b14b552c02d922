/*
 * Represents one touch sample of a drawing: coordinates, a touch state (down, move, up), an action
 * (draw, scale, drag) and an eraser flag. It also has an id, a draw id and a user id that stay on
 * the Java side. Only x, y, eraser, state and action travel through the ArtTouchPoint protobuf.
 * toProtocol sends those five, and parseFromProtocol overwrites only those five, leaving id,
 * artDrawId and mUserId unchanged. Two sets of accessors, getX-style and getMX-style, read and
 * write the same fields.
 */
package com.talvirio.classroom.bean.newer;

import androidx.annotation.IntDef;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ArtTouchPointBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtTouchPoint,
        ArtTouchPointBean> implements Serializable {

    @IntDef(flag = true, value = {
            STATE_NONE, STATE_DOWN, STATE_MOVE, STATE_UP
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    public static final int STATE_NONE = 0;
    public static final int STATE_DOWN = 1;
    public static final int STATE_MOVE = 2;
    public static final int STATE_UP = 3;


    @IntDef(flag = true, value = {
            ACTION_NONE, ACTION_DRAW, ACTION_SCALE, ACTION_DRAG
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
    }

    public static final int ACTION_NONE = 0;
    public static final int ACTION_DRAW = 1;// 画画
    public static final int ACTION_SCALE = 2;// 缩放
    public static final int ACTION_DRAG = 3;// 拖动

    /**
     * A boxed Long, so an unset key can be null. Only the eight-argument constructor and setId
     * assign it.
     */
    public Long id;//主键
    public String artDrawId;// 绘制id

    private String mUserId;
    private float mX;
    private float mY;
    @State
    private int mState;
    @Action
    private int mAction;
    private boolean mIsEraser;

    /**
     * Fixed so that serialized instances stay readable across compatible changes to this class.
     */
    private static final long serialVersionUID = 762508508425139227L;

    /**
     * Leaves id null and mAction at ACTION_NONE (0), so a point built this way is sent with action
     * 0 unless setAction is called.
     */
    public ArtTouchPointBean(
            String artDrawId, String userId,
            float x, float y,
            @State int mState,
            boolean isEraser
    ) {
        super();
        this.artDrawId = artDrawId;
        mUserId = userId;
        mX = x;
        mY = y;
        this.mState = mState;
        this.mIsEraser = isEraser;
    }

    /**
     * Sets every field, including the id and the action.
     */
    public ArtTouchPointBean(
            Long id,
            String artDrawId, String userId,
            float x, float y,
            @State int mState,
            @Action int mAction,
            boolean isEraser
    ) {
        super();
        this.id = id;
        this.artDrawId = artDrawId;
        mUserId = userId;
        mX = x;
        mY = y;
        this.mState = mState;
        this.mAction = mAction;
        this.mIsEraser = isEraser;
    }

    /**
     * All numbers start at 0 and all references at null, so state and action begin as STATE_NONE
     * and ACTION_NONE.
     */
    public ArtTouchPointBean() {
        super();
    }

    public ArtTouchPointBean(ArtCommunicationV0.ArtTouchPoint artTouchPoint) {
        super(artTouchPoint);
    }

    public ArtTouchPointBean(byte[] data) throws InvalidProtocolBufferException {
        super(data);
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

    @State
    public int getState() {
        return mState;
    }

    public void setState(@State int state) {
        mState = state;
    }

    @Action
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
    public ArtCommunicationV0.ArtTouchPoint toProtocol() {
        // State and action pass through forNumber, which returns null for numbers the protobuf
        // enums do not define, and the builder then throws. The State and Action constants used
        // here must therefore exist in those enums.
        ArtCommunicationV0.ArtTouchPoint artTouchPoint =
                ArtCommunicationV0.ArtTouchPoint.newBuilder()
                        .setX(mX)
                        .setY(mY)
                        .setIsEraser(mIsEraser)
                        .setState(ArtCommunicationV0.ArtTouchPoint.State.forNumber(mState))
                        .setAction(ArtCommunicationV0.ArtTouchPoint.Action.forNumber(mAction))
                        .build();
        return artTouchPoint;
    }

    @Override
    public ArtTouchPointBean parseFromProtocol(ArtCommunicationV0.ArtTouchPoint data) {
        // Returns this, so new ArtTouchPointBean().parseFromProtocol(p) yields a filled point in
        // one expression, with id, artDrawId and mUserId still null.
        mX = data.getX();
        mY = data.getY();
        mIsEraser = data.getIsEraser();
        mState = data.getState().getNumber();
        mAction = data.getAction().getNumber();
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtTouchPoint parseProtoFromData(byte[] data) {
        // Null when the bytes do not parse, so callers must check before using the result.
        ArtCommunicationV0.ArtTouchPoint point = null;
        try {
            point = ArtCommunicationV0.ArtTouchPoint.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(this.getClass().getName(), e);
        }
        return point;
    }

    @Override
    public String toString() {
        return "ArtTouchPointBean{" + "\n"
                + "id = " + id + "\n"
                + "artDrawId = " + artDrawId + "\n"
                + "mUserId = " + mUserId + "\n"
                + "mX = " + mX + "\n"
                + "mY = " + mY + "\n"
                + "mState = " + mState + "\n"
                + "mAction = " + mAction + "\n"
                + "mIsEraser = " + mIsEraser + "\n"
                + '}';
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Uses the same field as getX. A change made through either pair of accessors is seen through
     * the other.
     */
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

    /**
     * Untyped int counterparts of getState and setState, so values passed here skip the State
     * annotation check.
     */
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
