/*
 * Decodes a performance-check payload from the message bytes and, when its version field is 3,
 * hands it to the performance callback of every handler still reachable through the weak list. The
 * decoded payload is logged for every version. A protobuf decode error instead prints its stack
 * trace and logs the error with the raw message, and doTask then returns normally. The handler
 * list must be set with setmReceivedMessageHandlers before doTask, because the loop reads it
 * without a null check.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtCheckPerformanceBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

public class ReceivedCheckPerformanceMessageTask extends MessageTask {

    public ReceivedCheckPerformanceMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedCheckPerformanceMessage(message);
    }

    @Override
    public void success() {
        super.success();
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
    }


    private void receivedCheckPerformanceMessage(CustomMessage message) {
        try {
            ArtCheckPerformanceBean msgObject = new ArtCheckPerformanceBean(message.data);
            // For instance, a payload of version 4 is not dispatched but is logged just below.
            if (msgObject.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> receivedMessageHandler : mReceivedMessageHandlers) {
                    // Null entries and collected handlers are skipped.
                    ReceivedMessageHandler handler = receivedMessageHandler == null ? null : receivedMessageHandler.get();
                    if (handler == null)
                        continue;
                    handler.onReceivedCheckPerformanceMessage(msgObject);
                }
            }
            LogPointManager.getInstance().writeRoomLog("Method:receivedCheckPerformanceMessage"
                    , "Protocol:CHEKCK_PERFORMANCE_VALUE"
                    , msgObject.toString());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            LogPointManager.getInstance().writeRoomLog("Method:receivedCheckPerformanceMessage"
                    , "Protocol:CHEKCK_PERFORMANCE_VALUE"
                    , "检测对方性能，数据解析失败", "Exception:" + e.getMessage(), message.toString());
        }
    }
}
