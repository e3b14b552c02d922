/*
 * Holds one resolution or on/off communication code and converts it to and from the
 * ArtConResolution protobuf message. The int constants 0 to 9 are the allowed codes, and
 * ResolutionType lets lint check them at compile time. toMessageLite maps mType to the protobuf
 * enum with forNumber. parseFromArt copies the enum number back and returns this, so a round trip
 * keeps the code unchanged.
 */
package com.talvirio.whiteboard.helper.bean;

import androidx.annotation.IntDef;

import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.bean.newer.IParseAction;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 设置通信清晰度
 */
public class ArtConResolutionBean implements ProtobufMessageListener, IParseAction<ArtCommunicationV0.ArtConResolution, ArtConResolutionBean> {

    /**
     * 无操作
     */
    public static final int RESOLUTION_NONE = 0;
    /**
     * 关闭实时通信
     */
    public static final int RESOLUTION_CLOSE = 1;
    /**
     * 240P
     */
    public static final int RESOLUTION_240P = 2;
    /**
     * 360P
     */
    public static final int RESOLUTION_360P = 3;
    /**
     * 480P
     */
    public static final int RESOLUTION_480P = 4;
    /**
     * 720P
     */
    public static final int RESOLUTION_720P = 5;
    /**
     * 1080P
     */
    public static final int RESOLUTION_1080P = 6;
    /**
     * 关闭Pad实时通信
     */
    public static final int RESOLUTION_CLOSE_SELF = 7;
    /**
     * 开启实时通信
     */
    public static final int RESOLUTION_OPEN = 8;
    /**
     * 开启Pad实时通信
     */
    public static final int RESOLUTION_OPEN_SELF = 9;

    /**
     * Source retention means only lint sees this check; at runtime any int can be stored, for
     * example setType(42).
     */
    @IntDef({RESOLUTION_NONE, RESOLUTION_CLOSE, RESOLUTION_240P, RESOLUTION_360P, RESOLUTION_480P, RESOLUTION_720P, RESOLUTION_1080P, RESOLUTION_CLOSE_SELF, RESOLUTION_OPEN, RESOLUTION_OPEN_SELF})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResolutionType {
    }

    /**
     * @see {@link ResolutionType}
     */
    private int mType = RESOLUTION_NONE;

    public ArtConResolutionBean() {
    }

    public ArtConResolutionBean(@ResolutionType int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setType(@ResolutionType int type) {
        mType = type;
    }

    @Override
    public MessageLite toMessageLite() {
        // forNumber returns null for a code with no enum constant, and protobuf builders throw
        // NullPointerException on a null enum, so mType must be one of the listed codes when this
        // runs.
        return ArtCommunicationV0.ArtConResolution.newBuilder()
                .setType(ArtCommunicationV0.ArtConResolution.Type.forNumber(mType)).build();
    }

    @Override
    public ArtConResolutionBean parseFromArt(ArtCommunicationV0.ArtConResolution art) {
        // Stores the raw enum number, so a received 3 becomes RESOLUTION_360P; returning this lets
        // callers write new ArtConResolutionBean().parseFromArt(msg).
        mType = art.getType().getNumber();
        return this;
    }

    @Override
    public String toString() {
        return "ArtConResolutionBean{" +
                "mType=" + mType +
                '}';
    }
}
