/*
 * Blurs a bitmap in two stages. First it draws the bitmap shrunk by the sampling factor into a
 * pooled bitmap. Then it runs three rounds of a horizontal and a vertical sliding-window average
 * over that bitmap's pixel array. The result keeps the shrunk size and is not scaled back up here.
 * equals, hashCode and updateDiskCacheKey all depend only on radius and sampling, so instances
 * with the same pair share cache entries.
 */
package com.talvirio.imageloader.glideV4.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 高斯模糊（近似）：先按 sampling 缩小，再做三遍水平+竖直的方框模糊。
 * radius 为模糊半径（像素，缩小后的图上），sampling 为缩小倍数。
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.talvirio.imageloader.glideV4.transformation.BlurTransformation";

    private static final int DEFAULT_RADIUS = 25;
    private static final int DEFAULT_SAMPLING = 1;

    private final int mRadius;
    private final int mSampling;

    public BlurTransformation(Context context) {
        this(context, DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, int radius, int sampling) {
        // Values below 1 become 1, so the size divisions never divide by zero and the averaging
        // window is at least 3 pixels wide.
        mRadius = Math.max(1, radius);
        mSampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Uses integer division: a 1000x750 source with sampling 4 gives 250x187. max(1, ...)
        // keeps a very small source from producing a zero dimension.
        int width = Math.max(1, toTransform.getWidth() / mSampling);
        int height = Math.max(1, toTransform.getHeight() / mSampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas lets the full-size source, drawn at 0,0, land exactly in the smaller
        // bitmap; the filter flag smooths the downsampling.
        canvas.scale(1f / mSampling, 1f / mSampling);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        // Detaches the bitmap from the canvas before its pixels are read back.
        canvas.setBitmap(null);

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Each round blurs rows from pixels into buffer and then columns from buffer back into
        // pixels, so pixels holds the finished image after the loop.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, mRadius, true);
            boxBlur(buffer, pixels, width, height, mRadius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 一维方框模糊（滑动窗口求平均），horizontal 为 true 时沿行，否则沿列
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // Radius 25 gives a 51-pixel window, and each channel sum is divided by it; a sum is at
        // most 255 times the window, well within int range.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // Seeds the sums with the window centred on position 0. Positions off the edge clamp
            // to the edge pixel, so that pixel is counted radius + 1 times.
            for (int i = -radius; i <= radius; i++) {
                int p = in[index(line, clamp(i, length), width, horizontal)];
                // The unsigned shift keeps alpha's top bit from being sign-extended; the other
                // channels are masked to 8 bits.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Writes the current window's average, then slides the window one step: it adds
                // the pixel at i + radius + 1 and drops the one at i - radius, both clamped to the
                // line.
                out[index(line, i, width, horizontal)] =
                        ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int add = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
                int remove = in[index(line, clamp(i - radius, length), width, horizontal)];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        // Any index before the start maps to 0, and any index past the end maps to the last pixel.
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        // Uses row-major layout: horizontally, line is the row and i the column; vertically, line
        // is the column and i steps down rows with stride width.
        return horizontal ? line * width + i : i * width + line;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BlurTransformation)) {
            return false;
        }
        BlurTransformation other = (BlurTransformation) o;
        // Equality on both parameters lets Glide treat equal instances as the same transformation
        // in its memory cache.
        return other.mRadius == mRadius && other.mSampling == mSampling;
    }

    @Override
    public int hashCode() {
        // Built only from the fields equals compares, so equal instances hash alike.
        return ID.hashCode() + mRadius * 1000 + mSampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Both values are in the key, so changing either one writes separate disk-cache entries.
        messageDigest.update((ID + "(radius=" + mRadius + ", sampling=" + mSampling + ")").getBytes(Charset.forName("UTF-8")));
    }
}
