// Stand-in for Agora RTM 1.x: a text message (made by RtmClient.createMessage()).
package io.agora.rtm;

public abstract class RtmMessage {
    public abstract String getText();

    public abstract void setText(String text);
}
