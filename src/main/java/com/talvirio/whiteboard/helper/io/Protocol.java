/*
 * Defines the command codes, typed as short, that identify messages in the whiteboard's wire
 * protocol, and CMDS, an array of all of them. The values form numeric groups: 1 to 24, 101 to
 * 103, 201 to 202, 1001 and 2001, and 10000 to 10001. Using short matches Utils.toDatas, which
 * writes its cmd argument as a two-byte header in front of the payload.
 */
package com.talvirio.whiteboard.helper.io;

public class Protocol {

    /**
     * The codes are not declared in numeric order, because 12 to 24 come after the 1001 to 10001
     * block. Before adding a code, check it against every value here so no two codes collide.
     */
    public static final short CMD_DRAW_POINT = 1;
    public static final short CMD_PHONE_TV_UPLOAD = 2;
    public static final short CMD_TV_PHONE_PIC_SHOW = 3;
    public static final short CMD_PAINTER = 4;
    public static final short CMD_ERASER = 5;
    public static final short CMD_EDITMODE = 6;
    public static final short CMD_STEP = 7;
    public static final short CMD_EDIT_INSERT_BAIBAN = 8;
    public static final short CMD_PLAY_VIDEO = 9;
    public static final short CMD_QUIT_MODE = 10;
    public static final short CMD_CHANGE_PAGE = 11;
    /**
     * Connect request and response differ by 1000 (1001 and 2001), and FTP upload request and
     * response differ by 100 (101 and 201).
     */
    public static final short CMD_REQUEST_CONNECT = 1001;
    public static final short CMD_RESPONSE_CONNECT = 2001;
    /**
     * 10000 and 10001 fit in a short, whose maximum is 32767. A literal above that limit would not
     * compile as a short constant without a cast.
     */
    public static final short CMD_HEARTBEAT = 10000;
    public static final short CMD_DISCONNECT = 10001;
    public static final short CMD_CLEAR_UPLOAD = 12;
    public static final short CMD_PIC_SCALE = 13;
    public static final short CMD_PIC_MOVE = 14;
    public static final short CMD_FTP_UPLOAD_REQUEST = 101;
    public static final short CMD_FTP_UPLOAD_REPONSE = 201;
    public static final short CMD_EXIT_SHOW = 15;
    public static final short CMD_TV_DISCONNECT = 16;
    public static final short CMD_TV_SHARE = 17;
    public static final short CMD_SOCKET_EXIST = 18;
    public static final short CMD_UPLOAD_INSERT_BAIBAN = 19;
    public static final short CMD_PHONE_DISCONNECT = 20;
    public static final short CMD_TV_EDIT_LOAD_FINISH = 21;
    public static final short CMD_SHOW_TOAST = 22;
    public static final short CMD_PAINT_DIALOG = 23;
    public static final short CMD_ERASER_LARGE = 24;
    public static final short CMD_FTP_PIC_UPLOAD_FINISH = 202;
    public static final short CMD_FTP_ONE_PIC_UPLOAD_FINISH = 103;

    /**
     * Holds all 32 codes in declaration order, not sorted, so a lookup has to scan the whole
     * array. A constant added above appears here only if it is also appended to this list.
     */
    public static final short[] CMDS = new short[]{
            CMD_DRAW_POINT,
            CMD_PHONE_TV_UPLOAD,
            CMD_TV_PHONE_PIC_SHOW,
            CMD_PAINTER,
            CMD_ERASER,
            CMD_EDITMODE,
            CMD_STEP,
            CMD_EDIT_INSERT_BAIBAN,
            CMD_PLAY_VIDEO,
            CMD_QUIT_MODE,
            CMD_CHANGE_PAGE,
            CMD_REQUEST_CONNECT,
            CMD_RESPONSE_CONNECT,
            CMD_HEARTBEAT,
            CMD_DISCONNECT,
            CMD_CLEAR_UPLOAD,
            CMD_PIC_SCALE,
            CMD_PIC_MOVE,
            CMD_FTP_UPLOAD_REQUEST,
            CMD_FTP_UPLOAD_REPONSE,
            CMD_EXIT_SHOW,
            CMD_TV_DISCONNECT,
            CMD_TV_SHARE,
            CMD_SOCKET_EXIST,
            CMD_UPLOAD_INSERT_BAIBAN,
            CMD_PHONE_DISCONNECT,
            CMD_TV_EDIT_LOAD_FINISH,
            CMD_SHOW_TOAST,
            CMD_PAINT_DIALOG,
            CMD_ERASER_LARGE,
            CMD_FTP_PIC_UPLOAD_FINISH,
            CMD_FTP_ONE_PIC_UPLOAD_FINISH
    };
}
