/*
 * Wraps the single upload-permission flag and copies it to and from the ArtRepUpload message;
 * parseFromArt returns the same instance for chaining.
 */
package com.talvirio.whiteboard.helper.bean.newer;

import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

/**
 * 表示是否允许上传。
 * Protobuf为
 * <code>
 message ArtRepUpload {
 bool allowed = 1;
 }
 </code>
 */
public class ArtRepUploadBean implements ProtobufMessageListener, IParseAction<ArtCommunicationV0.ArtRepUpload, ArtRepUploadBean> {
    /**
     * Defaults to false, so a bean that is never set or parsed reports upload as not allowed.
     */
    private boolean mAllowed;

    public boolean isAllowed() {
        return mAllowed;
    }

    public void setAllowed(boolean allowed) {
        mAllowed = allowed;
    }

    @Override
    public MessageLite toMessageLite() {
        return ArtCommunicationV0.ArtRepUpload.newBuilder()
                .setAllowed(mAllowed).build();
    }

    @Override
    public ArtRepUploadBean parseFromArt(ArtCommunicationV0.ArtRepUpload artRepUpload) {
        mAllowed = artRepUpload.getAllowed();
        return this;
    }

    @Override
    public String toString() {
        return "ArtRepUploadBean{" +
                "mAllowed=" + mAllowed +
                '}';
    }
}
