/*
 * Draws a red stroked circle on a transparent background. setBorderWidth sets both the stroke
 * width and the view's layout size, and nothing is drawn until it is called, because onDraw skips
 * drawing while the border width is 0. The circle is sized so that its whole stroke fits within
 * the view's width, and it is centred vertically in the taller view.
 */
package com.talvirio.common.devicecheckcommon.commom.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvirio.common.devicecheckcommon.R;

public class CircleView2 extends View {

    private Paint paint;
    private RectF rectF;
    /**
     * Stroke thickness in pixels; the default of 0 suppresses drawing.
     */
    private int borderWidth;//边框宽度

    public CircleView2(Context context) {
        super(context);
        init();
    }

    public CircleView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Makes the view width wide and width plus two border widths tall, centred in a RelativeLayout
     * parent; for example, width 100 and border 10 give a 100 by 120 view.
     */
    public void setBorderWidth(int width,int borderWidth) {
        this.borderWidth = borderWidth;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width + borderWidth * 2);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        setLayoutParams(layoutParams);
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        // The colour is read only once here, so the circle is always drawn in the dialog red
        // resource.
        int color = getResources().getColor(R.color.uicommon_dialog_red);
        paint = new Paint();
        paint.setColor(color);

        // 设置画笔的风格
        paint.setStyle(Paint.Style.STROKE);
        // 设置画笔的抗锯齿
        paint.setAntiAlias(true);
        // 设置画笔防抖动
        paint.setDither(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderWidth == 0) {
            return;
        }
        // 设置笔刷宽度
        paint.setStrokeWidth(borderWidth);

        // The bounds are inset by half the stroke so the stroke stays inside the view. For 100 by
        // 120 with border 10: left 5, top 15, right 95, bottom 105, a 90 px square centred
        // vertically.
        int left = borderWidth / 2;
        int top = (getHeight() - getWidth()) / 2 + borderWidth / 2;
        int right = getWidth() - borderWidth / 2;
        int bottom = (getHeight() - getWidth()) / 2 + getWidth() - borderWidth / 2;
        // The rectangle is created on the first draw and its bounds are updated on every draw.
        if (null == rectF) {
            rectF = new RectF();
        }
        rectF.set(left, top, right, bottom);

        // A full 360-degree arc that does not use the centre draws a closed circle outline.
        canvas.drawArc(rectF, 0, 360, false, paint);
    }
}
