/*
 * Shows a picture through three matrices. mBaseMatrix fits the drawable into the view, mSuppMatrix
 * holds the user's zoom and pan, and mDrawMatrix is base followed by supp and is handed to the
 * ImageView. The gesture listeners change only mSuppMatrix and then call applyMatrix, which pins a
 * zoomed picture to the view edges before drawing. A new drawable resets the zoom, and a new frame
 * refits the base matrix while keeping the zoom.
 */
package com.talvirio.classroom.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture is fitted to the view and can be zoomed with two fingers (1x..4x),
 * moved while zoomed, and reset by a double tap.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix mBaseMatrix = new Matrix();
    /**
     * Only scales and translations are ever applied, so its X scale is the zoom relative to the
     * fitted picture, where 1 means no zoom.
     */
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The image matrix only takes effect with the MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the factor so the zoom stays between 1x and 4x. For example, at 3.5x a
                // factor of 1.5 would give 5.25x, so the factor becomes 4 / 3.5, about 1.14. At
                // 1.2x a factor of 0.5 becomes 1 / 1.2, landing exactly on 1x.
                if (current * factor > MAX_SCALE) factor = MAX_SCALE / current;
                if (current * factor < 1f) factor = 1f / current;
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    // Scroll distances are the previous position minus the current one, so they
                    // are negated to make the picture follow the finger. At 1x, no panning is
                    // done.
                    mSuppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Resetting the zoom matrix returns the picture to its fitted position.
                mSuppMatrix.reset();
                applyMatrix();
                return true;
            }
        });
    }

    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no picture, there is nothing to zoom, and the default ImageView touch handling
        // applies.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed the pager must not take the drag.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        }
        // Consuming every event keeps the rest of the gesture coming to this view, which both
        // detectors need.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mSuppMatrix == null) {
            // Called from the parent constructor before the fields are set; setFrame fits the picture later.
            return;
        }
        // A new picture starts unzoomed and is fitted to the current size.
        mSuppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Refits after every layout. The zoom is kept, so a resize keeps the user's scale.
        updateBaseMatrix();
        return changed;
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        mBaseMatrix.reset();
        // With no drawable, no size, or a drawable without an intrinsic size, the base matrix
        // stays as identity.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null && getScale() > 1f) {
            // Keep the zoomed picture over the view: no empty band where the picture is larger.
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            mDrawMatrix.mapRect(rect);
            float vw = getWidth(), vh = getHeight(), dx = 0, dy = 0;
            // This is corrected only along an axis where the zoomed picture is at least as large
            // as the view. For example, in a 1000px-wide view, a picture mapped to 300..2100 is
            // shifted by -300, while one at 200..1800 is left alone.
            if (rect.width() >= vw) {
                if (rect.left > 0) dx = -rect.left;
                else if (rect.right < vw) dx = vw - rect.right;
            }
            if (rect.height() >= vh) {
                if (rect.top > 0) dy = -rect.top;
                else if (rect.bottom < vh) dy = vh - rect.bottom;
            }
            mSuppMatrix.postTranslate(dx, dy);
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }
}
