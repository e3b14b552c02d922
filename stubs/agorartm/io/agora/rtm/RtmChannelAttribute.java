// Stand-in for Agora RTM 1.x: a channel attribute (only named as a type by the app; channel
// attributes are never set here, so the list handed to onAttributesUpdated never comes).
package io.agora.rtm;

public class RtmChannelAttribute {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
