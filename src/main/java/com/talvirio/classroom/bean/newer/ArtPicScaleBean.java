/*
 * Holds one picture-scale message (a picture id, a user id, an ordered list of scale-step beans
 * and a message-info bean) and maps it to and from ArtCommunicationV0.ArtPicScale. Each list entry
 * is converted through ArtPicScaleInfoBean, so the per-step rules of that class, such as its state
 * check, apply to every element here. parseFromProtocol rebuilds all fields and returns this
 * instance. Undecodable bytes give a null message from parseProtoFromData.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

import java.util.ArrayList;
import java.util.List;

/**
 * JavaBean of ${@link ArtCommunicationV0.ArtPicScale}
 */
public class ArtPicScaleBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtPicScale, ArtPicScaleBean> {
    private ArtMsgInfoBean msgInfo;
    private String mPicId;
    private String mUserId;
    private List<ArtPicScaleInfoBean> mArtPicScaleInfoBeanList;

    public ArtPicScaleBean() {
        // Only the no-argument constructor builds a default message-info, passing 3; the message
        // and byte constructors leave it to the base class.
        msgInfo = new ArtMsgInfoBean(3);
    }

    public ArtPicScaleBean(ArtCommunicationV0.ArtPicScale artPicScale) {
        super(artPicScale);
    }

    public ArtPicScaleBean(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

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
        this.mArtPicScaleInfoBeanList = mArtPicScaleInfoBeanList;
    }

    @Override
    public ArtCommunicationV0.ArtPicScale toProtocol() {
        ArtCommunicationV0.ArtPicScale.Builder builder = ArtCommunicationV0.ArtPicScale.newBuilder();
        // Both ids must be non-null, because generated protobuf string setters throw
        // NullPointerException on null.
        builder.setPicId(mPicId)
                .setUserId(mUserId);
        if (mArtPicScaleInfoBeanList != null) {
            // Each step's own toProtocol runs here, so a step whose state number has no matching
            // proto enum value makes this whole call fail.
            for (ArtPicScaleInfoBean articlePicScaleInfo : mArtPicScaleInfoBeanList) {
                builder.addScaleInfo(articlePicScaleInfo.toProtocol());
            }
        }
        // msgInfo is dereferenced unconditionally and must not be null at this point.
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();
    }

    @Override
    public ArtPicScaleBean parseFromProtocol(ArtCommunicationV0.ArtPicScale artPicScale) {
        mPicId = artPicScale.getPicId();
        mUserId = artPicScale.getUserId();
        // The list is always replaced by a new one, so it comes back empty rather than null when
        // the message carries no scale steps.
        mArtPicScaleInfoBeanList = new ArrayList<>();
        List<ArtCommunicationV0.ArtPicScaleInfo> articlePicScaleInfoList = artPicScale.getScaleInfoList();
        if (articlePicScaleInfoList != null) {
            for (ArtCommunicationV0.ArtPicScaleInfo articlePicScaleInfo : articlePicScaleInfoList) {
                mArtPicScaleInfoBeanList.add(new ArtPicScaleInfoBean(articlePicScaleInfo));
            }
        }
        msgInfo = new ArtMsgInfoBean(artPicScale.getMsgInfo());
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtPicScale parseProtoFromData(byte[] data) {
        ArtCommunicationV0.ArtPicScale protoJavaBean = null;
        try {
            protoJavaBean = ArtCommunicationV0.ArtPicScale.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            // A parse failure is logged and swallowed; the method then returns null.
            e.printStackTrace();
            ClassroomApp.logger.error(this.getClass().getName(), e);
        }
        return protoJavaBean;
    }

    @Override
    public String toString() {
        return "ArtPicScaleBean{" +
                "\nmPicId = " + mPicId +
                "\nmUserId = " + mUserId +
                "\nmArtPicScaleInfoBeanList = " + mArtPicScaleInfoBeanList +
                "\nmsgInfo = " + msgInfo +
                "\n}";
    }
}
