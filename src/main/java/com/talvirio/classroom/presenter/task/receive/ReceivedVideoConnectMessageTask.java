/*
 * Decodes a received message payload into an ArtVideoConnectBean and passes it to
 * onReceivedVideoConnectMessage on every live ReceivedMessageHandler held weakly by MessageTask.
 * Unlike the version-checked tasks alongside it, any bean that parses is delivered regardless of
 * its message version. The success log records only method and protocol, not the bean, and a parse
 * failure skips dispatch and logs the exception text with the raw message.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.welravel.base.utils.LoggerUtil;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtVideoConnectBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

/**
 *  TIM收到的视频连线类型消息任务
 *  观察者模式：通知监听者收到了视频连线消息
 */

public class ReceivedVideoConnectMessageTask extends MessageTask {

    public ReceivedVideoConnectMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedVideoConnectMessage(message);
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
     * 接收到视频连线消息
     *
     * @param message
     */
    private void receivedVideoConnectMessage(CustomMessage message) {
        ArtVideoConnectBean bean = null;
        try {
            // Malformed message.data makes this constructor throw InvalidProtocolBufferException,
            // so neither the debug line, the loop nor the success log runs.
            bean = new ArtVideoConnectBean(message.data);
            LoggerUtil.i("classroom"," MessageController \receivedVideoConnectMessage: ");
            for (WeakReference<ReceivedMessageHandler> mReceivedMessageHandler :mReceivedMessageHandlers) {
                // A handler that has been garbage-collected, or a null entry, is skipped.
                ReceivedMessageHandler handler = mReceivedMessageHandler == null ? null : mReceivedMessageHandler.get();
                if (handler != null) {
                    handler.onReceivedVideoConnectMessage(bean);
                }
            }
            LogPointManager.getInstance().writeRoomLog("Method:receivedVideoConnectMessage", "Protocol:VIDEO_CONNECT_VALUE");
        } catch (InvalidProtocolBufferException e) {
            LogPointManager.getInstance().writeRoomLog("Method:receivedVideoConnectMessage", "Protocol:VIDEO_CONNECT_VALUE", "对方开始上传，数据解析失败",
                    "Exception:" + e.getMessage(), message.toString());
        }
    }
}
