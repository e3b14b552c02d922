/*
 * Converts the ArtSayHello protobuf message to and from a bean holding screen info, a reconnection
 * flag, user info and message info. toProtocol converts each of the three nested beans through its
 * own toProtocol, so all of them have to be assigned beforehand. parseFromProtocol replaces each
 * nested bean with a new one built from the matching sub-message. parseProtoFromData decodes raw
 * bytes into the message, and logs and returns null on failure.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

public class ArtSayHelloBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtSayHello,ArtSayHelloBean> {
    private ArtScreenInfoBean mArtScreenInfoBean;
    /**
     * false unless set, and written to the message as-is.
     */
    private boolean           isReconneted;
    private ArtUserInfoBean userInfo;
    private ArtMsgInfoBean msgInfo;

    public ArtSayHelloBean() {
        // Only msgInfo gets a default; the screen and user beans stay null until their setters
        // run.
        msgInfo = new ArtMsgInfoBean(3);
    }

    public ArtSayHelloBean(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    public ArtSayHelloBean(ArtCommunicationV0.ArtSayHello protocol) {
        super(protocol);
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

    public boolean isReconneted() {
        return isReconneted;
    }

    public void setReconneted(boolean reconneted) {
        isReconneted = reconneted;
    }

    public ArtScreenInfoBean getArtScreenInfoBean() {
        return mArtScreenInfoBean;
    }

    public void setArtScreenInfoBean(ArtScreenInfoBean artScreenInfoBean) {
        mArtScreenInfoBean = artScreenInfoBean;
    }

    @Override
    public String toString() {
        return "ArtSayHelloBean{" + "\n" +
                "mArtScreenInfoBean = " + mArtScreenInfoBean + "\n" +
                "isReconneted = " + isReconneted + "\n" +
                "msgInfo = " + msgInfo + "\n" +
                "userInfo = " + userInfo + "\n" +
                '}';
    }

    @Override
    public ArtCommunicationV0.ArtSayHello toProtocol() {
        ArtCommunicationV0.ArtSayHello.Builder builder = ArtCommunicationV0.ArtSayHello.newBuilder();
        // mArtScreenInfoBean, userInfo and msgInfo are all dereferenced here, so each must be
        // non-null before this method is called.
        builder.setScreenInfo(mArtScreenInfoBean.toProtocol());
        builder.setIsReconneted(isReconneted);
        builder.setUserInfo(userInfo.toProtocol());
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();
    }

    @Override
    public ArtSayHelloBean parseFromProtocol(ArtCommunicationV0.ArtSayHello protocol) {
        // Absent sub-messages come back as protobuf default instances, so each of the three beans
        // is non-null after parsing.
        mArtScreenInfoBean = new ArtScreenInfoBean(protocol.getScreenInfo());
        isReconneted = protocol.getIsReconneted();
        userInfo = new ArtUserInfoBean(protocol.getUserInfo());
        msgInfo = new ArtMsgInfoBean(protocol.getMsgInfo());
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtSayHello parseProtoFromData(byte[] bytes) {
        try {
            return ArtCommunicationV0.ArtSayHello.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            // Logged and reported as null rather than rethrown, so callers must check the result.
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(), e);
        }
        return null;
    }
}
