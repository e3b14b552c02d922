/*
 * Shows a hand animation over whichever view a subclass registers as the correct answer, then
 * calls the inherited startTiming once the animation ends. setCorrectAnswerView must run before
 * showPromptLottie, otherwise the prompt does nothing. The animation view is created on demand and
 * placed in this container's own coordinates. It is removed and dropped when the animation ends,
 * so the next prompt builds and positions a fresh one.
 */
package com.talvirio.funquiz.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.welravel.base.utils.Dimensions;
import com.welravel.base.utils.LottieAnimatorUtil;
import com.talvirio.funquiz.R;

public abstract class SingleAnswerView<T> extends BaseQuizView<T> {

    protected boolean mCompleted;

    private View mCorrectAnswerView;

    private LottieAnimationView lottieAnimationView;

    public SingleAnswerView(Context context) {
        super(context);
    }

    public SingleAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void showPromptLottie() {
        // Without a registered correct-answer view there is nothing to point at, so the call is
        // ignored.
        if (mCorrectAnswerView != null) {
            // A view from an earlier prompt that has not ended yet is reused instead of adding a
            // second one; onAnimationEnd clears it.
            if (lottieAnimationView == null) {
                lottieAnimationView = new LottieAnimationView(getContext());
                Rect rect = new Rect();
                // Global rects are in screen coordinates; subtracting this container's global
                // origin moves the answer rect into local coordinates, e.g. an answer at (300,500)
                // in a container whose origin is (0,200) becomes (300,300).
                mCorrectAnswerView.getGlobalVisibleRect(rect);
                Point origin = new Point();
                getGlobalVisibleRect(new Rect(), origin);
                rect.offset(-origin.x, -origin.y);
                // Puts the animation's top-left corner 14dp up and left of the answer's centre.
                lottieAnimationView.setX((rect.left + rect.right) / 2 - Dimensions.dip2px(14));
                lottieAnimationView.setY((rect.top + rect.bottom) / 2 - Dimensions.dip2px(14));
                FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Forces a fixed 100dp square, overriding the wrap_content given to the
                // constructor.
                ly.width = Dimensions.dip2px(100);
                ly.height = Dimensions.dip2px(100);
                lottieAnimationView.setLayoutParams(ly);
                addView(lottieAnimationView);
            }
            LottieAnimatorUtil.showLottieByRaw(lottieAnimationView, R.raw.hand, 2, new LottieAnimatorUtil.OnLottieAnimatorListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {
                    // Removing and nulling the view makes the next prompt recompute its position,
                    // and the timer starts only after the prompt has finished playing.
                    removeView(lottieAnimationView);
                    lottieAnimationView = null;
                    startTiming();
                }
            });

        }
    }

    public void setCorrectAnswerView(View correctAnswerView) {
        mCorrectAnswerView = correctAnswerView;
    }

    public View getCorrectAnswerView() {
        return mCorrectAnswerView;
    }
}
