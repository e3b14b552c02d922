/*
 * Turns a received SyncDownload custom message into listener callbacks. doTask walks the weakly
 * held ReceivedMessageHandler list inherited from MessageTask, calls onReceivedSyncDownloadMessage
 * on each live handler, then writes one room log entry. The message body is never read, so the
 * callback carries no payload.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

/**
 *  TIM收到的SyncDownload同步画线类型消息任务
 *  观察者模式：通知监听者收到了SyncDownload同步画线消息
 */

public class ReceivedSyncDownloadMessageTask extends MessageTask {

    public ReceivedSyncDownloadMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedSyncDownloadMessage();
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
     * 收到SyncDownload同步画线消息
     *
     */
    private void receivedSyncDownloadMessage() {
        // A null entry, or a reference whose handler was garbage-collected, yields null and is
        // skipped, so a released listener causes no failure.
        for (WeakReference<ReceivedMessageHandler> mReceivedMessageHandler :mReceivedMessageHandlers) {
            ReceivedMessageHandler handler = mReceivedMessageHandler == null ? null : mReceivedMessageHandler.get();
            if (handler != null) {
                handler.onReceivedSyncDownloadMessage();
            }
        }
        LogPointManager.getInstance().writeRoomLog("Method:receivedSyncDownloadMessage", "Protocol:SYNC_DOWNLOAD_VALUE");
    }

}
