/*
 * Decodes a received message payload into an ArtVideoPerspectiveBean and, provided the bean's
 * message version is 3, forwards it through onReceivedVideoPerspectiveMessage to each
 * ReceivedMessageHandler still alive in the MessageTask weak-reference list. The parsed bean is
 * logged as text in either case. A parse failure is logged with the exception message and the raw
 * message, and no handler is called.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtVideoPerspectiveBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

/**
 * TIM收到的视频调整对方透视类型消息任务
 * 观察者模式：通知监听者收到了视频调整对方透视消息
 */

public class ReceivedVideoPerspectiveMessageTask extends MessageTask {

    public ReceivedVideoPerspectiveMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedVideoPerspectiveMessage(message);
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
     * 接收到视频调整对方透视消息
     *
     * @param message
     */
    private void receivedVideoPerspectiveMessage(CustomMessage message) {

        ArtVideoPerspectiveBean bean = null;
        try {
            // A malformed payload throws InvalidProtocolBufferException here, so control goes to
            // the catch and neither dispatch nor the success log runs.
            bean = new ArtVideoPerspectiveBean(message.data);
            // With version 1, for example, the loop is skipped but the log line still records the
            // bean.
            if (bean.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> mReceivedMessageHandler : mReceivedMessageHandlers) {
                    // Skips null entries and references already cleared.
                    ReceivedMessageHandler handler = mReceivedMessageHandler == null ? null : mReceivedMessageHandler.get();
                    if (handler != null) {
                        handler.onReceivedVideoPerspectiveMessage(bean);
                    }
                }
            }
            LogPointManager.getInstance().writeRoomLog("Method:receivedVideoPerspectiveMessage", "Protocol:VIDEO_PERSPECTIVE_VALUE", bean.toString());
        } catch (InvalidProtocolBufferException e) {
            LogPointManager.getInstance().writeRoomLog("Method:receivedVideoPerspectiveMessage", "Protocol:VIDEO_PERSPECTIVE_VALUE", "调整对方透视，数据解析失败",
                    "Exception:" + e.getMessage(), message.toString());
        }
    }
}
