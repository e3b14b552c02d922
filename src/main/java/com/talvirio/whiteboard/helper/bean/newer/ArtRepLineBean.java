/*
 * Maps the line reply, a list of line dictionaries plus the users it is addressed to, to and from
 * the ArtRepLine message. Building walks both lists and appends each item; parsing replaces both
 * lists with fresh ones filled in wire order, so either direction keeps the order of lines and
 * recipients.
 */
package com.talvirio.whiteboard.helper.bean.newer;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.ProtocolStringList;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 线的回复消息，包含线列表和回复对象列表。
 * Protobuf为
 * <code>
 * message ArtRepLine {
 * repeated ArtLineDic lines = 1;
 * repeated string repToUser = 2;
 * }
 * </code>
 */
public class ArtRepLineBean implements ProtobufMessageListener, IParseAction<ArtCommunicationV0.ArtRepLine, ArtRepLineBean> {

    private List<ArtLineDicBean> mArtLineDicBeanList;
    private List<String> mRepToUserList;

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

    @Override
    public MessageLite toMessageLite() {
        ArtCommunicationV0.ArtRepLine.Builder builder = ArtCommunicationV0.ArtRepLine.newBuilder();
        // Either list may be null; it is then skipped and the matching repeated field stays empty.
        // Each line bean's message is cast, so it must build an ArtLineDic.
        if (mArtLineDicBeanList != null) {
            for (ArtLineDicBean listBean : mArtLineDicBeanList) {
                builder.addLines((ArtCommunicationV0.ArtLineDic) listBean.toMessageLite());
            }
        }
        if (mRepToUserList != null) {
            for (String userName : mRepToUserList) {
                builder.addRepToUser(userName);
            }
        }
        return builder.build();
    }

    @Override
    public ArtRepLineBean parseFromArt(ArtCommunicationV0.ArtRepLine artRepLine) {
        // Both lists are rebuilt from scratch on every parse, so they are non-null afterwards and
        // hold nothing from a previous message.
        mArtLineDicBeanList = new ArrayList<>();
        List<ArtCommunicationV0.ArtLineDic> lines = artRepLine.getLinesList();
        if (lines != null) {
            for (ArtCommunicationV0.ArtLineDic dic : lines) {
                mArtLineDicBeanList.add(new ArtLineDicBean().parseFromArt(dic));
            }
        }
        mRepToUserList = new ArrayList<>();
        ProtocolStringList stringList = artRepLine.getRepToUserList();
        if (stringList != null) {
            // The names are taken as raw bytes and decoded here as UTF-8, one string per entry;
            // two recipients "a" and "b" give a list of size two in that order.
            List<ByteString> stringByteList = stringList.asByteStringList();
            for (ByteString byteString : stringByteList) {
                mRepToUserList.add(byteString.toStringUtf8());
            }
        }
        return this;
    }
}
