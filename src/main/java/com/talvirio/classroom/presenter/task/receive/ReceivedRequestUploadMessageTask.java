/*
 * Passes a request-to-upload notice on to each live ReceivedMessageHandler. No payload is parsed:
 * handlers receive only the sender of the CustomMessage, so there is no version check and no
 * parse-failure path. The run ends with one room log entry holding the whole message.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

/**
 * 请求上传资料
 */
public class ReceivedRequestUploadMessageTask extends MessageTask {

    public ReceivedRequestUploadMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedRequestUploadMessage(message);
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
     * 请求上传资料
     *
     * @param message
     */
    private void receivedRequestUploadMessage(CustomMessage message) {
        // Weak references let a collected handler drop out; its null result is skipped rather than
        // called.
        for (WeakReference<ReceivedMessageHandler> handlerWeakRef : mReceivedMessageHandlers) {
            ReceivedMessageHandler handler = handlerWeakRef == null ? null : handlerWeakRef.get();
            if (handler != null) {
                handler.onReceivedRequestUploadMessage(message.getSender());
            }
        }
        // Logged after dispatch, whether or not any handler was live.
        LogPointManager
                .getInstance()
                .writeRoomLog("Method:receivedRequestUploadMessage",
                        "Protocol:REQ_UPLOAD_VALUE",
                        message.toString());
    }
}
