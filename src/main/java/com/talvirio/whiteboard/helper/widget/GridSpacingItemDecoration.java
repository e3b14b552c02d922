/*
 * Adds even spacing around the items of a RecyclerView laid out as a grid. For each item it gets
 * the span count from the layout manager, takes the column from the adapter position and converts
 * the spacing from dp to pixels. It then splits that spacing between left and right offsets so
 * every column keeps the same width. With includeEdge the outer edges also get the full spacing.
 */
package com.talvirio.whiteboard.helper.widget;

import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;

/**
 * 为网格布局的item设置均匀的间距
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    // item间距
    private int spaceing;
    // 是否包含边界
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spaceing, boolean includeEdge) {
        this.spaceing = spaceing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        // -1 means the layout manager is neither a GridLayoutManager nor a
        // StaggeredGridLayoutManager, so the item gets no offsets.
        if (spanCount < 0)
            return;

        int params = parent.getChildAdapterPosition(view);

        // Assumes each item occupies exactly one span.
        int column = params % spanCount;

        int spaceingDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceing, view.getResources().getDisplayMetrics());

        if (includeEdge) {
            // With 30 px and 3 spans, columns get left/right 30/10, 20/20 and 10/30, so every gap
            // between and beside columns is 30 px.
            outRect.left = spaceingDp - (column * spaceingDp / spanCount);
            outRect.right = (column + 1) * spaceingDp / spanCount;

            // Only the first row gets top spacing and every row gets bottom spacing, so rows are
            // one spacing apart.
            if (params < spanCount)
                outRect.top = spaceingDp;

            outRect.bottom = spaceingDp;
        } else {
            // The same 30 px over 3 spans gives 0/20, 10/10 and 20/0, so there is no outer margin
            // and 30 px between columns.
            outRect.left = column * spaceingDp / spanCount;
            outRect.right = spaceingDp - (column + 1) * spaceingDp / spanCount;

            // Rows after the first get top spacing, so the first row sits flush with the top.
            if (params >= spanCount)
                outRect.top = spaceingDp;
        }
    }

    protected int getSpanCount(RecyclerView parent) {
        int spanCount = -1;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }

        return spanCount;
    }
}
