// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout, the project's fork): a layout
// holding one content view (the child with id "swipe_target", else the first child) between a
// refresh header above it and a load-more footer below it. Pulling the content down while it is
// at its top moves the header in; letting go once the header is fully shown starts a refresh
// (OnRefreshListener.onRefresh), letting go earlier cancels it. Pulling up at the end of the
// content does the same with the footer and OnLoadMoreListener.onLoadMore. setRefreshing(true) and
// setLoadingMore(true) start them from code, and setRefreshing(false) / setLoadingMore(false) put
// the header or footer away again. The header and footer views are told each stage (prepare, move,
// release, refresh / load more, complete, reset).
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * In this stub, header, content and footer always sit in one column that is shifted as a whole by
 * mOffset, with no animation. The library offers several swipe styles and scrolls to each position
 * with an animation.
 */
public class SwipeToLoadLayout extends ViewGroup {

    private static final float DRAG_RATIO = 0.5f;

    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_SWIPING_TO_REFRESH = 1;
    private static final int STATUS_REFRESHING = 2;
    private static final int STATUS_SWIPING_TO_LOAD_MORE = 3;
    private static final int STATUS_LOADING_MORE = 4;

    private View mHeaderView;
    private View mTargetView;
    private View mFooterView;

    private OnRefreshListener mRefreshListener;
    private OnRefreshListener2 mRefreshListener2;
    private OnLoadMoreListener mLoadMoreListener;

    private boolean mLoadMoreEnabled = true;

