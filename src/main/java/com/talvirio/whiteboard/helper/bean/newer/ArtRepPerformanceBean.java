/*
 * Holds a performance reply with CPU, IO and network-quality readings, all kept as strings, and
 * copies them one to one to and from the ArtRepPerformance message. parseFromArt overwrites the
 * three fields and returns this instance.
 */
package com.talvirio.whiteboard.helper.bean.newer;

import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

/*
性能信息的回复，包括CPU、IO负载和网络质量。
<code>
message ArtRepPerformance {
    string cpu = 1;
    string ioBytes = 2;
    string netQuality = 3;
}
</code>
 */
public class ArtRepPerformanceBean implements ProtobufMessageListener, IParseAction<ArtCommunicationV0.ArtRepPerformance, ArtRepPerformanceBean> {
    private String mCpu;
    private String mIoBytes;
    private String mNetQuality;

    public String getCpu() {
        return mCpu;
    }

    public void setCpu(String cpu) {
        mCpu = cpu;
    }

    public String getIoBytes() {
        return mIoBytes;
    }

    public void setIoBytes(String ioBytes) {
        mIoBytes = ioBytes;
    }

    public String getNetQuality() {
        return mNetQuality;
    }

    public void setNetQuality(String netQuality) {
        mNetQuality = netQuality;
    }

    @Override
    public ArtRepPerformanceBean parseFromArt(ArtCommunicationV0.ArtRepPerformance artRepPerformance) {
        mCpu = artRepPerformance.getCpu();
        mIoBytes = artRepPerformance.getIoBytes();
        mNetQuality = artRepPerformance.getNetQuality();
        return this;
    }

    @Override
    public MessageLite toMessageLite() {
        // The three strings go to the builder unchanged, with no parsing or unit conversion, so a
        // reading arrives on the other side exactly as the text set here.
        return ArtCommunicationV0.ArtRepPerformance.newBuilder()
                .setCpu(mCpu)
                .setIoBytes(mIoBytes)
                .setNetQuality(mNetQuality).build();
    }
}
