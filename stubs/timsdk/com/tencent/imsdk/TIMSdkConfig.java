// Stand-in for Tencent IMSDK 4.x (com.tencent.imsdk.TIMSdkConfig): the app id the SDK starts with.
package com.tencent.imsdk;

public class TIMSdkConfig {
    private final int sdkAppId;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }
}
