/*
 * Footer for the swipe-to-load layout that turns a loading icon as the footer is pulled and spins
 * it with a rotation animation while more items load. The icon is looked up in onFinishInflate, so
 * the move, load and reset callbacks expect the view to come from an inflated layout containing
 * that id. onReset stops the spin that onLoadMore started.
 */
package com.welravel.uicommon.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreFooterLayout;
import com.welravel.uicommon.R;

public class ArtLiveLoadMoreFooterView extends SwipeLoadMoreFooterLayout {
    private ImageView loadingIV;
    private int mFooterHeight;

    public ArtLiveLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public ArtLiveLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArtLiveLoadMoreFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFooterHeight = getResources().getDimensionPixelOffset(R.dimen.uicommon_load_more_footer_height_classic);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingIV = (ImageView) findViewById(R.id.loadMoreFootloading);
    }

    /**
     * Rotates the loading icon once the footer is pulled beyond half of its height.
     */
    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // The threshold is negative, so only negative offsets rotate the icon. With a 100 px
        // footer, y = -60 passes the -50 threshold and gives (-60 + 50) / 100 * 360 = -36 degrees,
        // and y = -150 gives -360, one full turn. Half the height uses integer division.
        if (y < -mFooterHeight / 2) {
            int offsetAngle = Float.valueOf((float) (y + mFooterHeight / 2) / mFooterHeight * 360).intValue();
            loadingIV.setRotation(offsetAngle);
        }
    }

    @Override
    public void onLoadMore() {
        // A fresh animation is loaded on every load-more call and replaces any animation already
        // set on the icon.
        Animation loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.uicommon_ptr_rotate_loading);
        loadingIV.setAnimation(loadingAnimation);
        loadingIV.startAnimation(loadingAnimation);
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onReset() {
        loadingIV.clearAnimation();
    }
}
