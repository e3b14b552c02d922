/*
 * Glide URL model whose cache key drops every "#showprogress" marker, so a URL with the marker and
 * the same URL without it share one cache entry; each computed key is logged at debug level.
 */
package com.talvirio.imageloader.glideV4;

import android.util.Log;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

import java.net.URL;

public class ProgressableGlideUrl extends GlideUrl {

    public ProgressableGlideUrl(String url) {
        super(url);
    }

    public ProgressableGlideUrl(URL url) {
        super(url);
    }

    public ProgressableGlideUrl(URL url, Headers headers) {
        super(url, headers);
    }

    public ProgressableGlideUrl(String url, Headers headers) {
        super(url, headers);
    }

    @Override
    public String getCacheKey() {
        String cacheKey = super.getCacheKey().replace("#showprogress", "");
        Log.d("getCacheKey", cacheKey);
        return cacheKey;
    }
}
