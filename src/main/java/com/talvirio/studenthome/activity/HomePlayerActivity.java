/*
 * Full-screen video page that plays one stream URL, passed in through the launch intent, in an
 * embedded texture-view player, with tap-to-toggle title and control bars, a seek bar, a pop-up
 * volume slider and a loading overlay. onCreate reads the extras, binds views and listeners, and
 * starts asynchronous preparation. Player callbacks drive the loading overlay, the progress loop
 * and finishing the page. A single main-thread handler owns every timed action: the one-second
 * progress refresh and the five-second auto-hide of the volume panel and of the bars. Pause and
 * resume record viewing time for an analytics event.
 */
package com.talvirio.studenthome.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.utils.ShowUtils;
import com.welravel.base.utils.ThreadUtils;
import com.welravel.base.utils.TimeUtil;
import com.welravel.uicommon.dialog.LoadingDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.studenthome.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 播放器页面
 * 仅适用于金山云播放器
 */
public class HomePlayerActivity extends AppCompatActivity implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnInfoListener, View.OnClickListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener {

    private ImageView mIvPlay;
    private KSYTextureView mKsPlayerView;
    private SeekBar mSbProgress;
    private TextView mTvPlayTime;
    private TextView mTvPlayDuration;
    private ImageView mIvVoiceOnOff;

    private View mVoiceContainer;
    private VerticalSeekBar mVsbVoiceCtl;
    private TextView mTvTitle;
    private String mTitle;
    private String mUrl;

    /**
     * Mirrors whether the player should be playing; it picks the play/pause icon and is flipped by
     * the play button, set true in onResume and false in onStop.
     */
    private boolean mPlayState = true;
    /**
     * True while the volume panel is open. The delayed hide message resets it, so the next tap on
     * the volume icon opens the panel again instead of closing it.
     */
    private boolean mVoiceState;

    private AudioManager mVoiceManager;
    private View mPlayerTitleContainer;
    private View mPlayerCtlContainer;
    private View mPlayerLoadingDialog;
    private LottieAnimationView mPlayerLoading;

    private static final int MSG_WHAT_UPDATE_PROGRESS = 100;
    private static final int MSG_WHAT_VOICE_GONE = 101;
    private static final int MSG_WHAT_TITLE_CTL_GONE = 102;

    /**
     * Bound to the main looper so the view updates run on the UI thread. Each case either re-arms
     * itself (progress) or hides views after the delay posted by its sender.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_UPDATE_PROGRESS:
                    updateProgress();
                    break;
                case MSG_WHAT_VOICE_GONE:
                    mVoiceState = false;
                    mVoiceContainer.setVisibility(View.GONE);
                    break;
                case MSG_WHAT_TITLE_CTL_GONE:
                    mPlayerTitleContainer.setVisibility(View.GONE);
                    mPlayerCtlContainer.setVisibility(View.GONE);
                    // After the bars hide, the navigation bar is hidden too for a fully immersive
                    // view. Any control tap shows it again.
                    hideNavigationBar(HomePlayerActivity.this);
                    // Reset here so the next tap on the click view takes the show branch in
                    // onClick.
                    mIsShowingCtl = false;
                    break;
            }
        }
    };

    /**
     * Starts true because both bars are visible when the layout loads; onPrepared schedules their
     * first auto-hide.
     */
    private boolean mIsShowingCtl = true;
    /**
     * mType and mPosition come from the launch extras and are used only to build the analytics
     * label in onPause, e.g. type 2 and position 5 give "shipin2-5".
     */
    private int mType;
    private int mPosition;
    /**
     * Wall-clock seconds at the last onResume; onPause subtracts it to get the stay time.
     */
    private long mStartPlayTime;

