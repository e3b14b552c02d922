/*
 * Swipe-to-load layout that supplies its own header and footer by inflating two layouts once its
 * XML inflation finishes and registering them with the base layout. It keeps the footer's loading
 * icon so callers can swap that icon's image.
 */
package com.welravel.uicommon.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.welravel.uicommon.R;

public class ArtLiveSwipeToLoadView extends SwipeToLoadLayout {
    private ImageView headerLoading;
    private ImageView footLoading;

    public ArtLiveSwipeToLoadView(Context context) {
        this(context, null);
    }

    public ArtLiveSwipeToLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArtLiveSwipeToLoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Passing this layout as parent with attachToRoot false gives the views layout params from
        // this layout without adding them, which leaves their placement to setRefreshHeaderView
        // and setLoadMoreFooterView.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.uicommon_ptr_layout_artlive_header, this, false);
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.uicommon_ptr_layout_artlive_footer, this, false);
        headerLoading = (ImageView) headerView.findViewById(R.id.refreshHeadLoading);
        footLoading = (ImageView) footerView.findViewById(R.id.loadMoreFootloading);

        setRefreshHeaderView(headerView);
        setLoadMoreFooterView(footerView);

    }

    /**
     * Works only after onFinishInflate has run, because footLoading is null until then. The given
     * resource id replaces the footer icon's image.
     */
    public void setLoadingFootResource(int resId) {
        footLoading.setImageResource(resId);
    }

    public void setLoadMoreColor(int color) {

    }

    public void setRefreshTextColor(int color) {

    }
}
