/*
 * Event that pairs a TYPE tag with an untyped payload; receivers check getType before casting the
 * result of getMsg.
 */
package com.talvirio.basebusiness.event;

public class EventSkip {
    private Object mMsg;
    private TYPE mType;

    public enum TYPE {
        TYPE_EVENT_CLASS_LIST
    }

    public EventSkip(TYPE mType, Object mMsg) {
        this.mType = mType;
        this.mMsg = mMsg;
    }

    public TYPE getType() {
        return mType;
    }

    public Object getMsg() {
        return mMsg;
    }
}
