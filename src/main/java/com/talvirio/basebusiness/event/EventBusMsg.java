package com.talvirio.basebusiness.event;

/**
 * Names of app-wide events; each type's name() is used as an RxBus tag.
 */
public class EventBusMsg {

    public enum EventBusType {
        /** Posted with the UserEntity after a password or SMS login succeeded. */
        LOGIN_IN_SUCCESS,
        /** Posted with the room id (or "") when the server took the user out of a classroom. */
        KICKING_BY_SERVER
    }
}
