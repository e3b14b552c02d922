/*
 * Holds app-wide fallback placeholder and error images, as Drawable objects or resource ids, set
 * through chained methods that each return this. InitConfig reads them when a request leaves its
 * own values unset.
 */
package com.talvirio.imageloader.base.config;

import android.graphics.drawable.Drawable;

public class DefalutConfig {

    private Drawable errorDrawable;
    /**
     * Stays 0 when never set. InitConfig uses a request's own id only when it is above 0 and
     * otherwise takes this value.
     */
    private int errorResId;
    private Drawable placeHolderDrawable;
    private int placeHolderResId;


    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public Drawable getPlaceHolderDrawable() {
        return placeHolderDrawable;
    }

    public int getPlaceHolderResId() {
        return placeHolderResId;
    }


    public DefalutConfig defalutErrorDrawable(Drawable errorDrawable) {
        this.errorDrawable = errorDrawable;
        return this;
    }

    public DefalutConfig defalutErrorResId(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    public DefalutConfig defalutPlaceHolderDrawable(Drawable placeHolderDrawable) {
        this.placeHolderDrawable = placeHolderDrawable;
        return this;
    }

    public DefalutConfig defalutPlaceHolderResId(int placeHolderResId) {
        this.placeHolderResId = placeHolderResId;
        return this;
    }


}
