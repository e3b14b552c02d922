/*
 * Holds a video URL and a video title and converts them to and from the ArtVideoModel protobuf
 * message. Unlike its sibling beans, it has no nested message info. toProtocol fills a builder,
 * parseFromProtocol copies the two strings back and returns this, and parseProtoFromData parses
 * raw bytes into the message.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

public class ArtVideoModelBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtVideoModel, ArtVideoModelBean> {
    /**
     * 视频地址
     */
    private String videoURL;
    /**
     * 视频名称
     */
    private String videoTitle;

    /**
     * Both strings stay null here, since this constructor does nothing.
     */
    public ArtVideoModelBean(){

    }

    public ArtVideoModelBean(ArtCommunicationV0.ArtVideoModel artVideoModel) {
        super(artVideoModel);
    }

    public ArtVideoModelBean(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    @Override
    public ArtCommunicationV0.ArtVideoModel toProtocol() {
        ArtCommunicationV0.ArtVideoModel.Builder builder = ArtCommunicationV0.ArtVideoModel.newBuilder();
        // videoTitle and videoURL must be non-null before this call, because protobuf string
        // setters throw on null.
        builder.setVideoTitle(videoTitle);
        builder.setVideoURL(videoURL);
        return builder.build();
    }

    @Override
    public ArtVideoModelBean parseFromProtocol(ArtCommunicationV0.ArtVideoModel protoData) {
        // An unset string field in the message reads back as an empty string, not null, so a bean
        // filled here can be passed to toProtocol again without failing.
        videoURL = protoData.getVideoURL();
        videoTitle = protoData.getVideoTitle();
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtVideoModel parseProtoFromData(byte[] dataByte) {
        // On a parse failure the exception is printed and logged, and null comes back to the
        // caller.
        try {
            return ArtCommunicationV0.ArtVideoModel.parseFrom(dataByte);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(),e);
        }
        return null;
    }

    @Override
    public String toString() {
        return "ArtVideoModelBean{" +
                "\nvideoURL = " + videoURL +
                "\nvideoTitle = " + videoTitle +
                "\n}";
    }
}
