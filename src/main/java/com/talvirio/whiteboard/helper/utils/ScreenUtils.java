/*
 * Converts dp to px by delegating to DensityUtil, rounding to the nearest pixel.
 */
package com.talvirio.whiteboard.helper.utils;

import android.content.Context;

/**
 * Screen conversions.
 */
public class ScreenUtils {
    public static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }
}
