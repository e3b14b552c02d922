/*
 * Decodes a notification payload and, when its version field is 3, passes it to each live
 * handler's notify callback before logging the decoded payload. The handler list from the base
 * task must be set before doTask, because the loop reads it directly. A protobuf decode error is
 * caught: its stack trace is printed, the room log gets the error message and the raw message, and
 * no handler is called.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtNotifyMessageBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

public class ReceivedNotifyMessageTask extends MessageTask {

    public ReceivedNotifyMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedNotifyMessage(message);
    }

    @Override
    public void success() {
        super.success();
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
    }


    private void receivedNotifyMessage(CustomMessage message) {
        try {
            ArtNotifyMessageBean msgObject = new ArtNotifyMessageBean(message.data);
            // Only version 3 is dispatched; other versions are still logged below.
            if (msgObject.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> receivedMessageHandler : mReceivedMessageHandlers) {
                    // A handler that has been collected, or a null entry, is skipped.
                    ReceivedMessageHandler handler = receivedMessageHandler == null ? null : receivedMessageHandler.get();
                    if (handler == null)
                        continue;
                    handler.onReceivedNotifyMessage(msgObject);
                }
            }
            LogPointManager.getInstance().writeRoomLog("Method:receivedNotifyMessage"
                    , "Protocol:NOTIFY_MESSAGE_VALUE"
                    , msgObject.toString());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            LogPointManager.getInstance().writeRoomLog("Method:receivedNotifyMessage"
                    , "Protocol:NOTIFY_MESSAGE_VALUE"
                    , "接收播放视频网络质量差通知，数据解析失败", "Exception:" + e.getMessage(), message.toString());
        }
    }
}
