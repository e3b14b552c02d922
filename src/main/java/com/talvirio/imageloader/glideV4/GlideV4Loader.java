/*
 * Adapts the library's ILoader interface to Glide 4. init turns an InitConfig into one of three
 * request objects (bytes, bitmap or drawable), passes it the placeholder, error, cache, scale,
 * transform, size and animation settings, then applies them. into and intoSize later start the
 * request that init stored, so init must run first. The remaining methods pass memory and disk
 * cache control straight to the Glide singleton for the given context.
 */
package com.talvirio.imageloader.glideV4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.talvirio.imageloader.base.BigImageViewer;
import com.talvirio.imageloader.base.callback.LoadCallBack;
import com.talvirio.imageloader.base.config.InitConfig;
import com.talvirio.imageloader.base.config.IntoConfig;
import com.talvirio.imageloader.base.loader.ILoader;
import com.talvirio.imageloader.base.request.Request;
import com.talvirio.imageloader.base.target.FutureTarget;
import com.talvirio.imageloader.glideV4.request.BitmapRequest;
import com.talvirio.imageloader.glideV4.request.BytesRequest;
import com.talvirio.imageloader.glideV4.request.DrawableRequest;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutionException;

public class GlideV4Loader implements ILoader {
    /**
     * Replaced on every init call, so into and intoSize use whichever request init built last;
     * before any init call they throw a NullPointerException.
     */
    private Request request;

    public GlideV4Loader(Context context) {
        // Each time a loader is constructed, a GlideBigLoader built from the same context is
        // registered with BigImageViewer.
        BigImageViewer.initialize(GlideBigLoader.with(context));
    }

    @Override
    public void init(InitConfig config) {
        String cacheType = config.getCacheType();
        // Bytes is checked before bitmap, so a config with both flags gets a BytesRequest; with
        // neither flag, the drawable request is the fallback.
        if (config.isToBytes()){//byte[]图片
            request = new BytesRequest();
            request.init(config.getContext(), config.getModel());
        } else if (config.isBitmap()) {//bitmap图片
            request = new BitmapRequest();
            request.init(config.getContext(), config.getModel());
        }else {//drawable图片
            request = new DrawableRequest();
            request.init(config.getContext(), config.getModel());
        }
        if (config.getPlaceHolderDrawable() != null) {
            request.placeholder(config.getPlaceHolderDrawable());
        }
        // This runs after the drawable placeholder, and Glide's placeholder(int) clears a
        // placeholder drawable, so when both are set the resource id is kept.
        if (config.getPlaceHolderResId() != 0) {
            request.placeholder(config.getPlaceHolderResId());
        }
        if (config.getErrorDrawable() != null) {
            request.error(config.getErrorDrawable());
        }
        // The same order holds for the error image: when both are set, the resource id replaces
        // the drawable.
        if (config.getErrorResId() != 0) {
            request.error(config.getErrorResId());
        }
        //以上基本的占位图设置
        if (!TextUtils.isEmpty(cacheType)) {
            request.diskCacheStrategy(config);
        }
        if (!TextUtils.isEmpty(config.getScaleType())) {
            request.scaleType(config);
        }
        if(config.getTransformType().length>0){
            request.transformType(config);
        }

        // DrawableRequest.size ignores these values unless both width and height are above zero.
        request.size(config.getWidth(),config.getHeight());
        request.skipMemoryCache(config.isCacheable());
        if(config.isDontAnimate()){
            request.dontAnimate();
        }
        if(config.isCrossFade()){
            request.crossFade();
        }
        if (config.getThumbnail()>0){
            request.thumbnail(config.getThumbnail());
        }
        // Options reach the Glide builder only here, so every option call above must come before
        // it; crossFade is the exception, because it sets the builder's transition directly.
        request.apply();

    }

    @Override
    public void trimMemory(Context context) {

    }

    @Override
    public void clearDiskCache(Context context) {
        Glide.get(context).clearDiskCache();
    }

    @Override
    public void trimMemory(Context context, int level) {
        Glide.get(context).trimMemory(level);
    }

    @Override
    public void onLowMemory(Context context) {
        Glide.get(context).onLowMemory();
    }

    @Override
    public void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    @Override
    public void setMemoryCategory(Context context, String category) {
        // Matching is exact and case-sensitive: "DiskCache" selects NORMAL, an unknown string
        // leaves the category unchanged, and a null category throws.
        if (category.equals("HIGH")) {
            Glide.get(context).setMemoryCategory(MemoryCategory.HIGH);
        } else if (category.equals("DiskCache")) {
            Glide.get(context).setMemoryCategory(MemoryCategory.NORMAL);
        } else if (category.equals("LOW")) {
            Glide.get(context).setMemoryCategory(MemoryCategory.LOW);
        }
    }

    @Override
    public void into(IntoConfig config) {
        // An ImageView and a callback can both be set; then the view load starts first, and
        // intoCallBack starts a second, separate load for the callback.
        if (config.getTargetImageView() != null) {
            request.into(config.getTargetImageView());
        }
        LoadCallBack loadCallBack = config.getLoadCallBack();
        if (loadCallBack != null) {
            intoCallBack(loadCallBack);
        }
    }

    private void intoCallBack(LoadCallBack callBack) {
        request.into(callBack);
    }


    @Override
    public FutureTarget intoSize(IntoConfig config) {
        // Integer.MIN_VALUE is Glide's "original size" marker
        int width= config.getDimensions().width==InitConfig.IMAGE_SIZE_ORIGINAL?
                Integer.MIN_VALUE:config.getDimensions().width;
        int height=config.getDimensions().height==InitConfig.IMAGE_SIZE_ORIGINAL?
                Integer.MIN_VALUE:config.getDimensions().height;
        // Each branch blocks the calling thread on get() until Glide has finished loading.
        try {
            // BytesRequest is tested first because it is also a BitmapRequest and a
            // DrawableRequest; in any other order, byte requests would return a Bitmap.
            if (request instanceof BytesRequest){
                com.bumptech.glide.request.FutureTarget futureTarget =
                        (com.bumptech.glide.request.FutureTarget) request.into(width,height);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // A BytesRequest loads through BitmapRequest's bitmap builder, so the result here
                // is a Bitmap, which is then encoded to PNG; PNG is lossless, so the quality value
                // 100 has no effect.
                Bitmap bitmap = (Bitmap) futureTarget.get();
                bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
                byte[] bytes = stream.toByteArray();
                return new FutureTarget<byte[]>(bytes);
            }else if (request instanceof BitmapRequest){
                com.bumptech.glide.request.FutureTarget futureTarget =
                        (com.bumptech.glide.request.FutureTarget) request.into(width,height);
                Bitmap bitmap = (Bitmap) futureTarget.get();
                return new FutureTarget<Bitmap>(bitmap);
            }else if (request instanceof DrawableRequest){
                com.bumptech.glide.request.FutureTarget futureTarget =
                        (com.bumptech.glide.request.FutureTarget) request.into(width,height);
                Drawable drawable = (Drawable) futureTarget.get();
                return new FutureTarget<Drawable>(drawable);
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        return null;
    }
}
