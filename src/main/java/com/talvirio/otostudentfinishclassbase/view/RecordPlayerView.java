/*
 * A tap-to-play voice comment player: updateData stores the audio URL and shows its length in
 * seconds, and each tap toggles between streaming that URL and resetting. Playing shows a spinning
 * loading icon until the first buffering update, then runs a frame animation; a player error shows
 * an error icon, and completion or a second tap returns to idle through restoreInitial.
 * restoreInitial releases the MediaPlayer and nulls it, so each new playback builds a fresh one,
 * and isStopped records which way the next tap goes.
 */
package com.talvirio.otostudentfinishclassbase.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.utils.ShowUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.otostudentfinishclassbase.R;
import com.talvirio.otostudentfinishclassbase.bean.StudentWorksBean;

import java.io.IOException;

/**
 * 录音播放器
 */
public class RecordPlayerView extends LinearLayout {
  private TextView voiceDuration;
  private RelativeLayout recordedL;
  private ImageView playIcon;
  private MediaPlayer mediaPlayer;
  /**
   * True while idle; playRecord flips it on each tap before deciding, so false after the flip
   * means start and true means stop.
   */
  private boolean isStopped = true;
  private AnimationDrawable animationDrawable;
  /**
   * Set by updateData only for a non-empty URL; while it is null, taps do nothing.
   */
  public String audiourl;
  private ImageView playError;
  private ImageView playLoadng;
  /**
   * Kept so restoreInitial and the buffering callback can stop the spinner started in playRecord.
   */
  private ObjectAnimator loadingAnimator;
  private PlayingListener playingListener;//播放监听

  public RecordPlayerView(Context context) {
    super(context);
    initView();
  }

  public void setPlayingListener(PlayingListener playingListener) {
    this.playingListener = playingListener;
  }

  public RecordPlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public RecordPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView(){
    View view = inflate(getContext(), R.layout.studentfinishclass_layout_record_player,this);
    voiceDuration = view.findViewById(R.id.voiceDuration);
    recordedL = view.findViewById(R.id.recordedLl);
    playIcon = view.findViewById(R.id.playIcon);
    playError = view.findViewById(R.id.playError);
    playLoadng = view.findViewById(R.id.playLoadng);
    // Loaded once and reused as the playing icon; started on the first buffering update and
    // stopped when a player is reset.
    animationDrawable = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.uicommon_play_from_icon);
    recordedL.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        playRecord();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }

  public void updateData(StudentWorksBean.AudioCommentEntity audioCommentEntity){
    // A null or empty URL hides the whole clickable area, so no tap can reach playRecord.
    if (TextUtils.isEmpty(audioCommentEntity.audiourl)){
      recordedL.setVisibility(GONE);
    }else {
      audiourl = audioCommentEntity.audiourl;
      // Duration is shown as given plus the seconds suffix; for example 12 is shown as "12秒".
      voiceDuration.setText(audioCommentEntity.duration +"秒");
      recordedL.setVisibility(VISIBLE);
    }
  }

  //还原初始状态
  public void restoreInitial(){
    // Back to idle, so the next tap starts playback.
    isStopped = true;
    if (loadingAnimator != null) loadingAnimator.cancel();
    playLoadng.setVisibility(GONE);
    playError.setVisibility(GONE);

    // Stop, reset and release free the native player and the field is nulled for the next play;
    // the icon reset sits inside this check, so with no player it is left unchanged.
    if(mediaPlayer!=null){
      mediaPlayer.stop();
      mediaPlayer.reset();
      mediaPlayer.release();
      mediaPlayer = null;
      if(animationDrawable != null)animationDrawable.stop();
      playIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.uicommon_voice));
    }
  }

  //播放语音
  public void playRecord() {
    if (audiourl != null) {
      // From idle (true) this becomes false and playback starts; from playing (false) it becomes
      // true and the else branch resets.
      isStopped = !isStopped;
      if (!isStopped) {
        UmengEventBean.getInstance().umengEvent(getContext(),"1_4_0_click_View_teacher_voice");
        playError.setVisibility(GONE);
        playLoadng.setVisibility(VISIBLE);
        playLoadng.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.uicommon_play_loading_icon));

        // Spinner: one full turn per second, repeated until a buffering update, error, reset or
        // completion cancels it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(playLoadng, "rotation", 0f, 359f);
        //无限重复旋转
        animator.setRepeatCount(ValueAnimator.INFINITE);
        //设置动画的匀速旋转
        animator.setInterpolator(new LinearInterpolator());
        //每圈旋转1秒
        animator.setDuration(1000);
        //启动动画
        animator.start();
        loadingAnimator = animator;

        try {
          if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
          }
          // reset() puts any existing player back into the idle state that setDataSource requires.
          mediaPlayer.reset();
          mediaPlayer.setDataSource(audiourl);
          mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
          // Preparation runs in the background; sound begins in onPrepared, not here.
          mediaPlayer.prepareAsync();
          mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
              // Starts sound and shows the frame animation as the icon; it only animates once a
              // buffering update starts it.
              mediaPlayer.start();
              playIcon.setImageDrawable(animationDrawable);
            }
          });
          mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
              // Each buffering update clears the loading and error icons; the isRunning check
              // stops repeated updates from restarting the animation.
              if (loadingAnimator != null) loadingAnimator.cancel();
              playLoadng.setVisibility(GONE);
              playError.setVisibility(GONE);
              //还原成播放状态
              if (animationDrawable != null && !animationDrawable.isRunning()) {
                animationDrawable.start();
              }
            }
          });

          mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
              // restoreInitial releases the player and hides both icons, so the error icon is
              // shown after it.
              restoreInitial();
              playLoadng.setVisibility(GONE);
              playError.setVisibility(VISIBLE);
              playError.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.uicommon_play_error));
              // The initial state is restored above; returning true keeps the completion
              // listener from running, so the error icon stays visible.
              return true;
            }
          });
          mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
              // Re-enables the clickable area, then returns to idle so the next tap plays again.
              recordedL.setEnabled(true);
              restoreInitial();
            }
          });

          // Fired as soon as loading is requested, before preparation finishes.
          if (playingListener!=null){
            playingListener.onPlaying();
          }
        } catch (IOException e) {
          // setDataSource can throw IOException; the player is released, the state returns to idle
          // and a failure toast is shown.
          restoreInitial();
          ShowUtils.toast("音频播放失败");
          e.printStackTrace();
        }
      } else {
        // Second tap while playing: stop and return to idle.
        restoreInitial();
      }
    }
  }

  /**
   * Notified each time a tap starts loading audio.
   */
  public interface PlayingListener{
    void onPlaying();
  }

}
