/*
 * Glide 4 request that collects settings in one RequestOptions object and a RequestBuilder for
 * drawables. init must come first: it creates both, and it keeps a String model as the progress
 * URL. The placeholder, error, cache, scale, transform, size, memory and thumbnail setters change
 * only the options. apply() then copies them into the builder, and an into method starts the load
 * into an ImageView, a callback listener or a blocking future. BitmapRequest and BytesRequest
 * inherit these options and setters but load through their own bitmap builder.
 */
package com.talvirio.imageloader.glideV4.request;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.talvirio.imageloader.base.callback.LoadCallBack;
import com.talvirio.imageloader.base.config.InitConfig;
import com.talvirio.imageloader.base.progress.ProgressInterceptor;
import com.talvirio.imageloader.base.request.Request;
import com.talvirio.imageloader.glideV4.transformation.BlurTransformation;
import com.talvirio.imageloader.glideV4.transformation.GlideCircleTransform;
import com.talvirio.imageloader.glideV4.transformation.GlideCircleWithBorder;
import com.talvirio.imageloader.glideV4.transformation.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class DrawableRequest implements Request {
    /**
     * Kept for the load-failure listeners, which use it to turn the error resource id into a
     * drawable.
     */
    protected Context context;
    /**
     * Shared with subclasses; every setter writes here, and a value takes effect only once apply()
     * copies it into a builder.
     */
    protected RequestOptions requestOptions;
    /**
     * Private, so subclass builders are separate objects; crossFade, apply and the into methods of
     * this class act on this one.
     */
    private RequestBuilder builder;
    /**
     * Stays null when the model is not a String, for example a resource id.
     */
    protected String url;

    @Override
    public void init(Context context, Object model) {
        this.context = context;
        requestOptions = buildOptions();
        builder = Glide.with(context).load(model);
        if (model instanceof String){
            url= (String) model;
        }
    }

    @Override
    public void placeholder(Drawable drawable) {
        requestOptions.placeholder(drawable);
    }

    @Override
    public void placeholder(int resId) {
        requestOptions.placeholder(resId);
    }

    @Override
    public void error(Drawable drawable) {
        requestOptions.error(drawable);
    }

    @Override
    public void error(int resId) {
        requestOptions.error(resId);
    }

    @Override
    public void diskCacheStrategy(InitConfig config) {
        String cacheType=config.getCacheType();
        if(!TextUtils.isEmpty(cacheType)){
            switch (cacheType){
                // Names map to Glide 4 strategies and are case-sensitive; "Result" maps to
                // RESOURCE and "Source" to DATA, and an unmatched name keeps the RESOURCE default
                // from buildOptions.
                case "All":
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                    break;
                case "Automatic":
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    break;
                case "Data":
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
                    break;
                case "None":
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                    break;
                case "Resource":
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    break;
                case "Result":
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    break;
                case "Source":
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
                    break;
            }
        }
    }

    @Override
    public void scaleType(InitConfig config) {
        String scaleType=config.getScaleType();
        if(!TextUtils.isEmpty(scaleType)){
            switch (scaleType){
                // Only CenterCrop, CenterInside, CircleCrop and FitCenter change the options; the
                // other names, and any unknown name, add nothing.
                case "Center":
                    break;
                case "CenterCrop":
                    requestOptions.centerCrop();
                   break;
                case "CenterInside":
                    requestOptions.centerInside();
                    break;
                case "CircleCrop":
                    requestOptions.circleCrop();
                    break;
                case "FitCenter":
                    requestOptions.fitCenter();
                    break;
                case "FitEnd":
                    break;
                case "FitStart":
                    break;
                case "FitXY":
                    break;
                case "Matrix":
                    break;

            }
        }
    }

    @Override
    public void transformType(InitConfig config) {
        String[] transform = config.getTransformType();
        if(transform.length==0){
            return;
        }
         List<Transformation> transformations=new ArrayList();
        for(int i=0;i<transform.length;i++){
            BitmapTransformation transformation = null;
            // Null entries and unmatched names add nothing; for example {"Circle", null, "Other",
            // "TransformType_Blur"} gives two transformations, circle then blur, in the original
            // order.
            if(transform[i]==null){
                continue;
            }
            switch (transform[i]){
                case "TransformType_Blur":
                    // The configured radius and sampling are used only when both are non-zero; if
                    // either is zero, the context-only constructor is used and the other value is
                    // ignored as well.
                    if (config.getBlur_radius()!=0 && config.getSampling()!=0) {
                        transformation =
                                new BlurTransformation(config.getContext(), config.getBlur_radius(), config.getSampling());
                    }else {

                        transformation = new BlurTransformation(config.getContext());
                    }
                    break;
                case "Circle":
                    transformation = new GlideCircleTransform(config.getContext());
                    break;
                case "Circle_Border":
                    transformation =  new GlideCircleWithBorder(config.getContext(),
                            config.getBorder(), config.getBorderColor());
                    break;
                case "CropCircle":
                    transformation =
                            new GlideRoundTransform(config.getContext(), config.getRadius());
                    break;
                case "CropCircle_Border":
                    transformation =  new GlideRoundTransform(config.getContext(), config.getRadius
                            (), config.getBorder(), config.getBorderColor());
                    break;
                case "TransformType_Matrix":
                    // Calls the same constructor as CropCircle_Border, with 0 in place of
                    // config.getRadius().
                    transformation =  new GlideRoundTransform(config.getContext(), 0, config
                            .getBorder(), config.getBorderColor());
                    break;
            }
            if (transformation!=null){
                transformations.add(transformation);
            }
        }
        // The list is copied into an array for Glide's varargs transforms(); when no entry
        // matched, the array is empty and the options are left untouched.
        Transformation[] trans = new Transformation[transformations.size()];
        if (trans.length>0){
            for (int i=0;i<trans.length;i++){
                trans[i]=transformations.get(i);
            }
            requestOptions.transforms(trans);
        }

    }

    @Override
    public void size(int x, int y) {
        // Both sides must be positive; for example, 200 by 0 sets no override, so Glide takes the
        // size from its target.
        if (x>0&&y>0){
        requestOptions.override(x,y);}
    }

    @Override
    public void skipMemoryCache(boolean skip) {
        // With true, Glide neither reads from nor writes to its memory cache for this request.
        requestOptions.skipMemoryCache(skip);
    }

    @Override
    public void crossFade() {
        // Set with a 500 ms fade on this class's own builder rather than on requestOptions, so it
        // does not go through apply().
        builder.transition(DrawableTransitionOptions.withCrossFade(500));
    }

    @Override
    public void dontAnimate() {
        requestOptions.dontAnimate();
    }

    @Override
    public void thumbnail(float sizeMultiplier) {
        // Glide scales the requested size by this value and accepts only 0 to 1; for example, 0.5
        // with a 400 by 400 override decodes at 200 by 200, and a value above 1 makes Glide throw
        // IllegalArgumentException.
        requestOptions.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public void apply() {
        builder.apply(requestOptions);
    }

    @Override
    public void into(ImageView target) {
        // Glide cancels any earlier load bound to the same view before starting this one.
        builder.into(target);
    }

    @Override
    public void into(final LoadCallBack callBack) {
        ProgressInterceptor.addListener(url, callBack);
        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (e!=null){
                    e.printStackTrace();
                }
                // The id is tested before the drawable; error(int) and error(Drawable) in Glide
                // each clear the other, so at most one of them is set.
                if (requestOptions.getErrorId() != 0) {
                    Drawable drawable = ContextCompat.getDrawable(context, requestOptions
                            .getErrorId());
                    callBack.onLoadError(drawable,e);
                }else if(requestOptions.getErrorPlaceholder()!=null){
                    callBack.onLoadError(requestOptions.getErrorPlaceholder(),e);
                }else {
                    callBack.onLoadError(null,e);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable>
                    target, DataSource dataSource, boolean isFirstResource) {
                callBack.onLoadSuccess(resource);
                return false;
            }
        });
        // The returned future target is not kept, so the result reaches the callback only through
        // the listener, which returns false so that Glide still completes its own handling.
        builder.into(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }


    //这里硬编码了默认的格式，如果有需要自行修改或添加自定义配置
    private RequestOptions buildOptions() {
        // For images Glide decodes as RGB_565, each pixel takes 2 bytes instead of the 4 of
        // ARGB_8888, at the cost of alpha; RESOURCE caches the decoded and transformed result on
        // disk until diskCacheStrategy replaces it.
        return new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    @Override
    public FutureTarget into(int width, int height) {
        // Returns Glide's future target; its get() blocks until the load finishes, which
        // GlideV4Loader.intoSize relies on.
        return builder.into(width, height);
    }
}
