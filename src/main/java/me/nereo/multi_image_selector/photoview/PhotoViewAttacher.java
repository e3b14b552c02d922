package me.nereo.multi_image_selector.photoview;

import android.view.View;

/**
 * The listener types of a PhotoView.
 */
public class PhotoViewAttacher {

    /**
     * A single tap on the view (not part of a pinch), at x, y in the view's pixels.
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
