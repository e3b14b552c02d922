/*
 * Describes one image request. InitConfigBuild collects the source model, context, placeholders,
 * cache and scale keys, size, transforms, blur and flags, and build() turns them into an
 * InitConfig whose getters a loader reads. The constructor copies each builder value and
 * substitutes the GlobalConfig defaults for placeholder and error images left unset. The string
 * constants are the accepted keys for disk-cache type, scale type and transform type. Each group
 * is tied to a source-only marker annotation used on the matching builder setters.
 */
package com.talvirio.imageloader.base.config;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class InitConfig {

    private Context context;
    private Object model;
    private Drawable placeHolderDrawable;
    private int placeHolderResId;
    private Drawable errorDrawable;
    private int errorResId;
    /**
     * This initial "" is overwritten by the constructor with the builder's value, which stays null
     * when setCacheType is never called. The same holds for scaleType.
     */
    private String diskCacheType = "";
    private String scaleType = "";
    private int width, height;
    /**
     * Always holds two entries after construction: slot 0 is the shape transform and slot 1 the
     * blur, with null for any that was not set.
     */
    private String[] transformType;
    private int radius, border, borderColor;
    private int blur_radius, sampling;
    private boolean isCacheable;
    private boolean dontAnimate;
    private boolean crossFade;
    private boolean toBytes;
    private boolean isBitmap;
    private float thumbnail;

    public static final String DiskCacheType_All = "All";
    public static final String DiskCacheType_NONE = "None";
    @Deprecated
    public static final String DiskCacheType_SOURCE = "Source";
    @Deprecated
    public static final String DiskCacheType_RESULT = "Result";
    public static final String DiskCacheType_RESOURCE = "Resource";
    public static final String DiskCacheType_DATA = "Data";
    public static final String DiskCacheType_AUTOMATIC = "Automatic";

    @Retention(RetentionPolicy.SOURCE)
    public @interface DiskCacheTypeSelfConstraint {

    }

    public static final String ScaleType_CircleCrop = "CircleCrop";
    public static final String ScaleType_CenterCrop = "CenterCrop";
    public static final String ScaleType_CenterInside = "CenterInside";
    public static final String ScaleType_Center = "Center";
    public static final String ScaleType_FitEnd = "FitEnd";
    public static final String ScaleType_FitCenter = "FitCenter";
    public static final String ScaleType_FitStart = "FitStart";
    public static final String ScaleType_Matrix = "Matrix";
    public static final String ScaleType_FitXY = "FitXY";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScaleTypeSelfConstraint {

    }

    public static final String TransformType_CropCircle = "CropCircle";
    public static final String TransformType_Circle = "Circle";
    public static final String TransformType_CropCircle_Border = "CropCircle_Border";
    public static final String TransformType_Circle_Border = "Circle_Border";
    public static final String TransformType_Blur = "TransformType_Blur";
    public static final String TransformType_Matrix = "TransformType_Matrix";

    @Retention(RetentionPolicy.SOURCE)
    public @interface TransformTypeSelfConstraint {

    }


    /**
     * Computed with String.hashCode, which is fixed for a given string, so the value is the same
     * in every run and can be compared as a plain int.
     */
    public static final int IMAGE_SIZE_ORIGINAL="image_size_original".hashCode();

    public InitConfig(InitConfigBuild builder) {
        this.context = builder.context;
        this.diskCacheType = builder.diskCacheType;
        this.model = builder.model;
        // A null drawable, or a resource id of 0 or less, in the builder falls back to the
        // GlobalConfig default. For example, a builder id of 0 with a default id set yields the
        // default id.
        this.placeHolderDrawable = builder.placeHolderDrawable != null ? builder.placeHolderDrawable : GlobalConfig.defalutConfig().getPlaceHolderDrawable();
        this.placeHolderResId = builder.placeHolderResId > 0 ? builder.placeHolderResId : GlobalConfig.defalutConfig().getPlaceHolderResId();
        this.isBitmap = builder.isBitmap;
        this.scaleType = builder.scaleType;
        // Copies element by element, so later setTransformType calls on the same builder do not
        // change configs already built.
        this.transformType = new String[builder.transformType.length];
        for (int i = 0; i < builder.transformType.length; i++) {
            this.transformType[i] = builder.transformType[i];
        }

        this.width = builder.width;
        this.height = builder.height;
        // Uses the same fallback as the placeholders: a null drawable, or an id that is not above
        // 0, takes the global default.
        this.errorDrawable = builder.errorDrawable != null ? builder.errorDrawable : GlobalConfig.defalutConfig().getErrorDrawable();
        this.errorResId = builder.errorResId > 0 ? builder.errorResId : GlobalConfig.defalutConfig().getErrorResId();
        this.radius = builder.radius;
        this.border = builder.border;
        this.borderColor = builder.borderColor;
        this.blur_radius = builder.blur_radius;
        this.sampling = builder.sampling;
        this.isCacheable = builder.isCacheable;
        this.dontAnimate = builder.dontAnimate;
        this.crossFade = builder.crossFade;
        this.toBytes = builder.toBytes;
        this.thumbnail = builder.thumbnail;
    }

    /**
     * Returns the internal array itself, so a caller that changes its entries changes this config.
     */
    public String[] getTransformType() {
        return transformType;
    }

    public boolean isBitmap() {
        return isBitmap;
    }

    public Context getContext() {
        return context;
    }

    public Object getModel() {
        return model;
    }

    public Drawable getPlaceHolderDrawable() {
        return placeHolderDrawable;
    }

    public int getPlaceHolderResId() {
        return placeHolderResId;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public String getCacheType() {
        return diskCacheType;
    }

    public String getScaleType() {
        return scaleType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRadius() {
        return radius;
    }

    public int getBorder() {
        return border;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBlur_radius() {
        return blur_radius;
    }

    public int getSampling() {
        return sampling;
    }

    public boolean isCacheable() {
        return isCacheable;
    }

    public boolean isDontAnimate() {
        return dontAnimate;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public boolean isToBytes() {
        return toBytes;
    }

    public float getThumbnail() {
        return thumbnail;
    }


    /**
     * Mutable collector for one request. Every setter except setTransformType, setRadius,
     * setBorder and setBorderColor returns the builder, so calls can be chained. Unset ints stay
     * 0, booleans false and objects null.
     */
    public static class InitConfigBuild {
        private Context context;
        private Object model;
        private Drawable placeHolderDrawable;
        private int placeHolderResId;
        private Drawable errorDrawable;
        private int errorResId;
        private String diskCacheType;
        private String scaleType;
        private int width, height;
        /**
         * Fixed at two slots; setTransformType decides which slot a value goes into.
         */
        private String[] transformType = new String[2];
        private int radius, border, borderColor, blur_radius, sampling;
        private boolean isCacheable;
        private boolean dontAnimate;
        private boolean crossFade;
        private boolean toBytes;
        private boolean isBitmap;
        private float thumbnail;


        /**
         * Context is the only required value. Each call creates a new InitConfig, so one builder
         * can produce several configs.
         */
        public InitConfig build() {
            if (context == null) {
                throw new IllegalStateException("Context must not null");
            }
            InitConfig config = new InitConfig(this);
            return config;
        }

        /**
         * Blur goes to slot 1 and every other key to slot 0. One shape and one blur can therefore
         * be combined, while a second shape call replaces the first. For example, Circle then Blur
         * gives {"Circle", "TransformType_Blur"}. A null argument throws NullPointerException from
         * equals.
         */
        public void setTransformType(@TransformTypeSelfConstraint String transformType) {
            if (transformType.equals(TransformType_Blur)) {
                this.transformType[1] = transformType;
            } else {
                this.transformType[0] = transformType;
            }

        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        public void setBorder(int border) {
            this.border = border;
        }

        public void setBorderColor(int borderColor) {
            this.borderColor = borderColor;
        }

        /**
         * This flag and those set by dontAnimate, crossFade and toBytes can only be switched on;
         * the builder has no way to clear them.
         */
        public InitConfigBuild asBitmap() {
            isBitmap = true;
            return this;
        }

        public InitConfigBuild setPlaceHolderDrawable(Drawable placeHolderDrawable) {
            this.placeHolderDrawable = placeHolderDrawable;
            return this;
        }

        public InitConfigBuild setPlaceHolderResId(int placeHolderResId) {
            this.placeHolderResId = placeHolderResId;
            return this;
        }

        public InitConfigBuild setErrorDrawable(Drawable errorDrawable) {
            this.errorDrawable = errorDrawable;
            return this;
        }

        public InitConfigBuild setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public InitConfigBuild setPath(Object model) {
            this.model = model;
            return this;
        }

        public InitConfigBuild setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Only the annotation ties the value to the DiskCacheType constants; any string is stored
         * as given.
         */
        public InitConfigBuild setCacheType(@DiskCacheTypeSelfConstraint String diskCacheType) {
            this.diskCacheType = diskCacheType;
            return this;
        }

        public InitConfigBuild setScaleType(@ScaleTypeSelfConstraint String scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        /**
         * Both values are stored as given with no range check, and each is 0 when never set.
         */
        public InitConfigBuild setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * These numbers are stored apart from the transform slots; only
         * setTransformType(TransformType_Blur) fills slot 1.
         */
        public InitConfigBuild setBlur(int blur_radius, int sampling) {
            this.blur_radius = blur_radius;
            this.sampling = sampling;
            return this;
        }

        public InitConfigBuild setCacheable(boolean cacheable) {
            isCacheable = cacheable;
            return this;
        }

        public InitConfigBuild dontAnimate() {
            dontAnimate = true;
            return this;
        }

        public InitConfigBuild crossFade() {
            this.crossFade = true;
            return this;
        }

        public InitConfigBuild toBytes() {
            toBytes = true;
            return this;
        }

        /**
         * Stored as given, and 0 when never called.
         */
        public InitConfigBuild setThumbnail(float thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }


    }
}
