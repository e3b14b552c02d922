/*
 * Picks the live SDK for a signaling type. TYPE_TALK, TYPE_AGORA and TYPE_TIM all resolve to the
 * single AgoraLiveSdk instance, and any other value throws a RuntimeException. The no-argument get
 * defaults to TYPE_AGORA.
 */
package com.talvirio.classroom.livesdk;

import com.talvirio.classroom.im.SignalType;

public class LiveSdkFactory {
    /**
     * A null signalType fails in the switch itself with a NullPointerException before any case is
     * tried.
     */
    public static ILiveSdk create(SignalType signalType) {
        switch (signalType) {
            case TYPE_TALK:
                return AgoraLiveSdk.getInstance();
            case TYPE_AGORA:
            case TYPE_TIM:
                return AgoraLiveSdk.getInstance();
            default:
                throw new RuntimeException("unsupport signal type!");
        }
    }

    public static ILiveSdk get(SignalType signalType) {
        return create(signalType);
    }

    public static ILiveSdk get() {
        return get(SignalType.TYPE_AGORA);
    }
}
