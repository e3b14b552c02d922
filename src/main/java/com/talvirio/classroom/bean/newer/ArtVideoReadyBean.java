/*
 * Maps the ArtVideoReady protobuf message to a bean that carries a target user string, a
 * ready-to-play flag, an error string and a nested ArtMsgInfoBean. toProtocol copies all four
 * fields into a new builder. parseFromProtocol copies them back from a message and returns this,
 * and parseProtoFromData parses bytes into the message, yielding null on failure.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

public class ArtVideoReadyBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtVideoReady, ArtVideoReadyBean> {
    private String repToUser;
    /**
     * 准备完成
     */
    private boolean readyToPlay;
    private String error;
    private ArtMsgInfoBean msgInfo;

    /**
     * Only msgInfo is created here. repToUser and error stay null, and readyToPlay starts false.
     */
    public ArtVideoReadyBean(){
        msgInfo = new ArtMsgInfoBean(3);
    }

    public ArtVideoReadyBean(ArtCommunicationV0.ArtVideoReady artVideoReady) {
        super(artVideoReady);
    }

    public ArtVideoReadyBean(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

    public String getRepToUser() {
        return repToUser;
    }

    public void setRepToUser(String repToUser) {
        this.repToUser = repToUser;
    }

    public boolean isReadyToPlay() {
        return readyToPlay;
    }

    public void setReadyToPlay(boolean readyToPlay) {
        this.readyToPlay = readyToPlay;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public ArtCommunicationV0.ArtVideoReady toProtocol() {
        ArtCommunicationV0.ArtVideoReady.Builder builder = ArtCommunicationV0.ArtVideoReady.newBuilder();
        // repToUser and error must both be non-null here, whatever readyToPlay holds, because
        // protobuf string setters throw on null and both strings start null after the default
        // constructor.
        builder.setRepToUser(repToUser);
        builder.setReadyToPlay(readyToPlay);
        builder.setError(error);
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();

    }

    @Override
    public ArtVideoReadyBean parseFromProtocol(ArtCommunicationV0.ArtVideoReady protoData) {
        // Unset strings come back as empty strings and an unset flag as false, so after this call
        // neither string field is null.
        repToUser = protoData.getRepToUser();
        readyToPlay = protoData.getReadyToPlay();
        error = protoData.getError();
        // A fresh wrapper replaces msgInfo, so an object taken earlier from getMsgInfo keeps its
        // old values.
        msgInfo = new ArtMsgInfoBean(protoData.getMsgInfo());
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtVideoReady parseProtoFromData(byte[] dataByte) {
        // Malformed input is printed, logged under this class's name and reported only as a null
        // return.
        try {
            return ArtCommunicationV0.ArtVideoReady.parseFrom(dataByte);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(),e);
        }
        return null;
    }

    @Override
    public String toString() {
        return "ArtVideoReadyBean{" +
                "\nrepToUser = " + repToUser +
                "\nreadyToPlay = " + readyToPlay +
                "\nerror = " + error +
                "\nmsgInfo = " + msgInfo +
                "\n}";
    }
}
