package com.talvirio.common.devicecheckcommon.commom.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.welravel.base.utils.DensityUtil;

/**
 * A round camera window: the preview set by setCameraPreview is shown clipped to the largest
 * circle that fits, with a red ring (CircleView2) around it. startView() puts them in, release()
 * takes them out and forgets the preview (the preview releases its own camera).
 */
public class CircleCameraLayout extends RelativeLayout {

    private CameraPreview cameraPreview;
    private CircleView2 border;
    private final Path clip = new Path();

    public CircleCameraLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public CircleCameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public CircleCameraLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void setCameraPreview(CameraPreview cameraPreview) {
        this.cameraPreview = cameraPreview;
    }

    public void startView() {
        if (cameraPreview == null) {
            return;
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT, TRUE);
        addView(cameraPreview, params);
        border = new CircleView2(getContext());
        addView(border);
        // The ring needs the laid-out size, so it is sized after the next layout pass.
        post(() -> {
            if (border != null) {
                int size = Math.min(getWidth(), getHeight());
                border.setBorderWidth(size, DensityUtil.dip2px(getContext(), 2));
            }
        });
    }

    public void release() {
        removeAllViews();
        cameraPreview = null;
        border = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
