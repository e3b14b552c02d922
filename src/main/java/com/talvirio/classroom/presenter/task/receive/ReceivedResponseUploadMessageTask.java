/*
 * Notifies registered handlers that the peer has started uploading material.
 * receivedResponseUploadMessage parses the message data into an ArtRepUploadBean. When the bean's
 * version is 3, it passes the bean to onReceivedResponseUploadMessage of every handler still
 * reachable through its weak reference, then records the bean in the room log. When parsing fails,
 * the catch records the error and the raw message instead, and nothing is dispatched.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtRepUploadBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

/**
 * 开始上传资料
 */
public class ReceivedResponseUploadMessageTask extends MessageTask {

    public ReceivedResponseUploadMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedResponseUploadMessage(message);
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
     * 开始上传资料
     *
     * @param message
     */
    private void receivedResponseUploadMessage(CustomMessage message) {
        try {
            ArtRepUploadBean bean = new ArtRepUploadBean(message.data);
            // The version test gates only the dispatch; the log after it is written for every
            // parsed bean.
            if (bean.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> handlerWeakRef : mReceivedMessageHandlers) {
                    // Null comes back both for an empty slot and for a handler that has been
                    // collected.
                    ReceivedMessageHandler handler = handlerWeakRef == null ? null : handlerWeakRef.get();
                    if (handler != null) {
                        handler.onReceivedResponseUploadMessage(bean);
                    }
                }

            }
            LogPointManager
                    .getInstance()
                    .writeRoomLog("Method:receivedResponseUploadMessage",
                            "Protocol:REP_UPLOAD_VALUE",
                            bean.toString());
        } catch (InvalidProtocolBufferException e) {
            // Parse failures are absorbed here, so the caller of doTask sees no exception for
            // them.
            LogPointManager
                    .getInstance()
                    .writeRoomLog("Method:receivedResponseUploadMessage",
                            "Protocol:REP_UPLOAD_VALUE",
                            "对方开始上传，数据解析失败",
                            "Exception:" + e.getMessage(),
                            message.toString());

        }
    }
}
