/*
 * Relays line data sent by the peer during synchronisation. The message data is parsed into an
 * ArtRepLineBean. When its version is 3, each handler still held by the inherited weak list
 * receives it through onReceivedResponseLineMessage, and the bean is then written to the room log.
 * Protobuf parse errors are caught inside the task and logged, so they do not propagate out of
 * doTask.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtRepLineBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

/**
 * 同步数据接收对方发送的线条数据
 */
public class ReceivedResponseLineMessageTask extends MessageTask {

    public ReceivedResponseLineMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedResponseLineMessage(message);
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
     * 同步数据接收对方发送的线条数据
     *
     * @param message CustomMessage
     */
    private void receivedResponseLineMessage(CustomMessage message) {
        try {
            // Throws InvalidProtocolBufferException for data that is not a valid encoding, jumping
            // straight to the catch block.
            ArtRepLineBean bean = new ArtRepLineBean(message.data);


            // Version 3 is the only one handed to handlers; any other value is logged without
            // dispatch.
            if (bean.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> handlerWeakRef : mReceivedMessageHandlers) {
                    ReceivedMessageHandler handler = handlerWeakRef == null ? null : handlerWeakRef.get();
                    if (handler != null) {
                        handler.onReceivedResponseLineMessage(bean);
                    }
                }
            }
            LogPointManager
                    .getInstance()
                    .writeRoomLog("Method:receivedResponseLineMessage",
                            "Protocol:REP_LINE_VALUE",
                            bean.toString());

        } catch (InvalidProtocolBufferException e) {
            // On failure the log carries the exception message and message.toString() in place of
            // the bean.
            LogPointManager
                    .getInstance()
                    .writeRoomLog("Method:receivedResponseLineMessage",
                            "Protocol:REP_LINE_VALUE",
                            "同步数据接收对方线数据，数据解析失败",
                            "Exception:" + e.getMessage(),
                            message.toString());

        }
    }
}
