package com.welravel.base.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unrounded dp to px conversion for drawing code.
 */
public class DPUtil {

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
