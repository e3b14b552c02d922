package com.talvirio.classroom.utils;

import com.welravel.base.utils.LoggerUtil;
import com.talvirio.classroom.im.SignalType;

import java.nio.ByteBuffer;

/**
 * 视频画面处理工具
 */
public class VideoFrameHandleTool {

    public static int HANDLE_LOCAL_FRAME;
    public static int HANDLE_REMOTE_FRAME;
    public static int MASK_LEFT_RIGHT_MIRROR;
    public static int MASK_UP_DOWN_MIRROR;
    public static final int NONE = 0;
    private static int sSdkBrand;
    private static int sHandleFrameType;
    private static boolean sIsRecordLocalFrame;

    static {
        // The native library must be loaded before any native method runs; this block runs on
        // first use of the class.
        System.loadLibrary("apm-video-frame-handle-tool");
        // These are frame-type values for the native side: 1 for local and 2 for remote, with NONE
        // (0) meaning no handling.
        HANDLE_LOCAL_FRAME = 1;
        HANDLE_REMOTE_FRAME = 2;
        MASK_LEFT_RIGHT_MIRROR = 1;
        MASK_UP_DOWN_MIRROR = 2;
    }

    /**
     * 初始化
     *
     * @param type 音视频的sdk厂商
     */
    public static void init(SignalType type) {
        // Only TYPE_AGORA is accepted, and it maps to brand 0. Any other type throws before the
        // state is reset or the native side is initialized.
        switch (type) {
            case TYPE_AGORA:
                sSdkBrand = 0;
                break;

            default:
                throw new RuntimeException("不支持的音视频sdk厂商！！");
        }
        // Java-side state is reset before native init, so a second init call also clears any
        // pending one-shot recording request.
        sHandleFrameType = NONE;
        sIsRecordLocalFrame = false;
        _init(sSdkBrand);
    }

    /**
     * 开始视频画面纠偏功能
     *
     * @param uId             远端画面的uId，本端此参数可随便填写
     * @param isEnableMirror  是否同时开启镜像
     * @param localViewMirror 本地画面是否镜像
     * @param frameType       操作对象，远端画面还是本地画面
     * @param leftTopX        左上角点的x坐标
     * @param leftTopY        左上角点的y坐标
     * @param rightTopX       右上角点的x坐标
     * @param rightTopY       右上角点的y坐标
     * @param leftBottomX     左下角点的x坐标
     * @param leftBottomY     左下角点的y坐标
     * @param rightBottomX    右下角点的x坐标
     * @param rightBottomY    右下角点的y坐标
     */
    public static void enablePerspec(int uId, boolean isEnableMirror,boolean localViewMirror,int frameType, float leftTopX, float leftTopY, float rightTopX, float rightTopY, float leftBottomX, float leftBottomY, float rightBottomX, float rightBottomY) {
        // Only the latest frameType is kept, whichever of the enable/disable calls set it.
        sHandleFrameType = frameType;
        _enablePerspec(uId,isEnableMirror,localViewMirror,frameType, leftTopX, leftTopY, rightTopX, rightTopY, leftBottomX, leftBottomY, rightBottomX, rightBottomY);
    }

    /**
     * 开启视频画面镜像功能
     *
     * @param uId            远端画面的uId，本端此参数可随便填写
     * @param isEnablePerspec 是否同时开启视频画面纠偏功能
     * @param frameType      操作对象，远端画面还是本地画面
     * @param mirrorMask         镜像掩码，具体意义请看{@link #MASK_LEFT_RIGHT_MIRROR} 与 {@link #MASK_UP_DOWN_MIRROR}
     */
    public static void enableMirror(int uId, boolean isEnablePerspec, int frameType, int mirrorMask) {
        LoggerUtil.e("video_debug","enableMirror()");
        sHandleFrameType = frameType;
        _enableMirror(uId, isEnablePerspec, frameType, mirrorMask);
    }

    /**
     * 关闭视频画面镜像功能
     *
     * @param isEnablePerspec 是否同时开启视频画面纠偏功能
     * @param frameType      操作对象，远端画面还是本地画面
     * @param uId            远端画面的uId，本端此参数可随便填写
     */
    public static void disableMirror(boolean isEnablePerspec, int frameType, int uId) {
        sHandleFrameType = frameType;
        _disableMirror(isEnablePerspec, frameType, uId);
    }

    /**
     * 开启本地i420帧录制功能
     *
     * @param recordDir i420帧数据录制的文件夹
     */
    public static void enableRecordLocalI420Frame(String recordDir) {
        // This is a one-shot request: recordI420Frame writes a single local frame and then clears
        // the flag.
        sIsRecordLocalFrame = true;
        _enableRecordLocalI420Frame(recordDir);
    }

    /**
     * 关闭视频画面纠偏功能
     *
     * @param isWithMirror 是否同时关闭视频画面镜像功能
     * @param uId          远端画面的uId，本端此参数可随便填写
     */
    public static native void disablePerspec(boolean isWithMirror, int uId);

    /**
     * 录制本地i420帧数据
     *
     * @param frame i420帧数据包装类
     */
    public static void recordI420Frame(I420Frame frame) {
        // Remote frames, and all frames while no request is pending, are ignored.
        if (frame.i420FrameType == I420Frame.TYPE_LOCAL_I420FRAME && sIsRecordLocalFrame) {
            _recordI420Frame(frame.buffer, frame.width, frame.height, frame.rotation);
            // Clearing the flag here means each enableRecordLocalI420Frame call yields at most one
            // recorded frame through this method.
            sIsRecordLocalFrame = false;
        }
    }

    /**
     * 获取录制的i420帧数据个数
     *
     * @return 录制的i420帧数据的个数
     */
    public static native int getRecordCount();

    /**
     * 初始化动态库
     */
    private static native void _init(int sdkBrand);

    /**
     * 开始视频画面纠偏功能
     */
    private static native void _enablePerspec(int uId,boolean isEnableMirror,boolean localViewMirror ,int frameType, float leftTopX, float leftTopY, float rightTopX, float rightTopY, float leftBottomX, float leftBottomY, float rightBottomX, float rightBottomY);

    /**
     * 开始视频画面镜像功能
     */
    private static native void _enableMirror(int uId, boolean isEnablePerspec, int frameType, int mirrorMask);

    /**
     * 关闭视频画面镜像功能
     */
    private static native void _disableMirror(boolean isEnablePerspec, int frameType, int uId);

    /**
     * 开启本地i420帧录制
     */
    private static native void _enableRecordLocalI420Frame(String recordDir);

    /**
     * 录制i420帧数据文件
     */
    private static native void _recordI420Frame(ByteBuffer buffer, int width, int height, int rotation);

}
