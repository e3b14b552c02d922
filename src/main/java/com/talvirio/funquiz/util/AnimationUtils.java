/*
 * Static helpers for one-off view animations: a decaying horizontal shake, a bouncing scale-in
 * from the centre, and a slide-in scene transition. Each starts its animation immediately, and
 * none keeps state between calls.
 */
package com.talvirio.funquiz.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.transition.Scene;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;

import com.talvirio.funquiz.R;

public class AnimationUtils {

    public static void shakeAnimation(final View view, float shakeExtent) {
        // Shakes around the current translation rather than zero, so a view that is already offset
        // returns to where it was.
        float originX = view.getTranslationX();
        // Keyframes swing to ±extent and decay through 0.75, 0.5 and 0.25 of it; with extent 20
        // and origin 0 the path is 0, -20, 20, -15, 10, -5, 0.
        ObjectAnimator shake = ObjectAnimator.ofFloat(view, "translationX",
                originX, originX - shakeExtent, originX + shakeExtent,
                originX - 0.75f * shakeExtent, originX + 0.5f * shakeExtent,
                originX - 0.25f * shakeExtent, originX);
        // The 500 ms is spread across all seven keyframes.
        shake.setDuration(500);
        shake.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                // The view stays disabled until the shake ends or is cancelled, so it cannot be
                // clicked mid-shake.
                view.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                view.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                view.setEnabled(true);
            }
        });
        shake.start();
    }

    public static void sizeAnimation(View view, Animator.AnimatorListener animatorListener){
        // Posting runs the work on a later main-thread pass, after which a newly laid-out view has
        // a measured size to use for the pivot.
        view.post(()->{
            // A centre pivot makes the scale grow outward from the middle; integer division rounds
            // down for odd sizes.
            view.setPivotX(view.getMeasuredWidth() / 2);
            view.setPivotY(view.getMeasuredHeight() / 2);
            view.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);
            animatorSet.setDuration(400);
            animatorSet.setInterpolator(new BounceInterpolator());
            animatorSet.addListener(animatorListener);
            animatorSet.play(scaleX).with(scaleY);
            animatorSet.start();
        });

    }


    public static void setLayoutAnimation(ViewGroup sceneRoot,View view){
        Scene scene = null;
        // The Scene(ViewGroup, View) constructor needs API 21. Older versions accept only a
        // ViewGroup layout, so a plain View leaves scene null and no transition runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scene = new Scene(sceneRoot, view);
        } else if (view instanceof ViewGroup) {
            scene = new Scene(sceneRoot, (ViewGroup) view);
        }
        // Loads the slide_from_right transition resource through the view's context.
        Transition mSlideRight = TransitionInflater.from(view.getContext())
                .inflateTransition(R.transition.slide_from_right);
        if(scene!=null)
            TransitionManager.go(scene, mSlideRight);
    }

}
