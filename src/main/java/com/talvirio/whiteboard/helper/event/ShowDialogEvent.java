/*
 * Requests opening or closing a dialog of type 1 (code) or 2 (connection state); deviceName is set
 * only by the three-argument constructor and is otherwise null.
 */
package com.talvirio.whiteboard.helper.event;

public class ShowDialogEvent {
    public boolean open ;
    public int type;
    public String deviceName ;

    public static final int TYPE_CODE_DIALOG = 0x01 ; //  展示code
    public static final int TYPE_CONNECTED_DIALOG = 0x02 ; // 展示连接状态


    public ShowDialogEvent(int type ,  boolean open){
        this.type = type ;
        this.open = open ;
    }

    public ShowDialogEvent(int type  ,  boolean open ,String name){
        this.type = type ;
        this.open = open ;
        this.deviceName = name ;
    }
}
