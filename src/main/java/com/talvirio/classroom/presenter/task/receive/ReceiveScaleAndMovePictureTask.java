/*
 * Turns a picture zoom-and-move message into a decoded scale payload and forwards it to each live
 * handler's zoom callback, provided the payload's version is 3. Successful decodes are logged
 * whatever the version. A protobuf decode error is caught, its stack trace printed and the raw
 * message logged, so bad bytes never reach a handler. Other runtime exceptions are not caught and
 * leave doTask. The handler list must be set beforehand, since the loop dereferences it directly.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtPicScaleBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

public class ReceiveScaleAndMovePictureTask extends MessageTask {

    public ReceiveScaleAndMovePictureTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receiveScaleAndMovePicture(message);
    }

    @Override
    public void success() {
        super.success();
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
    }


    private void receiveScaleAndMovePicture(CustomMessage message) {
        try {
            ArtPicScaleBean msgObject = new ArtPicScaleBean(message.data);
            // Any version other than 3 skips dispatch but is still logged below.
            if (msgObject.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> receivedMessageHandler : mReceivedMessageHandlers) {
                    // A cleared weak reference returns null and is passed over.
                    ReceivedMessageHandler handler = receivedMessageHandler == null ? null : receivedMessageHandler.get();
                    if (handler == null)
                        continue;
                    handler.onReceivedZoomMessage(msgObject);
                }
            }
            LogPointManager.getInstance().writeRoomLog("Method:receiveScaleAndMovePicture"
                    , "Protocol:PIC_SCALE_VALUE"
                    , msgObject.toString());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            LogPointManager.getInstance().writeRoomLog("Method:receiveScaleAndMovePicture"
                    , "Protocol:PIC_SCALE_VALUE"
                    , "接收对方放缩IM解析失败", "Exception:" + e.getMessage(), message.toString());
        }
    }
}
