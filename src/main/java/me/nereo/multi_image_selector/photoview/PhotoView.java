/*
 * Pinch-zooms an image view by composing two matrices: base fits and centres the drawable inside
 * the view, and zoom collects the pinch scaling around each gesture's focus point. apply
 * multiplies base then zoom into draw and sets the result as the image matrix. fit recomputes base
 * when the drawable or the view size changes. onScale keeps scale between 1 and MAX_SCALE.
 * onTouchEvent feeds both detectors and, while zoomed or multi-touch, stops the parent from
 * intercepting so a paging parent does not swipe mid-pinch.
 */
package me.nereo.multi_image_selector.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view showing its picture fitted and centred, zoomed by pinching between 1x and 3x.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 3f;

    /**
     * base is the fit transform rebuilt by fit, zoom holds the pinch transform in view pixels, and
     * draw is reused by apply on every update to hold their product.
     */
    private final Matrix base = new Matrix();
    private final Matrix zoom = new Matrix();
    private final Matrix draw = new Matrix();
    /**
     * The total pinch factor, kept in 1..MAX_SCALE by onScale and read by onTouchEvent to decide
     * whether the parent may intercept.
     */
    private float scale = 1f;
    private final ScaleGestureDetector detector;
    private final GestureDetector tapDetector;
    private PhotoViewAttacher.OnViewTapListener onViewTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView only uses the matrix given to setImageMatrix under the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Example: at scale 2.5 a gesture factor of 1.5 gives 3.75, clamped to 3, so
                // factor = 3 / 2.5 = 1.2 and the matrix grows only by what the clamp allows;
                // pinching in at scale 1 gives next 1 and factor 1, which leaves zoom unchanged.
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
                float factor = next / scale;
                scale = next;
                zoom.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                // Back at exactly 1, which the clamp returns as the literal 1f, the offsets left
                // by focus-point scaling are dropped so the picture sits centred again.
                if (scale == 1f) {
                    zoom.reset();
                }
                apply();
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        onViewTapListener = listener;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoom == null) {
            // Called from the parent constructor before the fields are set; onSizeChanged fits the picture later.
            return;
        }
        // A new picture always starts unzoomed.
        scale = 1f;
        zoom.reset();
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        base.reset();
        // Before layout the view size is 0, and a drawable without intrinsic size reports a
        // non-positive value; in these cases base stays identity and no division by zero happens.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
            // Example: view 1080×1920, image 2000×1000 gives s = min(0.54, 1.92) = 0.54, a
            // 1080×540 picture shifted down by (1920 − 540) / 2 = 690.
            float s = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
            base.postScale(s, s);
            base.postTranslate((getWidth() - d.getIntrinsicWidth() * s) / 2f, (getHeight() - d.getIntrinsicHeight() * s) / 2f);
        }
        // Runs even when base was only reset, so removing the drawable also clears the previous
        // transform.
        apply();
    }

    private void apply() {
        draw.set(base);
        // postConcat applies zoom after base, in view coordinates, which matches the focus points
        // the scale detector reports.
        draw.postConcat(zoom);
        setImageMatrix(draw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        if (getParent() != null) {
            // Requested on every event: while zoomed or with two or more pointers the parent may
            // not intercept; at scale 1 a one-finger drag still reaches it.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        return true;
    }
}
