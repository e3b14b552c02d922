package com.talvirio.imageloader.base.callback;

import com.talvirio.imageloader.base.event.CacheEvent;
import com.talvirio.imageloader.base.event.ErrorEvent;

public interface BigLoadCallBack {

    void onCache(CacheEvent cacheEvent);

    void onError(ErrorEvent errorEvent);

    /**
     * url tells which image the progress update belongs to.
     */
    void onProgress(int progress, String url);

}
