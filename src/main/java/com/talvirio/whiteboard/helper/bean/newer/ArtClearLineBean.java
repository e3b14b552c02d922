/*
 * Holds the window ID and user ID of a clear-line command and converts them to and from the
 * ArtClearLine protobuf message; parseFromArt returns this for chaining.
 */
package com.talvirio.whiteboard.helper.bean.newer;

import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

public class ArtClearLineBean implements ProtobufMessageListener, IParseAction<ArtCommunicationV0.ArtClearLine, ArtClearLineBean> {

    //窗体ID
    private String mWindowId;
    //用户ID
    private String mUserId;

    public String getWindowId() {
        return mWindowId;
    }

    public void setWindowId(String windowId) {
        mWindowId = windowId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    @Override
    public MessageLite toMessageLite() {
        // Both IDs must be non-null here, because protobuf builders throw NullPointerException
        // when given a null string.
        return ArtCommunicationV0.ArtClearLine.newBuilder()
                .setWindowId(mWindowId)
                .setUserId(mUserId)
                .build();
    }

    @Override
    public ArtClearLineBean parseFromArt(ArtCommunicationV0.ArtClearLine art) {
        // Protobuf returns an empty string for an unset field, so after parsing the IDs are never
        // null.
        mWindowId = art.getWindowId();
        mUserId = art.getUserId();
        return this;
    }

    @Override
    public String toString() {
        return "ArtClearLineBean{" +
                "mWindowId='" + mWindowId + '\'' +
                ", mUserId='" + mUserId + '\'' +
                '}';
    }
}
