/*
 * Wraps the single message-version number of the ArtMsgInfo protobuf message, which the other
 * beans nest inside their own messages. It defaults to version 3, converts to and from the
 * protobuf form, and returns null with a log entry when raw bytes fail to parse.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0.ArtMsgInfo;

public class ArtMsgInfoBean extends BaseProtoJavaBean<ArtMsgInfo, ArtMsgInfoBean>{
    private int msgVersion;

    public ArtMsgInfoBean(){
        msgVersion=3;
    }
    public ArtMsgInfoBean(int version){
        msgVersion=version;
    }

    public ArtMsgInfoBean(ArtMsgInfo protocol) {
        super(protocol);

    }

    public ArtMsgInfoBean(byte[] protocolBuf)throws InvalidProtocolBufferException {
        super(protocolBuf);
    }

    public int getMsgVersion() {
        return msgVersion;
    }

    public void setMsgVersion(int msgVersion) {
        this.msgVersion = msgVersion;
    }
    @Override
    public ArtMsgInfo toProtocol() {
        ArtMsgInfo.Builder builder = ArtMsgInfo.newBuilder();
        builder.setMsgVersion(msgVersion);
        return builder.build();
    }

    @Override
    public ArtMsgInfoBean parseFromProtocol(ArtMsgInfo protocol) {
        // Overwrites the current version, so a reused bean takes the incoming value rather than
        // its constructor default.
        msgVersion=protocol.getMsgVersion();
        return this;
    }

    @Override
    public ArtMsgInfo parseProtoFromData(byte[] data) {
        try {
            ArtMsgInfo protocol= ArtMsgInfo.parseFrom(data);
            return protocol;
        } catch (InvalidProtocolBufferException e) {
            // Logs only, without printStackTrace, and the caller receives null.
            ClassroomApp.logger.error(this.getClass().getName(), e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "ArtMsgInfoBean{" +
                "\n msgVersion = " + msgVersion +
                "\n }";
    }


}
