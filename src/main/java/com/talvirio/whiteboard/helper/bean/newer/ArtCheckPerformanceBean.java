/*
 * Carries one on/off flag for performance checking and converts it to and from the
 * ArtCheckPerformance protobuf message. parseFromArt copies the flag and returns this for
 * chaining, and toMessageLite builds a message from the current flag.
 */
package com.talvirio.whiteboard.helper.bean.newer;

import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

/**
 * 性能检测控制
 */
public class ArtCheckPerformanceBean implements ProtobufMessageListener, IParseAction<ArtCommunicationV0.ArtCheckPerformance, ArtCheckPerformanceBean> {

    private boolean mOpen;

    public boolean isOpen() {
        return mOpen;
    }

    public void setOpen(boolean open) {
        mOpen = open;
    }

    @Override
    public ArtCheckPerformanceBean parseFromArt(ArtCommunicationV0.ArtCheckPerformance art) {
        mOpen = art.getOpen();
        return this;
    }

    @Override
    public MessageLite toMessageLite() {
        return ArtCommunicationV0.ArtCheckPerformance.newBuilder()
                .setOpen(mOpen).build();
    }
}
