/*
 * Image view that keeps a height-to-width ratio, taken from the basebusiness_ratio attribute or
 * from setRatio. When exactly one dimension is fixed, the other is derived from it before normal
 * image measuring runs.
 */
package com.talvirio.basebusiness.widget.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.talvirio.basebusiness.R;

public class AutoImageView extends AppCompatImageView{

    private float ratio;

    public AutoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.basebusiness_MyImageView);
        ratio = array.getFloat(R.styleable.basebusiness_MyImageView_basebusiness_ratio, 0);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int w = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int h =  MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Example: an exact width of 300 with ratio 0.5 gives height (int)(150 + 0.5) = 150, and
        // an exact height of 200 with ratio 0.5 gives width 400. A ratio of 0, or both or neither
        // dimension exact, leaves the specs unchanged.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && ratio != 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (w * ratio + 0.5f), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY & ratio != 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (h / ratio + 0.5f), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect at the next measure pass; it does not request one itself.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
