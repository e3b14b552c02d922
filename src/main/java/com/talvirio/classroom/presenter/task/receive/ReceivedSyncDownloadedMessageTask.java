/*
 * Relays a received SyncDownloaded custom message to listeners. doTask goes straight to the
 * private dispatcher, which calls onReceivedSyncDownloadedMessage on every ReceivedMessageHandler
 * still reachable through the weak references kept by MessageTask. It then logs the event once,
 * and nothing in the message is decoded.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

/**
 *  TIM收到的SyncDownloaded同步画线类型消息任务
 *  观察者模式：通知监听者收到了SyncDownloaded同步画线消息
 */

public class ReceivedSyncDownloadedMessageTask extends MessageTask {

    public ReceivedSyncDownloadedMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedSyncDownloadedMessage();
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
     * 收到SyncDownloaded同步画线消息
     */
    private void receivedSyncDownloadedMessage() {
        // Handlers are notified in list order; null slots and collected referents are passed over
        // rather than removed.
        for (WeakReference<ReceivedMessageHandler> mReceivedMessageHandler :mReceivedMessageHandlers) {
            ReceivedMessageHandler handler = mReceivedMessageHandler == null ? null : mReceivedMessageHandler.get();
            if (handler != null) {
                handler.onReceivedSyncDownloadedMessage();
            }
        }
        // Written only after every handler has returned, so a handler that throws leaves this
        // entry unwritten.
        LogPointManager.getInstance().writeRoomLog("Method:receivedSyncDownloadedMessage", "Protocol:SYNC_DOWNLOADED_VALUE");
    }

}
