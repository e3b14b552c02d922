/*
 * Lays out a horizontal stack of children for a pile of avatars. onMeasure and onLayout walk the
 * children in the same order, skip GONE ones in the same way and use the same step, so the
 * measured width always equals the right edge of the last child placed.
 */
package com.talvirio.basebusiness.widget.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (round avatars) in one row, each overlapping the one before it by a third of
 * its width, so a pile of heads is shown; later children are drawn on top.
 */
public class PileView extends ViewGroup {

    private final float overlapRatio = 1f / 3;

    public PileView(Context context) {
        this(context, null);
    }

    public PileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width starts from the horizontal padding, and each visible child after the first adds
        // two thirds of its width. For example, three 90px children with no padding give 90 + 60 +
        // 60 = 210.
        int width = getPaddingLeft() + getPaddingRight();
        int height = 0;
        // The first flag marks the first visible child, which adds its full width even if earlier
        // children are GONE.
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            width += first ? w : Math.round(w * (1 - overlapRatio));
            // Height is the tallest visible child, not a sum, because all children share one row.
            height = Math.max(height, child.getMeasuredHeight());
            first = false;
        }
        height += getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size within the parent's limits, so an exact or at-most
        // spec can cut the row short.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            child.layout(left, top, left + w, top + child.getMeasuredHeight());
            // The next child starts two thirds of this one's width further on. With 90px children
            // the left edges are 0, 60 and 120.
            left += Math.round(w * (1 - overlapRatio));
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without layout params get wrap_content in both directions, which
        // measureChild then uses.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
