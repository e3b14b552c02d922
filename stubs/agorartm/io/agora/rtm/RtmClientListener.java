// Stand-in for Agora RTM 1.x: the client's event listener (connection state, peer messages).
// States: 1 disconnected, 2 connecting, 3 connected, 4 reconnecting, 5 aborted.
// Reasons: 1 login, 2 login success, 3 login failure, 5 interrupted, 6 logout, 7 banned by server,
// 8 remote login.
package io.agora.rtm;

public interface RtmClientListener {
    void onConnectionStateChanged(int state, int reason);

    void onMessageReceived(RtmMessage message, String peerId);

    void onTokenExpired();
}
