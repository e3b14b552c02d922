/*
 * Crops to a centred circle with circleCrop, then strokes a ring of the given colour along the
 * circle's edge in the same bitmap. The border width is converted from dp to pixels once, at
 * construction. equals, hashCode and the disk-cache key use that pixel width and the colour.
 */
package com.talvirio.imageloader.glideV4.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 居中裁成圆形，外圈画一道边框
 */
public class GlideCircleWithBorder extends BitmapTransformation {

    private static final String ID = "com.talvirio.imageloader.glideV4.transformation.GlideCircleWithBorder";

    private final float mBorderWidth;
    private final int mBorderColor;

    /**
     * @param borderWidth 边框宽度（dp）
     * @param borderColor 边框颜色（ARGB）
     */
    public GlideCircleWithBorder(Context context, int borderWidth, int borderColor) {
        // Example: 2 dp at density 3 gives 6 px. A zero or negative width makes transform return
        // the plain circle.
        mBorderWidth = context.getResources().getDisplayMetrics().density * borderWidth;
        mBorderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        if (mBorderWidth <= 0) {
            return circle;
        }
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mBorderWidth);
        paint.setColor(mBorderColor);
        // Drawing at the radius minus half the stroke keeps the whole stroke inside the circle.
        // For a 100 px bitmap with a 6 px stroke, the circle is drawn at radius 47, and the stroke
        // covers 44 to 50.
        float radius = Math.min(circle.getWidth(), circle.getHeight()) / 2f;
        canvas.drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, radius - mBorderWidth / 2f, paint);
        // Detaches the bitmap from the canvas so only the returned bitmap refers to it.
        canvas.setBitmap(null);
        return circle;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideCircleWithBorder)) {
            return false;
        }
        GlideCircleWithBorder other = (GlideCircleWithBorder) o;
        // Compares the converted pixel width and the colour, the same values hashCode and the disk
        // key use.
        return other.mBorderWidth == mBorderWidth && other.mBorderColor == mBorderColor;
    }

    @Override
    public int hashCode() {
        // Uses only the fields equals compares, keeping the hash consistent with equality.
        return ID.hashCode() + 31 * Float.floatToIntBits(mBorderWidth) + 961 * mBorderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key holds the pixel width, so the same dp setting on screens of different density
        // gives different keys.
        messageDigest.update((ID + mBorderWidth + "_" + mBorderColor).getBytes(Charset.forName("UTF-8")));
    }
}
