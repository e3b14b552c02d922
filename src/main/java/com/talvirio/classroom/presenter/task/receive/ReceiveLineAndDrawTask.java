/*
 * Decodes a draw-line payload and, when the payload's version is 3, passes it to each live handler
 * together with the room id set on the base task. Receipt is logged before decoding. The room log
 * then gets the room id along with either the decoded payload or, on a protobuf decode error, the
 * error text and raw message. The handler list must be set before doTask runs; if the room id is
 * left unset, handlers receive null.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.welravel.base.utils.LoggerUtil;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtDrawLineBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

public class ReceiveLineAndDrawTask extends MessageTask {

    public ReceiveLineAndDrawTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        // Written before decoding, so receipt shows in the log even when parsing fails.
        LoggerUtil.i("接收到画线数据");
        receiveLineAndDraw(message);
    }

    @Override
    public void success() {
        super.success();
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
    }


    private void receiveLineAndDraw(CustomMessage message) {
        try {
            ArtDrawLineBean msgObject = new ArtDrawLineBean(message.data);
            if (msgObject.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> receivedMessageHandler : mReceivedMessageHandlers) {
                    ReceivedMessageHandler handler = receivedMessageHandler == null ? null : receivedMessageHandler.get();
                    // Skips null entries and collected handlers so the rest still receive the
                    // line.
                    if (handler == null)
                        continue;
                    handler.onReceivedDrawLineMessage(msgObject, mRoomId);
                }
            }
            LogPointManager.getInstance().writeRoomLog("Method:receiveLineAndDraw"
                    , "Protocol:DRAW_LINE_VALUE"
                    , "mRoomId:" + mRoomId, msgObject.toString());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            LogPointManager.getInstance().writeRoomLog("Method:receiveLineAndDraw"
                    , "Protocol:DRAW_LINE_VALUE"
                    , "接收对方画线，数据解析失败", "Exception:" + e.getMessage(), "mRoomId:" + mRoomId, message.toString());
        }
    }
}
