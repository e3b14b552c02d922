/*
 * Decodes a screen-sync payload and, for version 3, forwards it to each live handler together with
 * the sender of the original message, so handlers know which peer issued it. The sender is also
 * written to the room log with the decoded payload. On a protobuf decode error only the room log
 * records it, with the raw message; no stack trace is printed here. The handler list must be set
 * before doTask runs.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtSyncScreenBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

public class ReceiveSyncScreenTask extends MessageTask {

    public ReceiveSyncScreenTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receiveSyncScreen(message);
    }

    @Override
    public void success() {
        super.success();
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
    }


    private void receiveSyncScreen(CustomMessage message) {
        try {
            ArtSyncScreenBean msgObject = new ArtSyncScreenBean(message.data);
            // Version 3 is the only one dispatched; other versions are logged only.
            if (msgObject.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> receivedMessageHandler : mReceivedMessageHandlers) {
                    ReceivedMessageHandler handler = receivedMessageHandler == null ? null : receivedMessageHandler.get();
                    if (handler == null)
                        continue;
                    handler.onReceivedSyncScreenMessage(message.getSender(), msgObject);
                }
            }
            LogPointManager.getInstance().writeRoomLog("Method:receiveSyncScreen"
                    , "Protocol:SYNC_SCREEN_VALUE"
                    , "CustomMessage.sender:" + message.getSender(), msgObject.toString());


        } catch (InvalidProtocolBufferException e) {
            // Parsing failures end here, so doTask still returns normally and no handler is
            // called.
            LogPointManager.getInstance().writeRoomLog("Method:receiveSyncScreen"
                    , "Protocol:SYNC_SCREEN_VALUE"
                    , "接收对方同步霸屏，数据解析失败", "Exception:" + e.getMessage(), message.toString());
        }
    }
}
