/*
 * Carries one message string, readable only within this package because the field is
 * package-private.
 */
package com.talvirio.whiteboard.helper.event;

public class MessageEvent {
    String message ;
    public  MessageEvent( String message){
        this.message = message ;
    }
}
