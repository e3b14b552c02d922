/*
 * Carries a full-state sync message between the ArtSyncAllstate protobuf and plain Java fields.
 * toProtocol copies toUser, rejoin and msgInfo into a builder, and parseFromProtocol copies them
 * back and returns this for chaining. parseProtoFromData turns raw bytes into the protobuf. The
 * no-arg constructor fills msgInfo with ArtMsgInfoBean(3), so a bean built that way has message
 * info without a setter call.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

public class ArtSyncAllstateBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtSyncAllstate,
        ArtSyncAllstateBean> {

    public ArtSyncAllstateBean() {
        super();
        msgInfo = new ArtMsgInfoBean(3);
    }

    public ArtSyncAllstateBean(ArtCommunicationV0.ArtSyncAllstate artSyncAllstate) {
        super(artSyncAllstate);
    }

    public ArtSyncAllstateBean(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    private ArtMsgInfoBean msgInfo;

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }


    //目标id
    private String toUser;

    //是否是重新加入的同步.
    private boolean rejoin;

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public boolean isRejoin() {
        return rejoin;
    }

    public void setRejoin(boolean rejoin) {
        this.rejoin = rejoin;
    }

    @Override
    public ArtCommunicationV0.ArtSyncAllstate toProtocol() {
        ArtCommunicationV0.ArtSyncAllstate.Builder builder = ArtCommunicationV0.ArtSyncAllstate.newBuilder();
        // toUser must be set before toProtocol, because protobuf builder setters reject a null
        // string with a NullPointerException.
        builder.setToUser(toUser);
        builder.setRejoin(rejoin);
        // msgInfo is converted on every call, so changes made to it after an earlier send appear
        // in the next message.
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();
    }

    @Override
    public ArtSyncAllstateBean parseFromProtocol(ArtCommunicationV0.ArtSyncAllstate data) {

        toUser = data.getToUser();
        rejoin = data.getRejoin();

        msgInfo = new ArtMsgInfoBean(data.getMsgInfo());

        return this;
    }

    @Override
    public ArtCommunicationV0.ArtSyncAllstate parseProtoFromData(byte[] data) {
        // Stays null when parsing fails. The exception is printed and logged rather than thrown,
        // so callers must check the result for null.
        ArtCommunicationV0.ArtSyncAllstate artSyncAllstate = null;
        try {

            artSyncAllstate = ArtCommunicationV0.ArtSyncAllstate.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(this.getClass().getName(), e);
        }
        return artSyncAllstate;
    }
    @Override
    public String toString() {
        return "ArtSyncAllstateBean{" + "\n"
                + "toUser = " + toUser + "\n"
                + "rejoin = " + rejoin + "\n"
                + "msgInfo = " + msgInfo + "\n"
                + '}';
    }

}
