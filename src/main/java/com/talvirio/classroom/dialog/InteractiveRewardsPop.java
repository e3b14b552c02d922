/*
 * Plays a full-screen reward animation with a matching sound, chosen by the "animaType" argument,
 * then closes itself one second after the animation ends. onCreate reads the argument and
 * onCreateDialog builds a borderless, full-screen window. onCreateView inflates the layout that
 * DialogFragment places in that window, and onViewCreated picks the resources, starts playback and
 * arms the close timer. dismiss and the timer release the Lottie view and MediaPlayer.
 * onDestroyView disposes the timer, releases anything left and finally notifies AnimaCloseCallbak.
 * The back key is swallowed, so the timer or an explicit dismiss are the only ways to close the
 * dialog.
 */
package com.talvirio.classroom.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.classroom.R;
import com.talvirio.oss.sts.utils.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 *
 * @description 互动奖励动画弹框
 */
public class InteractiveRewardsPop extends DialogFragment {
    /**
     * Values 1 to 6 each select an animation and sound pair; any other value, including the 0 read
     * when the argument is absent, falls back to the flower pair.
     */
    private int animaType = 0;
    private LottieAnimationView lottie;
    private MediaPlayer mediaPlayer;
    private Disposable disposable;

    public void setAnimaCloseCallbak(AnimaCloseCallbak animaCloseCallbak) {
        this.animaCloseCallbak = animaCloseCallbak;
    }

    private AnimaCloseCallbak animaCloseCallbak;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle; without one getArguments()
        // returns null and this line throws.
        animaType = getArguments().getInt("animaType");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View inflate = layoutInflater.inflate(R.layout.classroom_activity_lottie, null);
        // Touches outside are ignored, so dismissal is driven only by the animation timer or by
        // calling code.
        Dialog dialog = new Dialog(getActivity(), R.style.Uicommon_CenterDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(inflate);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        dialogWindow.setAttributes(lp);

        // 调整dialog背景大小
        lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // MATCH_PARENT in both directions makes the animation cover the whole screen instead of
        // the style's default dialog size.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // DialogFragment sets this returned view as the dialog's content, so this view's lottie is
        // the one that is played, not the view inflated in onCreateDialog.
        View inflate = layoutInflater.inflate(R.layout.classroom_activity_lottie, null);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        lottie = inflate.findViewById(R.id.lottie);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming KEYCODE_BACK keeps the user from closing the animation before it
                // finishes.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //监听返回
                    return true;
                }
                return false;
            }
        });

        // Each case loads an animation from res/raw together with its own sound; case 6 pairs the
        // trophy animation with the courseright music.
        switch (animaType) {
            case 1:
                lottie.setAnimation(R.raw.flower);
                mediaPlayer = MediaPlayer.create(getContext(), R.raw.flower_audio);
                break;
            case 2:
                lottie.setAnimation(R.raw.sun);
                mediaPlayer = MediaPlayer.create(getContext(), R.raw.sun_audio);
                break;
            case 3:
                lottie.setAnimation(R.raw.like);
                mediaPlayer = MediaPlayer.create(getContext(), R.raw.like_audio);
                break;
            case 4:
                lottie.setAnimation(R.raw.class_five_minutes);
                mediaPlayer = MediaPlayer.create(getContext(), R.raw.class_five_minutes_music);
                break;
            case 5:
                lottie.setAnimation(R.raw.class_dismissed);
                mediaPlayer = MediaPlayer.create(getContext(), R.raw.class_dismissed_music);
                break;
            case 6:
                lottie.setAnimation(R.raw.trophy);
                mediaPlayer = MediaPlayer.create(getContext(), R.raw.courseright_music);
                break;
            default:
                lottie.setAnimation(R.raw.flower);
                mediaPlayer = MediaPlayer.create(getContext(), R.raw.flower_audio);
                break;
        }
        // MediaPlayer.create returns null when it cannot prepare the sound, and in that case the
        // animation plays silently.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        lottie.playAnimation();
        // The update listener runs on every frame; only the frame with fraction exactly 1.0 starts
        // a one-second timer on the main thread before closing.
        lottie.addAnimatorUpdateListener(animation -> {
            if (1.0f == animation.getAnimatedFraction()) {
                disposable = Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            // The view and player are released here before dismiss(), so dismiss()
                            // finds both null and only removes the fragment.
                            if (lottie != null) {
                                lottie.pauseAnimation();
                                lottie.cancelAnimation();
                                lottie = null;
                            }
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            dismiss();
                        });
            }
        });
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }


    /**
     * The fragment is added with commitAllowingStateLoss so that showing it after the host has
     * saved its state does not throw. Any exception is only printed, so a failed show goes
     * unnoticed by the caller.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Nulling lottie and mediaPlayer here means later lifecycle code sees nothing left to release.
     * dismissAllowingStateLoss avoids the exception a normal dismiss would raise after state is
     * saved.
     */
    @Override
    public void dismiss() {
        if (lottie != null) {
            lottie.pauseAnimation();
            lottie.cancelAnimation();
            lottie = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is disposed first so it cannot call dismiss on a destroyed view. If an earlier
        // step throws, the close callback is skipped and the error is only logged.
        try {
            if (disposable != null) {
                disposable.dispose();
            }
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            LogUtil.i("销毁动画弹框");
            if (animaCloseCallbak != null) {
                animaCloseCallbak.animaClose();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("销毁资源出错" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface AnimaCloseCallbak {
        void animaClose();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
