/*
 * Holds the fixed numbers shared by the upload exchange: short command codes, two file-type
 * numbers and the storage paths uploads are kept in. The command codes fall into two groups,
 * 0x03E9 to 0x03EC (1001 to 1004) and 0x07D1 to 0x07D4 (2001 to 2004). CMDS lists 10000 followed
 * by all eight codes, nine entries in total. Each full directory path is built once, when the
 * class loads, from the external-storage root plus a fixed relative path. Loading the class also
 * creates the picture and video folders.
 */
package com.talvirio.whiteboard.helper.io.upload;

import android.os.Environment;

import java.io.File;

public class Protocol {

    //socket连接
    public static final short CMD_SENDER_RECEIVER_REQUEST_CONNECT = 0x03E9;
    //回复socket连接
    public static final short CMD_SENDER_RECEIVER_RESPONSE_CONNECT = 0x07D1;

    //请求上传
    public static final short CMD_SENDER_RECEIVER_REQUEST_UPLOAD = 0x03EA;
    //是否可以上传
    public static final short CMD_RECEIVER_SENDER_ASK_FILE = 0x07D2;

    //上传视频片段
    public static final short CMD_SENDER_RECEIVERFILE_FILE_UPLOAD_PART = 0x03EB;
    //结束 上传所有文件视频
    public static final short CMD_RECEIVER_SENDER_FINISH_ALL_UPLOAD = 0x07D3;

    //询问文件
    public static final short CMD_RECEIVER_SENDER_ASK_FILE_PART = 0x07D4;

    //继续上传
    public static final short CMD_SENDER_RECEIVER_REQUEST_UPLOAD_CONTINUE = 0x03EC;

    //所有协议
    public static final short[] CMDS = new short[]{
            10000,
            CMD_SENDER_RECEIVER_REQUEST_CONNECT,
            CMD_SENDER_RECEIVER_RESPONSE_CONNECT,
            CMD_SENDER_RECEIVER_REQUEST_UPLOAD,
            CMD_RECEIVER_SENDER_ASK_FILE,
            CMD_SENDER_RECEIVERFILE_FILE_UPLOAD_PART,
            CMD_RECEIVER_SENDER_FINISH_ALL_UPLOAD,
            CMD_RECEIVER_SENDER_ASK_FILE_PART,
            CMD_SENDER_RECEIVER_REQUEST_UPLOAD_CONTINUE,
    };

    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_PIC = 1;

    //上传图片目录
    public static final String UPLOAD_PIC_DIR_SELF = "/YiTouch授课助手/upload/pic/";
    //上传视频目录
    public static final String UPLOAD_VIDEO_DIR_SELF = "/YiTouch授课助手/upload/video/";
    //上传图片目录
    public static final String UPLOAD_PIC_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + UPLOAD_PIC_DIR_SELF;
    //上传视频目录
    public static final String UPLOAD_VIDEO_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + UPLOAD_VIDEO_DIR_SELF;

    /**
     * Common parent of both upload folders; createUploadFolder never names it, but its mkdirs
     * calls create it as a parent.
     */
    public static final String UPLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YiTouch授课助手/upload/";

    static {
        // Runs on first use of the class. The full-path fields are not compile-time constants, so
        // reading any of them loads the class and the folders are created before the path is used.
        createUploadFolder();
    }

    public static void createUploadFolder() {
        //创建目录
        new File(UPLOAD_PIC_DIR).mkdirs();
        // mkdirs also creates missing parents, and its result is ignored, so an existing folder or
        // a failed create passes silently. The method is public, so it can be called again to
        // recreate deleted folders.
        new File(UPLOAD_VIDEO_DIR).mkdirs();
    }
}
