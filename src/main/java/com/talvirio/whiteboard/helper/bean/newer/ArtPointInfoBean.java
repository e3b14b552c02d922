/*
 * A two-float point that converts to and from the ArtPointInfo protobuf message, used as a
 * building block by the move and scale beans.
 */
package com.talvirio.whiteboard.helper.bean.newer;

import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

import java.io.Serializable;

/**
 * x,y
 */
public class ArtPointInfoBean implements ProtobufMessageListener, IParseAction<ArtCommunicationV0.ArtPointInfo, ArtPointInfoBean>, Serializable {
    /**
     * The no-arg constructor keeps these starting values of 1 and 2, so a bean that is never set
     * or parsed serializes as (1, 2); parseFromArt overwrites both.
     */
    private float x = 1;
    private float y = 2;

    public ArtPointInfoBean() {
    }

    public ArtPointInfoBean(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public MessageLite toMessageLite() {
        ArtCommunicationV0.ArtPointInfo.Builder builder = ArtCommunicationV0.ArtPointInfo.newBuilder();
        // x and y go to the message fields named infoX and infoY.
        builder.setInfoX(x)
                .setInfoY(y);
        return builder.build();
    }

    @Override
    public ArtPointInfoBean parseFromArt(ArtCommunicationV0.ArtPointInfo artPointInfo) {
        // Returns this so callers can chain new ArtPointInfoBean().parseFromArt(p).
        this.x = artPointInfo.getInfoX();
        this.y = artPointInfo.getInfoY();
        return this;
    }

    @Override
    public String toString() {
        return "ArtPointInfoBean{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
