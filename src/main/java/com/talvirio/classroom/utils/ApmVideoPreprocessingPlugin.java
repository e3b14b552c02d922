/*
 * Exposes static entry points into a native library for video pre-processing, flipping, path
 * setting and recording flags. The static initializer loads the library the first time the class
 * is used, and the behaviour of every method lives in native code.
 */
package com.talvirio.classroom.utils;

public class ApmVideoPreprocessingPlugin {
    static{
        System.loadLibrary("apm-video-preprocessing-plugin");
    }

    public static native void enablePreProcessingVideo(boolean enbale, boolean enbaleGreen, float intensity, float j1, float j2, float j3, float j4, float j5, float j6 ,float j7);

    public static native void enablePreProcessingFlip(int width, boolean flipH, boolean flipV);
    public static native void  enableVideoProcess(boolean isProcess);
    public static native void  setVideoPath(String vPath);
    public static native void  setVideoToPng();

    public static native void  setIsRecordVideo(boolean isRecord);

    public static native void  resetVideo();


}
