package com.welravel.uicommon.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.welravel.uicommon.R;

/**
 * A row of stars. While the view is clickable a tap or drag sets the rating to the touched star
 * (1..count) and tells the listener; {@link #setStar(float)} sets it without telling.
 * XML: {@code app:uicommon_starCount}, {@code app:uicommon_starEmpty}, {@code app:uicommon_starFill},
 * {@code app:uicommon_starHalf}, {@code app:uicommon_starImageSize}, {@code app:uicommon_starPadding}.
 */
public class RatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private int starCount = 5;
    private int starImageSize;
    private int starPadding;
    private Drawable starEmptyDrawable;
    private Drawable starFillDrawable;
    private Drawable starHalfDrawable;
    private float rating;
    private OnRatingChangeListener onRatingChangeListener;
    private boolean reportedInGesture;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        starImageSize = (int) (24 * density + 0.5f);
        starPadding = (int) (6 * density + 0.5f);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.uicommon_RatingBar, defStyleAttr, 0);
            starCount = a.getInt(R.styleable.uicommon_RatingBar_uicommon_starCount, starCount);
            starImageSize = a.getDimensionPixelSize(R.styleable.uicommon_RatingBar_uicommon_starImageSize, starImageSize);
            starPadding = a.getDimensionPixelSize(R.styleable.uicommon_RatingBar_uicommon_starPadding, starPadding);
            starEmptyDrawable = a.getDrawable(R.styleable.uicommon_RatingBar_uicommon_starEmpty);
            starFillDrawable = a.getDrawable(R.styleable.uicommon_RatingBar_uicommon_starFill);
            starHalfDrawable = a.getDrawable(R.styleable.uicommon_RatingBar_uicommon_starHalf);
            a.recycle();
        }
        if (starEmptyDrawable == null) {
            starEmptyDrawable = ContextCompat.getDrawable(context, R.drawable.uicommon_icon_star_empty);
        }
        if (starFillDrawable == null) {
            starFillDrawable = ContextCompat.getDrawable(context, R.drawable.uicommon_icon_star_fill);
        }
        setClickable(true);
        for (int i = 0; i < starCount; i++) {
            ImageView star = new ImageView(context);
            LayoutParams lp = new LayoutParams(starImageSize, starImageSize);
            if (i > 0) {
                lp.leftMargin = starPadding;
            }
            star.setLayoutParams(lp);
            star.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(star);
        }
        refreshStars();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    public float getStar() {
        return rating;
    }

    /**
     * Shows the rating, clamped to 0..count; a fraction of one half or more shows a half star
     * when a half-star picture is set, otherwise it is dropped.
     */
    public void setStar(float star) {
        rating = Math.max(0, Math.min(starCount, star));
        refreshStars();
    }

    /**
     * Picture of a filled star, e.g. the highlighted one after the first rating.
     */
    public void setStarFillDrawable(Drawable drawable) {
        starFillDrawable = drawable;
        refreshStars();
    }

    public void setStarEmptyDrawable(Drawable drawable) {
        starEmptyDrawable = drawable;
        refreshStars();
    }

    public void setStarHalfDrawable(Drawable drawable) {
        starHalfDrawable = drawable;
        refreshStars();
    }

    private void refreshStars() {
        int full = (int) rating;
        boolean half = starHalfDrawable != null && rating - full >= 0.5f;
        for (int i = 0; i < getChildCount(); i++) {
            ImageView star = (ImageView) getChildAt(i);
            Drawable drawable;
            if (i < full) {
                drawable = starFillDrawable;
            } else if (i == full && half) {
                drawable = starHalfDrawable;
            } else {
                drawable = starEmptyDrawable;
            }
            // Each star needs its own drawable state when the same picture is shown several times.
            star.setImageDrawable(drawable == null ? null : drawable.getConstantState() == null
                    ? drawable : drawable.getConstantState().newDrawable(getResources()).mutate());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The stars are plain images; the bar handles every touch itself.
        return isClickable();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            reportedInGesture = false;
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int touched = starAt(event.getX());
            // Each change is reported; a tap on the star already shown is reported once on release.
            if (touched > 0 && (touched != rating || (action == MotionEvent.ACTION_UP && !reportedInGesture))) {
                setStar(touched);
                reportedInGesture = true;
                if (onRatingChangeListener != null) {
                    onRatingChangeListener.onRatingChange(touched);
                }
            }
            if (action == MotionEvent.ACTION_UP) {
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The star under x (1..count), the last one for touches past the end, 0 when no star is laid
     * out.
     */
    private int starAt(float x) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (x <= getChildAt(i).getRight()) {
                return i + 1;
            }
        }
        return count;
    }
}
