/*
 * Backend lifecycle events, each tagged with the SignalType that raised it. BaseChater passes
 * every call on to its registered callbacks, and DefaultStateCallback supplies empty versions of
 * all eleven methods.
 */
package com.talvirio.classroom.im;

public interface IStateCallback {

    void loginSuccess(SignalType type);

    void loginFailed(int code, String reason, SignalType type);

    void logoutSuccess(SignalType type);

    void logoutFailed(int code, String info, SignalType type);

    void onReconnected(SignalType type);

    void onForceOffline(SignalType type);

    void onDisconnected(int code, String info, SignalType type);

    void onJoinGroupSuccess(String groupId, SignalType type);

    void onJoinGroupFailed(String groupId, int code, String reason, SignalType type);

    void onQuitGroupSuccess(SignalType type);

    void onQuitGroupFailed(int code, String reason, SignalType type);
}
