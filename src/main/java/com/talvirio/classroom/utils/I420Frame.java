/*
 * Holds one I420 video frame's size, stride, timestamp, pixel buffer and rotation, plus a type tag
 * compared with the local and remote constants.
 */
package com.talvirio.classroom.utils;

import java.nio.ByteBuffer;

public class I420Frame {
    public int width;
    public int height;
    public int stride;
    public long timestamp;
    public ByteBuffer buffer;
    public int rotation;
    public int i420FrameType;  // 1 (I420TypeLocal)：  本地models 中转后的 ： 2 I420TypeRemote ：远程
    public static int TYPE_LOCAL_I420FRAME = 1;
    public static int TYPE_REMOTE_I420FRAME = 2;

    @Override
    public String toString() {
        return "width=" + width + " height=" + height+ " stride=" + stride;
    }

}
