/*
 * Pixel sizes: converts dp to px through DensityUtil, using the application instance when no
 * context is given, and reads the navigation bar height and display width from resources.
 */
package com.talvirio.whiteboard.helper.utils;

import android.content.Context;
import android.content.res.Resources;

import com.talvirio.whiteboard.helper.MainApplication;

/**
 * Sizes: dp to px with the app's density, the navigation bar and the screen width.
 */
public class Dimensions {
    public static int dip2px(float dpValue) {
        return dip2px(MainApplication.getInstance(), dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's navigation_bar_height dimension by name; 0 when the resource is
        // absent.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
