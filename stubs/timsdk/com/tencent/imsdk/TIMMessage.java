// Stand-in for Tencent IMSDK 4.x (com.tencent.imsdk.TIMMessage): elements, plus the sender and conversation set when the
// message is sent or delivered.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    String sender = "";
    TIMConversation conversation;
    long timestamp;

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    public long timestamp() {
        return timestamp;
    }

    /** The copy a receiver gets: same elements (their bytes copied), sender and conversation. */
    TIMMessage copyFor(TIMConversation receiverConversation) {
        TIMMessage copy = new TIMMessage();
        for (TIMElem elem : elements) {
            if (elem instanceof TIMCustomElem) {
                TIMCustomElem c = new TIMCustomElem();
                byte[] data = ((TIMCustomElem) elem).getData();
                c.setData(data == null ? null : data.clone());
                copy.elements.add(c);
            } else {
                copy.elements.add(elem);
            }
        }
        copy.sender = sender;
        copy.timestamp = timestamp;
        copy.conversation = receiverConversation;
        return copy;
    }
}
