/*
 * Wraps the ArtRepUpload protobuf message, which holds an allowed flag, a reply-target user and
 * message info, as a bean with conversions both ways. toProtocol sets the flag and user and then
 * converts msgInfo; parseFromProtocol reads them back and builds a new msgInfo bean.
 * parseProtoFromData decodes bytes and returns null when they do not parse.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

public class ArtRepUploadBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtRepUpload,ArtRepUploadBean> {
    /**
     * false until setAllowed(true) is called or a parsed message sets it.
     */
    private boolean mAllowed;
    private String     repToUser;
    private ArtMsgInfoBean msgInfo;

    public ArtRepUploadBean() {
        // Only msgInfo gets a default; repToUser stays null until set.
        msgInfo = new ArtMsgInfoBean(3);
    }

    public ArtRepUploadBean(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    public ArtRepUploadBean(ArtCommunicationV0.ArtRepUpload protocol) {
        super(protocol);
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

    public boolean isAllowed() {
        return mAllowed;
    }

    public void setAllowed(boolean allowed) {
        mAllowed = allowed;
    }

    @Override
    public String toString() {
        return "ArtRepUploadBean{" + "\n" +
                "mAllowed = " + mAllowed + "\n" +
                '}';
    }

    @Override
    public ArtCommunicationV0.ArtRepUpload toProtocol() {
        ArtCommunicationV0.ArtRepUpload.Builder builder = ArtCommunicationV0.ArtRepUpload.newBuilder();
        // repToUser must be non-null, since protobuf string setters reject null.
        builder.setAllowed(mAllowed)
        .setRepToUser(repToUser);
        // msgInfo must be non-null here because it is dereferenced without a check.
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();
    }

    @Override
    public ArtRepUploadBean parseFromProtocol(ArtCommunicationV0.ArtRepUpload protocol) {
        mAllowed = protocol.getAllowed();
        repToUser=protocol.getRepToUser();
        // A missing msgInfo arrives as the protobuf default instance, so the new bean always has a
        // message to read from.
        msgInfo=new ArtMsgInfoBean(protocol.getMsgInfo());
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtRepUpload parseProtoFromData(byte[] bytes) {
        try {
            return ArtCommunicationV0.ArtRepUpload.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            // A parse failure is logged and becomes a null return, so callers must check the
            // result.
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(),e);
        }
        return null;
    }
}
