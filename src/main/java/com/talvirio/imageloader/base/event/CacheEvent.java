/*
 * Pairs a downloaded image's URL with the local cache file holding it.
 */
package com.talvirio.imageloader.base.event;

import java.io.File;

/**
 * url 对应的图片已下载到本地缓存文件
 */
public class CacheEvent {
    public final String url;
    public final File file;

    public CacheEvent(String url, File file) {
        this.url = url;
        this.file = file;
    }
}
