/*
 * Represents one step of a two-finger scale gesture: a state code, a scale factor, two touch
 * points, an offset, a distance and a move flag. It converts to and from
 * ArtCommunicationV0.ArtPicScaleInfo. The static helpers translate between the STATE_ codes and
 * Android MotionEvent action constants, so a touch action can be stored in mState and turned back
 * into an action. The class is Serializable, as is ArtPointInfoBean, which it holds.
 */
package com.talvirio.classroom.bean.newer;

import android.view.MotionEvent;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * JavaBean of ${@link ArtCommunicationV0.ArtPicScaleInfo}
 */
public class ArtPicScaleInfoBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtPicScaleInfo, ArtPicScaleInfoBean> implements Serializable {
    /**
     * Holds one of the STATE_ constants declared below; it defaults to 0, which is STATE_NONE.
     */
    private int mState;
    private float mScale;
    private ArtPointInfoBean mFirstPoint;
    private ArtPointInfoBean mSecondPoint;
    private ArtPointInfoBean mOffset;
    private float mDistance;
    private boolean mIsMove;

    public ArtPicScaleInfoBean() {
    }

    public ArtPicScaleInfoBean(ArtCommunicationV0.ArtPicScaleInfo articlePicScaleInfo) {
        super(articlePicScaleInfo);
    }

    public ArtPicScaleInfoBean(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float mScale) {
        this.mScale = mScale;
    }

    public ArtPointInfoBean getFirstPoint() {
        return mFirstPoint;
    }

    public void setFirstPoint(ArtPointInfoBean mFirstPoint) {
        this.mFirstPoint = mFirstPoint;
    }

    public ArtPointInfoBean getSecondPoint() {
        return mSecondPoint;
    }

    public void setSecondPoint(ArtPointInfoBean mSecondPoint) {
        this.mSecondPoint = mSecondPoint;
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

    public void setMove(boolean mIsMove) {
        this.mIsMove = mIsMove;
    }

    public int getState() {
        return mState;
    }

    public void setState(int mState) {
        this.mState = mState;
    }

    @Override
    public ArtCommunicationV0.ArtPicScaleInfo toProtocol() {
        ArtCommunicationV0.ArtPicScaleInfo.Builder builder = ArtCommunicationV0.ArtPicScaleInfo.newBuilder();
        // forNumber returns null for a number the proto enum does not define, and the builder then
        // throws NullPointerException, so mState must hold a defined state.
        builder.setState(ArtCommunicationV0.ArtPicScaleInfo.State.forNumber(mState))
                .setScale(mScale)
                .setIsMove(mIsMove)
                .setDistance(mDistance);
        // Each point is written only when set; a null point leaves that field absent in the
        // message.
        if (mFirstPoint != null) {
            builder.setFirstP(mFirstPoint.toProtocol());
        }
        if (mSecondPoint != null) {
            builder.setSecondP(mSecondPoint.toProtocol());
        }
        if (mOffset != null) {
            builder.setOffset(mOffset.toProtocol());
        }
        return builder.build();
    }

    @Override
    public ArtPicScaleInfoBean parseFromProtocol(ArtCommunicationV0.ArtPicScaleInfo protoJavaBean) {
        mScale = protoJavaBean.getScale();
        // All three points are always created: an absent field in the message reads as the default
        // instance, which gives a point at (0, 0) rather than null.
        mFirstPoint = new ArtPointInfoBean(protoJavaBean.getFirstP());
        mSecondPoint = new ArtPointInfoBean(protoJavaBean.getSecondP());
        mOffset = new ArtPointInfoBean(protoJavaBean.getOffset());
        mDistance = protoJavaBean.getDistance();
        mIsMove = protoJavaBean.getIsMove();
        // The proto enum is stored as its plain number, so the value lines up with the STATE_
        // constants.
        mState = protoJavaBean.getState().getNumber();
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtPicScaleInfo parseProtoFromData(byte[] data) {
        ArtCommunicationV0.ArtPicScaleInfo protoJavaBean = null;
        try {
            protoJavaBean = ArtCommunicationV0.ArtPicScaleInfo.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(this.getClass().getName(), e);
        }
        return protoJavaBean;
    }

    @Override
    public String toString() {
        return "ArtPicScaleInfoBean{" +
                "\nmAction = " + mState +
                "\nmScale = " + mScale +
                "\nmFirstPoint = " + mFirstPoint +
                "\nmSecondPoint = " + mSecondPoint +
                "\nmOffset = " + mOffset +
                "\nmDistance = " + mDistance +
                "\nmIsMove = " + mIsMove +
                "\n}";
    }

    /**
     * Marker annotation with no members; SOURCE retention means it exists only in source and is
     * not kept in class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    /**
     * The four codes 0 to 3 are what mState and the two helpers below exchange.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_DOWN = 1;
    public static final int STATE_MOVE = 2;
    public static final int STATE_UP = 3;

    public static int getEventActionWithState(int state) {
        // unknown states (including STATE_NONE) map to a cancel event
        int eventAction = MotionEvent.ACTION_CANCEL;
        switch (state) {
            case STATE_DOWN:
                // A down state maps to ACTION_POINTER_DOWN, not ACTION_DOWN, so a stored down is
                // replayed as a second finger going down.
                eventAction = MotionEvent.ACTION_POINTER_DOWN;
                break;
            case STATE_UP:
                eventAction = MotionEvent.ACTION_UP;
                break;
            case STATE_MOVE:
                eventAction = MotionEvent.ACTION_MOVE;
                break;
        }
        return eventAction;
    }

    public static int getStateWithEventAction(int eventAction) {
        // Starts at 0, STATE_NONE, so any action not listed, including ACTION_DOWN, maps to
        // STATE_NONE.
        int state = 0;
        // Expects a masked action such as MotionEvent.getActionMasked() returns; a raw action that
        // still carries pointer-index bits matches no case and yields STATE_NONE.
        switch (eventAction) {
            case MotionEvent.ACTION_POINTER_DOWN:
                state = STATE_DOWN;
                break;
            case MotionEvent.ACTION_UP:
            // Cancel is folded into STATE_UP, so the mapping is not reversible: ACTION_CANCEL
            // gives STATE_UP, which maps back to ACTION_UP.
            case MotionEvent.ACTION_CANCEL:
                state = STATE_UP;
                break;
            case MotionEvent.ACTION_MOVE:
                state = STATE_MOVE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // ACTION_POINTER_UP becomes STATE_NONE, and getEventActionWithState turns that
                // into ACTION_CANCEL on the way back.
                state = STATE_NONE;
                break;
        }
        return state;
    }
}
