/*
 * Binds three message kinds to fixed integer codes, which getValue exposes.
 */
package com.talvirio.classroom.bean.im;

public enum EimamsgEnum {
    EIMAMSG_ArtCommunication(17),
    EIMAMSG_ArtRecording(18),
    EIMAMSG_ArtRecAndCom(9);

    private int value = 0;

    EimamsgEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
