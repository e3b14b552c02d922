/*
 * No-op IStateCallback: every method has an empty body, so a subclass overrides only the events it
 * needs and can be registered through setStateCallback.
 */
package com.talvirio.classroom.im;

/**
 * 用来处理多个界面监听IStateCallback的情况
 * 继承后可以单独监听某一个信令回调方法而不用监听全部方法
 */
public class DefaultStateCallback implements IStateCallback {

    /**
     * Empty bodies are the point of this class; logic added here would run for every subclass that
     * does not override the method.
     */
    @Override
    public void loginSuccess(SignalType type) {

    }

    @Override
    public void loginFailed(int code, String info, SignalType type) {

    }

    @Override
    public void logoutSuccess(SignalType type) {

    }

    @Override
    public void logoutFailed(int code, String info, SignalType type) {

    }

    @Override
    public void onReconnected(SignalType type) {

    }

    @Override
    public void onForceOffline(SignalType type) {

    }

    @Override
    public void onDisconnected(int code, String reason, SignalType type) {

    }

    @Override
    public void onJoinGroupSuccess(String groupId, SignalType type) {

    }

    @Override
    public void onJoinGroupFailed(String groupId, int code, String reason, SignalType type) {

    }

    @Override
    public void onQuitGroupSuccess(SignalType type) {

    }

    @Override
    public void onQuitGroupFailed(int code, String info, SignalType type) {

    }
}
