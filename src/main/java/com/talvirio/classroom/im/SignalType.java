/*
 * Each constant carries the class name ChatFactory loads; all three name AgoraRtmCharter.
 */
package com.talvirio.classroom.im;

import java.io.Serializable;

public enum SignalType implements Serializable{
    TYPE_TIM(AgoraRtmCharter.class.getName()),
    TYPE_AGORA(AgoraRtmCharter.class.getName()),
    TYPE_TALK(AgoraRtmCharter.class.getName());

    private String name;

    SignalType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
