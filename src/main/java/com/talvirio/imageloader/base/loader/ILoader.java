/*
 * A pluggable image loader: init receives an InitConfig, and into or intoSize run a request
 * described by an IntoConfig, intoSize returning a FutureTarget. The remaining methods clear, trim
 * or size the disk and memory caches.
 */
package com.talvirio.imageloader.base.loader;

import android.content.Context;

import com.talvirio.imageloader.base.config.InitConfig;
import com.talvirio.imageloader.base.config.IntoConfig;
import com.talvirio.imageloader.base.target.FutureTarget;

/**
 * 图片加载器：先 init 一次请求的配置，再 into/intoSize 执行；其余为缓存与内存管理。
 */
public interface ILoader {

    void init(InitConfig config);

    void into(IntoConfig config);

    /**
     * 同步加载到指定尺寸，阻塞到加载完成，不能在主线程调用
     */
    FutureTarget intoSize(IntoConfig config);

    void clearDiskCache(Context context);

    void clearMemory(Context context);

    void trimMemory(Context context);

    void trimMemory(Context context, int level);

    void onLowMemory(Context context);

    /**
     * @param category "HIGH"、"DiskCache"(普通) 或 "LOW"
     */
    void setMemoryCategory(Context context, String category);
}
