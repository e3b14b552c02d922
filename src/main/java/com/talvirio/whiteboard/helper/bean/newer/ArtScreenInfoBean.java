/*
 * Holds a screen's width, height and whether it is an iOS device, and copies the three values
 * directly to and from the ArtScreenInfo message, which the hello beans embed. parseFromArt
 * overwrites all fields and returns this instance.
 */
package com.talvirio.whiteboard.helper.bean.newer;

import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

/**
 * 屏幕信息。
 * 对应的Protobuf为
 * <code>
 * message ArtScreenInfo {
 * float width = 1;
 * float height = 2;
 * bool isIOS = 3;
 * }
 * </code>
 */
public class ArtScreenInfoBean implements ProtobufMessageListener, IParseAction<ArtCommunicationV0.ArtScreenInfo, ArtScreenInfoBean> {

    /**
     * Width and height are floats sent as they are; no scaling happens in this class, so 1080.0
     * set here reads back as 1080.0 after a round trip.
     */
    private float mWidth;
    private float mHeight;
    private boolean mIsIOS;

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

    public boolean isIOS() {
        return mIsIOS;
    }

    public void setIOS(boolean IOS) {
        mIsIOS = IOS;
    }

    @Override
    public MessageLite toMessageLite() {
        return ArtCommunicationV0.ArtScreenInfo.newBuilder()
                .setWidth(mWidth)
                .setHeight(mHeight)
                .setIsIOS(mIsIOS).build();
    }

    @Override
    public ArtScreenInfoBean parseFromArt(ArtCommunicationV0.ArtScreenInfo artScreenInfo) {
        // All three fields are replaced together, so a parsed bean never mixes values from two
        // messages.
        mWidth = artScreenInfo.getWidth();
        mHeight = artScreenInfo.getHeight();
        mIsIOS = artScreenInfo.getIsIOS();
        return this;
    }

    @Override
    public String toString() {
        return "ArtScreenInfoBean{" +
                "mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mIsIOS=" + mIsIOS +
                '}';
    }
}
