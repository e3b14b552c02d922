/*
 * Parses a received message payload into an ArtSyncVideoBean and, for message version 3 only,
 * delivers it through onReceivedSyncVideoMessage to each ReceivedMessageHandler still reachable
 * from the MessageTask weak-reference list. Each decoded bean is then written to the room log as
 * text. On a protobuf parse error the stack trace is printed and the raw message is logged, with
 * no handler called.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtSyncVideoBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

/**
 *  TIM收到的视频进度同步类型消息任务
 *  观察者模式：通知监听者收到了视频进度同步消息
 */

public class ReceivedSyncVideoMessageTask extends MessageTask {

    public ReceivedSyncVideoMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedSyncVideoMessage(message);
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
     * 接收到视频进度同步消息
     *
     * @param message
     */
    private void receivedSyncVideoMessage(CustomMessage message) {
        ArtSyncVideoBean artSyncVideoBean = null;
        try {
            // Throws InvalidProtocolBufferException on malformed data, which bypasses both the
            // loop and the success log.
            artSyncVideoBean = new ArtSyncVideoBean(message.data);
            // The version check runs on the parsed bean, so a version 4 message, for example, is
            // logged but never dispatched.
            if (artSyncVideoBean.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> mReceivedMessageHandler : mReceivedMessageHandlers) {
                    // A cleared reference yields null and that handler is skipped.
                    ReceivedMessageHandler handler = mReceivedMessageHandler == null ? null : mReceivedMessageHandler.get();
                    if (handler != null) {
                        handler.onReceivedSyncVideoMessage(artSyncVideoBean);
                    }
                }
            }
            LogPointManager.getInstance().writeRoomLog("Method:receivedSyncVideoMessage", "Protocol:SYNC_VIDEO_VALUE", artSyncVideoBean.toString());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            LogPointManager.getInstance().writeRoomLog("Method:receivedSyncVideoMessage", "Protocol:SYNC_VIDEO_VALUE", "接收视频进度同步，数据解析失败",
                    "Exception:" + e.getMessage(), message.toString());
        }
    }

}
