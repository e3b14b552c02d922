/*
 * Groups the drawn lines of one window and converts the group to and from the ArtLineDic protobuf
 * message. Each line is handed to ArtDrawLineBean, whose own toMessageLite and parseFromArt handle
 * a single ArtDrawLine. This class only loops over the lines and carries the window ID.
 */
package com.talvirio.whiteboard.helper.bean.newer;

import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

import java.util.ArrayList;
import java.util.List;

public class ArtLineDicBean implements ProtobufMessageListener, IParseAction<ArtCommunicationV0.ArtLineDic, ArtLineDicBean> {

    private List<ArtDrawLineBean> mArtDrawLineBeanList;
    //窗体ID
    private String mWindowId;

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
    public MessageLite toMessageLite() {
        ArtCommunicationV0.ArtLineDic.Builder artLineDicBuilder = ArtCommunicationV0.ArtLineDic.newBuilder();
        // mWindowId must be set before this call, because the protobuf builder throws on a null
        // string.
        artLineDicBuilder.setWindowId(mWindowId);
        // A null list is sent as a message with no lines.
        if (mArtDrawLineBeanList != null) {
            for (ArtDrawLineBean artDrawLineBean : mArtDrawLineBeanList) {
                // The cast relies on ArtDrawLineBean.toMessageLite returning an ArtDrawLine; any
                // other type throws ClassCastException.
                artLineDicBuilder.addLines((ArtCommunicationV0.ArtDrawLine) artDrawLineBean.toMessageLite());
            }
        }

        return artLineDicBuilder.build();
    }

    @Override
    public ArtLineDicBean parseFromArt(ArtCommunicationV0.ArtLineDic art) {
        mWindowId = art.getWindowId();
        // The list is always replaced, so parsing a message with no lines leaves an empty list,
        // not null and not the earlier lines.
        mArtDrawLineBeanList = new ArrayList<>();
        List<ArtCommunicationV0.ArtDrawLine> artBeanList = art.getLinesList();
        if (artBeanList != null) {
            for (ArtCommunicationV0.ArtDrawLine artDrawLine : artBeanList) {
                mArtDrawLineBeanList.add(new ArtDrawLineBean().parseFromArt(artDrawLine));
            }
        }

        return this;
    }

    @Override
    public String toString() {
        return "ArtLineDicBean{" +
                "mArtDrawLineBeanList=" + mArtDrawLineBeanList +
                ", mWindowId='" + mWindowId + '\'' +
                '}';
    }
}
