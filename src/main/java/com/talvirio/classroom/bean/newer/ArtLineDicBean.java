/*
 * Groups a window id with a list of ArtDrawLineBean strokes and converts the group to and from the
 * ArtLineDic protobuf message. toProtocol encodes each stroke with ArtDrawLineBean.toProtocol and
 * appends it in list order. parseFromProtocol rebuilds a fresh list by wrapping each decoded line
 * in a new ArtDrawLineBean. parseProtoFromData turns raw bytes into the message, or returns null
 * on a parse error.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0.ArtDrawLine;
import com.talvirio.classroom.bean.ArtCommunicationV0.ArtLineDic;

import java.util.ArrayList;
import java.util.List;

public class ArtLineDicBean extends BaseProtoJavaBean<ArtLineDic,ArtLineDicBean> {

    private List<ArtDrawLineBean> mArtDrawLineBeanList;
    private String mWindowId;

    public ArtLineDicBean(ArtLineDic protocol) {
        super(protocol);
    }

    public ArtLineDicBean(byte[] protocolBuf)throws InvalidProtocolBufferException {
        super(protocolBuf);
    }

    public ArtLineDicBean() {
    }

    public List<ArtDrawLineBean> getArtDrawLineBeanList() {
        return mArtDrawLineBeanList;
    }

    public void setArtDrawLineBeanList(List<ArtDrawLineBean> artDrawLineBeanList) {
        mArtDrawLineBeanList = artDrawLineBeanList;
    }

    public String getWindowId() {
        return mWindowId;
    }

    public void setWindowId(String windowId) {
        mWindowId = windowId;
    }

    @Override
    public String toString() {
        return "ArtLineDicBean{" +
                "\nmArtDrawLineBeanList = " + mArtDrawLineBeanList +
                "\nmWindowId = " + mWindowId +
                "\n}";
    }

    @Override
    public ArtLineDic toProtocol() {
        ArtLineDic.Builder builder=ArtLineDic.newBuilder();
        // Protobuf builders reject null strings, so mWindowId must be set before encoding. A null
        // stroke list instead just yields a message with no lines.
        builder.setWindowId(this.mWindowId);
        if (mArtDrawLineBeanList!=null){
            for (ArtDrawLineBean item:mArtDrawLineBeanList){
                // Each line's own toProtocol gives it a new version-3 message info, its window and
                // user ids and its touch points, but not its id or picId.
                builder.addLines(item.toProtocol());
            }
        }

        return builder.build();
    }

    @Override
    public ArtLineDicBean parseFromProtocol(ArtLineDic protocol) {
        mWindowId=protocol.getWindowId();
        // A new list is made on every call, so strokes from an earlier parse are dropped rather
        // than merged.
        mArtDrawLineBeanList=new ArrayList<>();
        List<ArtDrawLine> lines=protocol.getLinesList();
        if (lines!=null){

            for (ArtDrawLine item:lines){
               mArtDrawLineBeanList.add(new ArtDrawLineBean(item));
            }
        }

        return this;
    }

    @Override
    public ArtLineDic parseProtoFromData(byte[] data) {

        try {
            return ArtLineDic.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(), e);
        }
        return null;
    }
}
