package com.talvirio.imageloader.base.callback;

import com.talvirio.imageloader.base.event.CacheEvent;
import com.talvirio.imageloader.base.event.ErrorEvent;

public interface BigLoadCallBack {

    void onCache(CacheEvent cacheEvent);

    void onError(ErrorEvent errorEvent);

    /**
     * viewHashCode tells which view the progress update belongs to.
     */
    void onProgress(int progress, String viewHashCode);

}
