/*
 * Declares the configure-then-load contract of an image request: init binds a Context and target,
 * the option methods set caching, scaling, transforms, animation, thumbnail, placeholder, error
 * image and size, and each into variant names the destination. Behaviour comes only from
 * implementations.
 */
package com.talvirio.imageloader.base.request;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.talvirio.imageloader.base.callback.LoadCallBack;
import com.talvirio.imageloader.base.config.InitConfig;

public interface Request<T> {

    public void init(Context context, Object target);

    public void skipMemoryCache(boolean skipMemoryCache);

    public void apply();

    public void transformType(InitConfig transformType);

    public void scaleType(InitConfig scaleType);

    public void diskCacheStrategy(InitConfig diskCacheStrategy);

    public void thumbnail(float lowQualitySize);

    public void crossFade();

    public void dontAnimate();

    /**
     * Unlike the other into variants, this one returns a value of the request's type parameter.
     */
    public T into(int width, int height);

    public void into(ImageView imageView);

    public void into(LoadCallBack loadCallBack);

    public void placeholder(Drawable drawable);

    public void placeholder(int resourceId);

    public void error(Drawable drawable);

    public void error(int resourceId);

    public void size(int width, int height);
}
