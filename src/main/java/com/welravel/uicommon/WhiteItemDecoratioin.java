package com.welravel.uicommon;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Blank space of {@code space} pixels before every item of a list and after the last one, so
 * the items stand apart and away from both ends (left/right in a horizontal list, top/bottom in
 * a vertical one).
 */
public class WhiteItemDecoratioin extends RecyclerView.ItemDecoration {

    private final int space;

    public WhiteItemDecoratioin(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean last = position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1;
        boolean vertical = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL;
        if (vertical) {
            outRect.set(0, space, 0, last ? space : 0);
        } else {
            outRect.set(space, 0, last ? space : 0, 0);
        }
    }
}
