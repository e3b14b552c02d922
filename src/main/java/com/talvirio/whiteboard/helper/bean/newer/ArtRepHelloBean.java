/*
 * Carries the answer to a hello: the user it replies to, whether entry is allowed, the screen
 * info, an IP and a device name. toMessageLite packs these into ArtRepHello, handing the nested
 * screen info to ProtobufUtil, and parseFromArt reads every field back into this instance and
 * returns it.
 */
package com.talvirio.whiteboard.helper.bean.newer;

import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.bean.newer.util.ProtobufUtil;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

/**
 * 对SayHello的回复，包含回复对象、是否允许进入、屏幕信息、IP和设备名。
 */
public class ArtRepHelloBean implements ProtobufMessageListener, IParseAction<ArtCommunicationV0.ArtRepHello, ArtRepHelloBean> {

    private String mRepToUser;
    private boolean mEnterable;
    private ArtScreenInfoBean mScreenInfo;
    private String mAddrIP;
    private String mDeviceName;

    public String getRepToUser() {
        return mRepToUser;
    }

    public void setRepToUser(String repToUser) {
        mRepToUser = repToUser;
    }

    public boolean isEnterable() {
        return mEnterable;
    }

    public void setEnterable(boolean enterable) {
        mEnterable = enterable;
    }

    public ArtScreenInfoBean getScreenInfo() {
        return mScreenInfo;
    }

    public void setScreenInfo(ArtScreenInfoBean screenInfo) {
        mScreenInfo = screenInfo;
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
        ArtCommunicationV0.ArtRepHello.Builder builder = ArtCommunicationV0.ArtRepHello.newBuilder();
        builder.setRepToUser(mRepToUser).setEnterable(mEnterable);
        builder.setAddrIP(mAddrIP);
        builder.setDeviceName(mDeviceName);
        // The screen-info setter is wrapped in a lambda and passed to ProtobufUtil together with
        // the bean, instead of being called directly like the string setters above.
        ProtobufUtil.runToMessageLite(mScreenInfo,
                () -> {
                    builder.setScreenInfo((ArtCommunicationV0.ArtScreenInfo) ProtobufUtil.toMessageLite(mScreenInfo));
                });
        return builder.build();
    }

    @Override
    public ArtRepHelloBean parseFromArt(ArtCommunicationV0.ArtRepHello artRepHello) {
        mRepToUser = artRepHello.getRepToUser();
        mEnterable = artRepHello.getEnterable();
        // A new ArtScreenInfoBean is always created from the received screen info, so after
        // parsing mScreenInfo is never null; its width, height and iOS flag hold whatever the
        // message's getter returns.
        mScreenInfo = new ArtScreenInfoBean().parseFromArt(artRepHello.getScreenInfo());
        mAddrIP = artRepHello.getAddrIP();
        mDeviceName = artRepHello.getDeviceName();
        return this;
    }
}
