// Stand-in for Tencent IMSDK 4.x (com.tencent.imsdk.TIMOfflinePushSettings): kept by the client, nothing is pushed.
package com.tencent.imsdk;

public class TIMOfflinePushSettings {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
