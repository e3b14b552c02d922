/*
 * Carries one boolean status, fixed at construction because the field is final.
 */
package com.talvirio.whiteboard.helper.event;

public class StatusEvent {
    public final boolean status ;
    public StatusEvent(boolean status){
        this.status = status ;
    }
}
