/*
 * Decodes a class-start payload, dispatches it to each live handler only when its version is 3,
 * then logs the decoded payload. The handler list held by the base task is read directly, so it
 * must be set before doTask runs. A protobuf decode error is caught, its stack trace printed, and
 * the room log receives the error text with the raw message; any other exception leaves doTask
 * uncaught.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtClassBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

public class ReceivedClassStartMessageTask extends MessageTask {

    public ReceivedClassStartMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedClassStartMessage(message);
    }

    @Override
    public void success() {
        super.success();
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
    }


    private void receivedClassStartMessage(CustomMessage message) {
        try {
            ArtClassBean msgObject = new ArtClassBean(message.data);
            // Other versions skip the handlers, but the log line still runs; a version 2 payload,
            // for example, is only logged.
            if (msgObject.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> receivedMessageHandler : mReceivedMessageHandlers) {
                    // Weak entries let handlers be collected; a null here means skip this entry,
                    // not stop the loop.
                    ReceivedMessageHandler handler = receivedMessageHandler == null ? null : receivedMessageHandler.get();
                    if (handler == null)
                        continue;
                    handler.onReceivedClassStartMessage(msgObject);
                }
            }
            LogPointManager.getInstance().writeRoomLog("Method:receivedClassStartMessage"
                    , "Protocol:CLASS_START_VALUE"
                    , msgObject.toString());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            LogPointManager.getInstance().writeRoomLog("Method:receivedClassStartMessage"
                    , "Protocol:CLASS_START_VALUE"
                    , "上下课时间同步，数据解析失败", "Exception:" + e.getMessage(), message.toString());
        }
    }
}
