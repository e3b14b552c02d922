/*
 * Decodes a video-control payload and delivers it to each live handler's video-control callback
 * when the version field is 3. Decoded payloads are logged regardless of version. Decode errors
 * print a stack trace and log the error with the raw message, and doTask then returns normally.
 * Handlers are reached through weak references, so entries whose handler is gone are skipped, and
 * the list itself must be set before doTask.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtConVideoBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

public class ReceivedControlVideoMessageTask extends MessageTask {

    public ReceivedControlVideoMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedControlVideoMessage(message);
    }

    @Override
    public void success() {
        super.success();
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
    }

    private void receivedControlVideoMessage(CustomMessage message) {
    try {
        ArtConVideoBean msgObject = new ArtConVideoBean(message.data);
        // Versions other than 3 are logged without dispatch; a version 2 payload, for example,
        // reaches no handler.
        if (msgObject.getMsgInfo().getMsgVersion() == 3) {
            for (WeakReference<ReceivedMessageHandler> receivedMessageHandler : mReceivedMessageHandlers) {
                // Either a null entry or a cleared reference leads to the continue below.
                ReceivedMessageHandler handler = receivedMessageHandler == null ? null : receivedMessageHandler.get();
                if (handler == null)
                    continue;
                handler.onReceivedControlVideoMessage(msgObject);
            }
        }
        LogPointManager.getInstance().writeRoomLog("Method:receivedControlVideoMessage"
                , "Protocol:CON_VIDEO_VALUE"
                , msgObject.toString());
    } catch (InvalidProtocolBufferException e) {
        e.printStackTrace();
        LogPointManager.getInstance().writeRoomLog("Method:receivedControlVideoMessage"
                , "Protocol:CON_VIDEO_VALUE"
                , "接收视频控制，数据解析失败", "Exception:" + e.getMessage(), message.toString());
    }
}
}
