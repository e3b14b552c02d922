/*
 * Process-wide entry point that owns one IChater, chosen by SignalType through ChatFactory, and
 * forwards every call to it. init creates the backend only once. changeSignal releases the backend
 * and builds a new one when the type differs. destory releases it and drops the singleton, so
 * getInstance makes a fresh manager. While no backend exists, every forwarding method does nothing
 * and isLogin returns false, so calls made before init or after destory are silently ignored.
 */
package com.talvirio.classroom.im;

import android.content.Context;

import com.talvirio.classroom.bean.im.CustomMessage;

/**
 * 信令通道管理工具
 */
public class ImManager {

    private IChater mChater;
    private SignalType mType;
    private boolean mInit = false;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ImManager mInstance;

    public static ImManager getInstance() {
        if (mInstance == null) {
            synchronized (ImManager.class) {
                if (mInstance == null) {
                    mInstance = new ImManager();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context, SignalType type, String... identifier) {
        // A second init is ignored even with a different type or context; changeSignal is the way
        // to switch backends.
        if (mInit) {
            return;
        }

        mType = type;
        mChater = ChatFactory.getInstance().newInstance(type);
        mChater.init(context, identifier);
        mInit = true;
    }

    public void changeSignal(Context context, SignalType type, String... identifier) {
        // Passing the same type does nothing. release clears the old backend's listeners and the
        // new backend starts with none, so listeners must be registered again after a switch.
        if (mType != type) {
            mInit = false;
            if (mChater != null) {
                mChater.release();
            }
            mChater = null;
            init(context, type, identifier);
        }
    }

    /**
     * Clearing mInstance makes the next getInstance build a new manager that needs init again;
     * existing references to this one keep a null backend.
     */
    public void destory() {
        if (mChater != null) {
            mChater.release();
            mChater = null;
        }
        mInstance = null;
    }

    public boolean isInit() {
        return mInit;
    }

    public void login(String identifier, String sig) {
        if (mChater != null) {
            mChater.login(identifier, sig);
        }
    }

    public void logout() {
        if (mChater != null) {
            mChater.logout();
        }
    }

    public void joinRoom(String channelId) {
        if (mChater != null) {
            mChater.joinRoom(channelId);
        }
    }

    public void quitRoom(String channelId) {
        if (mChater != null) {
            mChater.quitRoom(channelId);
        }
    }

    public boolean isLogin() {
        if (mChater != null) {
            return mChater.isLogin();
        } else {
            return false;
        }
    }

    public void sendC2CMessage(String to, CustomMessage customBean, String messageId) {
        if (mChater != null) {
            mChater.sendC2CMessage(to, customBean, messageId);
        }
    }

    public void sendGroupMessage(String groupId, CustomMessage customBean, String messageId) {
        if (mChater != null) {
            mChater.sendGroupMessage(groupId, customBean, messageId);
        }
    }

    /**
     * Listeners are held by the backend, not by this manager, so registration only takes effect
     * once a backend exists.
     */
    public void setC2CMessageListener(IC2CMessageListener listener) {
        if (mChater != null) {
            mChater.setC2CMessageListener(listener);
        }
    }

    public void setGroupMessageListener(IGroupMessageListener listener) {
        if (mChater != null) {
            mChater.setGroupMessageListener(listener);
        }
    }

    public void setStateCallback(IStateCallback callback) {
        if (mChater != null) {
            mChater.setStateCallback(callback);
        }
    }

    public void removeGroupMessageListener(IGroupMessageListener listener) {
        if (mChater != null) {
            mChater.removeGroupMessageListener(listener);
        }
    }

    public void removeC2CMessageListener(IC2CMessageListener listener) {
        if (mChater != null) {
            mChater.removeC2CMessageListener(listener);
        }
    }

    public void removeStateCallback(IStateCallback callback) {
        if (mChater != null) {
            mChater.removeStateCallback(callback);
        }
    }
}
