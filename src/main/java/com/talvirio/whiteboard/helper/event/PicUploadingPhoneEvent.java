/*
 * Reports picture sending progress as a path, total and sent sizes, and a state code; the
 * state-only constructor leaves the path null and both sizes 0.
 */
package com.talvirio.whiteboard.helper.event;

public class PicUploadingPhoneEvent {
    public String senderPath;
    public  long fileSize ;
    public  long sendedSize ;
    public  int state ;

    public PicUploadingPhoneEvent(int state){
        this.state = state ;
    }

    public PicUploadingPhoneEvent( String senderPath ,long fileSize , long sendedSize , int state){
        this.senderPath = senderPath ;
        this.fileSize = fileSize ;
        this.sendedSize = sendedSize ;
        this.state = state ;
    }
}
