/*
 * Decodes a clear-screen payload from the message bytes and hands it to each live handler, but
 * only when the decoded version field equals 3; any other version is logged without dispatch. The
 * handler list from setmReceivedMessageHandlers must be set before doTask, because the loop reads
 * it without a null check. A protobuf decode error is caught and logged with the whole message, so
 * doTask returns normally on bad bytes.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtClearLineBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

public class ReceiveClearScreenTask extends MessageTask {

    public ReceiveClearScreenTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receiveClearScreen(message);
    }

    @Override
    public void success() {
        super.success();
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
    }


    private void receiveClearScreen(CustomMessage message) {
        try {
            ArtClearLineBean msgObject = new ArtClearLineBean(message.data);
            // A version 2 payload, for example, skips the loop yet still reaches the log call
            // below.
            if (msgObject.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> receivedMessageHandler : mReceivedMessageHandlers) {
                    // A null entry, or a reference whose handler was collected, gives null and is
                    // skipped.
                    ReceivedMessageHandler handler = receivedMessageHandler == null ? null : receivedMessageHandler.get();
                    if (handler == null)
                        continue;
                    handler.onReceivedClearScreenMessage(msgObject);
                }
            }
            LogPointManager.getInstance().writeRoomLog("Method:receiveClearScreen"
                    , "Protocol:CLEAR_LINE_VALUE"
                    , msgObject.toString());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            LogPointManager.getInstance().writeRoomLog("Method:receiveClearScreen"
                    , "Protocol:CLEAR_LINE_VALUE"
                    , "接收对方清屏，数据解析失败", "Exception:" + e.getMessage(), message.toString());
        }
    }
}
