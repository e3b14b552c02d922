/*
 * Bridges the ArtRepLine protobuf message and a bean carrying a list of line beans, a list of
 * reply-target user ids, a single receipt user id and message info. toProtocol appends both lists
 * to repeated fields in list order, skipping null lists, then sets the receipt id and msgInfo.
 * parseFromProtocol rebuilds both lists from scratch every time, decoding each reply-target entry
 * from its UTF-8 bytes. parseProtoFromData turns bytes into the message, or null when they do not
 * parse.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ProtocolStringList;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

import java.util.ArrayList;
import java.util.List;

public class ArtRepLineBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtRepLine,ArtRepLineBean> {
    /**
     * Null on a bean from the no-argument constructor until set; toProtocol then writes no lines.
     */
    private List<ArtLineDicBean>    mArtLineDicBeanList;
    private List<String>            mRepToUserList;
    private ArtMsgInfoBean          msgInfo;
    /**回执*/
    private String mToUserid;

    public ArtRepLineBean() {
        // Gives msgInfo a default because toProtocol dereferences it unconditionally; the two
        // lists and mToUserid are left null.
        msgInfo = new ArtMsgInfoBean(3);
    }

    public ArtRepLineBean(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    public ArtRepLineBean(ArtCommunicationV0.ArtRepLine protocol) {
        super(protocol);
    }

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

    public List<ArtLineDicBean> getArtLineDicBeanList() {
        return mArtLineDicBeanList;
    }

    public void setArtLineDicBeanList(List<ArtLineDicBean> artLineDicBeanList) {
        mArtLineDicBeanList = artLineDicBeanList;
    }

    public List<String> getRepToUserList() {
        return mRepToUserList;
    }

    public void setRepToUserList(List<String> repToUserList) {
        mRepToUserList = repToUserList;
    }

    public String getToUserid() {
        return mToUserid;
    }

    public void setToUserid(String toUserid) {
        mToUserid = toUserid;
    }

    @Override
    public String toString() {
        return "ArtRepLineBean{" + "\n" +
                "mArtLineDicBeanList = " + mArtLineDicBeanList + "\n" +
                "mRepToUserList = " + mRepToUserList + "\n" +
                "msgInfo = " + msgInfo + "\n" +
                '}';
    }

    @Override
    public ArtCommunicationV0.ArtRepLine toProtocol() {
        ArtCommunicationV0.ArtRepLine.Builder builder = ArtCommunicationV0.ArtRepLine.newBuilder();
        if(mArtLineDicBeanList != null){
            // Each bean becomes one ArtLineDic entry in the same order, so two beans give two
            // lines entries.
            for(ArtLineDicBean bean : mArtLineDicBeanList){
                builder.addLines(bean.toProtocol());
            }
        }
        if(mRepToUserList != null){
            for(String temp : mRepToUserList){
                // Entries are appended one by one; a null string inside the list is rejected by
                // the protobuf builder.
                builder.addRepToUser(temp);
            }
        }
        // mToUserid must be non-null here, since protobuf string setters reject null.
        builder.setTouserid(mToUserid);
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();
    }

    @Override
    public ArtRepLineBean parseFromProtocol(ArtCommunicationV0.ArtRepLine protocol) {
        mArtLineDicBeanList = new ArrayList<ArtLineDicBean>();
        List<ArtCommunicationV0.ArtLineDic> lines = protocol.getLinesList();
        if(lines != null){
            for(ArtCommunicationV0.ArtLineDic line : lines){
                mArtLineDicBeanList.add(new ArtLineDicBean(line));
            }
        }
        // Rebuilt on every parse, so a message with zero reply targets leaves an empty list rather
        // than null or stale entries.
        mRepToUserList = new ArrayList<String>();
        ProtocolStringList temp = protocol.getRepToUserList();
        if(temp != null){
            // Reads each entry's raw bytes and decodes them as UTF-8; entries "a" and "b" become a
            // two-element list holding the same text in the same order.
            List<ByteString> bytes = temp.asByteStringList();
            for (ByteString str : bytes){
                mRepToUserList.add(str.toStringUtf8());
            }
        }
        // A missing msgInfo comes back as the protobuf default instance, so the bean is non-null
        // after parsing.
        msgInfo = new ArtMsgInfoBean(protocol.getMsgInfo());
        mToUserid = protocol.getTouserid();
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtRepLine parseProtoFromData(byte[] bytes) {
        try {
            return ArtCommunicationV0.ArtRepLine.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            // A parse failure is logged and becomes a null return, so callers must check the
            // result.
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(),e);
        }
        return null;
    }
}
