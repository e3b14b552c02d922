/*
 * Turns one received picture-image custom message into a call on every live message handler.
 * doTask hands the inherited message to receivedPicImageMessage. That method parses the message
 * data into an ArtPicImageBean, forwards the bean only when its message version is 3, and then
 * writes a room log entry. A parse failure is caught and logged instead of thrown, so doTask
 * returns normally in that case.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtPicImageBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

/**
 * 收到通知图片消息
 */
public class ReceivedPicImageMessageTask extends MessageTask {

    public ReceivedPicImageMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedPicImageMessage(message);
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
     * 收到通知图片消息
     *
     * @param message
     */
    private void receivedPicImageMessage(CustomMessage message) {
        try {
            // The bean constructor parses message.data and throws InvalidProtocolBufferException
            // on malformed input, which skips both the dispatch and the success log.
            ArtPicImageBean bean = new ArtPicImageBean(message.data);

            // Versions other than 3 are not dispatched but still reach the log below.
            if (bean.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> handlerWeakRef : mReceivedMessageHandlers) {
                    // An empty slot or a handler that has already been garbage-collected yields
                    // null and is skipped.
                    ReceivedMessageHandler handler = handlerWeakRef == null ? null : handlerWeakRef.get();
                    if (handler != null) {
                        handler.onReceivedPicImageMessage(bean);
                    }
                }
            }

            LogPointManager
                    .getInstance()
                    .writeRoomLog("Method:receivedPicImageMessage",
                            "Protocol:PIC_IMAGE_VALUE",
                            bean.toString());

        } catch (InvalidProtocolBufferException e) {
            LogPointManager
                    .getInstance()
                    .writeRoomLog("Method:receivedPicImageMessage",
                            "Protocol:PIC_IMAGE_VALUE",
                            "通知图片开始加载，数据解析失败",
                            "Exception:" + e.getMessage(),
                            message.toString());
        }
    }
}
