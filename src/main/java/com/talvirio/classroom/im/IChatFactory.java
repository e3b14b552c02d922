/*
 * Contract for creating an IChater from a SignalType; ChatFactory implements it.
 */
package com.talvirio.classroom.im;

public interface IChatFactory {
    /**
     * 生成一个IChater的实例
     */
    IChater newInstance(SignalType type);
}
