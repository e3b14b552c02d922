/*
 * Converts between the ArtVideoInfo protobuf message and a bean holding a video stream URL, an int
 * video course type and a nested ArtMsgInfoBean. toProtocol builds the message from the fields.
 * parseFromProtocol fills the fields from a message and returns this, and parseProtoFromData
 * parses bytes into a message. The int type is mapped to EArtVideoCourseType by number in both
 * directions.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

public class ArtVideoInfoBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtVideoInfo, ArtVideoInfoBean> {
    private String videoUrl;//视频流地址
    private ArtMsgInfoBean msgInfo;
    private int videoType;

    /**
     * msgInfo is created here so toProtocol can nest it, but videoUrl stays null until setVideoUrl
     * is called.
     */
    public ArtVideoInfoBean(){
        msgInfo = new ArtMsgInfoBean(3);
    }

    public ArtVideoInfoBean(ArtCommunicationV0.ArtVideoInfo artVideoInfo) {
        super(artVideoInfo);
    }

    public ArtVideoInfoBean(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    @Override
    public ArtCommunicationV0.ArtVideoInfo toProtocol() {
        ArtCommunicationV0.ArtVideoInfo.Builder builder = ArtCommunicationV0.ArtVideoInfo.newBuilder();
        // A protobuf builder throws NullPointerException on a null string, so videoUrl must be set
        // before this runs.
        builder.setVideoUrl(videoUrl);
        // The enum constant is looked up by number: a videoType of v maps to the constant numbered
        // v. forNumber returns null for a number the enum does not define, and the builder rejects
        // that null.
        builder.setVideoType(ArtCommunicationV0.EArtVideoCourseType.forNumber(videoType));
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();
    }

    @Override
    public ArtVideoInfoBean parseFromProtocol(ArtCommunicationV0.ArtVideoInfo protoData) {
        videoUrl = protoData.getVideoUrl();
        msgInfo = new ArtMsgInfoBean(protoData.getMsgInfo());
        // getNumber reverses the lookup in toProtocol, so a bean with videoType v still holds v
        // after a round trip.
        videoType = protoData.getVideoType().getNumber();
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtVideoInfo parseProtoFromData(byte[] dataByte) {
        // Bad bytes lead to a logged stack trace and a null result, not a thrown exception.
        try {
            return ArtCommunicationV0.ArtVideoInfo.parseFrom(dataByte);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(),e);
        }
        return null;
    }

    @Override
    public String toString() {
        return "ArtVideoInfoBean{" +
                "\nvideoUrl = " + videoUrl +
                "\nmsgInfo = " + msgInfo +
                "\nvideoType = " + videoType +
                "\n}";
    }
}
