/*
 * Shared base for tasks that each act on one received CustomMessage, which is given to the
 * constructor and kept in message. The setters store the user id, room id, identity map and
 * handler list, and each returns this so calls can chain. Subclasses read these fields in doTask,
 * so the setters a subclass depends on must run first.
 */
package com.talvirio.classroom.presenter.task;

import com.talvirio.classroom.bean.UserIndentityMap;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.presenter.ReceivedMessageHandler;
import com.talvirio.taskmanager.BaseTask;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class MessageTask extends BaseTask {

    protected String mUserId;
    protected String mRoomId;
    protected UserIndentityMap mUserIndentityMap;
    /**
     * Entries may be null or cleared; the subclasses skip both.
     */
    protected List<WeakReference<ReceivedMessageHandler>> mReceivedMessageHandlers;
    protected CustomMessage message;

    public MessageTask(CustomMessage message) {
        this.message = message;
    }

    public MessageTask setmReceivedMessageHandlers(List<WeakReference<ReceivedMessageHandler>> mReceivedMessageHandlers) {
        this.mReceivedMessageHandlers = mReceivedMessageHandlers;
        return this;
    }

    public MessageTask setmRoomId(String mRoomId) {
        this.mRoomId = mRoomId;
        return this;
    }

    public MessageTask setmUserId(String mUserId) {
        this.mUserId = mUserId;
        return this;
    }

    public MessageTask setmUserIndentityMap(UserIndentityMap mUserIndentityMap) {
        this.mUserIndentityMap = mUserIndentityMap;
        return this;
    }
}
