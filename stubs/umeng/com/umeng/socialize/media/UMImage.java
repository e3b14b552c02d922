// Stand-in for Umeng share: an image to share, from a URL, a drawable resource or encoded bytes.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {

    private final String url;
    private final int resId;
    private final byte[] bytes;

    /**
     * The context is ignored; the Umeng class uses it to load the image.
     */
    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
        this.bytes = null;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
        this.bytes = null;
    }

    public UMImage(Context context, byte[] bytes) {
        this.url = null;
        this.resId = 0;
        this.bytes = bytes;
    }

    @Override
    public String toString() {
        if (url != null) return "UMImage{url=" + url + "}";
        if (bytes != null) return "UMImage{" + bytes.length + " bytes}";
        return "UMImage{res=0x" + Integer.toHexString(resId) + "}";
    }
}
