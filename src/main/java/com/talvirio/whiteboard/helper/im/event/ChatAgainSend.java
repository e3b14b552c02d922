/*
 * Carries a single Message as a payload in a public, mutable field.
 */
package com.talvirio.whiteboard.helper.im.event;

import com.talvirio.whiteboard.helper.im.model.Message;

public class ChatAgainSend {
    public Message message;

    public ChatAgainSend(Message message){
        this.message = message;
    }
}
