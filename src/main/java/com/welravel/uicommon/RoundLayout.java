/*
 * Clips through the view outline. The outline provider reads the radius field each time the
 * outline is requested, and clipping to the outline cuts the background and children off at the
 * rounded corners.
 */
package com.welravel.uicommon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * FrameLayout whose background and children are clipped to rounded corners.
 * XML: {@code app:uicommon_roundRadius} (dimension, default 8dp).
 */
public class RoundLayout extends FrameLayout {

    private float radius;

    public RoundLayout(Context context) {
        this(context, null);
    }

    public RoundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 8dp in pixels, so a density of 3 gives 24px. It stays in place when there are no
        // attributes or the radius attribute is not set.
        radius = 8 * getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.uicommon_RoundLayout, defStyleAttr, 0);
            radius = a.getDimension(R.styleable.uicommon_RoundLayout_uicommon_roundRadius, radius);
            a.recycle();
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Built from the current size and radius, so the outline follows both resizes and
                // setRadius.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), RoundLayout.this.radius);
            }
        });
        setClipToOutline(true);
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Corner radius in pixels.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        // Makes the view ask the provider for the outline again. Without this the old corners
        // would stay until the next outline update.
        invalidateOutline();
    }
}
