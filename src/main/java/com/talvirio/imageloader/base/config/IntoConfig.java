/*
 * Carries where a loaded image goes: an optional target ImageView, a callback and requested
 * Dimensions. Only IntoConfigBuild can create it, since the constructor is private. build copies
 * the builder's three fields as they are at that moment.
 */
package com.talvirio.imageloader.base.config;

import android.widget.ImageView;

import com.talvirio.imageloader.base.ImageloaderUtils;
import com.talvirio.imageloader.base.callback.LoadCallBack;

public class IntoConfig {

    private ImageView targetImageView;
    private LoadCallBack loadCallBack;
    private Dimensions dimensions;

    private IntoConfig(IntoConfigBuild intoConfigBuild) {
        this.targetImageView = intoConfigBuild.targetImageView;
        this.loadCallBack = intoConfigBuild.loadCallBack;
        this.dimensions = intoConfigBuild.dimensions;
    }

    public ImageView getTargetImageView() {
        return targetImageView;
    }

    public LoadCallBack getLoadCallBack() {
        return loadCallBack;
    }

    public Dimensions getDimensions() {
        return dimensions;
    }

    public static class IntoConfigBuild {
        private ImageView targetImageView;
        private LoadCallBack loadCallBack;
        private Dimensions dimensions;

        public IntoConfigBuild() {
        }

        public IntoConfig build() {
            return new IntoConfig(this);
        }

        /**
         * Stores the object returned by ImageloaderUtils.getLoadCallBackProxy, not the callback
         * passed in, so getLoadCallBack yields that proxy.
         */
        public void setLoadCallBack(LoadCallBack loadCallBack) {
            this.loadCallBack = ImageloaderUtils.getLoadCallBackProxy(loadCallBack);
        }

        public void setTargetImageView(ImageView targetImageView) {
            this.targetImageView = targetImageView;
        }

        public void setDimensions(Dimensions dimensions) {
            this.dimensions = dimensions;
        }

    }

    /**
     * Plain holder with public mutable fields; values are stored without checks.
     */
    public static class Dimensions {
        public int width, height;

        public Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
