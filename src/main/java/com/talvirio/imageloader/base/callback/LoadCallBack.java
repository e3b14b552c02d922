package com.talvirio.imageloader.base.callback;

import android.graphics.drawable.Drawable;

public interface LoadCallBack<T> {

    void onLoadStarted(Drawable placeholder);

    void onLoadError(Drawable drawable, Exception e);

    void onLoadSuccess(T resource);

    /**
     * Progress comes with the url it belongs to, so updates reach the matching view.
     */
    void onProgress(int progress, String url);
}
