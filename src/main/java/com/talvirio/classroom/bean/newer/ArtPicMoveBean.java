/*
 * Holds one picture-move message (a picture id, a user id, an ordered list of points and a
 * message-info bean) and converts it to and from the ArtCommunicationV0.ArtPicMove protobuf.
 * toProtocol copies the fields into a builder. parseFromProtocol overwrites every field from a
 * parsed message and returns the same instance. parseProtoFromData decodes raw bytes into that
 * message. The message and byte constructors pass their argument on to BaseProtoJavaBean.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

import java.util.ArrayList;
import java.util.List;

/**
 * JavaBean of ${@link ArtCommunicationV0.ArtPicMove}
 */
public class ArtPicMoveBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtPicMove, ArtPicMoveBean> {
    private ArtMsgInfoBean msgInfo;
    private String mPicId;
    private String mUserId;
    private List<ArtPointInfoBean> mArtPicMoveInfoBeanList;

    public ArtPicMoveBean() {
        // Only this constructor creates a default message-info, built with the argument 3; the
        // other two constructors do not set msgInfo here.
        msgInfo = new ArtMsgInfoBean(3);
    }

    public ArtPicMoveBean(ArtCommunicationV0.ArtPicMove artPicMove) {
        super(artPicMove);
    }

    public ArtPicMoveBean(byte[] data) throws InvalidProtocolBufferException {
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

    public List<ArtPointInfoBean> getArtPicMoveInfoBeanList() {
        return mArtPicMoveInfoBeanList;
    }

    public void setArtPicMoveInfoBeanList(List<ArtPointInfoBean> mArtPicMoveInfoBeanList) {
        this.mArtPicMoveInfoBeanList = mArtPicMoveInfoBeanList;
    }

    @Override
    public ArtCommunicationV0.ArtPicMove toProtocol() {
        ArtCommunicationV0.ArtPicMove.Builder builder = ArtCommunicationV0.ArtPicMove.newBuilder();
        // Generated protobuf setters reject null, so picId and userId must both be set before
        // toProtocol is called, or it throws NullPointerException.
        builder.setPicId(mPicId)
                .setUserId(mUserId);
        if (mArtPicMoveInfoBeanList != null) {
            // Points are appended in list order; a null list sends no points, just as an empty
            // list does.
            for (ArtPointInfoBean articlePicMoveInfo : mArtPicMoveInfoBeanList) {
                builder.addMoveInfo(articlePicMoveInfo.toProtocol());
            }
        }
        // msgInfo is used without a null check, so it must be set by the time toProtocol runs.
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();
    }

    @Override
    public ArtPicMoveBean parseFromProtocol(ArtCommunicationV0.ArtPicMove artPicMove) {
        mPicId = artPicMove.getPicId();
        mUserId = artPicMove.getUserId();
        // A new list replaces any earlier one, so a reused bean never keeps points from a previous
        // message.
        mArtPicMoveInfoBeanList = new ArrayList<>();
        List<ArtCommunicationV0.ArtPointInfo> articlePicMoveInfoList = artPicMove.getMoveInfoList();
        if (articlePicMoveInfoList != null) {
            for (ArtCommunicationV0.ArtPointInfo articlePicMoveInfo : articlePicMoveInfoList) {
                mArtPicMoveInfoBeanList.add(new ArtPointInfoBean(articlePicMoveInfo));
            }
        }
        // An unset msgInfo field reads back as the protobuf default instance, so a message-info
        // bean is created even then.
        msgInfo = new ArtMsgInfoBean(artPicMove.getMsgInfo());
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtPicMove parseProtoFromData(byte[] data) {
        ArtCommunicationV0.ArtPicMove protoJavaBean = null;
        try {
            protoJavaBean = ArtCommunicationV0.ArtPicMove.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            // On malformed bytes the exception is printed and logged and null is returned instead
            // of thrown, so callers must check the result.
            e.printStackTrace();
            ClassroomApp.logger.error(this.getClass().getName(), e);
        }
        return protoJavaBean;
    }

    @Override
    public String toString() {
        return "ArtPicMoveBean{" +
                "\nmPicId = " + mPicId +
                "\nmUserId = " + mUserId +
                "\nmArtPicMoveInfoBeanList = " + mArtPicMoveInfoBeanList +
                "\nmsgInfo = " + msgInfo +
                "\n}";
    }
}
