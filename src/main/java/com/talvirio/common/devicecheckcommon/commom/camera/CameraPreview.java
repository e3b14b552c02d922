/*
 * Owns one android.hardware.Camera for the life of its surface. surfaceCreated opens the camera
 * and starts the preview, surfaceChanged stops it, picks a preview size, sets the display
 * orientation and restarts it, and surfaceDestroyed releases the camera. The camera and cameraId
 * fields are shared by all of these steps, and camera being null means no camera is held, so every
 * step checks it first.
 */
package com.talvirio.common.devicecheckcommon.commom.camera;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welravel.base.utils.LoggerUtil;

import java.io.IOException;

/**
 * Camera preview for the device check: while its surface exists it shows the front camera (the
 * user should see himself), else the first camera, sized to the preview size closest to the
 * view. releaseCamera() stops and frees the camera.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private final Activity activity;
    private Camera camera;
    /**
     * This is -1 when no front camera was found, and then the no-argument Camera.open() is used.
     */
    private int cameraId = -1;

    public CameraPreview(Activity activity) {
        super(activity);
        this.activity = activity;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            openCamera();
            // The no-argument Camera.open() can return null when there is no back camera, and then
            // no preview is started.
            if (camera != null) {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (IOException | RuntimeException e) {
            LoggerUtil.i("打开摄像头失败" + e.getMessage());
            // A failure frees the camera, so the next surfaceCreated can try again from scratch.
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null || holder.getSurface() == null) {
            return;
        }
        try {
            // The preview is stopped before the preview size is changed, and started again after
            // all the settings are applied.
            camera.stopPreview();
            boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = Util.getCloselyPreSize(portrait, width, height, parameters.getSupportedPreviewSizes());
            // When no size is chosen, the camera keeps its current preview size.
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                camera.setParameters(parameters);
            }
            camera.setDisplayOrientation(displayOrientation());
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            LoggerUtil.i("摄像头预览失败" + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void openCamera() {
        if (camera != null) {
            // This avoids opening a second handle when the surface is created again while the
            // camera is still held.
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
    }

    /**
     * The front camera's image is mirrored, so its rotation is counted the other way round.
     */
    private int displayOrientation() {
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        // With no front camera id, the sensor is taken to be turned 90 degrees. For example, a
        // display rotation of 0 gives 90.
        if (cameraId < 0) {
            return (90 - degrees + 360) % 360;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For example, a front sensor at 270 degrees gives (270 + 0) % 360 = 270 at rotation
            // 0, which becomes 90, while rotation 90 gives 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // For example, a back sensor at 90 degrees gives 90 at rotation 0 and 0 at rotation 90.
        return (info.orientation - degrees + 360) % 360;
    }

    public void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                // A failing stopPreview is only logged, so the camera is still released.
                LoggerUtil.i(String.valueOf(e.getMessage()));
            }
            camera.release();
            // Clearing the field makes repeated release calls do nothing and lets openCamera open
            // a camera again.
            camera = null;
        }
    }
}
