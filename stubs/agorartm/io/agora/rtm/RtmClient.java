// Stand-in for Agora RTM 1.x (real-time messaging). No server: every client made in this process
// meets the others in one in-process registry. login makes the user id online (a second login of
// the same id aborts the first client's connection with reason 8, "remote login"; an id the
// service bans (RtmKickingRules) is refused with error 2, "rejected"); a channel message reaches
// the listener of every other member of the channel, a peer message the client logged in with
// that id. All callbacks run, in order, on one callback thread, as the SDK's do.
// Limits kept from the service: user ids are 1..64 printable ASCII characters, a message is at
// most 32 KB of text.
package io.agora.rtm;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class RtmClient {

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("invalid appId");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        return new LocalClient(listener);
    }

    public abstract void setLogFilter(int filter);

    public abstract void login(String token, String userId, ResultCallback<Void> resultCallback);

    public abstract void logout(ResultCallback<Void> resultCallback);

    public abstract RtmChannel createChannel(String channelId, RtmChannelListener channelListener);

    public abstract RtmMessage createMessage();

    public abstract void sendMessageToPeer(String peerId, RtmMessage message, ResultCallback<Void> resultCallback);

    public abstract void release();

    // ---- the in-process service ----

    static final int MAX_MESSAGE_BYTES = 32 * 1024;
    static final Object LOCK = new Object();
    /** user id -> the client logged in with it */
    static final Map<String, LocalClient> ONLINE = new HashMap<>();
    /** user ids the service refuses to log in (RtmKickingRules) */
    static final Set<String> BANNED = new HashSet<>();
    /** channel id -> joined channel objects, in join order */
    static final Map<String, List<LocalChannel>> CHANNELS = new LinkedHashMap<>();
    static final ExecutorService CALLBACKS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rtm-callback");
        t.setDaemon(true);
        return t;
    });

    static void post(Runnable r) {
        CALLBACKS.execute(r);
    }

    static <T> void succeed(ResultCallback<T> cb) {
        if (cb != null) post(() -> cb.onSuccess(null));
    }

    static void fail(ResultCallback<?> cb, int code, String description) {
        if (cb != null) post(() -> cb.onFailure(new ErrorInfo(code, description)));
    }

    static boolean validUserId(String userId) {
        if (userId == null || userId.isEmpty() || userId.length() > 64 || "null".equals(userId)) return false;
        for (char c : userId.toCharArray()) {
            if (c < 0x20 || c > 0x7e) return false;
        }
        return true;
    }

    static final class TextMessage extends RtmMessage {
        private String text = "";

        @Override
        public String getText() {
            return text;
        }

        @Override
        public void setText(String text) {
            this.text = text;
        }
    }

    static final class Member extends RtmChannelMember {
        private final String userId;
        private final String channelId;

        Member(String userId, String channelId) {
            this.userId = userId;
            this.channelId = channelId;
        }

        @Override
        public String getUserId() {
            return userId;
        }

        @Override
        public String getChannelId() {
            return channelId;
        }
    }

    static final class LocalClient extends RtmClient {
        final RtmClientListener listener;
        String userId;
        boolean released;
        final List<LocalChannel> channels = new ArrayList<>();

        LocalClient(RtmClientListener listener) {
            this.listener = listener;
        }

        /**
         * The body is empty, so the filter changes nothing here, whereas the SDK uses it to set
         * which log levels it writes.
         */
        @Override
        public void setLogFilter(int filter) {
        }

        /**
         * The token is never read here, so any token logs in and onTokenExpired is never called,
         * whereas the service checks the token when the project uses tokens.
         */
        @Override
        public void login(String token, String userId, ResultCallback<Void> resultCallback) {
            LocalClient kicked = null;
            synchronized (LOCK) {
                if (released) {
                    fail(resultCallback, 101, "client released");
                    return;
                }
                if (this.userId != null) {
                    fail(resultCallback, 8, "already logged in");
                    return;
                }
                if (!validUserId(userId)) {
                    fail(resultCallback, 3, "invalid user id");
                    return;
                }
                if (BANNED.contains(userId)) {
                    post(() -> listener.onConnectionStateChanged(2, 1));
                    post(() -> listener.onConnectionStateChanged(1, 3));
                    fail(resultCallback, 2, "login rejected by the server");
                    return;
                }
                LocalClient other = ONLINE.get(userId);
                if (other != null && other != this) {
                    kicked = other;
                    other.dropLocked();
                }
                this.userId = userId;
                ONLINE.put(userId, this);
            }
            if (kicked != null) {
                final LocalClient k = kicked;
                post(() -> k.listener.onConnectionStateChanged(5, 8));
            }
            post(() -> listener.onConnectionStateChanged(2, 1));
            post(() -> listener.onConnectionStateChanged(3, 2));
            succeed(resultCallback);
        }

        /** Leaves every channel and goes offline; the caller holds LOCK. */
        void dropLocked() {
            for (LocalChannel channel : new ArrayList<>(channels)) {
                channel.leaveLocked();
            }
            if (userId != null && ONLINE.get(userId) == this) {
                ONLINE.remove(userId);
            }
            userId = null;
        }

        @Override
        public void logout(ResultCallback<Void> resultCallback) {
            synchronized (LOCK) {
                if (userId == null) {
                    fail(resultCallback, 102, "not logged in");
                    return;
                }
                dropLocked();
            }
            post(() -> listener.onConnectionStateChanged(1, 6));
            succeed(resultCallback);
        }

        @Override
        public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
            synchronized (LOCK) {
                if (released || channelId == null || channelId.isEmpty() || channelId.length() > 64 || channelListener == null) {
                    return null;
                }
                for (LocalChannel channel : channels) {
                    if (channel.id.equals(channelId)) return null;
                }
                LocalChannel channel = new LocalChannel(this, channelId, channelListener);
                channels.add(channel);
                return channel;
            }
        }

        @Override
        public RtmMessage createMessage() {
            return new TextMessage();
        }

        @Override
        public void sendMessageToPeer(String peerId, RtmMessage message, ResultCallback<Void> resultCallback) {
            final LocalClient peer;
            final String from;
            synchronized (LOCK) {
                if (userId == null) {
                    fail(resultCallback, 102, "not logged in");
                    return;
                }
                if (message == null || message.getText() == null || message.getText().getBytes(StandardCharsets.UTF_8).length > MAX_MESSAGE_BYTES) {
                    fail(resultCallback, 4, "invalid message");
                    return;
                }
                if (!validUserId(peerId)) {
                    fail(resultCallback, 5, "invalid peer id");
                    return;
                }
                peer = ONLINE.get(peerId);
                from = userId;
            }
            if (peer == null) {
                fail(resultCallback, 3, "peer unreachable");
                return;
            }
            final TextMessage copy = new TextMessage();
            copy.setText(message.getText());
            post(() -> peer.listener.onMessageReceived(copy, from));
            succeed(resultCallback);
        }

        @Override
        public void release() {
            synchronized (LOCK) {
                dropLocked();
                channels.clear();
                released = true;
            }
        }
    }

    static final class LocalChannel extends RtmChannel {
        final LocalClient client;
        final String id;
        final RtmChannelListener listener;
        boolean joined;
        String memberId;

        LocalChannel(LocalClient client, String id, RtmChannelListener listener) {
            this.client = client;
            this.id = id;
            this.listener = listener;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public void join(ResultCallback<Void> resultCallback) {
            synchronized (LOCK) {
                if (client.userId == null) {
                    fail(resultCallback, 102, "not logged in");
                    return;
                }
                if (!client.channels.contains(this)) {
                    fail(resultCallback, 101, "channel released");
                    return;
                }
                if (joined) {
                    fail(resultCallback, 6, "already joined");
                    return;
                }
                List<LocalChannel> members = CHANNELS.computeIfAbsent(id, k -> new ArrayList<>());
                joined = true;
                memberId = client.userId;
                final Member me = new Member(memberId, id);
                final int count = members.size() + 1;
                for (LocalChannel other : members) {
                    post(() -> other.listener.onMemberJoined(me));
                    post(() -> other.listener.onMemberCountUpdated(count));
                }
                members.add(this);
                succeed(resultCallback);
                post(() -> listener.onMemberCountUpdated(count));
            }
        }

        /** The caller holds LOCK. */
        boolean leaveLocked() {
            if (!joined) return false;
            joined = false;
            List<LocalChannel> members = CHANNELS.get(id);
            if (members != null) {
                members.remove(this);
                final Member me = new Member(memberId, id);
                final int count = members.size();
                for (LocalChannel other : members) {
                    post(() -> other.listener.onMemberLeft(me));
                    post(() -> other.listener.onMemberCountUpdated(count));
                }
                if (members.isEmpty()) CHANNELS.remove(id);
            }
            memberId = null;
            return true;
        }

        @Override
        public void leave(ResultCallback<Void> resultCallback) {
            synchronized (LOCK) {
                if (!leaveLocked()) {
                    fail(resultCallback, 102, "not in channel");
                    return;
                }
            }
            succeed(resultCallback);
        }

        @Override
        public void sendMessage(RtmMessage message, ResultCallback<Void> resultCallback) {
            synchronized (LOCK) {
                if (client.userId == null) {
                    fail(resultCallback, 102, "not logged in");
                    return;
                }
                if (!joined) {
                    fail(resultCallback, 5, "not in channel");
                    return;
                }
                if (message == null || message.getText() == null || message.getText().getBytes(StandardCharsets.UTF_8).length > MAX_MESSAGE_BYTES) {
                    fail(resultCallback, 4, "invalid message");
                    return;
                }
                final String text = message.getText();
                final Member from = new Member(memberId, id);
                for (LocalChannel other : CHANNELS.get(id)) {
                    if (other == this) continue;
                    final TextMessage copy = new TextMessage();
                    copy.setText(text);
                    post(() -> other.listener.onMessageReceived(copy, from));
                }
                succeed(resultCallback);
            }
        }

        @Override
        public void release() {
            synchronized (LOCK) {
                leaveLocked();
                client.channels.remove(this);
            }
        }
    }
}
