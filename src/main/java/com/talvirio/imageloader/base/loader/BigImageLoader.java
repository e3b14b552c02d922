package com.talvirio.imageloader.base.loader;

import android.net.Uri;

import com.talvirio.imageloader.base.callback.BigLoadCallBack;

/**
 * 大图加载器：把图片原文件下载到缓存，通过 BigLoadCallBack 交回缓存文件（CacheEvent）或失败（ErrorEvent）。
 */
public interface BigImageLoader {

    /**
     * 登记 url 的回调，须在 loadImage 之前调用
     */
    void bigLoadCallBack(BigLoadCallBack callBack, String url);

    void loadImage(Uri uri);
}
