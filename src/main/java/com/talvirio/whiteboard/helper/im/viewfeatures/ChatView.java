/*
 * View contract a chat screen implements so a presenter can push received messages to it and
 * report whether each send succeeded or failed.
 */
package com.talvirio.whiteboard.helper.im.viewfeatures;

import com.tencent.imsdk.TIMMessage;
import com.talvirio.whiteboard.helper.im.model.CustomMessage;

import java.util.List;

public interface ChatView extends MvpView {
    void showMessage(CustomMessage msg);

    void showMessage(List<TIMMessage> msgs);

    void onSendMessageSuccess(TIMMessage msg);

    void onSendMessageFail(int code, String desc, TIMMessage msg);
}
