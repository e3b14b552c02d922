package com.talvirio.classroom.im;

import com.talvirio.classroom.bean.im.CustomMessage;

/**
 * BaseChater delivers these callbacks on whichever thread the subclass calls it from.
 */
public interface IC2CMessageListener {

    /**
     * 发送单聊成功
     */
    void sendC2CMessageSuccess(SignalType type);

    /**
     * 发送单聊失败
     * @param code 错误码
     * @param msg 错误信息
     */
    void sendC2CMessageFailed(int code, String msg, SignalType type);

    /**
     * 收到单聊消息
     * @param fromId 发送方id（称呼）
     * @param message 消息体
     */
    void receiveC2CMessage(String fromId, CustomMessage message, SignalType type);
}
