package com.welravel.base.utils;

import android.graphics.Bitmap;

public class BitmapUtil {

    /**
     * Returns a copy of the bitmap scaled to exactly width x height, or null for a null or
     * recycled bitmap or a non-positive size. The source bitmap is left as it is.
     */
    public static Bitmap getSizedBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        if (!bitmap.isMutable() && bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap.copy(bitmap.getConfig(), false);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
