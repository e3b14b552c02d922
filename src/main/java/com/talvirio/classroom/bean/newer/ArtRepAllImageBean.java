/*
 * Holds one ArtRepAllImage protobuf message as mutable Java fields and converts it in both
 * directions. toProtocol copies the scalar fields, turns each picture-info bean and each video
 * bean into its own sub-message in list order, and attaches msgInfo. parseFromProtocol does the
 * reverse, replacing every field with freshly built lists and beans so nothing from an earlier
 * state survives. parseProtoFromData decodes raw bytes into the message type and yields null on
 * malformed input. Of the three constructors, only the no-argument one creates msgInfo itself; the
 * byte and message constructors hand their input to the base class.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

import java.util.ArrayList;
import java.util.List;

public class ArtRepAllImageBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtRepAllImage,ArtRepAllImageBean> {
    private String                      mCurrentImageId;
    private ArtMsgInfoBean              msgInfo;
    private long                        mCreateTime;
    private String                      touserid;
    /**
     * Null on a bean from the no-argument constructor until a list is set; toProtocol then writes
     * no infos entries.
     */
    private List<ArtPicImageInfoBean>   mArtPicImageInfoBeanList;
    private List<ArtVideoModelBean>   videos;

    public ArtRepAllImageBean() {
        // Gives a locally built bean a msgInfo up front, because toProtocol dereferences it
        // without a null check.
        msgInfo = new ArtMsgInfoBean(3);
    }

    /**
     * Declares InvalidProtocolBufferException, so callers of this constructor must handle
     * malformed bytes themselves.
     */
    public ArtRepAllImageBean(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    public ArtRepAllImageBean(ArtCommunicationV0.ArtRepAllImage protocol) {
        super(protocol);
    }

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

    public String getTouserid() {
        return touserid;
    }

    public void setTouserid(String touserid) {
        this.touserid = touserid;
    }

    public void setVideos(List<ArtVideoModelBean> videos) {
        this.videos = videos;
    }

    public List<ArtVideoModelBean> getVideos() {
        return videos;
    }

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
    public String toString() {
        return "ArtRepAllImageBean{" + "\n" +
                "mArtPicImageInfoBeanList = " + mArtPicImageInfoBeanList + "\n" +
                "mCreateTime = " + mCreateTime + "\n" +
                "mCurrentImageId = " + mCurrentImageId + "\n" +
                '}';
    }

    @Override
    public ArtCommunicationV0.ArtRepAllImage toProtocol() {
        ArtCommunicationV0.ArtRepAllImage.Builder builder = ArtCommunicationV0.ArtRepAllImage.newBuilder();
        // Protobuf builders reject null strings, so mCurrentImageId and touserid must both be set
        // before calling; mCreateTime is 0 if never set.
        builder.setCreateTime(mCreateTime)
        .setCurrentImageid(mCurrentImageId);
        builder.setTouserid(touserid);
        // A null list is treated as empty; the order of the beans becomes the order of the
        // repeated infos field, so three beans give three infos entries in the same order.
        if(mArtPicImageInfoBeanList != null){
            for(ArtPicImageInfoBean bean : mArtPicImageInfoBeanList){
                ArtCommunicationV0.ArtPicImageInfo parsed = bean.toProtocol();
                builder.addInfos(parsed);
            }
        }
        //视频
        if(videos != null){
            for(ArtVideoModelBean bean : videos){
                builder.addVideos(bean.toProtocol());
            }
        }
        // msgInfo must be non-null here; a bean from the no-argument constructor has one, but not
        // one whose setter was given null.
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();
    }

    @Override
    public ArtRepAllImageBean parseFromProtocol(ArtCommunicationV0.ArtRepAllImage protocol) {
        mCreateTime = protocol.getCreateTime();
        mCurrentImageId = protocol.getCurrentImageid();
        touserid = protocol.getTouserid();
        // A new list is made on every call, so parsing twice into the same bean does not duplicate
        // entries, and a message with zero infos leaves an empty list rather than null.
        mArtPicImageInfoBeanList = new ArrayList<ArtPicImageInfoBean>();
        List<ArtCommunicationV0.ArtPicImageInfo> infos = protocol.getInfosList();
        if(infos != null){
            for(ArtCommunicationV0.ArtPicImageInfo info : infos){
                mArtPicImageInfoBeanList.add(new ArtPicImageInfoBean().parseFromProtocol(info));
            }
        }
        videos = new ArrayList<>();
        List<ArtCommunicationV0.ArtVideoModel> videoList = protocol.getVideosList();
        if(videoList != null){
            for(ArtCommunicationV0.ArtVideoModel model : videoList){
                videos.add(new ArtVideoModelBean(model));
            }
        }
        // When the message carries no msgInfo, protobuf returns the default instance, so this bean
        // still gets a non-null msgInfo.
        msgInfo = new ArtMsgInfoBean(protocol.getMsgInfo());
        // Returning this lets a parse be chained onto construction, as the infos loop above does
        // with each ArtPicImageInfoBean.
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtRepAllImage parseProtoFromData(byte[] bytes) {
        try {
            return ArtCommunicationV0.ArtRepAllImage.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(),e);
        }
        return null;
    }
}
