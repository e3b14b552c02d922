/*
 * Reacts to the image view's ready event by reading the view size and the source image size. From
 * them it always sets the double-tap zoom scale. It also sets the minimum scale and the starting
 * position, but only when the init scale type is auto. setInitScaleType has to run before the
 * image becomes ready for the auto branch to take effect, and every other image event is ignored.
 */
package com.talvirio.imageloader.base.view;

import android.graphics.PointF;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * 图片就绪后按控件与图片的尺寸调整缩放：
 * 双击放大到填满较长的一边（至少为最小缩放的 2 倍）；
 * 初始缩放类型为自动时，比控件更"瘦长"的图片先按宽度铺满并从顶部开始显示，其余图片完整居中显示。
 */
public class DisplayOptimizeListener implements SubsamplingScaleImageView.OnImageEventListener {

    private final SubsamplingScaleImageView mImageView;
    /**
     * Only compared against BigImageView.INIT_SCALE_TYPE_AUTO; it is 0 until set, and any other
     * value leaves just the double-tap scale applied.
     */
    private int mInitScaleType;

    public DisplayOptimizeListener(SubsamplingScaleImageView imageView) {
        mImageView = imageView;
    }

    public void setInitScaleType(int initScaleType) {
        mInitScaleType = initScaleType;
    }

    @Override
    public void onReady() {
        int viewWidth = mImageView.getWidth();
        int viewHeight = mImageView.getHeight();
        int imageWidth = mImageView.getSWidth();
        int imageHeight = mImageView.getSHeight();
        // A size can still be zero before layout or before the source dimensions are known;
        // returning here keeps the divisions below from using zero.
        if (viewWidth <= 0 || viewHeight <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        float fitWidthScale = viewWidth / (float) imageWidth;
        float fitHeightScale = viewHeight / (float) imageHeight;
        // Example: a 1080x1920 view and a 1000x4000 image give fitWidth 1.08 and fitHeight 0.48,
        // so minScale is 0.48.
        float minScale = Math.min(fitWidthScale, fitHeightScale);

        // In that example the double-tap scale is max(1.08, 0.96) = 1.08, which fills the width;
        // for an image with the view's own aspect ratio both fits are equal and twice the minimum
        // wins.
        mImageView.setDoubleTapZoomScale(Math.max(Math.max(fitWidthScale, fitHeightScale), minScale * 2));

        if (mInitScaleType == BigImageView.INIT_SCALE_TYPE_AUTO) {
            mImageView.setMinScale(minScale);
            // fitWidth greater than fitHeight means the image is taller relative to its width than
            // the view is; the centre point with y = 0 anchors the display at the image's top
            // edge.
            if (fitWidthScale > fitHeightScale) {
                // 长图：按宽铺满，从顶部开始
                mImageView.setScaleAndCenter(fitWidthScale, new PointF(imageWidth / 2f, 0));
            } else {
                // Every other image, including one with exactly the view's aspect ratio, is shown
                // whole at minScale around its centre.
                mImageView.setScaleAndCenter(minScale, new PointF(imageWidth / 2f, imageHeight / 2f));
            }
        }
    }

    @Override
    public void onImageLoaded() {
    }

    @Override
    public void onPreviewLoadError(Exception e) {
    }

    @Override
    public void onImageLoadError(Exception e) {
    }

    @Override
    public void onTileLoadError(Exception e) {
    }

    @Override
    public void onPreviewReleased() {
    }
}
