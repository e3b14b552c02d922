/*
 * Empty marker class; instances carry no data, only their type.
 */
package com.talvirio.whiteboard.helper.im.event;

public class RefreshNotificationEvent {
}
