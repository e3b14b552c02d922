/*
 * Handles the reply to a hello exchange by parsing the message into an ArtRepHelloBean. For a
 * version-3 reply it records the sender's user type in a UserIndentityMap and hands the sender and
 * bean to each live handler. The map must be supplied through setmUserIndentityMap, which returns
 * the task for chaining, before doTask runs. The normal path ends in a room log entry; the
 * parse-failure path writes both a room log entry and a logcat error line.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.welravel.base.utils.LoggerUtil;
import com.talvirio.classroom.bean.UserIndentityMap;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtRepHelloBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

/**
 * 接收响应SayHello 协议
 */
public class ReceivedRepHelloMessageTask extends MessageTask {

    /**
     * Set only through setmUserIndentityMap and null otherwise; in that case the addUser call in
     * receivedRepHelloMessage throws NullPointerException as soon as a version-3 reply meets a
     * live handler.
     */
    UserIndentityMap mUserIndentityMap;

    public ReceivedRepHelloMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public ReceivedRepHelloMessageTask setmUserIndentityMap(UserIndentityMap mUserIndentityMap) {
        this.mUserIndentityMap = mUserIndentityMap;
        return this;
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedRepHelloMessage(message);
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
     * 接收响应SayHello 协议
     *
     * @param message CustomMessage
     */
    private void receivedRepHelloMessage(CustomMessage message) {
        try {
            LoggerUtil.i("classroom", "[------receivedRepHelloMessage: -------]");
            ArtRepHelloBean bean = new ArtRepHelloBean(message.data);


            if (bean.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> handlerWeakRef : mReceivedMessageHandlers) {
                    ReceivedMessageHandler handler = handlerWeakRef == null ? null : handlerWeakRef.get();
                    if (handler != null) {
                        // addUser runs once per live handler, so the same sender and user-type
                        // number are added as many times as there are live handlers. It is not
                        // called at all when no handler is live.
                        mUserIndentityMap.addUser(message.getSender(), bean.getUserInfo().getUserType().getNumber());
                        handler.onReceivedRepHelloMessage(message.getSender(), bean);
                    }
                }
            }
            LogPointManager
                    .getInstance()
                    .writeRoomLog("Method:receivedRepHelloMessage",
                            "Protocol:REP_HELLO_VALUE",
                            "CustomMessage.sender:" + message.getSender(),
                            bean.toString());

        } catch (InvalidProtocolBufferException e) {
            LoggerUtil.e("classroom", "receivedRepHelloMessage: 接收repHello 异常： " + e.getMessage());
            LogPointManager
                    .getInstance()
                    .writeRoomLog("Method:receivedRepHelloMessage",
                            "Protocol:REP_HELLO_VALUE",
                            "Exception:" + e.getMessage(),
                            message.toString());

        }
    }

}
