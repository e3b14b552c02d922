/*
 * A Drawable that shows an image too large to decode whole at full size. init makes the drawable
 * the loader's listener and starts the loader; onInited picks a power-of-two sample size, sets the
 * bounds to the full image size, notifies the InitCallback and requests the whole image.
 * onRegionLoaded keeps the bitmap only if it matches that request, draw scales it into the bounds,
 * and recycle releases loader and bitmap.
 */
package com.talvirio.whiteboard.helper.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable of a large image read through an ImageRegionLoader. Its intrinsic size is the
 * image's; it shows the whole image decoded at the sample size that keeps its longer side within
 * MAX_SIDE (or the view size given to init), and is drawn scaled to its bounds.
 */
public class TileDrawable extends Drawable implements ImageRegionLoader.Listener {
    private static final int MAX_SIDE = 2048;
    /**
     * Region id of the single whole-image request; onRegionLoaded ignores other ids.
     */
    private static final int WHOLE_IMAGE = 0;

    public interface InitCallback {
        void onInit();
    }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private ImageRegionLoader loader;
    private InitCallback initCallback;
    private Point viewSize;
    private Bitmap bitmap;
    /**
     * Sample size of the current request, used to discard results of an earlier request.
     */
    private int sampleSize = 1;

    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public void init(ImageRegionLoader loader, Point viewSize) {
        this.loader = loader;
        this.viewSize = viewSize;
        loader.setListener(this);
        // The listener is set before init because the loader reports back through it.
        loader.init();
    }

    @Override
    public void onInited() {
        int w = loader.getWidth();
        int h = loader.getHeight();
        int limit = MAX_SIDE;
        // With a view size, the limit is twice its longer side, capped at MAX_SIDE: an 800x600
        // view gives 1600.
        if (viewSize != null && Math.max(viewSize.x, viewSize.y) > 0) {
            limit = Math.min(MAX_SIDE, Math.max(viewSize.x, viewSize.y) * 2);
        }
        sampleSize = 1;
        // Doubles until the longer side fits: a 6000 px side with limit 1600 goes 1, 2, 4, and
        // decodes at 1500 px.
        while (Math.max(w, h) / sampleSize > limit) {
            sampleSize *= 2;
        }
        // Bounds are the full image size, not the decoded size, so draw scales the smaller bitmap
        // up to them.
        setBounds(0, 0, w, h);
        if (initCallback != null) {
            initCallback.onInit();
        }
        // The callback runs before the region request is issued.
        loader.loadRegion(WHOLE_IMAGE, sampleSize, new Rect(0, 0, w, h));
    }

    @Override
    public void onRegionLoaded(int id, int sampleSize, Rect sampleRect, Bitmap bitmap) {
        // Results for other ids or for an earlier sample size are ignored.
        if (id == WHOLE_IMAGE && sampleSize == this.sampleSize) {
            this.bitmap = bitmap;
            invalidateSelf();
        }
    }

    /** Releases the loader and the decoded image. */
    public void recycle() {
        if (loader != null) {
            loader.recycle();
            // Nulling the loader makes getIntrinsicWidth and getIntrinsicHeight return -1
            // afterwards.
            loader = null;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // A null source rect draws the whole bitmap into the bounds, scaled with bitmap
            // filtering.
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return loader == null ? -1 : loader.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return loader == null ? -1 : loader.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT, since the image may have alpha and setAlpha can change it.
        return PixelFormat.TRANSLUCENT;
    }
}
