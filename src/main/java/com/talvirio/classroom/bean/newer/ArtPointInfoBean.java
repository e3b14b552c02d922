/*
 * A two-float point (x, y) that maps to and from ArtCommunicationV0.ArtPointInfo, used by the
 * move, scale and scale-step beans. toProtocol writes the two coordinates, and parseFromProtocol
 * overwrites both and returns this instance so callers can chain. The class is Serializable so its
 * holders can be serialised with it.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

import java.io.Serializable;

/**
 * JavaBean of ${@link ArtCommunicationV0.ArtPointInfo}
 */
public class ArtPointInfoBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtPointInfo, ArtPointInfoBean> implements Serializable {
    private float x;
    private float y;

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

    public ArtPointInfoBean() {
    }

    /**
     * Builds a point directly, for example new ArtPointInfoBean(10f, 20f), which toProtocol sends
     * as infoX 10 and infoY 20.
     */
    public ArtPointInfoBean(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public ArtPointInfoBean(ArtCommunicationV0.ArtPointInfo articlePicMoveInfo) {
        super(articlePicMoveInfo);
    }

    public ArtPointInfoBean(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    public String toString() {
        return "ArtPointInfoBean{\n" +
                "x = " + x + "\n" +
                "y = " + y + "\n" +
                '}';
    }

    @Override
    public ArtCommunicationV0.ArtPointInfo toProtocol() {
        ArtCommunicationV0.ArtPointInfo.Builder builder = ArtCommunicationV0.ArtPointInfo.newBuilder();
        // Coordinates are passed through unchanged: no scaling or rounding is applied in either
        // direction.
        builder.setInfoX(x)
                .setInfoY(y);
        return builder.build();
    }

    @Override
    public ArtPointInfoBean parseFromProtocol(ArtCommunicationV0.ArtPointInfo protoJavaBean) {
        // An unset field in the message reads as 0, so a default message yields the point (0, 0).
        x = protoJavaBean.getInfoX();
        y = protoJavaBean.getInfoY();
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtPointInfo parseProtoFromData(byte[] data) {
        ArtCommunicationV0.ArtPointInfo protoJavaBean = null;
        try {
            // Malformed bytes are logged and give null rather than an exception.
            protoJavaBean = ArtCommunicationV0.ArtPointInfo.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(this.getClass().getName(), e);
        }
        return protoJavaBean;
    }
}
