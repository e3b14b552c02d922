/*
 * Bitmap form of DrawableRequest. It reuses the inherited RequestOptions and the placeholder,
 * error, cache, scale, transform and size setters, but loads through its own Glide builder created
 * with asBitmap(). apply() copies the shared options into that builder, and the into methods start
 * loads on it, so results arrive as Bitmap objects rather than drawables.
 */
package com.talvirio.imageloader.glideV4.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talvirio.imageloader.base.callback.LoadCallBack;
import com.talvirio.imageloader.base.progress.ProgressInterceptor;

public class BitmapRequest extends DrawableRequest {
    /**
     * This is a separate object from DrawableRequest's private builder, which super.init also
     * creates; every method in this class works on this one.
     */
    protected RequestBuilder<Bitmap> builder;

    @Override
    public void init(Context context, Object model) {
        super.init(context, model);
        builder = Glide.with(context).asBitmap().load(model);
    }
    @Override
    public void apply() {
        // Copies the options set through the inherited setters into the bitmap builder, not into
        // the parent's builder.
        builder.apply(requestOptions);
    }

    @Override
    public void into(ImageView target) {
        builder.into(target);
    }

    @Override
    public void into(final LoadCallBack callBack) {
        // url is set only when the model is a String; for any other model it is null here.
        ProgressInterceptor.addListener(url, callBack);
        builder.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                if (e!=null){
                    e.printStackTrace();
                }
                // The error resource id takes priority over the error drawable; with neither set,
                // the callback gets a null drawable.
                if (requestOptions.getErrorId() != 0) {
                    Drawable drawable = ContextCompat.getDrawable(context, requestOptions
                            .getErrorId());
                    callBack.onLoadError(drawable,e);
                }else if(requestOptions.getErrorPlaceholder()!=null){
                    callBack.onLoadError(requestOptions.getErrorPlaceholder(),e);
                }else {
                    callBack.onLoadError(null,e);
                }
                // Returning false leaves the event unconsumed, so Glide still notifies the target
                // as usual.
                return false;
            }

            @Override
            public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap>
                    target, DataSource dataSource, boolean isFirstResource) {
                callBack.onLoadSuccess(resource);
                return false;
            }
        });
        // Integer.MIN_VALUE is Glide's original-size marker; the returned future target is not
        // kept, so the result reaches the caller only through the listener above.
        builder.into(Integer.MIN_VALUE, Integer.MIN_VALUE);

    }

    @Override
    public FutureTarget into(int width, int height) {
        return builder.into(width, height);
    }
}
