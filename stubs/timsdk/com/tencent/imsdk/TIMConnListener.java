// Stand-in for Tencent IMSDK 4.x (com.tencent.imsdk.TIMConnListener): connection state of the client.
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
