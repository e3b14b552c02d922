/*
 * Byte-array form of BitmapRequest. It keeps the inherited bitmap builder and options and changes
 * only the callback path, where each decoded Bitmap is encoded to PNG bytes before being handed
 * on. Its sized into returns the plain Bitmap future, and GlideV4Loader.intoSize does the PNG step
 * itself for the blocking case.
 */
package com.talvirio.imageloader.glideV4.request;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talvirio.imageloader.base.callback.LoadCallBack;
import com.talvirio.imageloader.base.progress.ProgressInterceptor;

import java.io.ByteArrayOutputStream;

public class BytesRequest extends BitmapRequest {

    @Override
    public void into(final LoadCallBack callBack) {
        ProgressInterceptor.addListener(url, callBack);
        builder.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                if (e!=null){
                    e.printStackTrace();
                }
                // Same error handling as BitmapRequest: the resource id first, then the drawable,
                // and otherwise a null drawable.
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
            public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap>
                    target, DataSource dataSource, boolean isFirstResource) {
                // On each success the whole bitmap is encoded to PNG in memory; PNG ignores the
                // quality value, so 100 changes nothing and the output is lossless.
                ByteArrayOutputStream stream =new ByteArrayOutputStream();
                resource.compress(Bitmap.CompressFormat.PNG,100,stream);
                byte[] bytes = stream.toByteArray();
                callBack.onLoadSuccess(bytes);
                return false;
            }
        });
        // Starts the load at Glide's original-size marker; the future target is not kept, so bytes
        // reach the caller only through onResourceReady.
        builder.into(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public FutureTarget into(int width, int height) {
        // Returns the Bitmap future unchanged, so get() on it yields a Bitmap, not bytes.
        return builder.into(width, height);
    }
}