    /**
     * Entry point for other screens. The extra keys here must match the ones read in onCreate; a
     * missing int extra falls back to 0.
     */
    public static void start(Context context, String title, String url, int type, int position) {
        Intent intent = new Intent(context, HomePlayerActivity.class);
        intent.putExtra("video-title", title);
        intent.putExtra("video-url", url);
        intent.putExtra("type", type);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    private void showNavigationBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    private void hideNavigationBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Removes any pending hide before posting a new one, so only one hide is ever queued and each
     * interaction restarts the full five-second countdown.
     */
    public void reHideCtlDelay() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_TITLE_CTL_GONE);
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_TITLE_CTL_GONE, 5 * 1000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏状态栏
        showNavigationBar(this);
        setContentView(R.layout.studenthome_activity_home_player);

        // Extras are read before initView because initView writes mTitle into the title view and
        // startPlay needs mUrl.
        if (getIntent() != null) {
            mTitle = getIntent().getStringExtra("video-title");
            mUrl = getIntent().getStringExtra("video-url");
            mType = getIntent().getIntExtra("type", 0);
            mPosition =getIntent().getIntExtra("position",0);
        }
        mVoiceManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        initView();
        setListener();
        // Listeners are registered before startPlay so the prepared and error callbacks of the
        // asynchronous prepare are not missed.
        startPlay();
    }

    private void initView() {
        mKsPlayerView = findViewById(R.id.ksy_player_view);
        mPlayerTitleContainer = findViewById(R.id.cl_play_title);
        mTvTitle = findViewById(R.id.tv_m3u8_title);
        mTvTitle.setText(mTitle);
        mPlayerCtlContainer = findViewById(R.id.cl_play_ctl);
        mIvPlay = findViewById(R.id.iv_m3u8_play);
        // The play button stays inert until onPrepared makes it clickable, so start or pause
        // cannot reach a player that is not ready.
        mIvPlay.setClickable(false);
        mTvPlayTime = findViewById(R.id.tv_m3u8_play_time);
        mTvPlayDuration = findViewById(R.id.tv_m3u8_play_duration);
        mSbProgress = findViewById(R.id.sb_m3u8_progress);
        mIvVoiceOnOff = findViewById(R.id.iv_m3u8_voice);
        mVoiceContainer = findViewById(R.id.cv_voice_volume);
        mVsbVoiceCtl = findViewById(R.id.vsb_voice_volume);
        // The volume slider starts at its maximum, matching the player's default full volume.
        mVsbVoiceCtl.setProgress(mVsbVoiceCtl.getMax());
        mPlayerLoadingDialog = findViewById(R.id.ksy_player_loading_dialog);
        mPlayerLoading = findViewById(R.id.ksy_player_loading);
    }

    private void setListener() {
        findViewById(R.id.iv_m3u8_back).setOnClickListener(this);
        mIvPlay.setOnClickListener(this);
        mIvVoiceOnOff.setOnClickListener(this);
        findViewById(R.id.ksy_click_view).setOnClickListener(this);
        mSbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                stopUpdate();
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_WHAT_TITLE_CTL_GONE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the thumb position to a fraction of the bar and scales the media
                // duration. For example, progress 30 of max 100 with a duration of 200000 gives
                // seekPosition 60000.
                float progress = (float) seekBar.getProgress() / seekBar.getMax();
                long seekPosition = (long) (mKsPlayerView.getDuration() * progress);
                mKsPlayerView.seekTo(seekPosition);
                // Restarts the progress loop one second later. It was stopped when the drag began
                // and is not re-armed anywhere else after a seek.
                updateProgressDelay();
                reHideCtlDelay();
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        mVsbVoiceCtl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress <= 0) {
                    mIvVoiceOnOff.setImageResource(R.drawable.studenthome_ic_sound_off);
                } else {
                    mIvVoiceOnOff.setImageResource(R.drawable.studenthome_ic_sound_on);
                }
                // Maps slider progress onto the player's 0.0 to 1.0 gain, so progress 50 gives 0.5
                // on both channels. The icon switches to the muted image only when progress
                // reaches 0.
                float videoVolume = progress / 100.0f;
                mKsPlayerView.setVolume(videoVolume, videoVolume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_WHAT_VOICE_GONE);
                    mHandler.removeMessages(MSG_WHAT_TITLE_CTL_GONE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_VOICE_GONE, 5 * 1000);
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_TITLE_CTL_GONE, 5 * 1000);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        mKsPlayerView.setOnPreparedListener(this);
        mKsPlayerView.setOnCompletionListener(this);
        mKsPlayerView.setOnSeekCompleteListener(this);
        mKsPlayerView.setOnInfoListener(this);
        mKsPlayerView.setOnErrorListener(this);
    }


    /**
     * 开始播放
     */
    private void startPlay() {
        try {
            // Applies the player's two timeout settings before the data source is set. The catch
            // below ends the page if setDataSource or prepareAsync throws IOException.
            mKsPlayerView.setTimeout(10, 30);
            mKsPlayerView.setDataSource(mUrl);
            // Preparation is asynchronous. The loading overlay stays up until onPrepared or a
            // buffering-end info hides it.
            mKsPlayerView.prepareAsync();
            showPlayerLoadingDialog();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStartPlayTime =  System.currentTimeMillis()/1000;
        if (null != mKsPlayerView) {
            // Restores the player after runInBackground in onPause, then restarts playback
            // whenever it is not currently playing and shows the pause icon.
            mKsPlayerView.runInForeground();
            if (!mKsPlayerView.isPlaying()) {
                mKsPlayerView.start();
                mPlayState = true;
                mIvPlay.setImageResource(R.drawable.studenthome_ic_pause_1);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both timestamps are whole seconds, so a visit of 12.9 s may be logged as 12 or 13
        // depending on where the boundaries fall.
        long stayTime = System.currentTimeMillis()/1000 - mStartPlayTime;
        Map<String, String> map = new HashMap<>();
        map.put("tingliu", "shipin" + mType + "-" + mPosition);
        map.put("shichang", "" + stayTime);
        UmengEventBean.getInstance().umengEvent(this, "1_4_3_stay_index_vido", map);
        if (null != mKsPlayerView) {
            mKsPlayerView.runInBackground(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing in onStop sets the play icon and flag so the UI matches the player while the
        // page is hidden. onResume then resumes playback.
        mKsPlayerView.pause();
        mIvPlay.setImageResource(R.drawable.studenthome_ic_play_1);
        mPlayState = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_m3u8_back) {
            finish();
        } else if (id == R.id.iv_m3u8_play) {
            // Flips the desired state first, then sets the icon and the player call to match it.
            // Each control tap also restarts the auto-hide and shows the navigation bar again.
            mPlayState = !mPlayState;
            if (mPlayState) {
                ((ImageView) v).setImageResource(R.drawable.studenthome_ic_pause_1);
                mKsPlayerView.start();
            } else {
                ((ImageView) v).setImageResource(R.drawable.studenthome_ic_play_1);
                mKsPlayerView.pause();
            }
            reHideCtlDelay();
            showNavigationBar(this);
        } else if (id == R.id.iv_m3u8_voice) {
            mVoiceState = !mVoiceState;
            if (mVoiceState) {
                mVoiceContainer.setVisibility(View.VISIBLE);
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_WHAT_VOICE_GONE);
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_VOICE_GONE, 5 * 1000);
                }
            } else {
                mVoiceContainer.setVisibility(View.GONE);
            }
            reHideCtlDelay();
            showNavigationBar(this);
        } else if (id == R.id.ksy_click_view) {
            // The transparent click view toggles the bars. When hiding, both hide messages are
            // sent without delay, so the volume panel closes along with the bars.
            mIsShowingCtl = !mIsShowingCtl;
            if (mIsShowingCtl) {
                mPlayerTitleContainer.setVisibility(View.VISIBLE);
                mPlayerCtlContainer.setVisibility(View.VISIBLE);
                reHideCtlDelay();
                showNavigationBar(this);
            } else {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_WHAT_TITLE_CTL_GONE);
                    mHandler.sendEmptyMessage(MSG_WHAT_VOICE_GONE);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 获取音量
     */
    private int getVoiceVolume() {
        // Returns the music stream level as a percentage of its maximum, e.g. level 7 of 15 gives
        // 0.4666 and then 46.
        int streamMaxVolume = mVoiceManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float voiceContrast = (float) mVoiceManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) streamMaxVolume;
        return (int) (voiceContrast * 100);
    }

    /**
     * 设置音量
     */
    private void setVoiceVolume(int scale) {
        // Inverse of getVoiceVolume, truncated toward zero. Scale 50 with a maximum of 15 gives
        // 7.5 and then 7. Flag 0 sets the level without showing the system volume UI.
        int xx = (int) (mVoiceManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * (scale / 100.0f));
        mVoiceManager.setStreamVolume(AudioManager.STREAM_MUSIC, xx, 0);
    }

    private void updateProgress() {
        // getCurrentPts gives the current position; both times are shown as minutes and seconds.
        String currentString = TimeUtil.format2MS(mKsPlayerView.getCurrentPts());
        mTvPlayTime.setText(currentString);
        String durationString = TimeUtil.format2MS(mKsPlayerView.getDuration());
        mTvPlayDuration.setText(durationString);
        // Percentage of the stream already played, which assumes the seek bar has a range of 100.
        // With a duration of 0 the division yields NaN and the cast gives 0.
        mSbProgress.setProgress((int) (((double) mKsPlayerView.getCurrentPts() / (double) mKsPlayerView.getDuration()) * 100));
        // Re-posts itself so the display refreshes every second until stopUpdate removes the
        // pending message.
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_UPDATE_PROGRESS, 1 * 1000);
    }

    private void stopUpdate() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_UPDATE_PROGRESS);
        }
    }

    private void updateProgressDelay() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_UPDATE_PROGRESS, 1 * 1000);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Starts playback once the stream is ready, enables the play button, paints the first
        // progress values (which also starts the refresh loop) and schedules the first auto-hide
        // of the bars.
        hidePlayerLoadingDialog();
        mKsPlayerView.start();
        mIvPlay.setClickable(true);
        updateProgress();
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_TITLE_CTL_GONE, 5 * 1000);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // The page closes as soon as playback reaches the end.
        finish();
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {

    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // While the player buffers, progress updates pause and the loading overlay shows. When
        // buffering ends, the loop restarts, the bars' hide timer is reset and the overlay is
        // hidden.
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                stopUpdate();
                showPlayerLoadingDialog();
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                updateProgressDelay();
                reHideCtlDelay();
                hidePlayerLoadingDialog();
                break;
        }
        // Returning false leaves the info event unconsumed.
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Only the two listed codes show a message and close the page; any other error code falls
        // through without action.
        switch (what) {
            case -10011: // 无效的URL
                ShowUtils.makeText(this, "视频URL无效！", Toast.LENGTH_SHORT);
                finish();
                break;
            case -1004: // IO错误
                ShowUtils.makeText(this, "连接超时，请确保网络状况良好！", Toast.LENGTH_SHORT);
                finish();
                break;
        }
        return false;
    }

    private void showPlayerLoadingDialog() {
        mPlayerLoadingDialog.setVisibility(View.VISIBLE);
        mPlayerLoading.playAnimation();
    }

    private void hidePlayerLoadingDialog() {
        mPlayerLoadingDialog.setVisibility(View.GONE);
        mPlayerLoading.cancelAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mKsPlayerView != null) {
            // The player is stopped and released on an I/O thread, each call in its own try, so a
            // failure in stop still lets release run.
            ThreadUtils.doOnIOThread(()->{
                try {
                    mKsPlayerView.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mKsPlayerView.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        if (mHandler != null) {
            // Clearing every pending message ensures no queued progress refresh or hide runs
            // against views of the destroyed page.
            mHandler.removeCallbacksAndMessages(null);
        }
        LoadingDialog.getInstance().closeDialog();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
