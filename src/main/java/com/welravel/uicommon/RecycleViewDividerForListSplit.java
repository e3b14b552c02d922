/*
 * Reserves one pixel after each item in getItemOffsets and paints that strip in onDraw. hasLine
 * decides for both methods which items get a line. The constructor throws for any orientation
 * other than the two LinearLayoutManager constants.
 */
package com.welravel.uicommon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One-pixel coloured split line between list items. {@code LinearLayoutManager.HORIZONTAL} draws
 * horizontal lines under the items (a vertical list), {@code VERTICAL} vertical lines right of
 * them (a horizontal list).
 */
public class RecycleViewDividerForListSplit extends RecyclerView.ItemDecoration {

    /**
     * Colour and fill style are set once in the constructor.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int orientation;
    private final boolean drawAfterLast;
    /**
     * Fixed at one pixel and not scaled by density.
     */
    private final int dividerSize = 1;

    /**
     * @param colorRes      colour resource of the line
     * @param drawAfterLast whether the last item gets a line too
     */
    public RecycleViewDividerForListSplit(Context context, int orientation, int colorRes, boolean drawAfterLast) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("orientation must be HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
        this.drawAfterLast = drawAfterLast;
        paint.setColor(ContextCompat.getColor(context, colorRes));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items without a line get zero offsets, so no gap is left after them.
        if (!hasLine(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            // Space under the item for a horizontal line; the VERTICAL case leaves it to the right
            // instead.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the children laid out now are drawn. onDraw runs before the children are drawn, and
        // the strip lies in the gap reserved above.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!hasLine(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // The line starts after the item's bottom margin and spans the parent width less
                // its left and right padding.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + dividerSize, paint);
            } else {
                // The vertical line starts after the right margin and spans the parent height less
                // its top and bottom padding.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + dividerSize,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }

    private boolean hasLine(View view, RecyclerView parent, RecyclerView.State state) {
        if (drawAfterLast) {
            return true;
        }
        // With drawAfterLast false and 5 items, positions 0 to 3 get a line and 4 does not.
        // NO_POSITION also gets none.
        int position = parent.getChildAdapterPosition(view);
        return position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1;
    }
}
