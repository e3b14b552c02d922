/*
 * Converts a change to the drawing board's background picture, made of image info, scale info and
 * message info, between this bean and the ArtPicChange protobuf message. toProtocol packs the
 * three held beans into a message, and parseFromProtocol replaces all three with beans built from
 * a message. parseProtoFromData decodes raw bytes into the message. The constructors that take a
 * message or bytes hand off to the base class.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

/**
 * 画板背景图片的变化，包含缩放平移旋转
 */

public class ArtPicChangeBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtPicChange, ArtPicChangeBean>{
    private ArtPicImageInfoBean mArtPicImageInfoBean;//背景图片信息
    private ArtPicScaleInfoBean mArtPicScaleInfoBean;//缩放信息

    private ArtMsgInfoBean msgInfo;//数据结构

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

    public ArtPicChangeBean() {
        // Only this constructor creates msgInfo, so a bean built this way still needs its image
        // and scale beans set before toProtocol.
        this.msgInfo = new ArtMsgInfoBean(3);
    }

    public ArtPicChangeBean(ArtCommunicationV0.ArtPicChange data) {
        super(data);
    }

    public ArtPicChangeBean(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    public ArtPicImageInfoBean getArtPicImageInfoBean() {
        return mArtPicImageInfoBean;
    }

    public void setArtPicImageInfoBean(ArtPicImageInfoBean artPicImageInfoBean) {
        mArtPicImageInfoBean = artPicImageInfoBean;
    }

    public ArtPicScaleInfoBean getArtPicScaleInfoBean() {
        return mArtPicScaleInfoBean;
    }

    public void setArtPicScaleInfoBean(ArtPicScaleInfoBean artPicScaleInfoBean) {
        mArtPicScaleInfoBean = artPicScaleInfoBean;
    }

    @Override
    public String toString() {
        return "ArtPicChangeBean{" + "\n" +
                "mArtPicImageInfoBean = " + mArtPicImageInfoBean + "\n" +
                "mArtPicScaleInfoBean = " + mArtPicScaleInfoBean + "\n" +
                '}';
    }

    @Override
    public ArtCommunicationV0.ArtPicChange toProtocol() {
        ArtCommunicationV0.ArtPicChange.Builder builder = ArtCommunicationV0.ArtPicChange.newBuilder();
        // Both the image and scale beans must be set before this call, since each is converted
        // without a null check.
        builder.setImageInfo(mArtPicImageInfoBean.toProtocol());
        builder.setScaleInfo(mArtPicScaleInfoBean.toProtocol());
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();
    }

    @Override
    public ArtPicChangeBean parseFromProtocol(ArtCommunicationV0.ArtPicChange data) {
        // Each parse builds new beans rather than updating the old ones, so references taken
        // earlier keep the previous values.
        mArtPicImageInfoBean = new ArtPicImageInfoBean().parseFromProtocol(data.getImageInfo());
        mArtPicScaleInfoBean = new ArtPicScaleInfoBean(data.getScaleInfo());
        this.msgInfo = new ArtMsgInfoBean(data.getMsgInfo());
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtPicChange parseProtoFromData(byte[] data) {
        ArtCommunicationV0.ArtPicChange artPicChange = null;
        try {
            // On malformed bytes the exception is logged and not rethrown.
            artPicChange = ArtCommunicationV0.ArtPicChange.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(),e);
        }
        // Returns null when decoding failed, so callers must check for null before parsing the
        // result.
        return artPicChange;
    }
}
