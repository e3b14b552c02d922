/*
 * Forwards a batch of the peer's image history to every live handler's
 * onReceivedResponseAllImageMessage, after parsing the message data as an ArtRepAllImageBean.
 * Control runs from doTask into receivedResponseAllImageMessage, which parses, applies the
 * version-3 gate, dispatches and logs the bean. If the data cannot be parsed, the catch logs a
 * description, the exception text and the raw message, and no handler is called.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtRepAllImageBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

/**
 * 同步数据接收对方所有历史图片数据
 */
public class ReceivedResponseAllImageMessageTask extends MessageTask {

    public ReceivedResponseAllImageMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedResponseAllImageMessage(message);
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
     * 同步数据接收对方所有历史图片数据
     *
     * @param message
     */
    private void receivedResponseAllImageMessage(CustomMessage message) {
        try {
            ArtRepAllImageBean bean = new ArtRepAllImageBean(message.data);


            // A parsed bean whose version is not 3 skips the loop and goes straight to the log.
            if (bean.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> handlerWeakRef : mReceivedMessageHandlers) {
                    // A null reference entry and a collected handler are treated alike and
                    // skipped.
                    ReceivedMessageHandler handler = handlerWeakRef == null ? null : handlerWeakRef.get();
                    if (handler != null) {
                        handler.onReceivedResponseAllImageMessage(bean);
                    }
                }
            }
            LogPointManager
                    .getInstance()
                    .writeRoomLog("Method:receivedResponseAllImageMessage",
                            "Protocol:REP_ALLIMAGE_VALUE",
                            bean.toString());

        } catch (InvalidProtocolBufferException e) {
            // The raw message is logged here because no bean exists once parsing has failed.
            LogPointManager
                    .getInstance()
                    .writeRoomLog("Method:receivedResponseAllImageMessage",
                            "Protocol:REP_ALLIMAGE_VALUE",
                            "同步数据接收对方白板图片数据，数据解析失败",
                            "Exception:" + e.getMessage(),
                            message.toString());

        }
    }
}
