/*
 * A TextView whose height is measured under its width constraint, which gives a square view when
 * the width is exact.
 */
package com.talvirio.classroom.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SquareTextView extends AppCompatTextView{
    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions means an exact 80dp width also yields an
        // exact 80dp height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
