/*
 * Turns a received message payload into an ArtVideoReadyBean and, for message version 3 only,
 * calls onReceivedVideoReadyMessage with it on every ReceivedMessageHandler still referenced
 * through MessageTask's weak list. The decoded bean is logged whether delivered or not. If
 * protobuf parsing fails, the stack trace is printed, the raw message is logged and no handler is
 * notified.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtVideoReadyBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

/**
 *  TIM收到的视频准备完成类型消息任务
 *  观察者模式：通知监听者收到了视频准备完成消息
 */

public class ReceivedVideoReadyMessageTask extends MessageTask {

    public ReceivedVideoReadyMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedVideoReadyMessage(message);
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
     * 接收到视频准备完成消息
     *
     * @param message
     */
    private void receivedVideoReadyMessage(CustomMessage message) {
        ArtVideoReadyBean bean = null;
        try {
            // Malformed message.data throws InvalidProtocolBufferException before the version
            // check, skipping dispatch and the success log.
            bean = new ArtVideoReadyBean(message.data);
            // A bean with another version, for example 4, bypasses the loop but is still logged
            // below.
            if (bean.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> mReceivedMessageHandler : mReceivedMessageHandlers) {
                    // Cleared or null references resolve to null and are skipped.
                    ReceivedMessageHandler handler = mReceivedMessageHandler == null ? null : mReceivedMessageHandler.get();
                    if (handler != null) {
                        handler.onReceivedVideoReadyMessage(bean);
                    }
                }
            }
            LogPointManager.getInstance().writeRoomLog("Method:receivedVideoReadyMessage", "Protocol:VIDEO_READY_VALUE", bean.toString());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            LogPointManager.getInstance().writeRoomLog("Method:receivedVideoReadyMessage", "Protocol:VIDEO_READY_VALUE", "对方通知已经准备完成，数据解析失败",
                    "Exception:" + e.getMessage(), message.toString());
        }
    }
}
