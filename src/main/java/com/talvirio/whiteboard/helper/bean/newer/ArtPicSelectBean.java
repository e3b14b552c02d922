/*
 * Carries the list of images sent when an image is selected, and converts it to and from the
 * ArtPicSelecte protobuf message. Each image converts through ArtPicImageInfoBean, so only fields
 * in that message survive the trip.
 */
package com.talvirio.whiteboard.helper.bean.newer;

import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选中信息
 * 作用：在图片选中的时候（选中该图），传递的信息
 */
public class ArtPicSelectBean implements ProtobufMessageListener, IParseAction<ArtCommunicationV0.ArtPicSelecte, ArtPicSelectBean> {
    /**
     * Null until set or parsed; toMessageLite then sends an empty image list.
     */
    private List<ArtPicImageInfoBean> mArtPicImageInfoBeanList;// 图片列表

    public List<ArtPicImageInfoBean> getArtPicImageInfoBeanList() {
        return mArtPicImageInfoBeanList;
    }

    public void setArtPicImageInfoBeanList(List<ArtPicImageInfoBean> mArtPicImageInfoBeanList) {
        this.mArtPicImageInfoBeanList = mArtPicImageInfoBeanList;
    }

    @Override
    public MessageLite toMessageLite() {
        ArtCommunicationV0.ArtPicSelecte.Builder builder = ArtCommunicationV0.ArtPicSelecte.newBuilder();
        if (mArtPicImageInfoBeanList != null) {
            for (ArtPicImageInfoBean b :
                    mArtPicImageInfoBeanList) {
                builder.addImages((ArtCommunicationV0.ArtPicImageInfo) b.toMessageLite());
            }
        }
        return builder.build();
    }

    @Override
    public ArtPicSelectBean parseFromArt(ArtCommunicationV0.ArtPicSelecte artPicSelecte) {
        // Images are rebuilt with the no-arg constructor, so each has no path, roomId or DAO
        // session.
        this.mArtPicImageInfoBeanList = new ArrayList<>();
        List<ArtCommunicationV0.ArtPicImageInfo> imagesList = artPicSelecte.getImagesList();
        if (imagesList != null) {
            for (ArtCommunicationV0.ArtPicImageInfo i :
                    imagesList) {
                mArtPicImageInfoBeanList.add(new ArtPicImageInfoBean().parseFromArt(i));
            }
        }
        return this;
    }
}
