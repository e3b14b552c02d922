/*
 * Parses a received message payload into an ArtVideoRecordBean and, only when the bean carries
 * message version 3, hands it to onReceivedVideoRecordMessage on each live ReceivedMessageHandler
 * held weakly by MessageTask. Every parsed bean is then logged as text. On a protobuf parse error
 * the stack trace is printed and the failure is logged with the raw message, with no handler
 * notified.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtVideoRecordBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

/**
 *  TIM收到的视频画线类型消息任务
 *  观察者模式：通知监听者收到了视频画线消息
 */

public class ReceivedVideoRecordMessageTask extends MessageTask {

    public ReceivedVideoRecordMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedVideoRecordMessage(message);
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
     * 接收到视频画线消息
     *
     * @param message
     */
    private void receivedVideoRecordMessage(CustomMessage message) {
        ArtVideoRecordBean bean = null;
        try {
            // Throws InvalidProtocolBufferException on malformed bytes, which sends control to the
            // catch and skips dispatch and the success log.
            bean = new ArtVideoRecordBean(message.data);
            // Version 2, for example, skips delivery, but the bean is still logged below.
            if (bean.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> mReceivedMessageHandler : mReceivedMessageHandlers) {
                    // Handlers already garbage-collected, or null entries, are skipped.
                    ReceivedMessageHandler handler = mReceivedMessageHandler == null ? null : mReceivedMessageHandler.get();
                    if (handler != null) {
                        handler.onReceivedVideoRecordMessage(bean);
                    }
                }
            }
            LogPointManager.getInstance().writeRoomLog("Method:receivedVideoRecordMessage", "Protocol:VIDEO_RECORD_VALUE", bean.toString());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            LogPointManager.getInstance().writeRoomLog("Method:receivedVideoRecordMessage", "Protocol:VIDEO_RECORD_VALUE", "接收对方画线，数据解析失败",
                    "Exception:" + e.getMessage(), message.toString());
        }
    }
}
