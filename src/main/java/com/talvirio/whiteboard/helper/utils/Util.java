package com.talvirio.whiteboard.helper.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;

import com.talvirio.whiteboard.helper.view.PinchImageView;

import java.io.File;

/**
 * Helpers of the room: log points, releasing boards, bitmaps and drawables, image checks, memory
 * and device classes.
 */
public class Util {
    /** Writes a log point of the room. */
    public static void mapPoit(String point) {
        LoggerUtil.i(point);
        LogBuryPointUtil.getInstance().write(point);
    }

    /** Releases the boards' drawing buffers. */
    public static void destoryWbData(PinchImageView... views) {
        for (PinchImageView view : views) {
            if (view != null) {
                view.destoryTempAndthumbnailBitmap();
            }
        }
    }

    public static void destoryBitmaps(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /** Releases the tile drawables' image loaders and decoded images. */
    public static void destoryTitleDrawable(TileDrawable... drawables) {
        for (TileDrawable drawable : drawables) {
            if (drawable != null) {
                drawable.recycle();
            }
        }
    }

    /** Detaches the drawables from their views. */
    public static void destoryDrawable(TileDrawable... drawables) {
        for (TileDrawable drawable : drawables) {
            if (drawable != null) {
                drawable.setCallback(null);
            }
        }
    }

    /** The path is an existing file that decodes as an image. */
    public static boolean isRealImage(String path) {
        return path != null && new File(path).isFile() && FileUtils.decodes(path);
    }

    /**
     * How hard a picture of the given size (MB) presses on memory: 0 below 2 MB, 1 below 5 MB,
     * 2 below 10 MB, 3 from 10 MB on.
     */
    public static int isLowMemory(double sizeMb) {
        if (sizeMb < 2) {
            return 0;
        } else if (sizeMb < 5) {
            return 1;
        } else if (sizeMb < 10) {
            return 2;
        }
        return 3;
    }

    public static boolean isTabletDevice(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The device meets the room's minimum: Android 5 or newer with at least 4 cores. */
    public static boolean isRecommendedModel() {
        return Build.VERSION.SDK_INT >= 21 && Runtime.getRuntime().availableProcessors() >= 4;
    }
}
