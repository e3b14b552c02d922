/*
 * Carries a move of one image by one user as an ordered list of points, and converts it to and
 * from the ArtPicMove protobuf message. Conversion of each point is delegated to ArtPointInfoBean
 * in both directions.
 */
package com.talvirio.whiteboard.helper.bean.newer;

import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片位移信息
 */
public class ArtPicMoveBean implements ProtobufMessageListener, IParseAction<ArtCommunicationV0.ArtPicMove, ArtPicMoveBean> {
    private String mPicId;// 图片id
    private String mUserId;// 用户id
    /**
     * Null until set or parsed; toMessageLite then sends no points.
     */
    private List<ArtPointInfoBean> mArtPicMoveInfoBeanList;// 位移信息列表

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

    public List<ArtPointInfoBean> getArtPicMoveInfoBeanList() {
        return mArtPicMoveInfoBeanList;
    }

    public void setArtPicMoveInfoBeanList(List<ArtPointInfoBean> mArtPicMoveInfoBeanList) {
        // Stored by reference, so later changes to the caller's list show up here.
        this.mArtPicMoveInfoBeanList = mArtPicMoveInfoBeanList;
    }

    @Override
    public MessageLite toMessageLite() {
        ArtCommunicationV0.ArtPicMove.Builder builder = ArtCommunicationV0.ArtPicMove.newBuilder();
        // The builder rejects null strings, so both ids must be set before serializing.
        builder.setPicId(mPicId)
                .setUserId(mUserId);
        if (mArtPicMoveInfoBeanList != null) {
            for (ArtPointInfoBean b :
                    mArtPicMoveInfoBeanList) {
                builder.addMoveInfo((ArtCommunicationV0.ArtPointInfo) b.toMessageLite());
            }
        }
        return builder.build();
    }

    @Override
    public ArtPicMoveBean parseFromArt(ArtCommunicationV0.ArtPicMove artPicMove) {
        mPicId = artPicMove.getPicId();
        mUserId = artPicMove.getUserId();
        // A new list is built on every parse, so points from an earlier parse are dropped; message
        // order is kept.
        mArtPicMoveInfoBeanList = new ArrayList<>();
        List<ArtCommunicationV0.ArtPointInfo> moveInfoList = artPicMove.getMoveInfoList();
        if (moveInfoList != null) {
            for (ArtCommunicationV0.ArtPointInfo p :
                    moveInfoList) {
                mArtPicMoveInfoBeanList.add(new ArtPointInfoBean().parseFromArt(p));
            }
        }
        return this;
    }
}
