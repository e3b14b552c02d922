/*
 * Carries a single success-or-failure flag, commented as being for video.
 */
package com.talvirio.whiteboard.helper.event;

public class ResourcesEvent {
    public boolean isVideoSucc ;// true: success  false: failed
    public ResourcesEvent(boolean isVideoSucc){
        this.isVideoSucc = isVideoSucc ;
    }
}
