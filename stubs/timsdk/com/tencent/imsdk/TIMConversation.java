// Stand-in for Tencent IMSDK 4.x (com.tencent.imsdk.TIMConversation): a group or C2C conversation of one client; sending
// hands the message to the in-process server, which delivers it to the other members.
package com.tencent.imsdk;

public class TIMConversation {
    final TIMManager owner;
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMManager owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        TIMServer.send(owner, this, msg, callBack);
    }
}
