/*
 * Binds one IM conversation to a view. Sends go through that conversation, and the SDK callback
 * reports success or failure to the view. While registered with the shared MessageEvent
 * observable, update drops incoming messages from other conversations and passes the custom ones
 * on. start must run before incoming messages reach the view, and stop removes the presenter from
 * MessageEvent's observer list.
 */
package com.talvirio.whiteboard.helper.im.presenter;

import com.talvirio.whiteboard.helper.im.event.MessageEvent;
import com.talvirio.whiteboard.helper.im.model.CustomMessage;
import com.talvirio.whiteboard.helper.im.model.Message;
import com.talvirio.whiteboard.helper.im.model.MessageFactory;
import com.talvirio.whiteboard.helper.im.viewfeatures.ChatView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.Observable;
import java.util.Observer;

/**
 * The chat of one conversation (the room's group): sends messages and, between start and stop,
 * hands the conversation's incoming custom messages to the view.
 */
public class ChatPresenter implements Observer {
    private final ChatView view;
    private final TIMConversation conversation;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        // The conversation is fetched once by type and peer id; update compares each incoming
        // message against this type and peer.
        this.conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    public void start() {
        MessageEvent.getInstance().addObserver(this);
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
    }

    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // The original message is passed back with the SDK's error code and text.
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                view.onSendMessageSuccess(msg);
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        if (!(data instanceof TIMMessage)) {
            return;
        }
        TIMMessage msg = (TIMMessage) data;
        // A message is dropped if it has no conversation, if its conversation type differs, or if
        // its peer id differs from this conversation's.
        if (msg.getConversation() == null || msg.getConversation().getType() != conversation.getType()
                || !conversation.getPeer().equals(msg.getConversation().getPeer())) {
            return;
        }
        Message message = MessageFactory.getMessage(msg);
        // MessageFactory returns null unless the first element is custom, and a CustomMessage
        // whose customBean is null is not shown either.
        if (message instanceof CustomMessage && ((CustomMessage) message).customBean != null) {
            view.showMessage((CustomMessage) message);
        }
    }
}
