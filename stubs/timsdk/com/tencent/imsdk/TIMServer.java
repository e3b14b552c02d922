// Stand-in for Tencent IMSDK 4.x: the IM server side, in this process. It keeps who is logged in, the groups and their
// members, and delivers a group message to every other member that is logged in. Results and
// messages reach the clients on the main thread, as the SDK delivers them. Error codes are the
// SDK's: 6013 SDK not initialized, 6014 not logged in, 6017 bad argument, 70001 invalid sig, 10007 not a member, 10010 no
// such group, 10013 already a member, 10025 group id in use.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TIMServer {
    private static final Map<String, TIMManager> ONLINE = new HashMap<>();
    private static final Map<String, Group> GROUPS = new HashMap<>();
    private static int groupCounter;

    private static final class Group {
        String type;
        String name;
        final Set<String> members = new LinkedHashSet<>();
    }

    private TIMServer() {
    }

    private static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void error(TIMCallBack cb, int code, String desc) {
        if (cb != null) {
            main(() -> cb.onError(code, desc));
        }
    }

    private static void ok(TIMCallBack cb) {
        if (cb != null) {
            main(cb::onSuccess);
        }
    }

    private static <T> void error(TIMValueCallBack<T> cb, int code, String desc) {
        if (cb != null) {
            main(() -> cb.onError(code, desc));
        }
    }

    private static <T> void ok(TIMValueCallBack<T> cb, T value) {
        if (cb != null) {
            main(() -> cb.onSuccess(value));
        }
    }

    /**
     * Only an empty sig is refused here, so any non-empty string logs in; the real server verifies
     * the sig for the app id and refuses a bad one with 70001.
     */
    static synchronized void login(TIMManager client, String identifier, String userSig, TIMCallBack cb) {
        // A peer client that never ran init borrows the app client's config, since the real SDK
        // has only the one TIMManager per process.
        if (client.sdkConfig == null && client != TIMManager.getInstance()) {
            client.sdkConfig = TIMManager.getInstance().sdkConfig;
        }
        if (client.sdkConfig == null) {
            error(cb, 6013, "sdk not initialized");
            return;
        }
        if (identifier == null || identifier.isEmpty()) {
            error(cb, 6017, "invalid identifier");
            return;
        }
        if (userSig == null || userSig.isEmpty()) {
            error(cb, 70001, "userSig is invalid");
            return;
        }
        if (client.identifier != null && !client.identifier.equals(identifier)) {
            ONLINE.remove(client.identifier);
        }
        TIMManager other = ONLINE.get(identifier);
        if (other != null && other != client) {
            other.identifier = null;
            TIMUserConfig config = other.userConfig;
            if (config != null && config.getUserStatusListener() != null) {
                main(() -> config.getUserStatusListener().onForceOffline());
            }
        }
        ONLINE.put(identifier, client);
        client.identifier = identifier;
        TIMUserConfig config = client.userConfig;
        if (config != null && config.getConnectionListener() != null) {
            main(() -> config.getConnectionListener().onConnected());
        }
        ok(cb);
    }

    static synchronized void logout(TIMManager client, TIMCallBack cb) {
        if (client.identifier == null) {
            error(cb, 6014, "not logged in");
            return;
        }
        ONLINE.remove(client.identifier);
        client.identifier = null;
        ok(cb);
    }

    static synchronized void joinGroup(TIMManager client, String groupId, TIMCallBack cb) {
        if (client.identifier == null) {
            error(cb, 6014, "not logged in");
            return;
        }
        Group group = GROUPS.get(groupId);
        if (group == null) {
            error(cb, 10010, "group does not exist");
            return;
        }
        if (!group.members.add(client.identifier)) {
            error(cb, 10013, "already a group member");
            return;
        }
        ok(cb);
    }

    static synchronized void quitGroup(TIMManager client, String groupId, TIMCallBack cb) {
        if (client.identifier == null) {
            error(cb, 6014, "not logged in");
            return;
        }
        Group group = GROUPS.get(groupId);
        if (group == null) {
            error(cb, 10010, "group does not exist");
            return;
        }
        if (!group.members.remove(client.identifier)) {
            error(cb, 10007, "not a group member");
            return;
        }
        ok(cb);
    }

    static synchronized void createGroup(TIMManager client, TIMGroupManager.CreateGroupParam param, TIMValueCallBack<String> cb) {
        if (client.identifier == null) {
            error(cb, 6014, "not logged in");
            return;
        }
        String groupId = param.groupId == null || param.groupId.isEmpty() ? "@TGS#" + (++groupCounter) : param.groupId;
        if (GROUPS.containsKey(groupId)) {
            error(cb, 10025, "group id is used");
            return;
        }
        Group group = new Group();
        // The type is stored but never checked or used, so every group here lets any logged-in
        // user join at once, while in the real SDK the type decides who may apply and how joining
        // works.
        group.type = param.type;
        group.name = param.name;
        group.members.add(client.identifier);
        GROUPS.put(groupId, group);
        ok(cb, groupId);
    }

    static synchronized void send(TIMManager client, TIMConversation conversation, TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        if (client.identifier == null) {
            error(cb, 6014, "not logged in");
            return;
        }
        msg.sender = client.identifier;
        msg.conversation = conversation;
        msg.timestamp = System.currentTimeMillis() / 1000;
        // Only clients logged in at send time are collected, and nothing is kept for the others,
        // unlike the real server, which stores messages so offline members and peers get them
        // after login.
        List<TIMManager> receivers = new ArrayList<>();
        if (conversation.getType() == TIMConversationType.Group) {
            Group group = GROUPS.get(conversation.getPeer());
            if (group == null) {
                error(cb, 10010, "group does not exist");
                return;
            }
            if (!group.members.contains(client.identifier)) {
                error(cb, 10007, "not a group member");
                return;
            }
            for (String member : group.members) {
                TIMManager receiver = ONLINE.get(member);
                if (receiver != null && receiver != client) {
                    receivers.add(receiver);
                }
            }
        } else {
            TIMManager receiver = ONLINE.get(conversation.getPeer());
            if (receiver != null) {
                receivers.add(receiver);
            }
        }
        for (TIMManager receiver : receivers) {
            String peer = conversation.getType() == TIMConversationType.Group ? conversation.getPeer() : client.identifier;
            TIMMessage copy = msg.copyFor(new TIMConversation(receiver, conversation.getType(), peer));
            main(() -> {
                for (TIMMessageListener listener : receiver.messageListeners) {
                    if (listener.onNewMessages(Collections.singletonList(copy))) {
                        break;
                    }
                }
            });
        }
        ok(cb, msg);
    }
}
