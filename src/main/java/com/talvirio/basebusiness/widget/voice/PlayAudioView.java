/*
 * Shows one clip as a tappable bubble with its duration in seconds and a frame animation, and
 * plays it through the player from AudioPlay.Companion.get(). setPlayAudio stores the path and
 * duration. A click, accepted only while the global Contants.audioItemClickable gate is open and a
 * duration is shown, closes the gate and hands the current playing state to the listener, which
 * then calls stopPlay or startPlayAudio. Playback callbacks update the playing flag, start or stop
 * the animation and reopen the gate.
 */
package com.talvirio.basebusiness.widget.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welravel.base.utils.ShowUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.artmedialibcomponent.audio.play.AudioPlay;
import com.talvirio.artmedialibcomponent.audio.play.AudioPlayCallback;
import com.talvirio.artmedialibcomponent.util.LogUtils;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.contants.Contants;

/**
 * 公开类，提供播放功能
 */
public class PlayAudioView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private ImageView audioImage;
    private RelativeLayout playAudio;
    /**
     * Clip location, parsed as a Uri when playback starts.
     */
    private String path;
    private String duration;
    private AnimationDrawable animationDrawable;
    private TextView durationTimeAudio;
    private final static String TAG = "PlayAudioView";
    private onClicPlayAudioListener mListener;
    /**
     * Set by the playback callbacks and by the listener, and passed on by onClick so the listener
     * can tell stop from start.
     */
    private boolean isPLaying = false;
    private String oldPlayAudioPath;


    public PlayAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public PlayAudioView(Context context) {
        super(context);
        initView(context);
    }

    public PlayAudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public boolean isPLaying() {
        return isPLaying;
    }

    public void setPLaying(boolean PLaying) {
        isPLaying = PLaying;
    }

    private void initView(Context context) {

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.basebusiness_play_audio_view, this, true);
        audioImage = (ImageView) findViewById(R.id.audioImage);
        durationTimeAudio = (TextView) findViewById(R.id.durationTime);
        playAudio = (RelativeLayout) findViewById(R.id.playAudio);
        playAudio.setOnClickListener(this);
        // The image's drawable must be an AnimationDrawable, or this cast throws during
        // construction.
        animationDrawable = (AnimationDrawable) audioImage.getDrawable();
    }

    public void setPlayAudio(String path, String duration) {
        this.path = path;
        this.duration = duration;
        // Text appears only when both values are present, and onClick treats empty text as no
        // clip, so setPlayAudio("", "") makes the row unplayable.
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(duration)) {
            durationTimeAudio.setText(duration + "s");
        } else {
            durationTimeAudio.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        // audioItemClickable is a global gate shared by every audio item. A click on a row with a
        // recording clears it, and the callbacks in startPlayAudio set it back to true.
        if (!Contants.audioItemClickable) {
            LogUtils.i("不点击播放");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        } else {
            LogUtils.i("点击播放");
            if (view.getId() == R.id.playAudio) {
                // mListener is used without a null check, so setClicStartOrStopListener must be
                // called before any click on a row showing a duration.
                if (!TextUtils.isEmpty(durationTimeAudio.getText().toString())) {
                    Contants.audioItemClickable = false;
                    mListener.playAudio(isPLaying());
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }


    public void startPlayAudio() {

        // With no path, nothing is registered or started.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Callbacks are registered before playback starts; the start callback and each end state
        // (stop, error, completion) reopen the gate.
        AudioPlay.Companion.get().setAudioPlayListener(new AudioPlayCallback() {
            @Override
            public void onStartOrigin(Uri uri) {
                super.onStartOrigin(uri);
                LogUtils.i("播放开始");
                startPlayAnim();
                setPLaying(true);
                Contants.audioItemClickable = true;
            }

            @Override
            public void onStop(Uri uri) {
                super.onStop(uri);
                setPLaying(false);
                stopPlayAnim();
                LogUtils.i("播放结束");
                Contants.audioItemClickable = true;
            }

            @Override
            public void onError(Uri uri, int what, int extra) {
                super.onError(uri, what, extra);
                setPLaying(false);
                stopPlayAnim();
                ShowUtils.toast("播放器异常，重进页面可恢复");
                LogUtils.i("播放出错：what-" + what + "extra-" + extra);
                Contants.audioItemClickable = true;
            }

            @Override
            public void onComplete(Uri uri) {
                super.onComplete(uri);
                setPLaying(false);
                stopPlayAnim();
                LogUtils.i("播放完成");
                Contants.audioItemClickable = true;
            }
        });

        AudioPlay.Companion.get().startPlay(context, Uri.parse(path), true);
    }

    /**
     * Stops the animation first, then stops and releases the player; the adapter calls this before
     * startPlayAudio as well.
     */
    public void stopPlay() {
        stopPlayAnim();
        AudioPlay.Companion.get().stopPlay();
        AudioPlay.Companion.get().destoryPlay();
    }


    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
     * which becomes 28.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);

    }

    private void startPlayAnim() {
        LogUtils.i("开始帧动画" + animationDrawable.isRunning());
        // The isRunning check keeps a repeated start from restarting the animation.
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    private void stopPlayAnim() {
        LogUtils.i("取消帧动画" + animationDrawable.isRunning());
        // Selecting frame 0 leaves the icon on its idle frame rather than wherever the animation
        // stopped.
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);

        }
    }

    public void setClicStartOrStopListener(onClicPlayAudioListener listenter) {
        this.mListener = listenter;
    }

    interface onClicPlayAudioListener {
        void playAudio(boolean playOrStop);

    }
}
