package com.talvirio.whiteboard.helper.im.model;

import com.tencent.imsdk.TIMMessage;

/**
 * An IM message of the room: the Tencent message it wraps and who sent it.
 */
public abstract class Message {
    protected TIMMessage message;

    public TIMMessage getMessage() {
        return message;
    }

    /** IM id of the sender ("" for a message not sent yet). */
    public String getSender() {
        return message == null || message.getSender() == null ? "" : message.getSender();
    }

    public abstract void save();

    public abstract String getSummary();
}
