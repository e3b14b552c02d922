/*
 * Draws download progress as a pie. getView creates a 48 dp square view centred in the big image
 * view and keeps it; onProgress clamps the percent to 0..100 and passes it to that view, which
 * redraws only when the value changes.
 */
package com.talvirio.imageloader.base.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.talvirio.imageloader.base.view.BigImageView;

/**
 * 饼图进度：大图中央一个圆，按下载百分比从 12 点方向顺时针填充扇形。
 */
public class ProgressPieIndicator implements ProgressIndicator {

    private static final int SIZE_DP = 48;

    private PieView mPieView;

    @Override
    public View getView(BigImageView parent) {
        Context context = parent.getContext();
        // 48 dp in pixels, for example 144 px at density 3.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SIZE_DP,
                context.getResources().getDisplayMetrics());
        mPieView = new PieView(context);
        mPieView.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        return mPieView;
    }

    @Override
    public void onProgress(int progress) {
        // Progress that arrives before getView has been called is dropped.
        if (mPieView == null) {
            return;
        }
        // Out-of-range values are clamped: 120 draws as 100 and -5 as 0.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        mPieView.setProgress(progress);
    }

    private static class PieView extends View {
        private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mPiePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mOval = new RectF();
        private int mProgress;

        PieView(Context context) {
            super(context);
            float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                    context.getResources().getDisplayMetrics());
            mRingPaint.setStyle(Paint.Style.STROKE);
            mRingPaint.setStrokeWidth(stroke);
            mRingPaint.setColor(Color.WHITE);
            mPiePaint.setStyle(Paint.Style.FILL);
            mPiePaint.setColor(Color.WHITE);
        }

        void setProgress(int progress) {
            // The same value skips invalidate, so repeated percentages cause no redraw.
            if (mProgress != progress) {
                mProgress = progress;
                invalidate();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float stroke = mRingPaint.getStrokeWidth();
            // A stroke is drawn centred on its path, so insetting by one stroke keeps the ring
            // inside the view: at 96 px with a 4 px stroke, the ring's oval spans 4..92.
            mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
            canvas.drawOval(mOval, mRingPaint);
            float inset = stroke * 2;
            // The pie sits a further two strokes in, 12..84 in that example, which leaves a gap
            // between ring and pie.
            mOval.inset(inset, inset);
            // Starts at -90 degrees (12 o'clock) and sweeps clockwise: 25 percent gives 90 degrees
            // and 100 a full disc. useCenter true draws a wedge rather than an arc.
            canvas.drawArc(mOval, -90, 360f * mProgress / 100f, true, mPiePaint);
        }
    }
}
