/*
 * Handles a received UploadLog custom message by passing its sender to onReceivedUploadLogMessage
 * on every live ReceivedMessageHandler in the weak-reference list from MessageTask. It then logs
 * the event together with that sender. The body is not decoded, so there is no parse-failure path.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

/**
 *  TIM收到的UploadLog日志上传类型消息任务
 *  观察者模式：通知监听者收到了UploadLog日志上传消息
 */

public class ReceivedUploadLogMessageTask extends MessageTask {

    public ReceivedUploadLogMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        // Only the sender is taken from the message, and it is passed to handlers unchecked, so
        // they see whatever value getSender returns.
        receivedUploadLogMessage(message.getSender());
    }

    @Override
    public void success() {
        super.success();
    }

    @Override
    public void fail(String error) {
        super.fail(error);
    }

    /**
     * 收到UploadLog日志上传消息
     *
     * @param sender
     */
    private void receivedUploadLogMessage(String sender) {
        // Dead or null weak references are skipped.
        for (WeakReference<ReceivedMessageHandler> mReceivedMessageHandler :mReceivedMessageHandlers) {
            ReceivedMessageHandler handler = mReceivedMessageHandler == null ? null : mReceivedMessageHandler.get();
            if (handler != null) {
                handler.onReceivedUploadLogMessage(sender);
            }
        }
        LogPointManager.getInstance().writeRoomLog("Method:receivedUploadLogMessage", "Protocol:LOG_UPLOAD_VALUE", "sender:" + sender);
    }

}
