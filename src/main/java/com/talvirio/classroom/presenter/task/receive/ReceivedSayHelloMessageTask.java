/*
 * Handles an incoming hello by parsing the message data into an ArtSayHelloBean. For version 3,
 * the sender's user type is recorded in mUserIndentityMap, and then the sender and bean are handed
 * to each live handler's onReceivedSayHelloMessage. A room log entry with the sender and bean
 * follows. A parse failure is logged with the raw message instead.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtSayHelloBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

/**
 * 通知sayHello 协议
 */
public class ReceivedSayHelloMessageTask extends MessageTask {

    public ReceivedSayHelloMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedSayHelloMessage(message);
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
     * 通知sayHello 协议
     *
     * @param message
     */
    private void receivedSayHelloMessage(CustomMessage message) {
        try {
            ArtSayHelloBean bean = new ArtSayHelloBean(message.data);
            // Bean versions other than 3 skip both the identity recording and the dispatch, yet
            // are still logged.
            if (bean.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> handlerWeakRef : mReceivedMessageHandlers) {
                    ReceivedMessageHandler handler = handlerWeakRef == null ? null : handlerWeakRef.get();
                    if (handler != null) {
                        // mUserIndentityMap is not declared in this class, so it comes from
                        // MessageTask and has to be non-null here. addUser runs once for each live
                        // handler and records nothing when none is live.
                        mUserIndentityMap.addUser(message.getSender(), bean.getUserInfo().getUserType().getNumber());
                        handler.onReceivedSayHelloMessage(message.getSender(), bean);
                    }
                }
            }
            LogPointManager
                    .getInstance()
                    .writeRoomLog("Method:receivedSayHelloMessage",
                            "Protocol:SAY_HELLO_VALUE",
                            "CustomMessage.sender:" + message.getSender(),
                            bean.toString());

        } catch (InvalidProtocolBufferException e) {
            LogPointManager
                    .getInstance()
                    .writeRoomLog("Method:receivedSayHelloMessage",
                            "Protocol:SAY_HELLO_VALUE",
                            "Exception:" + e.getMessage(),
                            message.toString());

        }

    }

}
