/*
 * Center-crops to the requested size, then rounds the corners with Glide's roundedCorners when the
 * radius is positive. When the border width is positive, it also strokes a rounded-rectangle
 * border onto a writable bitmap. Radius and border width arrive in dp and are converted to pixels
 * in the constructor. equals, hashCode and the disk key use those pixel values and the colour.
 */
package com.talvirio.imageloader.glideV4.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 居中裁剪后切圆角，可再画一道圆角边框
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.talvirio.imageloader.glideV4.transformation.GlideRoundTransform";

    private final float mRadius;
    private final float mBorderWidth;
    private final int mBorderColor;

    /**
     * @param radius 圆角半径（dp）
     */
    public GlideRoundTransform(Context context, int radius) {
        this(context, radius, 0, 0);
    }

    /**
     * @param radius      圆角半径（dp）
     * @param borderWidth 边框宽度（dp），0 为无边框
     * @param borderColor 边框颜色（ARGB）
     */
    public GlideRoundTransform(Context context, int radius, int borderWidth, int borderColor) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: 8 dp at density 2.75 gives 22.0 px.
        mRadius = density * radius;
        mBorderWidth = density * borderWidth;
        mBorderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        Bitmap result = mRadius > 0
                ? TransformationUtils.roundedCorners(pool, cropped, (int) mRadius)
                : cropped;
        if (mBorderWidth <= 0) {
            return result;
        }
        // centerCrop returns the input itself when it already has the requested size, and drawing
        // into it would change the bitmap Glide passed in. An immutable bitmap cannot back a
        // Canvas. In both cases drawing goes to a mutable ARGB_8888 copy instead.
        if (!result.isMutable() || result == toTransform) {
            Bitmap copy = result.copy(Bitmap.Config.ARGB_8888, true);
            if (result != toTransform) {
                // An intermediate bitmap from this transform goes back to the pool once copied;
                // the input is not put in the pool here.
                pool.put(result);
            }
            result = copy;
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mBorderWidth);
        paint.setColor(mBorderColor);
        float half = mBorderWidth / 2f;
        // Insetting by half the stroke keeps the full stroke width inside the bitmap.
        RectF rect = new RectF(half, half, result.getWidth() - half, result.getHeight() - half);
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideRoundTransform)) {
            return false;
        }
        GlideRoundTransform other = (GlideRoundTransform) o;
        // Compares the float pixel values exactly, the same values hashCode and the disk key use.
        return other.mRadius == mRadius && other.mBorderWidth == mBorderWidth && other.mBorderColor == mBorderColor;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + 31 * Float.floatToIntBits(mRadius) + 961 * Float.floatToIntBits(mBorderWidth) + mBorderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key carries the pixel radius, pixel border width and colour, separated by
        // underscores.
        messageDigest.update((ID + mRadius + "_" + mBorderWidth + "_" + mBorderColor).getBytes(Charset.forName("UTF-8")));
    }
}
