/*
 * Passes the peer's selected history picture to every live ReceivedMessageHandler via
 * onReceivedSelectPictureMessage, after parsing the message data as an ArtPicSelectBean. doTask
 * delegates to receivedSelectPictureMessage, which parses, forwards only version-3 beans, and logs
 * the bean under the PIC_SELECTE_VALUE protocol label. Malformed data is caught and logged with
 * the raw message, and no handler runs.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtPicSelectBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

/**
 * 接收对方历史记录图片数据
 */
public class ReceivedSelectPictureMessageTask extends MessageTask {
    public ReceivedSelectPictureMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedSelectPictureMessage(message);
    }

    @Override
    public void success() {
        super.success();
    }

    @Override
    public void fail(String errorCode) {
        super.fail(errorCode);
    }

    /**
     * 接收对方历史记录图片数据
     *
     * @param message
     */
    private void receivedSelectPictureMessage(CustomMessage message) {
        try {
            ArtPicSelectBean bean = new ArtPicSelectBean(message.data);
            // Other versions are parsed and logged but do not reach any handler.
            if (bean.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> handlerWeakRef : mReceivedMessageHandlers) {
                    // Entries whose handler has been garbage-collected resolve to null and are
                    // skipped, so dead handlers need no removal before dispatch.
                    ReceivedMessageHandler handler = handlerWeakRef == null ? null : handlerWeakRef.get();
                    if (handler != null) {
                        handler.onReceivedSelectPictureMessage(bean);
                    }
                }
            }
            LogPointManager
                    .getInstance()
                    .writeRoomLog("Method:receivedSelectPictureMessage",
                            "Protocol:PIC_SELECTE_VALUE",
                            bean.toString());
        } catch (InvalidProtocolBufferException e) {
            // Both the description and the exception text are logged next to message.toString(),
            // since no bean was built.
            LogPointManager
                    .getInstance()
                    .writeRoomLog("Method:receivedSelectPictureMessage",
                            "Protocol:PIC_SELECTE_VALUE",
                            "接收对方历史图片数据，数据解析失败",
                            "Exception:" + e.getMessage(),
                            message.toString());

        }

    }
}
