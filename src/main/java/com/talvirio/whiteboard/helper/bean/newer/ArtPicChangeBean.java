/*
 * Pairs image info and scale info for one picture change and converts them to and from the
 * ArtPicChange protobuf message. Each part is handled by its own bean. toMessageLite passes each
 * bean through ProtobufUtil before setting it on the builder, and parseFromArt builds fresh beans
 * from the message's sub-messages.
 */
package com.talvirio.whiteboard.helper.bean.newer;

import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.bean.newer.util.ProtobufUtil;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

/**
 * 图片变化表示
 */
public class ArtPicChangeBean implements ProtobufMessageListener, IParseAction<ArtCommunicationV0.ArtPicChange, ArtPicChangeBean> {

    // 图片样式信息
    private ArtPicImageInfoBean mArtPicImageInfoBean;
    // 图片缩放信息
    private ArtPicScaleInfoBean mArtPicScaleInfoBean;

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
    public MessageLite toMessageLite() {
        ArtCommunicationV0.ArtPicChange.Builder artPicChangeBuilder = ArtCommunicationV0.ArtPicChange.newBuilder();
        // The setter runs inside the callback handed to ProtobufUtil.runToMessageLite together
        // with the bean, so that call decides whether the sub-message is set. The cast expects
        // ProtobufUtil.toMessageLite to return the matching message type.
        ProtobufUtil.runToMessageLite(mArtPicImageInfoBean, () -> artPicChangeBuilder.setImageInfo((ArtCommunicationV0.ArtPicImageInfo) ProtobufUtil.toMessageLite(mArtPicImageInfoBean)));
        ProtobufUtil.runToMessageLite(mArtPicScaleInfoBean, () -> artPicChangeBuilder.setScaleInfo((ArtCommunicationV0.ArtPicScaleInfo) ProtobufUtil.toMessageLite(mArtPicScaleInfoBean)));
        return artPicChangeBuilder.build();
    }

    @Override
    public ArtPicChangeBean parseFromArt(ArtCommunicationV0.ArtPicChange art) {
        // Protobuf getters return a default instance for an unset sub-message, so after parsing
        // both beans are non-null and hold default values when a part was absent.
        mArtPicImageInfoBean = new ArtPicImageInfoBean().parseFromArt(art.getImageInfo());
        mArtPicScaleInfoBean = new ArtPicScaleInfoBean().parseFromArt(art.getScaleInfo());
        return this;
    }

    @Override
    public String toString() {
        return "ArtPicChangeBean{" +
                "mArtPicImageInfoBean=" + mArtPicImageInfoBean +
                ", mArtPicScaleInfoBean=" + mArtPicScaleInfoBean +
                '}';
    }
}
