/*
 * Converts the ArtVideoWindowInfo protobuf message to and from a bean holding a video id, a
 * resolution enum, two close flags for voice and video, and a nested ArtMsgInfoBean. toProtocol
 * copies every field into a new builder. parseFromProtocol reads them back and returns this, and
 * parseProtoFromData parses bytes into the message. The resolution is stored as the message's own
 * enum, so it needs no number lookup.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

public class ArtVideoWindowInfoBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtVideoWindowInfo, ArtVideoWindowInfoBean> {
    private int videoId;//视频id
    /**
     * Because the field holds the enum itself rather than an int, toProtocol and parseFromProtocol
     * pass it through unchanged.
     */
    private ArtCommunicationV0.EArtVideoResolution streamType;//分辨率类型
    private boolean isCloseVoice;//是否关闭声音
    private boolean isCloseVideo;//是否关闭视频
    private ArtMsgInfoBean msgInfo;

    /**
     * streamType stays null here. The int and boolean fields start at 0 and false.
     */
    public ArtVideoWindowInfoBean(){
        msgInfo = new ArtMsgInfoBean(3);
    }

    public ArtVideoWindowInfoBean(ArtCommunicationV0.ArtVideoWindowInfo artVideoWindowInfo) {
        super(artVideoWindowInfo);
    }

    public ArtVideoWindowInfoBean(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public ArtCommunicationV0.EArtVideoResolution getStreamType() {
        return streamType;
    }

    public void setStreamType(ArtCommunicationV0.EArtVideoResolution streamType) {
        this.streamType = streamType;
    }

    public boolean isCloseVoice() {
        return isCloseVoice;
    }

    public void setCloseVoice(boolean closeVoice) {
        isCloseVoice = closeVoice;
    }

    public boolean isCloseVideo() {
        return isCloseVideo;
    }

    public void setCloseVideo(boolean closeVideo) {
        isCloseVideo = closeVideo;
    }

    @Override
    public ArtCommunicationV0.ArtVideoWindowInfo toProtocol() {
        ArtCommunicationV0.ArtVideoWindowInfo.Builder builder = ArtCommunicationV0.ArtVideoWindowInfo.newBuilder();
        builder.setVideoId(videoId);
        // streamType must be set before this call, because the builder rejects a null enum and the
        // default constructor leaves the field null.
        builder.setStreamType(streamType);
        // The flags are copied as they are: a bean with setCloseVoice(true) and the default
        // isCloseVideo of false sends true and false.
        builder.setIsCloseVoice(isCloseVoice);
        builder.setIsCloseVideo(isCloseVideo);
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();
    }

    @Override
    public ArtVideoWindowInfoBean parseFromProtocol(ArtCommunicationV0.ArtVideoWindowInfo protoData) {
        // Each field is overwritten from the message. Unset values in the message read back as 0,
        // false or the enum's default, not null.
        videoId = protoData.getVideoId();
        streamType = protoData.getStreamType();
        isCloseVoice = protoData.getIsCloseVoice();
        isCloseVideo = protoData.getIsCloseVideo();
        // A new ArtMsgInfoBean replaces the old one rather than updating it.
        msgInfo = new ArtMsgInfoBean(protoData.getMsgInfo());
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtVideoWindowInfo parseProtoFromData(byte[] dataByte) {
        // Failed parses are printed and logged, and the caller receives null.
        try {
            return ArtCommunicationV0.ArtVideoWindowInfo.parseFrom(dataByte);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(),e);
        }
        return null;
    }

    @Override
    public String toString() {
        return "ArtVideoWindowInfoBean{" +
                "\nvideoId = " + videoId +
                "\nstreamType = " + streamType +
                "\nisCloseVoice = " + isCloseVoice +
                "\nisCloseVideo = " + isCloseVideo +
                "\nmsgInfo = " + msgInfo +
                "\n}";
    }
}
