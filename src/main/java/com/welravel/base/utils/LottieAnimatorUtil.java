/*
 * Plays Lottie animations either from a JSON file plus image folder on storage or from a raw
 * resource, reporting start and end to an OnLottieAnimatorListener. In the storage path the
 * composition is parsed asynchronously: MyLottieListener shows and plays the result and reports
 * start, while a parse failure, a missing JSON file or the end of playback goes through
 * endAnimation, which reports end and hides the view. The raw path shows the view, replaces its
 * animator listeners and forwards start and end directly, leaving the view visible.
 */
package com.welravel.base.utils;

import android.animation.Animator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.RawRes;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

import java.io.File;
import java.io.FileInputStream;

/**
 * Lottie动画帮助类
 */
public class LottieAnimatorUtil {

    public interface OnLottieAnimatorListener {

        void onAnimationStart();

        void onAnimationEnd();

    }

    /**通过本地SD卡文件方式加载Lottie动画
     * @param context 上下文
     * @param lottieView Lottie控件
     * @param jsonFilePath 动画json文件路径
     * @param imagesPath 资源图片文件路径
     * @param listener 动画状态监听器
     * @throws Exception
     */
    public static void showLottieEffectsBySD(Context context, LottieAnimationView lottieView, String jsonFilePath, String imagesPath,
                                             OnLottieAnimatorListener listener) throws Exception {
        File jsonFile = new File(jsonFilePath);
        File imageDir = new File(imagesPath);

        FileInputStream inputStream = null;
        // A missing JSON file leaves inputStream null, so the caller gets only an end callback,
        // with no start.
        if (jsonFile.exists()) {
            inputStream = new FileInputStream(jsonFile);
        }
        if (inputStream != null) {
            if (imageDir.exists()) {
                final String imagePath = imageDir.getAbsolutePath();
                // Each image asset is decoded from the folder by its file name, with the bitmap
                // marked at the screen's density; without the folder no delegate is installed
                // here.
                lottieView.setImageAssetDelegate(asset -> {
                    String fileName = asset.getFileName();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled = true;
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    options.inDensity = displayMetrics.densityDpi;
                    return BitmapFactory.decodeFile(imagePath + File.separator + fileName, options);
                });
            }

            // Parsing happens off the caller; the null cache key means the result is not cached
            // under a name.
            LottieCompositionFactory.fromJsonInputStream(inputStream, null)
                    .addListener(new MyLottieListener(lottieView, listener))
                    .addFailureListener(error -> endAnimation(lottieView, listener));

            // Only the end of playback is forwarded; cancel and repeat are ignored, and
            // endAnimation removes this listener again.
            lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    endAnimation(lottieView, listener);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

        } else {
            endAnimation(lottieView, listener);
        }
    }

    /**通过控件方式加载Lottie动画
     * @param lottieView Lottie控件
     * @param rawRes 资源ID
     * @param isLoop 是否循环播放动画
     * @param listener 动画状态监听器
     */
    public static void showLottieByRaw(LottieAnimationView lottieView, @RawRes int rawRes, boolean isLoop, OnLottieAnimatorListener listener) {
        // isLoop true maps to LottieDrawable.INFINITE repeats, false to 0 repeats, i.e. a single
        // play.
        showLottieByRaw(lottieView, rawRes, isLoop ? LottieDrawable.INFINITE : 0, listener);
    }

    /**通过控件方式加载Lottie动画
     * @param lottieView Lottie控件
     * @param rawRes 资源ID
     * @param repeatCount 指定播放次数
     * @param listener 动画状态监听器
     */
    public static void showLottieByRaw(LottieAnimationView lottieView, @RawRes int rawRes, int repeatCount, OnLottieAnimatorListener listener) {
        if (lottieView != null) {
            lottieView.setVisibility(View.VISIBLE);
            // Clears listeners from earlier calls so an older callback cannot fire for this
            // animation.
            lottieView.removeAllAnimatorListeners();
            lottieView.setAnimation(rawRes);
            // With REVERSE, each repeat plays backwards from the previous one; with repeatCount 0
            // it has no effect.
            lottieView.setRepeatMode(LottieDrawable.REVERSE);
            lottieView.setRepeatCount(repeatCount);
            lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    if (listener != null) {
                        listener.onAnimationStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            lottieView.playAnimation();
        } else {
            // With no view, end is still reported so the caller does not wait forever.
            if (listener != null) {
                listener.onAnimationEnd();
            }
        }
    }

    /** Tells the caller the animation ended, then hides the view and drops its animator listeners. */
    private static void endAnimation(LottieAnimationView lottieView, OnLottieAnimatorListener listener) {
        if (listener != null) {
            listener.onAnimationEnd();
        }
        if (lottieView != null) {
            lottieView.setVisibility(View.GONE);
            lottieView.removeAllAnimatorListeners();
        }
    }

    /**
     * Success callback for the asynchronous parse started in showLottieEffectsBySD; it holds the
     * view and caller listener until the composition arrives.
     */
    private static class MyLottieListener implements LottieListener<LottieComposition> {
        private OnLottieAnimatorListener mListener;
        private LottieAnimationView mView;

        private MyLottieListener(LottieAnimationView view, OnLottieAnimatorListener listener) {
            mView = view;
            mListener = listener;
        }

        @Override
        public void onResult(LottieComposition result) {
            if (mView != null) {
                mView.setVisibility(View.VISIBLE);
                mView.setComposition(result);
                mView.playAnimation();
            }
            if (mListener != null) {
                mListener.onAnimationStart();
            }
        }
    }
}
