/*
 * Holds a recorded set of images and videos, with a message-info bean and an integer type,
 * mirroring ArtCommunicationV0.ArtRecordeImage. toProtocol appends images, then videos, then
 * msgInfo and type. parseFromProtocol rebuilds everything from a parsed message. Unlike the
 * sibling beans it has no constructor that takes a protobuf message, only the empty and byte-array
 * ones.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片和视频JavaBean
 */
public class ArtRecordeImageBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtRecordeImage, ArtRecordeImageBean> {
    private ArtMsgInfoBean msgInfo;
    private List<ArtPicImageInfoBean> images;
    private List<ArtVideoModelBean> videos;
    /**
     * Copied as a plain int in both directions; no values are defined or checked here.
     */
    private int type;

    public List<ArtPicImageInfoBean> getImages() {
        return images;
    }

    public void setImages(List<ArtPicImageInfoBean> images) {
        this.images = images;
    }

    public List<ArtVideoModelBean> getVideos() {
        return videos;
    }

    public void setVideos(List<ArtVideoModelBean> videos) {
        this.videos = videos;
    }

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArtRecordeImageBean() {
        // The default message-info is built with 3; parseFromProtocol later replaces it with the
        // one from the message.
        msgInfo = new ArtMsgInfoBean(3);
    }

    public ArtRecordeImageBean(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    public ArtCommunicationV0.ArtRecordeImage toProtocol() {
        ArtCommunicationV0.ArtRecordeImage.Builder builder = ArtCommunicationV0.ArtRecordeImage.newBuilder();
        //图片
        if (images != null) {
            for (ArtPicImageInfoBean pic : images) {
                builder.addImages(pic.toProtocol());
            }
        }
        //视频
        if (videos != null) {
            for (ArtVideoModelBean video : videos) {
                builder.addVideos(video.toProtocol());
            }
        }
        // msgInfo is dereferenced without a check and must not be null.
        builder.setMsgInfo(msgInfo.toProtocol());
        builder.setType(type);
        return builder.build();
    }

    @Override
    public ArtRecordeImageBean parseFromProtocol(ArtCommunicationV0.ArtRecordeImage protoJavaBean) {
        // Both lists are freshly allocated, so earlier contents are dropped and a message without
        // media gives empty lists.
        images = new ArrayList<>();
        List<ArtCommunicationV0.ArtPicImageInfo> picInfos = protoJavaBean.getImagesList();
        if (picInfos != null) {
            for (ArtCommunicationV0.ArtPicImageInfo picInfo : picInfos) {
                ArtPicImageInfoBean artPicImageInfoBean = new ArtPicImageInfoBean();
                artPicImageInfoBean = artPicImageInfoBean.parseFromProtocol(picInfo);
                images.add(artPicImageInfoBean);
            }
        }
        videos = new ArrayList<>();
        List<ArtCommunicationV0.ArtVideoModel> videoModels = protoJavaBean.getVideosList();
        if (videoModels != null) {
            for (ArtCommunicationV0.ArtVideoModel videoModel : videoModels) {
                // Each video bean is built empty and then filled; parseFromProtocol returns the
                // same instance, which is what gets stored.
                videos.add(new ArtVideoModelBean().parseFromProtocol(videoModel));
            }
        }
        // An absent msgInfo field parses as the protobuf default instance, so msgInfo is non-null
        // after this.
        msgInfo = new ArtMsgInfoBean().parseFromProtocol(protoJavaBean.getMsgInfo());
        type = protoJavaBean.getType();
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtRecordeImage parseProtoFromData(byte[] data) {
        ArtCommunicationV0.ArtRecordeImage protoJavaBean = null;
        try {
            protoJavaBean = ArtCommunicationV0.ArtRecordeImage.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            // On invalid bytes the error is printed and logged, and null is returned for the
            // caller to handle.
            ClassroomApp.logger.error(this.getClass().getName(), e);
        }
        return protoJavaBean;
    }
}
