/*
 * Decodes a command-control payload and, for version 3, passes it to each live handler along with
 * the original message's sender. The room log then records the decoded payload, though not the
 * sender. On a protobuf decode error the stack trace is printed and the room log gets the error
 * and raw message, so no handler runs for that message. The handler list must be set before doTask
 * runs.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtCommandControlBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

public class ReceivedCommandControlMessageTask extends MessageTask {

    public ReceivedCommandControlMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedCommandControlMessage(message);
    }

    @Override
    public void success() {
        super.success();
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
    }


    private void receivedCommandControlMessage(CustomMessage message) {
    try {

        ArtCommandControlBean msgObject = new ArtCommandControlBean(message.data);
        // Only version 3 reaches handlers; a version 1 payload, say, is logged and nothing else.
        if (msgObject.getMsgInfo().getMsgVersion() == 3) {
            for (WeakReference<ReceivedMessageHandler> receivedMessageHandler : mReceivedMessageHandlers) {
                ReceivedMessageHandler handler = receivedMessageHandler == null ? null : receivedMessageHandler.get();
                if (handler == null)
                    continue;
                // The sender comes from the wrapping message, not from the decoded payload.
                handler.onReceivedCommandControlMessage(message.getSender(), msgObject);
            }
        }
        LogPointManager.getInstance().writeRoomLog("Method:receivedCommandControlMessage"
                , "Protocol:CMD_CONTROL_VALUE"
                , msgObject.toString());
    } catch (InvalidProtocolBufferException e) {
        e.printStackTrace();
        LogPointManager.getInstance().writeRoomLog("Method:receivedCommandControlMessage"
                , "Protocol:CMD_CONTROL_VALUE"
                , "接收处理控制命令，数据解析失败", "Exception:" + e.getMessage(), message.toString());
    }
}
}
