/*
 * Holds a reply that lists image entries together with a creation time and the id of the current
 * image, and converts it to and from the ArtRepAllImage protobuf message. toMessageLite copies the
 * two scalar fields and appends each entry's own message, while parseFromArt refills every field
 * from a received message and returns the same instance so calls can be chained.
 */
package com.talvirio.whiteboard.helper.bean.newer;

import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

import java.util.ArrayList;
import java.util.List;

public class ArtRepAllImageBean implements ProtobufMessageListener, IParseAction<ArtCommunicationV0.ArtRepAllImage, ArtRepAllImageBean> {

    /**
     * May be null before any parse; toMessageLite then writes no entries, and parseFromArt always
     * replaces it with a new list.
     */
    private List<ArtPicImageInfoBean> mArtPicImageInfoBeanList;
    private long mCreateTime;
    private String mCurrentImageId;

    public List<ArtPicImageInfoBean> getArtPicImageInfoBeanList() {
        return mArtPicImageInfoBeanList;
    }

    public void setArtPicImageInfoBeanList(List<ArtPicImageInfoBean> artPicImageInfoBeanList) {
        mArtPicImageInfoBeanList = artPicImageInfoBeanList;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public String getCurrentImageId() {
        return mCurrentImageId;
    }

    public void setCurrentImageId(String currentImageId) {
        mCurrentImageId = currentImageId;
    }

    @Override
    public MessageLite toMessageLite() {
        ArtCommunicationV0.ArtRepAllImage.Builder builder = ArtCommunicationV0.ArtRepAllImage.newBuilder();
        builder.setCreateTime(mCreateTime).
                setCurrentImageid(mCurrentImageId);
        // A null list is treated like an empty one, so the built message has zero infos. Each
        // element's toMessageLite result is cast, so every entry must build an ArtPicImageInfo.
        if (mArtPicImageInfoBeanList != null) {
            for (ArtPicImageInfoBean info : mArtPicImageInfoBeanList) {
                builder.addInfos((ArtCommunicationV0.ArtPicImageInfo) info.toMessageLite());
            }
        }
        return builder.build();
    }

    @Override
    public ArtRepAllImageBean parseFromArt(ArtCommunicationV0.ArtRepAllImage artRepAllImage) {
        mCreateTime = (long) artRepAllImage.getCreateTime();
        mCurrentImageId = artRepAllImage.getCurrentImageid();
        // A fresh list is built on every parse, so entries from an earlier parse are dropped
        // rather than merged; a message with three infos yields exactly three beans in wire order.
        mArtPicImageInfoBeanList = new ArrayList<>();
        List<ArtCommunicationV0.ArtPicImageInfo> artPicImageInfos = artRepAllImage.getInfosList();
        if (artPicImageInfos != null) {
            for (ArtCommunicationV0.ArtPicImageInfo info : artPicImageInfos) {
                mArtPicImageInfoBeanList.add(new ArtPicImageInfoBean().parseFromArt(info));
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return "ArtRepAllImageBean{" +
                "mArtPicImageInfoBeanList=" + mArtPicImageInfoBeanList +
                ", mCreateTime=" + mCreateTime +
                ", mCurrentImageId='" + mCurrentImageId + '\'' +
                '}';
    }
}
