// Stand-in for Agora RTM 1.x: a member of a channel (the sender of a channel message).
package io.agora.rtm;

public abstract class RtmChannelMember {
    public abstract String getUserId();

    public abstract String getChannelId();
}
