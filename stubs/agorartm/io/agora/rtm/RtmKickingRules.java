// Stand-in for the server side of Agora RTM that a project's own servers reach through Agora's
// RESTful API, not through the SDK: its kicking rules, which ban a user id from logging in. A
// banned id's login is refused (error 2, "rejected"); a client online with that id is aborted
// (state 5) with reason 7, "banned by server". Lifting the ban lets the id log in again.
package io.agora.rtm;

public final class RtmKickingRules {

    private RtmKickingRules() {
    }

    public static void ban(String userId) {
        synchronized (RtmClient.LOCK) {
            RtmClient.BANNED.add(userId);
            RtmClient.LocalClient online = RtmClient.ONLINE.get(userId);
            if (online != null) {
                online.dropLocked();
                RtmClient.post(() -> online.listener.onConnectionStateChanged(5, 7));
            }
        }
    }

    public static void lift(String userId) {
        synchronized (RtmClient.LOCK) {
            RtmClient.BANNED.remove(userId);
        }
    }
}
