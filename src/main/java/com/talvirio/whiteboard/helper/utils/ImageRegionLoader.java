package com.talvirio.whiteboard.helper.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Loads a large image region by region: init() finds its size, loadRegion() decodes one part at a
 * sample size; both report back to the listener (the drawable showing the image).
 */
public abstract class ImageRegionLoader {

    public interface Listener {
        void onInited();

        void onRegionLoaded(int id, int sampleSize, Rect sampleRect, Bitmap bitmap);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public abstract void init();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void loadRegion(int id, int sampleSize, Rect sampleRect);

    public abstract void recycle();

    public abstract void recycleRegion(int id, int sampleSize, Rect sampleRect);

    protected void dispatchInited() {
        if (listener != null) {
            listener.onInited();
        }
    }

    protected void dispatchRegionLoad(int id, int sampleSize, Rect sampleRect, Bitmap bitmap) {
        if (listener != null) {
            listener.onRegionLoaded(id, sampleSize, sampleRect, bitmap);
        }
    }
}
