package com.talvirio.whiteboard.helper.bean;

import java.io.Serializable;

/**
 * The server's envelope: status 0 is success, msg the text to show, curtime the server time in
 * seconds.
 */
public class BaseRxBean implements Serializable {
    public int status = -1;
    public String msg;
    public long curtime;
}
