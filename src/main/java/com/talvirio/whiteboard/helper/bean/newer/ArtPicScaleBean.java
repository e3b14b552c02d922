/*
 * Carries a scale gesture on one image by one user as an ordered list of ArtPicScaleInfoBean
 * steps, and converts it to and from the ArtPicScale protobuf message. Each step converts itself
 * through its own toMessageLite and parseFromArt.
 */
package com.talvirio.whiteboard.helper.bean.newer;

import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 缩放
 */
public class ArtPicScaleBean implements ProtobufMessageListener, IParseAction<ArtCommunicationV0.ArtPicScale, ArtPicScaleBean> {
    private String mPicId;
    private String mUserId;
    /**
     * Null until set or parsed; toMessageLite then sends no steps.
     */
    private List<ArtPicScaleInfoBean> mArtPicScaleInfoBeanList;

    public String getPicId() {
        return mPicId;
    }

    public void setPicId(String mPicId) {
        this.mPicId = mPicId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public List<ArtPicScaleInfoBean> getArtPicScaleInfoBeanList() {
        return mArtPicScaleInfoBeanList;
    }

    public void setArtPicScaleInfoBeanList(List<ArtPicScaleInfoBean> mArtPicScaleInfoBeanList) {
        // Kept by reference, not copied.
        this.mArtPicScaleInfoBeanList = mArtPicScaleInfoBeanList;
    }

    @Override
    public MessageLite toMessageLite() {
        ArtCommunicationV0.ArtPicScale.Builder builder = ArtCommunicationV0.ArtPicScale.newBuilder();
        // Neither id may be null here, since protobuf builder setters reject null.
        builder.setPicId(mPicId)
                .setUserId(mUserId);
        if (mArtPicScaleInfoBeanList != null) {
            for (ArtPicScaleInfoBean b :
                    mArtPicScaleInfoBeanList) {
                builder.addScaleInfo((ArtCommunicationV0.ArtPicScaleInfo) b.toMessageLite());
            }
        }
        return builder.build();
    }

    @Override
    public ArtPicScaleBean parseFromArt(ArtCommunicationV0.ArtPicScale artPicScale) {
        this.mPicId = artPicScale.getPicId();
        this.mUserId = artPicScale.getUserId();
        // Each parse starts a fresh list, so steps from an earlier parse are discarded; message
        // order is kept.
        this.mArtPicScaleInfoBeanList = new ArrayList<>();
        List<ArtCommunicationV0.ArtPicScaleInfo> scaleInfoList = artPicScale.getScaleInfoList();
        if (scaleInfoList != null) {
            for (ArtCommunicationV0.ArtPicScaleInfo i :
                    scaleInfoList) {
                mArtPicScaleInfoBeanList.add(new ArtPicScaleInfoBean().parseFromArt(i));
            }
        }
        return this;
    }
}
