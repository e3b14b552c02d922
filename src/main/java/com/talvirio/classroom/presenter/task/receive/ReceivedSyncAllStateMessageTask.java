/*
 * Delivers a full-state synchronisation message to the registered handlers.
 * receivedSyncAllStateMessage parses the data into an ArtSyncAllstateBean. When its version is 3,
 * it calls onReceivedSyncAllStateMessage on each handler still held by the weak list, then writes
 * the bean to the room log. A protobuf parse failure is caught and logged with the raw message and
 * the exception text.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtSyncAllstateBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

/**
 * 本端封装同步数据
 */
public class ReceivedSyncAllStateMessageTask extends MessageTask {

    public ReceivedSyncAllStateMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedSyncAllStateMessage(message);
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
     * 本端封装同步数据
     *
     * @param message
     */
    private void receivedSyncAllStateMessage(CustomMessage message) {
        try {
            ArtSyncAllstateBean bean = new ArtSyncAllstateBean(message.data);

            // Non-3 versions bypass dispatch but fall through to the log.
            if (bean.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> handlerWeakRef : mReceivedMessageHandlers) {
                    ReceivedMessageHandler handler = handlerWeakRef == null ? null : handlerWeakRef.get();
                    if (handler != null) {
                        // Handlers get both the sender and the bean, while the log entry below
                        // records only the bean.
                        handler.onReceivedSyncAllStateMessage(message.getSender(), bean);
                    }
                }
            }

            LogPointManager
                    .getInstance()
                    .writeRoomLog("Method:receivedSyncAllStateMessage",
                            "Protocol:SYNC_ALLSTATE_VALUE",
                            bean.toString());

        } catch (InvalidProtocolBufferException e) {
            // No handler is called on this path, and the exception does not leave doTask.
            LogPointManager
                    .getInstance()
                    .writeRoomLog("Method:receivedSyncAllStateMessage",
                            "Protocol:SYNC_ALLSTATE_VALUE",
                            "本端封装同步数据，数据解析失败",
                            "Exception:" + e.getMessage(),
                            message.toString());

        }
    }
}
