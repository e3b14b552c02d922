package com.talvirio.artversionupgradecomponent.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The download progress bar of the upgrade dialog: a horizontal bar showing where current lies
 * between min and max, in percent.
 */
public class ProgressBar extends android.widget.ProgressBar {

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
    }

    /**
     * For example min 0, max 2097152 (a 2 MB file) and current 524288 bytes show 25 %. Values
     * outside min..max are held at its ends; an empty range shows 0.
     */
    public void resetLevelProgress(float min, float max, float current) {
        int percent = 0;
        if (max > min) {
            float clamped = Math.max(min, Math.min(max, current));
            percent = (int) ((clamped - min) * 100 / (max - min));
        }
        setProgress(percent);
    }
}
