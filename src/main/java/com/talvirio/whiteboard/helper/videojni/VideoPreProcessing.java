package com.talvirio.whiteboard.helper.videojni;

/**
 * The native video preprocessing of the room: perspective correction (four corners) and flips of
 * the local or the remote video, OpenCV processing, and the camera side.
 */
public class VideoPreProcessing {
    static {
        System.loadLibrary("whiteboard-video");
    }

    /** Corner points as x,y pairs: top left, top right, bottom left, bottom right. */
    public native void enablePreProcessing(boolean enable, boolean remote, float x1, float y1, float x2, float y2,
                                           float x3, float y3, float x4, float y4);

    /** reverse: 1 normal, 2 old-mode flip, 3 new-mode flip. */
    public native void enablePreProcessingReverse(int reverse, boolean remote);

    public native void openRemoteVideoAdjust(boolean open);

    public native void enableVideoProcess(boolean enable);

    public native void openOpenCV(boolean open);

    public native void setCameraFront(boolean front);

    public native void resetVideo();
}
