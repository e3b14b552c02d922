// Stand-in for XBanner (com.stx.xhb.xbanner.XBanner): a banner that pages over the given models,
// one page per model inflated from the given item layout. The caller fills each page through the
// load-image callback and gets page taps through the item click listener. While auto-play is on
// and started, the pages move on every page-change duration (ms), wrapping to the first.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.xbanner.transformers.Transformer;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends RelativeLayout {

    /** Fills the page view of one model. */
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private final ViewPager mViewPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Object> mModels = new ArrayList<>();
    private int mLayoutResId;
    private XBannerAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private int mPageChangeDuration = 5000;
    private boolean mIsAutoPlay = true;
    private boolean mIsPlaying;
    private boolean mPointsIsVisible = true;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = mModels.size();
            if (mIsPlaying && mIsAutoPlay && count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                mHandler.postDelayed(this, mPageChangeDuration);
            }
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Only the plain slide exists, which is the pager's own. */
    public void setPageTransformer(Transformer transformer) {
        mViewPager.setPageTransformer(false, null);
    }

    /** No indicator points are drawn while this is false. */
    public void setPointsIsVisible(boolean isVisible) {
        mPointsIsVisible = isVisible;
    }

    /** The time between two page changes while auto-playing, in ms. */
    public void setPageChangeDuration(int duration) {
        mPageChangeDuration = duration;
        restartIfPlaying();
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        mIsAutoPlay = autoPlayAble;
        restartIfPlaying();
    }

    /** One page per model, inflated from layoutResId; the pages are filled by loadImage's callback. */
    public void setBannerData(int layoutResId, List<? extends Object> models) {
        mLayoutResId = layoutResId;
        mModels.clear();
        if (models != null) {
            mModels.addAll(models);
        }
        mViewPager.setAdapter(new BannerPagerAdapter());
        restartIfPlaying();
    }

    public void loadImage(XBannerAdapter adapter) {
        mAdapter = adapter;
        // Pages made before the callback was given are filled now.
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            View page = mViewPager.getChildAt(i);
            Object position = page.getTag();
            if (adapter != null && position instanceof Integer && (Integer) position < mModels.size()) {
                adapter.loadBanner(this, mModels.get((Integer) position), page, (Integer) position);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void startAutoPlay() {
        mIsPlaying = true;
        mHandler.removeCallbacks(mAutoPlayTask);
        mHandler.postDelayed(mAutoPlayTask, mPageChangeDuration);
    }

    public void stopAutoPlay() {
        mIsPlaying = false;
        mHandler.removeCallbacks(mAutoPlayTask);
    }

    private void restartIfPlaying() {
        if (mIsPlaying) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mAutoPlayTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartIfPlaying();
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mModels.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(getContext()).inflate(mLayoutResId, container, false);
            page.setTag(position);
            Object model = mModels.get(position);
            if (mAdapter != null) {
                mAdapter.loadBanner(XBanner.this, model, page, position);
            }
            page.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(XBanner.this, model, v, position);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
