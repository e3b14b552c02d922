/*
 * Carries a course choice, made of a chosen number, a boolean result and message info, and
 * converts it to and from the ArtCourseChoose protobuf message. parseProtoFromData decodes bytes
 * first and returns null, after logging, when they do not parse.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0.ArtCourseChoose;

public class ArtCourseChooseBean extends BaseProtoJavaBean<ArtCourseChoose,ArtCourseChooseBean> {
    private int msgVersion;
    private ArtMsgInfoBean msgInfo;
    private boolean chooseResult;
    public ArtCourseChooseBean(){
        msgVersion=3;
    }
    public ArtCourseChooseBean(int msgVersion){
        this.msgVersion=msgVersion;
    }
    public ArtCourseChooseBean(ArtCourseChoose protocol) {
        super(protocol);

    }

    public ArtCourseChooseBean(byte[] protocolBuf) throws InvalidProtocolBufferException {
        super(protocolBuf);
    }

    @Override
    public ArtCourseChoose toProtocol() {
        ArtCourseChoose.Builder builder = ArtCourseChoose.newBuilder();
        builder.setChooseNum(chooseNum);
        builder.setChooseResult(chooseResult);
        // Each call replaces msgInfo with a fresh version-3 ArtMsgInfoBean before encoding.
        // Whatever setMsgInfo or parseFromProtocol stored is therefore never sent and is
        // overwritten as a side effect.
        msgInfo =new ArtMsgInfoBean(3);
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();
    }

    @Override
    public ArtCourseChooseBean parseFromProtocol(ArtCourseChoose protocol) {
        // Reads every field the encoder writes, so decoding the output of toProtocol restores
        // chooseNum and chooseResult and yields version-3 message info.
        this.msgInfo=new ArtMsgInfoBean(protocol.getMsgInfo());
        this.chooseResult=protocol.getChooseResult();
        this.chooseNum=protocol.getChooseNum();
        return this;
    }

    @Override
    public ArtCourseChoose parseProtoFromData(byte[] data) {
        try {
            ArtCourseChoose mChoose=ArtCourseChoose.parseFrom(data);
            return mChoose;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(), e);
            return null;
        }

    }

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

    public boolean isChooseResult() {
        return chooseResult;
    }

    public void setChooseResult(boolean chooseResult) {
        this.chooseResult = chooseResult;
    }

    public int getChooseNum() {
        return chooseNum;
    }

    public void setChooseNum(int chooseNum) {
        this.chooseNum = chooseNum;
    }

    /**
     * Declared after the accessors but still an ordinary instance field, zero until it is set or
     * parsed.
     */
    private int chooseNum;

}
