/*
 * Process-wide static settings for the image loader. init stores the cache size, cache folder name
 * and ILoader; until it runs, getLoader returns null and the cache size is 0. The class also holds
 * the shared DefalutConfig defaults, a lazily created main-thread Handler and public flags read
 * elsewhere. The string constants name memory categories and loader choices, marked by source-only
 * annotations.
 */
package com.talvirio.imageloader.base.config;

import android.os.Handler;
import android.os.Looper;

import com.talvirio.imageloader.base.loader.ILoader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GlobalConfig {

    private static ILoader loader;
    public static String baseUrl;
    private static DefalutConfig defalutConfig = new DefalutConfig();
    private static Handler mainHandler;
    public static boolean ignoreCertificateVerify = false;
    private static String cacheFolderName;
    private static int cacheMaxSize;
    public static final String MemoryCategory_LOW = "LOW";
    public static final String MemoryCategory_NORMAL = "DiskCache";
    public static final String MemoryCategory_HIGH = "HIGH";
    public static final String Imageloader_GlideV3 = "IMAGELOADER_GLIDEV3";
    public static final String Imageloader_GlideV4 = "IMAGELOADER_GLIDEV4";


    @Retention(RetentionPolicy.SOURCE)
    public @interface MemoryCategoryConstraint {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageloaderConstraint {

    }


    public static DefalutConfig defalutConfig() {
        return defalutConfig;
    }

    public static ILoader getLoader() {
        return loader;
    }


    /**
     * Created on the first call on the main Looper and reused afterwards, so work posted to it
     * runs on the UI thread.
     */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static int getCacheMaxSize() {
        return cacheMaxSize;
    }

    public static String getCacheFolderName() {
        return cacheFolderName;
    }

    /**
     * 配置图片加载的一些属性
     *
     * @param size       缓存大小（MB）
     * @param folderName 默认缓存文件夹
     * @param loader     图片加载类
     */
    public static void init(int size, String folderName, ILoader loader) {
        // Shifting left by 20 multiplies megabytes by 1048576 to get bytes, e.g. 100 gives
        // 104857600. Values of 2048 or more no longer fit in an int.
        GlobalConfig.cacheMaxSize = size << 20;
        GlobalConfig.cacheFolderName = folderName;
        GlobalConfig.loader = loader;
    }
}
