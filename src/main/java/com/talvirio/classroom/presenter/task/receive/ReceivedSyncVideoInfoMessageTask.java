/*
 * Decodes a received message payload into an ArtWindowStateInfoBean. Only when that bean reports
 * message version 3 is it handed to every live ReceivedMessageHandler via
 * receivedSyncVideoInfoMessage. The decoded bean is logged whether or not it was delivered, while
 * a payload that fails protobuf parsing notifies no one and is logged with the raw message
 * instead.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtWindowStateInfoBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

/**
 *  TIM收到的同步视频窗口界面
 *  观察者模式：通知监听者收到了同步视频窗口界面消息
 */

public class ReceivedSyncVideoInfoMessageTask extends MessageTask {

    public ReceivedSyncVideoInfoMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedSyncVideoInfoMessage(message);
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
     * 接收到同步视频窗口界面
     *
     * @param message
     */
    private void receivedSyncVideoInfoMessage(CustomMessage message) {
        ArtWindowStateInfoBean artWindowStateInfoBean = null;
        try {
            // The constructor parses message.data as protobuf; malformed bytes throw
            // InvalidProtocolBufferException and jump straight to the catch, skipping dispatch and
            // the success log.
            artWindowStateInfoBean = new ArtWindowStateInfoBean(message.data);
            // A bean of any other version, say 2, skips the loop but still reaches the log line
            // below.
            if (artWindowStateInfoBean.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> mReceivedMessageHandler : mReceivedMessageHandlers) {
                    // Null entries and collected weak references are skipped.
                    ReceivedMessageHandler handler = mReceivedMessageHandler == null ? null : mReceivedMessageHandler.get();
                    if (handler != null) {
                        handler.receivedSyncVideoInfoMessage(artWindowStateInfoBean);
                    }
                }
            }
            LogPointManager.getInstance().writeRoomLog("Method:receivedSyncVideoInfoMessage", "Protocol:SYNC_VIDOEOINFO_VALUE", artWindowStateInfoBean.toString());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            LogPointManager.getInstance().writeRoomLog("Method:receivedSyncVideoInfoMessage", "Protocol:SYNC_VIDOEOINFO_VALUE", "接收同步视频窗口界面，数据解析失败",
                    "Exception:" + e.getMessage(), message.toString());
        }
    }
}
