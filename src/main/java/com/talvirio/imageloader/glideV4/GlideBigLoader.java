/*
 * Downloads a large image's original file through Glide and passes the file to a callback
 * registered earlier under the same URL string. bigLoadCallBack stores a wrapped callback keyed by
 * URL, and loadImage removes it before starting the download. Each registration therefore serves
 * one load, and a load with no registration still downloads but reports nothing. The constructor
 * runs ProgressUrlLoader.register on Glide's registry before any request is made.
 */
package com.talvirio.imageloader.glideV4;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talvirio.imageloader.base.ImageloaderUtils;
import com.talvirio.imageloader.base.callback.BigLoadCallBack;
import com.talvirio.imageloader.base.event.CacheEvent;
import com.talvirio.imageloader.base.event.ErrorEvent;
import com.talvirio.imageloader.base.loader.BigImageLoader;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用 Glide 把大图原文件下载到磁盘缓存，然后把缓存文件交给登记的回调（主线程上）。
 * 地址里的 "#showprogress" 不进缓存键（ProgressableGlideUrl），但让下载进度经 ProgressInterceptor 报告。
 */
public class GlideBigLoader implements BigImageLoader {

    /**
     * The application context when there is one, so an Activity passed to with() is not kept by
     * the loader.
     */
    private final Context context;

    /**
     * url → 回调，loadImage 时取出
     */
    private final Map<String, BigLoadCallBack> callBacks = new ConcurrentHashMap<>();

    private GlideBigLoader(Context context) {
        Context app = context.getApplicationContext();
        // Falls back to the given context when getApplicationContext returns null.
        this.context = app != null ? app : context;
        // Runs on every with() call; register returns early after its first successful
        // replacement.
        ProgressUrlLoader.register(Glide.get(this.context).getRegistry());
    }

    public static GlideBigLoader with(Context context) {
        return new GlideBigLoader(context);
    }

    @Override
    public void bigLoadCallBack(BigLoadCallBack callBack, String url) {
        if (callBack == null || url == null) {
            return;
        }
        // A second registration for the same URL replaces the first, and the key must equal
        // uri.toString() in loadImage exactly or the callback is never found.
        callBacks.put(url, ImageloaderUtils.getBigLoadCallBackProxy(callBack));
    }

    @Override
    public void loadImage(Uri uri) {
        final String url = uri.toString();
        // remove rather than get: the callback is consumed here, so loading the same URL again
        // needs a fresh registration.
        final BigLoadCallBack callBack = callBacks.remove(url);
        Glide.with(context)
                .downloadOnly()
                .load(new ProgressableGlideUrl(url))
                .into(new CustomTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        if (callBack != null) {
                            // resource is the downloaded file in Glide's cache; the event pairs it
                            // with the URL string used as the key.
                            callBack.onCache(new CacheEvent(url, resource));
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (callBack != null) {
                            callBack.onError(new ErrorEvent(url));
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }
}
