/*
 * Holds a screen's width, height and orientation and converts them to and from the ArtScreenInfo
 * protobuf message. Because it contains only primitives, toProtocol needs no prior setup, and a
 * bean from the no-argument constructor always yields a valid message. The hello request and reply
 * beans use it as their nested screen info.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

public class ArtScreenInfoBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtScreenInfo,ArtScreenInfoBean> {
    /**
     * Floats with no unit or range check; 0 until set.
     */
    private float   mWidth;
    private float   mHeight;
    private boolean mIsPortrait;

    public ArtScreenInfoBean() {
        // A new bean defaults to portrait, while a parsed bean takes the flag from the message
        // instead.
        mIsPortrait = true;
    }

    public ArtScreenInfoBean(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    public ArtScreenInfoBean(ArtCommunicationV0.ArtScreenInfo protocol) {
        super(protocol);
    }

    public float getWidth() {
        return mWidth;
    }

    public void setWidth(float width) {
        mWidth = width;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setHeight(float height) {
        mHeight = height;
    }

    public boolean ismIsPortrait() {
        return mIsPortrait;
    }

    public void setmIsPortrait(boolean mIsPortrait) {
        this.mIsPortrait = mIsPortrait;
    }

    @Override
    public String toString() {
        return "ArtScreenInfoBean{" + "\n" +
                "mWidth = " + mWidth + "\n" +
                "mHeight = " + mHeight + "\n" +
                "mIsPortrait = " + mIsPortrait + "\n" +
                '}';
    }

    @Override
    public ArtCommunicationV0.ArtScreenInfo toProtocol() {
        // Values are copied as-is, so width 1080, height 1920 and portrait true give a message
        // with exactly those three fields.
        return ArtCommunicationV0.ArtScreenInfo.newBuilder()
        .setWidth(mWidth)
        .setHeight(mHeight)
        .setIsPortrait(mIsPortrait)
        .build();
    }

    @Override
    public ArtScreenInfoBean parseFromProtocol(ArtCommunicationV0.ArtScreenInfo protocol) {
        mWidth = protocol.getWidth();
        mHeight = protocol.getHeight();
        // An unset flag in the message reads as false, which overrides the portrait default of the
        // no-argument constructor.
        mIsPortrait = protocol.getIsPortrait();
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtScreenInfo parseProtoFromData(byte[] bytes) {
        try {
            return ArtCommunicationV0.ArtScreenInfo.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            // A parse failure is logged and becomes a null return, so callers must check the
            // result.
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(),e);
        }
        return null;
    }
}
