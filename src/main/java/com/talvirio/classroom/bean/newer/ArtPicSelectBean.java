/*
 * Carries a selection of pictures and videos plus a message-info bean, mirroring the
 * ArtCommunicationV0.ArtPicSelecte protobuf. toProtocol appends every image, then every video,
 * then the message info. parseFromProtocol rebuilds both lists in message order and replaces
 * msgInfo. Bytes that fail to decode give a null message from parseProtoFromData.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

import java.util.ArrayList;
import java.util.List;

/**
 * JavaBean of ${@link ArtCommunicationV0.ArtPicSelecte}
 */
public class ArtPicSelectBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtPicSelecte, ArtPicSelectBean> {
    private ArtMsgInfoBean msgInfo;
    private List<ArtPicImageInfoBean> mArtPicImageInfoBeanList;
    private List<ArtVideoModelBean> videos;

    public ArtPicSelectBean() {
        // Only the no-argument constructor sets a default message-info, built with 3.
        msgInfo = new ArtMsgInfoBean(3);
    }

    public ArtPicSelectBean(ArtCommunicationV0.ArtPicSelecte artPicSelect) {
        super(artPicSelect);
    }

    public ArtPicSelectBean(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

    public List<ArtVideoModelBean> getVideos() {
        return videos;
    }

    public void setVideos(List<ArtVideoModelBean> videos) {
        this.videos = videos;
    }

    public List<ArtPicImageInfoBean> getArtPicImageInfoBeanList() {
        return mArtPicImageInfoBeanList;
    }

    public void setArtPicImageInfoBeanList(List<ArtPicImageInfoBean> mArtPicImageInfoBeanList) {
        this.mArtPicImageInfoBeanList = mArtPicImageInfoBeanList;
    }

    @Override
    public ArtCommunicationV0.ArtPicSelecte toProtocol() {
        ArtCommunicationV0.ArtPicSelecte.Builder builder = ArtCommunicationV0.ArtPicSelecte.newBuilder();
        // A null image list or a null video list is treated like an empty one; nothing is added
        // for it.
        if (mArtPicImageInfoBeanList != null) {
            for (ArtPicImageInfoBean pic : mArtPicImageInfoBeanList) {
                builder.addImages(pic.toProtocol());
            }
        }
        if (videos != null) {
            for (ArtVideoModelBean video : videos) {
                builder.addVideos(video.toProtocol());
            }
        }
        // msgInfo is read without a check and must be set before serialising.
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();
    }

    @Override
    public ArtPicSelectBean parseFromProtocol(ArtCommunicationV0.ArtPicSelecte artPicSelect) {
        // Both lists are always recreated, so after parsing they are empty rather than null when
        // the message has no images or videos.
        mArtPicImageInfoBeanList = new ArrayList<>();
        List<ArtCommunicationV0.ArtPicImageInfo> picInfos = artPicSelect.getImagesList();
        if (picInfos != null) {
            for (ArtCommunicationV0.ArtPicImageInfo picInfo : picInfos) {
                // Images are built with the empty constructor and then parsed, with the returned
                // bean stored; videos below go through their message constructor instead.
                ArtPicImageInfoBean artPicImageInfoBean = new ArtPicImageInfoBean();
                artPicImageInfoBean = artPicImageInfoBean.parseFromProtocol(picInfo);
                mArtPicImageInfoBeanList.add(artPicImageInfoBean);
            }
        }
        videos = new ArrayList<>();
        List<ArtCommunicationV0.ArtVideoModel> videoModels = artPicSelect.getVideosList();
        if (videoModels != null) {
            for (ArtCommunicationV0.ArtVideoModel videoModel : videoModels) {
                // Videos keep the order they have in the message.
                videos.add(new ArtVideoModelBean(videoModel));
            }
        }
        msgInfo = new ArtMsgInfoBean(artPicSelect.getMsgInfo());
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtPicSelecte parseProtoFromData(byte[] data) {
        ArtCommunicationV0.ArtPicSelecte protoJavaBean = null;
        try {
            protoJavaBean = ArtCommunicationV0.ArtPicSelecte.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            // Decode errors are logged, and the method returns null instead of throwing.
            e.printStackTrace();
            ClassroomApp.logger.error(this.getClass().getName(), e);
        }
        return protoJavaBean;
    }

    @Override
    public String toString() {
        return "ArtPicSelectBean{\n" +
                "mArtPicImageInfoBeanList = " + mArtPicImageInfoBeanList + "\n" +
                "videos = " + videos + "\n" +
                "msgInfo = " + msgInfo + "\n" +
                "}";
    }
}
