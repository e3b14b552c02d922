/*
 * Tells each live handler that the peer has left the whiteboard. Only the sender string of the
 * CustomMessage is used, so there is no parsing, no version check and no parse-failure path. A log
 * entry naming the method and protocol is written after the loop.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

/**
 * 对方退出白板
 */
public class ReceivedSayByeMessageTask extends MessageTask {

    public ReceivedSayByeMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        // Only the sender is passed on; the rest of the message is not read.
        receivedSayByeMessage(message.getSender());
    }

    @Override
    public void success() {
        super.success();
    }

    @Override
    public void fail(String errorCode) {
        super.fail(errorCode);
    }

    /**
     * 对方退出白板
     *
     * @param sender
     */
    private void receivedSayByeMessage(String sender) {
        for (WeakReference<ReceivedMessageHandler> handlerWeakRef : mReceivedMessageHandlers) {
            ReceivedMessageHandler handler = handlerWeakRef == null ? null : handlerWeakRef.get();
            if (handler != null) {
                handler.onReceivedSayByeMessage(sender);
            }
        }
        // The log entry carries no sender or payload, only the method and protocol labels.
        LogPointManager
                .getInstance()
                .writeRoomLog("Method:receivedSayByeMessage",
                        "Protocol:SAY_BYE_VALUE");

    }
}
