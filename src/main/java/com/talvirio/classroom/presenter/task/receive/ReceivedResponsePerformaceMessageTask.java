/*
 * Carries the peer's network and CPU report to each live ReceivedMessageHandler, after parsing it
 * as an ArtRepPerformanceBean. The path runs from doTask to the parse, a version-3 check, a loop
 * over the weak handler references, and a single room log entry for the bean. A parse error is
 * caught, printed as a stack trace and logged with the raw message, and doTask returns without
 * throwing.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtRepPerformanceBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

/**
 * 接收对方 双方网络、cpu情况
 */
public class ReceivedResponsePerformaceMessageTask extends MessageTask {

    public ReceivedResponsePerformaceMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedResponsePerformaceMessage(message);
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
     * 接收对方 双方网络、cpu情况
     *
     * @param message
     */
    private void receivedResponsePerformaceMessage(CustomMessage message) {
        try {
            ArtRepPerformanceBean bean = new ArtRepPerformanceBean(message.data);


            // A bean of any version other than 3 reaches the log but no handler.
            if (bean.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> handlerWeakRef : mReceivedMessageHandlers) {
                    ReceivedMessageHandler handler = handlerWeakRef == null ? null : handlerWeakRef.get();
                    if (handler != null) {
                        // Every live handler receives the same bean instance; handlers whose weak
                        // reference has cleared were skipped just above.
                        handler.receivedResponsePerformaceMessage(bean);
                    }
                }
            }

            LogPointManager
                    .getInstance()
                    .writeRoomLog("Method:receivedResponsePerformaceMessage", "Protocol:REP_PERFORMANCE_VALUE", bean.toString());

        } catch (InvalidProtocolBufferException e) {
            // The stack trace goes to standard error, in addition to the room log entry written
            // next.
            e.printStackTrace();
            LogPointManager
                    .getInstance()
                    .writeRoomLog("Method:receivedResponsePerformaceMessage",
                            "Protocol:REP_PERFORMANCE_VALUE",
                            "监测对方网络及cpu，数据解析失败",
                            "Exception:" + e.getMessage(),
                            message.toString());

        }
    }
}
