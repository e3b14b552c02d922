/*
 * Decodes a course-choose payload inside doTask itself and, when its version is 3, calls
 * receivedCourseChooseMessage on each live handler. The payload is logged on success whatever its
 * version. A protobuf decode error prints its stack trace and logs the error with the raw message.
 * The handler list must be set before doTask runs, since it is iterated without a null check.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.newer.ArtCourseChooseBean;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

import java.lang.ref.WeakReference;

public class ReceivedCourseChooseMessageTask extends MessageTask {

    public ReceivedCourseChooseMessageTask(CustomMessage message) {
        super(message);
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        try {
            ArtCourseChooseBean artCourseChooseBean = new ArtCourseChooseBean(message.data);
            // Any version other than 3 skips dispatch; for example, version 2 goes straight to the
            // log call.
            if (artCourseChooseBean.getMsgInfo().getMsgVersion() == 3) {
                for (WeakReference<ReceivedMessageHandler> receivedMessageHandler : mReceivedMessageHandlers) {
                    // Null entries and collected handlers are skipped so the others still get the
                    // payload.
                    ReceivedMessageHandler handler = receivedMessageHandler == null ? null : receivedMessageHandler.get();
                    if (handler == null)
                        continue;
                    handler.receivedCourseChooseMessage(artCourseChooseBean);
                }
            }
            LogPointManager.getInstance().writeRoomLog("Method:receivedCourseChooseMessage"
                    , "Protocol:COURSE_CHOOSE_VALUE"
                    , artCourseChooseBean.toString());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            LogPointManager.getInstance().writeRoomLog("Method:receivedCourseChooseMessage"
                    , "Protocol:COURSE_CHOOSE_VALUE"
                    , "接收同步视频窗口界面，数据解析失败", "Exception:" + e.getMessage(), message.toString());
        }
    }

    @Override
    public void success() {
        super.success();
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
    }

}
