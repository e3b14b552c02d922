// Stand-in for Tencent IMSDK 4.x (com.tencent.imsdk.TIMManager): one IM client. getInstance() is the app's client;
// "new TIMManager()" makes another client of the same process (a test's peer). Clients log in to
// the in-process server (TIMServer), which delivers group messages between them on the main thread.
package com.tencent.imsdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    String identifier;
    TIMUserConfig userConfig;
    TIMSdkConfig sdkConfig;
    TIMOfflinePushSettings offlinePushSettings;
    final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public TIMManager() {
    }

    /** Starts the SDK for the app id; login fails until this ran. */
    public boolean init(android.content.Context context, TIMSdkConfig config) {
        this.sdkConfig = config;
        return config != null && config.getSdkAppId() > 0;
    }

    public void setUserConfig(TIMUserConfig config) {
        this.userConfig = config;
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        this.offlinePushSettings = settings;
    }

    public void login(String identifier, String userSig, TIMCallBack callBack) {
        TIMServer.login(this, identifier, userSig, callBack);
    }

    public void logout(TIMCallBack callBack) {
        TIMServer.logout(this, callBack);
    }

    public String getLoginUser() {
        return identifier == null ? "" : identifier;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(this, type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }
}
