/*
 * Carries a text notice plus message info and converts it to and from the ArtNotifyMessage
 * protobuf message. parseProtoFromData decodes raw bytes first and returns null, after logging, on
 * a parse failure.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0.ArtNotifyMessage;

public class ArtNotifyMessageBean extends BaseProtoJavaBean<ArtNotifyMessage,ArtNotifyMessageBean> {
    private String notice;
    private ArtMsgInfoBean msgInfo;

    /**
     * Only this constructor sets msgInfo, to version 3. toProtocol dereferences it, so it must be
     * non-null before encoding.
     */
    public ArtNotifyMessageBean(){
        msgInfo=new ArtMsgInfoBean(3);
    }
    public ArtNotifyMessageBean(ArtNotifyMessage protocol) {
        super(protocol);
    }

    public ArtNotifyMessageBean(byte[] protocolBuf) throws InvalidProtocolBufferException {
        super(protocolBuf);
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }
    @Override
    public ArtNotifyMessage toProtocol() {
        ArtNotifyMessage.Builder builder=ArtNotifyMessage.newBuilder();
        // The notice must be non-null because protobuf builders reject null strings; an empty
        // string is accepted.
        builder.setNotice(notice);
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();

    }

    @Override
    public ArtNotifyMessageBean parseFromProtocol(ArtNotifyMessage protocol) {
        this.notice=protocol.getNotice();
        // Wraps the nested message in a new ArtMsgInfoBean, so later edits to this bean do not
        // reach the parsed protocol object.
        this.msgInfo=new ArtMsgInfoBean(protocol.getMsgInfo());
        return this;
    }

    @Override
    public ArtNotifyMessage parseProtoFromData(byte[] data) {

        try {
            ArtNotifyMessage message=ArtNotifyMessage.parseFrom(data);
            return message;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(), e);
        }
        return null;

    }
    @Override
    public String toString() {
        return "ArtNotifyMessageBean{" +
                "\nmsgInfo = " + msgInfo +
                "\nnotice = " + notice +
                "\n}";
    }
}
