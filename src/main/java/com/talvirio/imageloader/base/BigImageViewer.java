/*
 * Holds one process-wide big-image loader. initialize stores it, and a later call replaces it;
 * imageLoader() hands it out and throws IllegalStateException if none was set yet.
 */
package com.talvirio.imageloader.base;

import com.talvirio.imageloader.base.loader.BigImageLoader;

/**
 * 大图查看用的全局加载器，由图片加载器初始化时设置（GlideV4Loader → GlideBigLoader）。
 */
public final class BigImageViewer {

    private static volatile BigImageLoader sImageLoader;

    private BigImageViewer() {
    }

    public static void initialize(BigImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    public static BigImageLoader imageLoader() {
        if (sImageLoader == null) {
            throw new IllegalStateException("You must initialize BigImageViewer before use it!");
        }
        return sImageLoader;
    }
}
