/*
 * Maps the ArtRepHello protobuf message to and from a bean holding a reply-target user string plus
 * screen, user and message-info sub-beans. toProtocol converts each sub-bean through its own
 * toProtocol, so all three and repToUser have to be set first. parseFromProtocol rebuilds every
 * sub-bean from the message. Raw bytes are decoded by parseProtoFromData, which logs and returns
 * null when they are not a valid message.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

public class ArtRepHelloBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtRepHello,ArtRepHelloBean>{
    private String repToUser;
    /**
     * Package-private, unlike repToUser, so other classes in this package can read or assign these
     * three directly.
     */
    ArtScreenInfoBean screenInfo;
    ArtUserInfoBean   userInfo;
    ArtMsgInfoBean    msgInfo;

    public ArtRepHelloBean(){
        // Only msgInfo gets a default; screenInfo and userInfo stay null until set, and toProtocol
        // needs both.
        msgInfo = new ArtMsgInfoBean(3);
    }


    public ArtRepHelloBean(ArtCommunicationV0.ArtRepHello protocol) {
        super(protocol);
    }

    public ArtRepHelloBean(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    public String getRepToUser() {
        return repToUser;
    }

    public void setRepToUser(String repToUser) {
        this.repToUser = repToUser;
    }

    public ArtScreenInfoBean getScreenInfo() {
        return screenInfo;
    }

    public void setScreenInfo(ArtScreenInfoBean screenInfo) {
        this.screenInfo = screenInfo;
    }

    public ArtUserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(ArtUserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

    @Override
    public ArtCommunicationV0.ArtRepHello toProtocol() {
        ArtCommunicationV0.ArtRepHello.Builder builder = ArtCommunicationV0.ArtRepHello.newBuilder();
        // A null repToUser or a null sub-bean among the four stops this method before build is
        // reached, since protobuf string setters reject null and each bean is dereferenced.
        builder.setRepToUser(repToUser);
        builder.setScreenInfo(screenInfo.toProtocol());
        builder.setUserInfo(userInfo.toProtocol());
        builder.setMsgInfo(msgInfo.toProtocol());
        return  builder.build();
    }

    @Override
    public ArtRepHelloBean parseFromProtocol(ArtCommunicationV0.ArtRepHello protocol) {
        repToUser = protocol.getRepToUser();
        // Sub-messages absent from the input come back as protobuf default instances, so all three
        // beans are non-null after parsing.
        screenInfo = new ArtScreenInfoBean(protocol.getScreenInfo());
        userInfo = new ArtUserInfoBean(protocol.getUserInfo());
        msgInfo=new ArtMsgInfoBean(protocol.getMsgInfo());
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtRepHello parseProtoFromData(byte[] bytes) {
        try {
            return ArtCommunicationV0.ArtRepHello.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(),e);
        }
        return null;
    }

    @Override
    public String toString() {
        return "ArtRepHelloBean{" + "\n" +
                "repToUser = " + repToUser + "\n" +
                "screenInfo = " + screenInfo + "\n" +
                "userInfo = " + userInfo + "\n" +
                "msgInfo = " + msgInfo + "\n" +
                '}';
    }
}
