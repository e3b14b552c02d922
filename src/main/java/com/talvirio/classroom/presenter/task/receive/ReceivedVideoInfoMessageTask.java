/*
 * Parses a received message payload into an ArtVideoInfoBean and, when the bean's message version
 * equals 3, calls onReceivedVideoInfoMessage with it on each live ReceivedMessageHandler reachable
 * through MessageTask's weak references. Every successfully parsed bean is logged afterwards,
 * dispatched or not. A protobuf parse error prints its stack trace and logs the raw message
 * without notifying anyone.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtVideoInfoBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

/**
 *  TIM收到的上下课时间同步类型消息任务
 *  观察者模式：通知监听者收到了上下课时间同步消息
 */

public class ReceivedVideoInfoMessageTask extends MessageTask {

    public ReceivedVideoInfoMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedVideoInfoMessage(message);
    }

    @Override
    public void success() {
        super.success();
    }

    @Override
    public void fail(String error) {
        super.fail(error);
    }

    /**
     * 收到上下课时间同步消息
     *
     * @param message
     */
    private void receivedVideoInfoMessage(CustomMessage message) {
        ArtVideoInfoBean bean = null;
        try {
            // Throws InvalidProtocolBufferException for malformed bytes, jumping to the catch
            // before any handler call or success log.
            bean = new ArtVideoInfoBean(message.data);
            // Any other version, such as 2, drops out here yet still reaches the log below.
            if (bean.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> mReceivedMessageHandler : mReceivedMessageHandlers) {
                    // Null or collected references yield null and are skipped.
                    ReceivedMessageHandler handler = mReceivedMessageHandler == null ? null : mReceivedMessageHandler.get();
                    if (handler != null) {
                        handler.onReceivedVideoInfoMessage(bean);
                    }
                }
            }
            LogPointManager.getInstance().writeRoomLog("Method:receivedVideoInfoMessage", "Protocol:VIDEO_INFO_VALUE", bean.toString());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            LogPointManager.getInstance().writeRoomLog("Method:receivedVideoInfoMessage", "Protocol:VIDEO_INFO_VALUE", "上下课时间同步，数据解析失败",
                    "Exception:" + e.getMessage(), message.toString());
        }
    }
}
