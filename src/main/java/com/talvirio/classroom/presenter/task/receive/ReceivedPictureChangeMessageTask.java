/*
 * Delivers a received page-change notice to each live ReceivedMessageHandler through
 * onReceivedPictureChangeMessage, after parsing it as an ArtPicChangeBean. The flow runs from
 * doTask to the parse, then a version-3 gate, then a loop over the inherited weak handler list,
 * and ends with a room log entry holding the bean's text. Malformed data ends in the catch block,
 * which logs the raw message instead of the bean.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtPicChangeBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

/**
 * 接收对方切换页数
 */
public class ReceivedPictureChangeMessageTask extends MessageTask {

    public ReceivedPictureChangeMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedPictureChangeMessage(message);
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
     * 接收对方切换页数
     *
     * @param message
     */
    private void receivedPictureChangeMessage(CustomMessage message) {
        try {

            // Parsing happens before any handler is touched, so a bad payload reaches no handler
            // at all.
            ArtPicChangeBean bean = new ArtPicChangeBean(message.data);


            // Only version 3 messages are forwarded; a bean of another version is parsed and
            // logged but otherwise dropped.
            if (bean.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> handlerWeakRef : mReceivedMessageHandlers) {
                    // Handlers are held weakly, so an entry whose handler was collected returns
                    // null here and is passed over.
                    ReceivedMessageHandler handler = handlerWeakRef == null ? null : handlerWeakRef.get();
                    if (handler != null) {
                        handler.onReceivedPictureChangeMessage(bean);
                    }
                }
            }
            LogPointManager
                    .getInstance()
                    .writeRoomLog("Method:receivedPictureChangeMessage",
                            "Protocol:PIC_CHANGE_VALUE",
                            bean.toString());

        } catch (InvalidProtocolBufferException e) {
            LogPointManager
                    .getInstance()
                    .writeRoomLog("Method:receivedPictureChangeMessage",
                            "Protocol:PIC_CHANGE_VALUE",
                            "接收对方切换页数据，数据解析失败",
                            "Exception:" + e.getMessage(),
                            message.toString());

        }
    }
}
