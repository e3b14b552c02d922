/*
 * View contract for a conversation list: a presenter hands it the first conversations, then pushes
 * new messages, friendship and group updates, removals by identifier and refreshes.
 */
package com.talvirio.whiteboard.helper.im.viewfeatures;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;

import java.util.List;

public interface ConversationView extends MvpView {

    void initView(List<TIMConversation> conversationList);

    void updateMessage(TIMMessage message);

    void updateFriendshipMessage();

    void updateGroupInfo(TIMGroupCacheInfo info);

    void removeConversation(String identify);

    void refresh();
}