    private int mStatus = STATUS_DEFAULT;
    /** Current pull: positive shows the header, negative the footer. */
    private int mOffset;
    private final int mTouchSlop;
    private float mInitDownY;
    private float mLastY;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the touch slop is set up here. The AttributeSet is passed to the superclass and
        // nothing else, so layout attributes such as the swipe style, trigger offsets and scroll
        // durations have no effect in this stub, unlike the library, which reads them.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int targetId = getResources().getIdentifier("swipe_target", "id", getContext().getPackageName());
        View target = targetId != 0 ? findViewById(targetId) : null;
        if (target == null || target.getParent() != this) {
            target = getChildCount() > 0 ? getChildAt(0) : null;
        }
        mTargetView = target;
    }

    public void setRefreshHeaderView(View view) {
        if (mHeaderView != null && mHeaderView != view) {
            removeView(mHeaderView);
        }
        mHeaderView = view;
        if (view != null && view.getParent() != this) {
            addView(view);
        }
    }

    public void setLoadMoreFooterView(View view) {
        if (mFooterView != null && mFooterView != view) {
            removeView(mFooterView);
        }
        mFooterView = view;
        if (view != null && view.getParent() != this) {
            addView(view);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnRefreshListener2(OnRefreshListener2 listener) {
        mRefreshListener2 = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return mStatus == STATUS_REFRESHING;
    }

    /**
     * true shows the header and starts a refresh (the listener is called once the layout is
     * attached); false ends a running refresh and hides the header.
     */
    public void setRefreshing(boolean refreshing) {
        if (mHeaderView == null) {
            return;
        }
        if (refreshing) {
            if (mStatus != STATUS_DEFAULT) {
                return;
            }
            mStatus = STATUS_SWIPING_TO_REFRESH;
            header().onPrepare();
            moveTo(headerHeight(), true);
            post(this::startRefresh);
        } else if (mStatus == STATUS_REFRESHING || mStatus == STATUS_SWIPING_TO_REFRESH) {
            header().onComplete();
            moveTo(0, true);
            mStatus = STATUS_DEFAULT;
            header().onReset();
        }
    }

    /**
     * true shows the footer and starts loading more; false ends it and hides the footer.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (mFooterView == null) {
            return;
        }
        if (loadingMore) {
            if (!mLoadMoreEnabled || mStatus != STATUS_DEFAULT) {
                return;
            }
            mStatus = STATUS_SWIPING_TO_LOAD_MORE;
            footer().onPrepare();
            moveTo(-footerHeight(), true);
            post(this::startLoadMore);
        } else if (mStatus == STATUS_LOADING_MORE || mStatus == STATUS_SWIPING_TO_LOAD_MORE) {
            footer().onComplete();
            moveTo(0, true);
            mStatus = STATUS_DEFAULT;
            footer().onReset();
        }
    }

    private void startRefresh() {
        if (mStatus != STATUS_SWIPING_TO_REFRESH) {
            return;
        }
        mStatus = STATUS_REFRESHING;
        header().onRelease();
        if (mHeaderView instanceof SwipeRefreshHeaderLayout) {
            ((SwipeRefreshHeaderLayout) mHeaderView).onRefresh();
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (mStatus != STATUS_SWIPING_TO_LOAD_MORE) {
            return;
        }
        mStatus = STATUS_LOADING_MORE;
        footer().onRelease();
        if (mFooterView instanceof SwipeLoadMoreFooterLayout) {
            ((SwipeLoadMoreFooterLayout) mFooterView).onLoadMore();
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mStatus != STATUS_DEFAULT || mTargetView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitDownY = ev.getY();
                mLastY = mInitDownY;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitDownY;
                if (dy > mTouchSlop && canPullDown()) {
                    beginSwipe(STATUS_SWIPING_TO_REFRESH);
                    mLastY = ev.getY();
                    return true;
                }
                if (dy < -mTouchSlop && canPullUp()) {
                    beginSwipe(STATUS_SWIPING_TO_LOAD_MORE);
                    mLastY = ev.getY();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitDownY = ev.getY();
                mLastY = mInitDownY;
                return mStatus == STATUS_DEFAULT && (canPullDown() || canPullUp());
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                if (mStatus == STATUS_DEFAULT) {
                    float dy = y - mInitDownY;
                    if (dy > mTouchSlop && canPullDown()) {
                        beginSwipe(STATUS_SWIPING_TO_REFRESH);
                    } else if (dy < -mTouchSlop && canPullUp()) {
                        beginSwipe(STATUS_SWIPING_TO_LOAD_MORE);
                    } else {
                        return true;
                    }
                    mLastY = y;
                    return true;
                }
                int offset = mOffset + Math.round((y - mLastY) * DRAG_RATIO);
                mLastY = y;
                if (mStatus == STATUS_SWIPING_TO_REFRESH) {
                    moveTo(Math.max(0, offset), false);
                } else if (mStatus == STATUS_SWIPING_TO_LOAD_MORE) {
                    moveTo(Math.min(0, offset), false);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    private void beginSwipe(int status) {
        mStatus = status;
        if (status == STATUS_SWIPING_TO_REFRESH) {
            header().onPrepare();
            if (mRefreshListener2 != null) {
                mRefreshListener2.prepare();
            }
        } else {
            footer().onPrepare();
        }
    }

    private void release() {
        if (mStatus == STATUS_SWIPING_TO_REFRESH) {
            // The distance that starts a refresh (and, below, a load more) is always the header or
            // footer height in this stub. In the library it is the trigger offset, which falls
            // back to that height only when it is not set.
            if (mOffset >= headerHeight() && headerHeight() > 0) {
                moveTo(headerHeight(), true);
                startRefresh();
            } else {
                moveTo(0, true);
                mStatus = STATUS_DEFAULT;
                header().onReset();
                if (mRefreshListener2 != null) {
                    mRefreshListener2.cancel();
                }
            }
        } else if (mStatus == STATUS_SWIPING_TO_LOAD_MORE) {
            if (-mOffset >= footerHeight() && footerHeight() > 0) {
                moveTo(-footerHeight(), true);
                startLoadMore();
            } else {
                moveTo(0, true);
                mStatus = STATUS_DEFAULT;
                footer().onReset();
            }
        }
    }

    private boolean canPullDown() {
        return mHeaderView != null && !mTargetView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mLoadMoreEnabled && mFooterView != null && mLoadMoreListener != null
                && !mTargetView.canScrollVertically(1);
    }

    /**
     * The layout jumps straight to the offset even when automatic is true, so onMove is called
     * once with the final value. The library scrolls there over a duration and reports each offset
     * it passes through.
     */
    private void moveTo(int offset, boolean automatic) {
        mOffset = offset;
        boolean complete = mStatus == STATUS_DEFAULT;
        if (offset >= 0 && mHeaderView != null) {
            header().onMove(offset, complete, automatic);
        }
        if (offset <= 0 && mFooterView != null) {
            footer().onMove(offset, complete, automatic);
        }
        requestLayout();
    }

    private SwipeTrigger header() {
        return mHeaderView instanceof SwipeTrigger ? (SwipeTrigger) mHeaderView : NO_TRIGGER;
    }

    private SwipeTrigger footer() {
        return mFooterView instanceof SwipeTrigger ? (SwipeTrigger) mFooterView : NO_TRIGGER;
    }

    private int headerHeight() {
        return heightOf(mHeaderView);
    }

    private int footerHeight() {
        return heightOf(mFooterView);
    }

    private int heightOf(View view) {
        if (view == null) {
            return 0;
        }
        if (view.getMeasuredHeight() > 0) {
            return view.getMeasuredHeight();
        }
        LayoutParams lp = view.getLayoutParams();
        return lp != null && lp.height > 0 ? lp.height : 0;
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (mTargetView != null) {
            mTargetView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        for (View v : new View[]{mHeaderView, mFooterView}) {
            if (v != null) {
                measureChild(v, widthMeasureSpec, heightMeasureSpec);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mTargetView && child != mHeaderView && child != mFooterView) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        if (mTargetView != null) {
            mTargetView.layout(left, top + mOffset, left + mTargetView.getMeasuredWidth(),
                    top + mOffset + mTargetView.getMeasuredHeight());
        }
        if (mHeaderView != null) {
            int h = mHeaderView.getMeasuredHeight();
            mHeaderView.layout(left, top + mOffset - h, left + mHeaderView.getMeasuredWidth(), top + mOffset);
        }
        if (mFooterView != null) {
            int h = mFooterView.getMeasuredHeight();
            mFooterView.layout(left, bottom + mOffset, left + mFooterView.getMeasuredWidth(), bottom + mOffset + h);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mTargetView && child != mHeaderView && child != mFooterView) {
                child.layout(left, top + mOffset, left + child.getMeasuredWidth(), top + mOffset + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    private static final SwipeTrigger NO_TRIGGER = new SwipeTrigger() {
    };
}
