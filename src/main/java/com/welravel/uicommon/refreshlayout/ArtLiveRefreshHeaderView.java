/*
 * Refresh header that grows a Lottie loading view from nothing to full size as it is pulled, plays
 * its animation while refreshing, and on reset stops it and rewinds to the first frame. The view
 * is found in onFinishInflate, so the other callbacks assume an inflated layout with that id.
 */
package com.welravel.uicommon.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.aspsine.swipetoloadlayout.SwipeRefreshHeaderLayout;
import com.welravel.uicommon.R;

public class ArtLiveRefreshHeaderView extends SwipeRefreshHeaderLayout {
    private LottieAnimationView loadingIV;

    private int mHeaderHeight;

    public ArtLiveRefreshHeaderView(Context context) {
        this(context, null);
    }

    public ArtLiveRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArtLiveRefreshHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.uicommon_refresh_header_height_twitter);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingIV = (LottieAnimationView) findViewById(R.id.refreshHeadLoading);
    }

    @Override
    public void onRefresh() {
        loadingIV.playAnimation();

    }

    @Override
    public void onPrepare() {

    }

    /**
     * Scales the loading view between 0 and 1 as the header is pulled past half of its height.
     */
    @Override
    public void onMove(int offset, boolean isComplete, boolean automatic) {
        // Moves reported with isComplete set leave the current scale unchanged.
        if (!isComplete) {
            // With a 100 px header, offset 75 gives (75 - 50) / 100 = 0.25. Any offset under 50
            // clamps to 0, and any offset of 150 or more clamps to 1.
            float offsetAngle = ((float) (offset - mHeaderHeight / 2) / mHeaderHeight);
            if (offsetAngle > 1) {
                offsetAngle = 1;
            } else if (offsetAngle < 0) {
                offsetAngle = 0;
            }
            loadingIV.setScaleX(offsetAngle);
            loadingIV.setScaleY(offsetAngle);
        }
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onReset() {
        // Rewinding to frame 0 makes the next refresh play from the start instead of resuming
        // mid-animation.
        loadingIV.cancelAnimation();
        loadingIV.setFrame(0);

    }
}
