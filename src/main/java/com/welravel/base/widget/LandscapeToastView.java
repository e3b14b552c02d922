/*
 * Draws a single line of white text turned 90 degrees so it reads downward, sized to the rotated
 * text. setText must be called before the view is measured or drawn, since both onMeasure and
 * onDraw use the text. init sets a 14dp white paint, shared by onMeasure and onDraw.
 */
package com.welravel.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welravel.base.utils.DensityUtil;

public class LandscapeToastView extends View {
    private String text;
    private Paint paint;

    public void setText(String str) {
        text = str;
    }

    public LandscapeToastView(Context context) {
        super(context);
        init();
    }

    public LandscapeToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LandscapeToastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setTextSize(DensityUtil.dip2px(getContext(), 14));
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating 90 degrees about the origin turns the baseline into the left edge, so glyphs
        // above the baseline land at positive x inside the view and the text runs top to bottom.
        canvas.rotate(90);
        canvas.drawText(text, 0, 0, paint);
        canvas.save();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the width of one "A" plus 4dp, which stands in for the line height; height is
        // the full text width plus 4dp, since the text runs along that axis.
        setMeasuredDimension((int) paint.measureText("A") + DensityUtil.dip2px(getContext(), 4),
                (int) paint.measureText(text) + DensityUtil.dip2px(getContext(),4));
    }
}
