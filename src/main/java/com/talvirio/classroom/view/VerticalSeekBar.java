/*
 * Turns AppCompatSeekBar upright by swapping width and height in measuring and sizing, and by
 * rotating the canvas when drawing. Touches bypass the base class. onTouchEvent tracks the gesture
 * and reports start and stop, and trackTouch maps the finger's height to progress and sets it. The
 * base listener installed in init forwards every progress change to the vertical listener, and
 * mTracking marks changes made during a touch.
 */
package com.talvirio.classroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar standing upright: the bottom is 0, the top is the maximum. Drawn as a seek bar turned
 * by -90 degrees; touches are mapped along the height. Reports to its own listener type.
 */
public class VerticalSeekBar extends AppCompatSeekBar {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

    private OnSeekBarChangeListener mListener;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, and used to tag progress changes
     * made by the finger.
     */
    private boolean mTracking;

    public VerticalSeekBar(Context context) {
        super(context);
        init();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Only progress changes are forwarded from the base class. Start and stop of tracking come
        // from onTouchEvent, because the base class never sees the touches.
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                    // trackTouch changes progress through setProgress, which the base class
                    // reports with fromUser false. mTracking turns those changes into user changes
                    // for the listener.
                    mListener.onProgressChanged(VerticalSeekBar.this, progress, fromUser || mTracking);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class places its track and thumb as if the bar were horizontal, so it gets the
        // height as its width and the width as its height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base class measures a horizontal bar against swapped specs, and the result is
        // swapped back so the view is tall and narrow.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        c.rotate(-90);
        // After turning the canvas by -90 degrees, the drawing would land above the view. Shifting
        // it by the height brings it back, with progress 0 at the bottom.
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Reruns the size handling with the current size so the base class places the thumb again
        // for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar does not consume touches, so they go on to the views behind it.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTracking = true;
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                setPressed(true);
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                // The final position is applied while mTracking is still true, so the last change
                // is reported as coming from the user.
                trackTouch(event);
                mTracking = false;
                setPressed(false);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends tracking without moving the progress.
                mTracking = false;
                setPressed(false);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void trackTouch(MotionEvent event) {
        int height = getHeight();
        // Before layout, the height is 0; skipping avoids a division by zero.
        if (height <= 0) {
            return;
        }
        // y is clamped to the view, and the fraction is inverted so the top is the maximum. For
        // example, with a height of 200, a max of 100 and y = 50, the fraction is 1 - 0.25 = 0.75,
        // giving progress 75. A finger above the top gives the max, and one below the bottom gives
        // 0.
        float fraction = 1f - Math.max(0f, Math.min(1f, event.getY() / height));
        int progress = Math.round(fraction * getMax());
        // Setting only a changed value keeps a still finger from firing repeated listener calls.
        if (progress != getProgress()) {
            setProgress(progress);
        }
    }
}
