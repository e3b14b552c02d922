/*
 * Builds and reads the hello sent when a connection starts, carrying this side's screen info,
 * device name and IP. toMessageLite sets the nested screen info through ProtobufUtil and then the
 * two strings, and parseFromArt fills all three fields from a received ArtSayHello and returns
 * this instance.
 */
package com.talvirio.whiteboard.helper.bean.newer;

import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.bean.newer.util.ProtobufUtil;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

/**
 * 发起连接时发送的SayHello，附带自己的屏幕信息、设备名和IP。
 * 对应的Protobuf为
 * <code>
 * message ArtSayHello {
 * ArtScreenInfo screenInfo = 1;
 * string deviceName = 2;
 * string addrIP = 3;
 * }
 * </code>
 */
public class ArtSayHelloBean implements ProtobufMessageListener, IParseAction<ArtCommunicationV0.ArtSayHello, ArtSayHelloBean> {

    private ArtScreenInfoBean mArtScreenInfoBean;
    private String mAddrIP;
    private String mDeviceName;

    public ArtScreenInfoBean getArtScreenInfoBean() {
        return mArtScreenInfoBean;
    }

    public void setArtScreenInfoBean(ArtScreenInfoBean artScreenInfoBean) {
        mArtScreenInfoBean = artScreenInfoBean;
    }

    public String getAddrIP() {
        return mAddrIP;
    }

    public void setAddrIP(String addrIP) {
        mAddrIP = addrIP;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    @Override
    public MessageLite toMessageLite() {
        ArtCommunicationV0.ArtSayHello.Builder builder = ArtCommunicationV0.ArtSayHello.newBuilder();
        // The nested message is attached in a lambda passed to ProtobufUtil together with the
        // bean, rather than being set directly like the strings below.
        ProtobufUtil.runToMessageLite(mArtScreenInfoBean,
                () -> {
                    builder.setScreenInfo((ArtCommunicationV0.ArtScreenInfo) ProtobufUtil.toMessageLite(mArtScreenInfoBean));
                });
        builder.setAddrIP(mAddrIP);
        builder.setDeviceName(mDeviceName);
        return builder.build();
    }

    @Override
    public ArtSayHelloBean parseFromArt(ArtCommunicationV0.ArtSayHello artSayHello) {
        // Parsing always creates a new screen bean, so mArtScreenInfoBean is non-null afterwards
        // whatever the message carried.
        mArtScreenInfoBean = new ArtScreenInfoBean().parseFromArt(artSayHello.getScreenInfo());
        mDeviceName = artSayHello.getDeviceName();
        mAddrIP = artSayHello.getAddrIP();
        return this;
    }

    @Override
    public String toString() {
        // Prints only the screen info; address and device name are left out of this text.
        return "ArtSayHelloBean{" +
                "mArtScreenInfoBean=" + mArtScreenInfoBean +
                '}';
    }
}
