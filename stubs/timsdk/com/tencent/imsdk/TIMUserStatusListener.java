// Stand-in for Tencent IMSDK 4.x (com.tencent.imsdk.TIMUserStatusListener): kicked by a login elsewhere, sig expired.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
