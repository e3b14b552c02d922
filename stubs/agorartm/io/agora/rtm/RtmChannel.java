// Stand-in for Agora RTM 1.x: a channel of a logged-in client (made by RtmClient.createChannel).
package io.agora.rtm;

public abstract class RtmChannel {
    public abstract String getId();

    public abstract void join(ResultCallback<Void> resultCallback);

    public abstract void leave(ResultCallback<Void> resultCallback);

    public abstract void sendMessage(RtmMessage message, ResultCallback<Void> resultCallback);

    public abstract void release();
}
