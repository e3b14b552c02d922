/*
 * Wraps a KSYTextureView in a frame that adds a loading animation, a title bar, a control bar with
 * seek bar and time labels, a play/pause button and a full-screen toggle. startPlayVideo sets the
 * source and prepares it asynchronously. The player callbacks then drive the loading state, a
 * once-a-second progress refresh and the control overlay. One Handler serves all of these and also
 * hides the overlay five seconds after the last interaction. Flags shared across methods track
 * loading, play/pause, overlay visibility and full-screen mode, and the host forwards its
 * lifecycle through onResume, onPause, onStop and onDestroy.
 */
package com.talvirio.basebusiness.widget.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.welravel.base.utils.ShowUtils;
import com.welravel.base.utils.ThreadUtils;
import com.welravel.base.utils.TimeUtil;
import com.welravel.uicommon.dialog.LoadingDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.R;

import java.io.IOException;

public class KSYArtTextureView extends FrameLayout implements View.OnClickListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Message that hides the title and control overlay; posted with a 5000 ms delay by
     * hideControllerAndTitleDelay.
     */
    private static final int MSG_WHAT_TITLE_CTL_GONE = 100;
    /**
     * Message that runs updateProgress; each run posts the next one 1000 ms later, so the refresh
     * continues until stopUpdate or onDestroy removes it.
     */
    private static final int MSG_WHAT_UPDATE_PROGRESS = 101;

    private KSYTextureView playView;
    private LottieAnimationView loading;
    private ImageView ivPlay;
    private TextView tvTitle;
    private TextView mTvPlayTime;
    private TextView mTvPlayDuration;
    /*点击区域view*/
    private View clickView;
    private SeekBar mSbProgress;
    private ImageView ivFullScreen;
    private View clTitleContainer;
    private View clControllerContainer;
    private Context context;
    /**
     * Full-screen flag. showFullScreenPlayVideo flips it, setExitFullScreenPlayVideo clears it,
     * and showSuspensitonFrame reads it to decide whether the title bar shows.
     */
    private boolean isLargeScreen;
    /**
     * Starts true so taps on the picture are ignored until onPrepared or a buffering end hides the
     * loading animation.
     */
    private boolean isPlayLoading = true;//默认正在加载
    private String url;
    private String title;
    /**
     * Last played fraction, from 0 to 1, set only by updateProgress while the duration is
     * positive.
     */
    private double percente;
    private ImageView back;
    private ImageView ivPausePic;
    /**
     * Play/pause state the user chose. onResume restarts playback only while this is true, so
     * onStop, which clears it, keeps the video paused on return.
     */
    private boolean mPlayState = true;//true表示播放中
    /**
     * Mirrors whether the control bar is shown. The tap handler reads it to toggle the overlay,
     * and the loading methods read it to decide whether the play button may show.
     */
    private boolean mControllerState = false;//false表示隐藏，true表示显示

    private OnClickScreenListener mListener;

    private OnPlayVideoErrorListener errorListener;

    private onClickFullScreenListener fullListener;


    /**
     * Callbacks to the host for full-screen toggles, progress in whole percent, playback
     * completion and the back button.
     */
    public interface OnClickScreenListener {
        void onFullScreenClick(boolean isLargeScreen);

        void onGetPlayVideoPercente(int percente);

        void onPlayVideoComplete();

        void onBackFullScreen();
    }

    public interface OnPlayVideoErrorListener {
        void onError();
    }

    /**
     * Lets the host adjust the full-screen icon after a toggle and decide on the title container
     * each time the overlay is shown.
     */
    public interface onClickFullScreenListener {

        void clickFullScreen(ImageView ivFullScreen);

        void showBackButton(View tvTitle);

    }


    /**
     * Both message types are handled here, so the delayed overlay hide and the progress refresh
     * run on the thread that owns this Handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_TITLE_CTL_GONE:
                    hideSuspensitonFrame();
                    break;
                case MSG_WHAT_UPDATE_PROGRESS:
                    updateProgress();
                    break;
            }
        }
    };

    public KSYArtTextureView(Context context) {
        super(context);
        this.context = context;
        initView(context);
        initVideoListener();
    }

    public KSYArtTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
        initVideoListener();
    }

    public KSYArtTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
        initVideoListener();
    }

    View view;

    private void initView(Context context) {
        // Inflating with this view as the root attaches the layout directly to the frame, so every
        // child is looked up from it.
        view = LayoutInflater.from(context).inflate(R.layout.basebusiness_video_texture_view, this);
        playView = view.findViewById(R.id.video_player_view);
        loading = view.findViewById(R.id.ksy_player_loading);
        ivPlay = view.findViewById(R.id.m3u8_play);
        // The play button stays disabled until onPrepared, so it cannot pause or start a player
        // that is not ready yet.
        ivPlay.setClickable(false);
        clTitleContainer = view.findViewById(R.id.cl_play_title);
        back = view.findViewById(R.id.iv_m3u8_back);
        tvTitle = view.findViewById(R.id.tv_m3u8_title);
        clControllerContainer = view.findViewById(R.id.cl_play_ctl);
        clickView = view.findViewById(R.id.ksy_click_view);
        mTvPlayTime = view.findViewById(R.id.tv_m3u8_play_time);
        mTvPlayDuration = view.findViewById(R.id.tv_m3u8_play_duration);
        mSbProgress = view.findViewById(R.id.sb_m3u8_progress);
        ivFullScreen = view.findViewById(R.id.iv_m3u8_full);
        ivPausePic = view.findViewById(R.id.ivPausePic);
    }

    private void initVideoListener() {
        playView.setOnPreparedListener(this);
        playView.setOnCompletionListener(this);
        playView.setOnSeekCompleteListener(this);
        playView.setOnInfoListener(this);
        playView.setOnErrorListener(this);
        playView.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
            }
        });
        ivPlay.setOnClickListener(this);
        ivPlay.setClickable(false);
        clickView.setOnClickListener(this);
        mSbProgress.setOnSeekBarChangeListener(this);
        ivFullScreen.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    /**
     * Handles four targets: the play button toggles pause, the picture area toggles the overlay,
     * the full-screen icon switches mode, and back notifies the host. Each path except back
     * restarts the five-second auto-hide timer.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.m3u8_play) {
            // The frame is captured before the state flips so that, when pausing, the still image
            // shows the exact paused frame.
            Bitmap videoImage = playView.getScreenShot();
            mPlayState = !mPlayState;
            if (mPlayState == false) {//false表示暂停状态
                playView.pause();
                ivPlay.setImageResource(R.mipmap.basebusiness_play_video_pause);//显示继续播放按钮
                ivPausePic.setVisibility(VISIBLE);
                ivPausePic.setImageBitmap(videoImage);
            } else {//true表示显示播放状态
                playView.start();
                ivPlay.setImageResource(R.mipmap.basebusiness_play_video);//显示暂停播放按钮
                ivPausePic.setVisibility(GONE);
            }
            hideControllerAndTitleDelay();
        } else if (view.getId() == R.id.ksy_click_view) {//视频画面区域的点击
            // While loading, the tap is still tracked, but the overlay is left as it is.
            if (isPlayLoading) {//如果是加载中，不处理点击事件,处于加载中的点击事件
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (mControllerState) {//true表示显示状态，那么此时点击控制条要隐藏
                hideSuspensitonFrame();
            } else {
                showSuspensitonFrame();
            }
            hideControllerAndTitleDelay();
        } else if (view.getId() == R.id.iv_m3u8_full) {
            showFullScreenPlayVideo();
            if (fullListener != null) {
                fullListener.clickFullScreen(ivFullScreen);
            }
            hideControllerAndTitleDelay();
        } else if (view.getId() == R.id.iv_m3u8_back) {
            if (mListener != null) {
                mListener.onBackFullScreen();
            }
        }
        // Runs for every id, including ids matched by none of the branches.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        if (mListener != null) {
            mListener.onPlayVideoComplete();
        }
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int i1) {
        // Only two error codes get a toast and notify errorListener; any other code is ignored
        // here. Returning false reports the error as not handled to the player.
        switch (what) {
            case -10011:
                ShowUtils.makeText(context, "视频URL无效！", Toast.LENGTH_SHORT);
                if (errorListener != null)
                    errorListener.onError();
                break;
            case -1004:
                ShowUtils.makeText(context, "连接超时，请确保网络状况良好！", Toast.LENGTH_SHORT);
                if (errorListener != null) {
                    errorListener.onError();
                }
                break;
        }
        return false;
    }

    /*当有事件发生时回调*/
    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int i1) {
        switch (what) {
            // While buffering, the time labels stop refreshing and the loading animation covers
            // the play button.
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START://缓冲开始，进入加载状态，不允许播放
                stopUpdate();
                showPlayLoadingDialog();
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END://缓冲结束 ，退出加载，允许播放
                // The refresh resumes one second later rather than immediately, and the overlay is
                // shown and then hidden on the usual five-second timer.
                updateProgressDelay();
                hidePlayLoadingDialog();//结束加载
                hideControllerAndTitleDelay();
                break;
        }
        return false;
    }



    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // Hiding the loading state first clears isPlayLoading and shows the overlay, so the play
        // button appears as soon as playback starts.
        hidePlayLoadingDialog();
        playView.start();
        ivPlay.setClickable(true);
        // Draws the first position at once; the call also schedules the one-second refresh.
        updateProgress();
        hideControllerAndTitleDelay();
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    /**
     * While the user drags the bar, both the refresh and the auto-hide are cancelled, so neither
     * moves the thumb nor closes the overlay mid-drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        stopUpdate();
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_TITLE_CTL_GONE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Converts the thumb to a time: progress 50 of max 100 on a 120000 duration gives 0.5, so
        // it seeks to 60000.
        float percents = (float) seekBar.getProgress() / seekBar.getMax();
        long position = (long) (playView.getDuration() * percents);
        playView.seekTo(position);
        updateProgressDelay();
        // The overlay closes right after a seek; the refresh restarts one second later through
        // updateProgressDelay.
        hideSuspensitonFrame();
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    /**
     * Queues one refresh after a second and does not remove earlier queued refreshes first.
     */
    private void updateProgressDelay() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_UPDATE_PROGRESS, 1000);
        }


    }

    private void stopUpdate() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_UPDATE_PROGRESS);
        }
    }

    /**
     * 更新播放时间
     */
    private void updateProgress() {

        String format = TimeUtil.format2MS(playView.getCurrentPts());
        mTvPlayTime.setText(format);
        String format1 = TimeUtil.format2MS(playView.getDuration());
        mTvPlayDuration.setText(format1);

        // Fraction of the clip played, scaled to 0–100 below: 30000 of 120000 gives 0.25, so 25.
        // While getDuration() is 0 or less the fraction is unknown, so neither the listener nor the
        // bar is updated.
        if (playView.getDuration() > 0) {
            percente = (double) playView.getCurrentPts() / (double) playView.getDuration();
            if (mListener != null)
                mListener.onGetPlayVideoPercente((int) (percente * 100));
            mSbProgress.setProgress((int) (percente * 100));
        }
        // Always reschedules, so one call starts a loop that runs until the message is removed.
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_UPDATE_PROGRESS, 1000);

    }

    public long getCurrentPlayPts() {
        // Integer division by 1000 drops the remainder, so 61500 gives 61.
        return playView.getCurrentPts() / 1000;
    }


    /**
     * 显示播放加载
     */
    private void showPlayLoadingDialog() {
        loading.setVisibility(VISIBLE);
        loading.playAnimation();
        isPlayLoading = true;
        // The play button is hidden only when the overlay is up; when the overlay is hidden it
        // stays hidden.
        if (mControllerState) {
            ivPlay.setVisibility(GONE);
        }
    }

    /**
     * 隐藏加载
     */
    private void hidePlayLoadingDialog() {
        loading.cancelAnimation();
        loading.setVisibility(GONE);
        isPlayLoading = false;
        // If the overlay is already up, only the button returns; otherwise the whole overlay is
        // shown. The button icon is reset to the playing state in both cases.
        if (mControllerState) {
            ivPlay.setVisibility(VISIBLE);
        } else {
            showSuspensitonFrame();
        }
        ivPlay.setImageResource(R.mipmap.basebusiness_play_video);
    }


    /**
     * Clears the overlay flag and hides the title, controls and play button together, so the
     * picture is unobstructed.
     */
    private void hideSuspensitonFrame() {
        mControllerState = false;
        clTitleContainer.setVisibility(GONE);
        clControllerContainer.setVisibility(GONE);
        ivPlay.setVisibility(GONE);
    }

    private void showSuspensitonFrame() {
        mControllerState = true;
        clControllerContainer.setVisibility(VISIBLE);
        // The play button stays hidden while loading even though the control bar is visible.
        if (isPlayLoading) {
            ivPlay.setVisibility(GONE);
        } else {
            ivPlay.setVisibility(VISIBLE);
        }
        // The title bar shows only in full-screen mode, and the host callback may still change it
        // afterwards.
        if (!isLargeScreen) {
            clTitleContainer.setVisibility(GONE);
        } else {
            clTitleContainer.setVisibility(VISIBLE);
        }
        if (fullListener != null) {
            fullListener.showBackButton(clTitleContainer);
        }
    }


    private void hideControllerAndTitleDelay() {
        if (mHandler != null) {
            // Removing first keeps at most one hide pending, so each call restarts the five-second
            // countdown instead of adding another timer.
            mHandler.removeMessages(MSG_WHAT_TITLE_CTL_GONE);
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_TITLE_CTL_GONE, 5000);
        }

    }

    public void startPlayVideo(String url) {
        try {
            // Timeouts are set before the source so they apply to this prepare; playback starts in
            // onPrepared once prepareAsync completes.
            playView.setTimeout(10, 30);
            playView.setDataSource(url);
            playView.prepareAsync();
            showPlayLoadingDialog();
        } catch (IOException e) {
            // If setting the source fails, the stack trace is printed and the loading animation is
            // not shown.
            e.printStackTrace();
        }
    }

    public void setVideoTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }


    /**
     * 设置全屏播放时显示
     */
    public void setTitleContainerVisible(int i) {
        // The flag becomes true only when the title container's current visibility equals the
        // value passed in; for example, passing VISIBLE while the container is visible sets
        // full-screen mode.
        isLargeScreen = clTitleContainer.getVisibility() == i;
    }

    private void showFullScreenPlayVideo() {
        // The icon and title are set for the new mode, and the listener receives the old value
        // before the flag flips; so entering full screen reports false.
        if (isLargeScreen) {
            ivFullScreen.setImageResource(R.mipmap.basebusiness_icon_full_screen);
            clTitleContainer.setVisibility(GONE);
        } else {
            ivFullScreen.setImageResource(R.mipmap.basebusiness_icon_exit_full_screen);
            clTitleContainer.setVisibility(VISIBLE);
        }
        if (mListener != null)
            mListener.onFullScreenClick(isLargeScreen);
        isLargeScreen = !isLargeScreen;
    }

    /**
     * 退出全屏
     */
    public void setExitFullScreenPlayVideo() {
        ivFullScreen.setImageResource(R.mipmap.basebusiness_icon_full_screen);
        clTitleContainer.setVisibility(GONE);
        isLargeScreen = false;
    }

    /**
     * 返回视频页面是否是全屏状态
     */
    public boolean getVideoScreenStatus() {
        return isLargeScreen;
    }


    public boolean isPlaying() {
        return playView.isPlaying();
    }

    public Bitmap getVideoScreenShot() {
        if (playView != null) {
            return playView.getScreenShot();
        }
        return null;
    }

    /**
     * Unlike onResume, this starts playback whatever the earlier pause state was and marks the
     * state as playing.
     */
    public void reStartVideo() {
        if (playView != null) {
            playView.runInForeground();
            if (!playView.isPlaying()) {
                playView.start();
            }
            mPlayState = true;
        }
        ivPlay.setImageResource(R.mipmap.basebusiness_play_video);//显示暂停播放按钮
    }


    public void onResume() {
        if (playView != null) {
            playView.runInForeground();
            if (!playView.isPlaying() && mPlayState) {
                playView.start();
            }
        }
        if (mPlayState) {//true表示显示播放状态
            ivPlay.setImageResource(R.mipmap.basebusiness_play_video);//显示暂停播放按钮
        } else
            ivPlay.setImageResource(R.mipmap.basebusiness_play_video_pause);//显示继续播放按钮
    }

    public void onPause() {
        if (playView != null) {
            playView.runInBackground(false);
        }
    }

    /**
     * Pauses but keeps mPlayState, so the next onResume starts playback again; onStop below clears
     * it so playback stays paused.
     */
    public void onStop1() {
        if (playView != null) {
            playView.pause();
        }
    }

    public void onStop() {
        if (playView != null) {
            playView.pause();
            mPlayState = false;
        }
    }


    public void onDestroy() {
        if (playView != null) {
            // Stop and release run off the calling thread, each in its own try, so a failing stop
            // still leaves release to run.
            ThreadUtils.doOnIOThread(() -> {
                try {
                    playView.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    playView.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        // Removing every message stops any pending overlay hide and the progress loop after
        // teardown.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        LoadingDialog.getInstance().closeDialog();
    }


    public void setFullScreenImageResource() {
        ivFullScreen.setImageResource(R.mipmap.basebusiness_icon_exit_full_screen);
    }

    public void setExitFullScreenImageResource() {
        ivFullScreen.setImageResource(R.mipmap.basebusiness_icon_full_screen);
    }

    public void setOnClickScreenListener(OnClickScreenListener listener) {
        mListener = listener;
    }

    public void setPlayVideoErrorListener(OnPlayVideoErrorListener listener) {
        errorListener = listener;
    }

    public void setClickFullScreenListener(onClickFullScreenListener listener) {
        fullListener = listener;
    }

}
