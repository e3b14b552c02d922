/*
 * Forwards a received SyncUploadFailed custom message to listeners without reading its body. Each
 * live ReceivedMessageHandler in the weak-reference list from MessageTask gets
 * onReceivedSyncUploadFailedMessage, and a single room log entry follows the loop. The class
 * declares no state of its own beyond what MessageTask holds.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

/**
 *  TIM收到的SyncUploadFailed同步画线类型消息任务
 *  观察者模式：通知监听者收到了SyncUploadFailed同步画线消息
 */

public class ReceivedSyncUploadFailedMessageTask extends MessageTask {

    public ReceivedSyncUploadFailedMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedSyncUploadFailedMessage();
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
     * 收到SyncUploadFailed同步画线消息
     */
    private void receivedSyncUploadFailedMessage() {
        // Handlers that have been garbage-collected, or null list entries, resolve to null here
        // and are silently skipped.
        for (WeakReference<ReceivedMessageHandler> mReceivedMessageHandler :mReceivedMessageHandlers) {
            ReceivedMessageHandler handler = mReceivedMessageHandler == null ? null : mReceivedMessageHandler.get();
            if (handler != null) {
                handler.onReceivedSyncUploadFailedMessage();
            }
        }
        // Logged only after all callbacks return normally.
        LogPointManager.getInstance().writeRoomLog("Method:receivedSyncUploadFailedMessage", "Protocol:SYNC_UPLOADFAIL_VALUE");
    }

}
