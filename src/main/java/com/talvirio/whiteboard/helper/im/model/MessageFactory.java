package com.talvirio.whiteboard.helper.im.model;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

/**
 * Wraps a Tencent message as the room's message type; null for a message of another kind.
 */
public class MessageFactory {
    public static Message getMessage(TIMMessage message) {
        if (message == null || message.getElementCount() == 0 || !(message.getElement(0) instanceof TIMCustomElem)) {
            return null;
        }
        return new CustomMessage(message);
    }
}
