package com.talvirio.classroom.im;

import com.talvirio.classroom.bean.im.CustomMessage;

/**
 * Registered weakly by BaseChater, so the caller must keep its own strong reference.
 */
public interface IGroupMessageListener {

    /**
     * 群消息发送成功回调
     */
    void onGroupMessageSendSuccess(String messageId, SignalType type);

    /**
     * 群消息发送失败回调
     * @param code 错误码
     * @param msg 错误信息
     * @param messageId 信令的消息ID
     * @param type 信令类型
     */
    void onGroupMessageSendFailed(int code, String msg, String messageId, SignalType type);

    /**
     * 接收到群聊消息回调
     * @param senderId the sender's user id
     * @param message 消息主体
     */
    void receiveGroupMessage(String senderId, CustomMessage message, SignalType type);

}
