/*
 * Plays a classroom video URL in a replaceable player texture and overlays a play icon, a seek
 * bar, a buffering animation and a cover image. play() stores the URL and uid, then builds a new
 * player or reuses the current one, keeping the texture hidden until preparation finishes.
 * onPrepared reveals the texture through doPlay and reports readiness to MessageController. After
 * that, receiveVideoStatus drives pause and resume through the shared isPause flag. Once frames
 * render, a one-second timer fills the seek bar in whole seconds. That timer lives in
 * mCompositeDisposable, which play, closeVideo and destory dispose.
 */
package com.talvirio.classroom.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.airbnb.lottie.LottieAnimationView;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.welravel.base.net.utils.CommonUtils;
import com.welravel.base.utils.LoggerUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.R;
import com.talvirio.classroom.presenter.MessageController;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.imageloader.base.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class CourseKSYunPlayerView extends RelativeLayout {
    private static final String TAG = CourseKSYunPlayerView.class.getSimpleName();
    private View rootView;
    /**
     * 回放视频底部
     */
    public SeekBar vodDisplaySeekbar;

    public ImageView videoStartPause;

    public ImageView coverIv;

    private KSYTextureView mKsyTextureView;

    private LottieAnimationView buffer;

    private Resources resources;

    /**
     * Remote pause state; it starts true, so a freshly prepared video stays paused until
     * receiveVideoStatus reports otherwise.
     */
    private boolean isPause = true;

    /**
     * Kept for the single retry in errorListener and for the info message sent once preparation
     * finishes.
     */
    private String mCurrentPlayUrl = "";

    /**
     * Duration in whole seconds from the latest updateProgress tick.
     */
    private int maxLength;

    public KSYTextureView getKsyTextureView() {
        return mKsyTextureView;
    }

    public CourseKSYunPlayerView(Context context) {
        super(context);
        initView(context);
    }

    public CourseKSYunPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CourseKSYunPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void sendCurrent(boolean first) {

    }

    /**
     * Leaves the view in its idle look: play icon shown, seek bar disabled, buffering animation
     * hidden.
     */
    private void initView(Context context) {
        resources = context.getResources();
        rootView = LayoutInflater.from(context).inflate(R.layout.classroom_video_course_player, this);
        videoStartPause = rootView.findViewById(R.id.classroom_videoStartPause);
        videoStartPause.setVisibility(VISIBLE);
        CommonUtils.loadBackground(videoStartPause, resources.getDrawable(R.mipmap.classroom_icon_start));
        vodDisplaySeekbar = rootView.findViewById(R.id.classroom_vodDisplaySeekbar);
        vodDisplaySeekbar.setEnabled(false);
        buffer = rootView.findViewById(R.id.classroom_buffer);
        buffer.setVisibility(GONE);
        isPause = true;
        CommonUtils.loadBackground(videoStartPause, context.getResources().getDrawable(R.mipmap.classroom_icon_start));
        coverIv = rootView.findViewById(R.id.classroom_coverIv);
    }

    /**
     * Releases any existing player and builds a fresh one. It is added at child index 0, so the
     * icon, cover and buffering views from the layout draw above it. If setDataSource throws, the
     * error is logged and the new player is left unprepared.
     */
    public void rePlay(Context context, String url) {
        if (mKsyTextureView != null) {
            removeView(mKsyTextureView);
            mKsyTextureView.release();
            mKsyTextureView = null;
        }
        mKsyTextureView = new KSYTextureView(context);
        addView(mKsyTextureView, 0);
        // addView without parameters gives the child RelativeLayout parameters, so this cast holds
        // and the texture can be centred.
        RelativeLayout.LayoutParams params = (LayoutParams) mKsyTextureView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // rootView is this view, and the listener consumes every touch that reaches it.
        rootView.setOnTouchListener(touchListener);
        mKsyTextureView.setOnBufferingUpdateListener(bufferingUpdateListener);
        mKsyTextureView.setOnLogEventListener(logEventListener);
        mKsyTextureView.setOnSeekCompleteListener(seekCompleteListener);
        mKsyTextureView.setOnVideoSizeChangedListener(videoSizeChangedListener);
        mKsyTextureView.setOnPreparedListener(preparedListener);
        mKsyTextureView.setOnErrorListener(errorListener);
        mKsyTextureView.setOnInfoListener(infoListener);
        mKsyTextureView.setOnCompletionListener(completionListener);
        vodDisplaySeekbar.setOnSeekBarChangeListener(seekBarChangeListener);
        mKsyTextureView.setVolume(1.0f, 1.0f);
        mKsyTextureView.setBufferTimeMax(2.0f);
        mKsyTextureView.setBufferSize(15);
        mKsyTextureView.setTimeout(5, 30);
        mKsyTextureView.setLooping(false);
        mKsyTextureView.setSpeed(1.0f);
        mKsyTextureView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
        try {
            mKsyTextureView.setDataSource(url);
            mKsyTextureView.shouldAutoPlay(true);
            mKsyTextureView.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(),e);
        }
    }

    /**
     * isLocalPause also hides the texture, but only when the player was actually playing.
     */
    public void toPause(boolean isLocalPause) {
        if (isPlayerViewExits() && mKsyTextureView.isPlaying()) {
            if (isLocalPause) {
                mKsyTextureView.setVisibility(GONE);
            }
            videoStartPause.setVisibility(View.VISIBLE);
            mKsyTextureView.pause();
        }
        // Runs whether or not playback was paused just now: it clears the spinner and seeks to the
        // current position, the same step showCurFrame uses.
        if (isPlayerViewExits()) {
            hiddenBufferLoading();
            mKsyTextureView.seekTo(mKsyTextureView.getCurrentPosition());
        }
    }

    /**
     * 显示当前暂停帧
     */
    public void showCurFrame() {
        if (isPlayerViewExits() && !mKsyTextureView.isPlaying()) {
            mKsyTextureView.seekTo(mKsyTextureView.getCurrentPosition());
        }
    }

    private boolean isPrepared;

    /**
     * Called from onPrepared after shouldAutoPlay has already started playback, so it pauses again
     * when the remote state is paused or the view is detached.
     */
    private void doPlay() {
        mKsyTextureView.setRotateDegree(0);
        videoStartPause.setRotation(0);
        coverIv.setRotation(0);
        mKsyTextureView.setVisibility(View.VISIBLE);
        videoStartPause.setVisibility(View.GONE);
        if (isPause || getParent() == null) {
            mKsyTextureView.pause();
            videoStartPause.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Integer division turns milliseconds into whole seconds; for example, 65,400 ms of 120,900 ms
     * gives progress 65 with a max of 120.
     */
    private void updateProgress() {
        if (!isPlayerViewExits() || getParent() == null) {
            return;
        }
        long position = mKsyTextureView.getCurrentPosition();
        long duration = mKsyTextureView.getDuration();
        int position_s = (int) (position / 1000);
        int duration_s = (int) (duration / 1000);
        vodDisplaySeekbar.setMax(duration_s);
        vodDisplaySeekbar.setProgress(position_s);
        maxLength = duration_s;
    }

    /**
     * 销毁播放器
     */
    public void destory() {
        if (isPlayerViewExits() && mKsyTextureView.isPlaying()) {
            mKsyTextureView.stop();
            mKsyTextureView.release();
            mKsyTextureView = null;
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
        if (mKsyTextureView != null) {
            mKsyTextureView.release();
        }
        mKsyTextureView = null;
    }

    /**
     * 接收收到的指令
     */
    public void receiveVideoStatus(boolean videoPause, double currentPostion) {
        isPause = videoPause;
        if ((isPause || getParent() == null) && isPlayerViewExits()) {
            if (currentPostion >= vodDisplaySeekbar.getMax()) {
                playComplete();
            }
            videoStartPause.setVisibility(View.VISIBLE);
            mKsyTextureView.pause();
        } else if (!isPause && isPlayerViewExits()) {
            videoStartPause.setVisibility(View.GONE);
            // Before onPrepared sets isPrepared, the texture stays hidden here; doPlay reveals it
            // later.
            if (isPrepared && mKsyTextureView.getVisibility() != View.VISIBLE) {
                coverIv.setVisibility(View.GONE);
                mKsyTextureView.setVisibility(View.VISIBLE);
            }
            mKsyTextureView.start();
        }
    }

    public boolean isPlayerViewExits() {
        return mKsyTextureView != null;
    }

    /**
     * Reuses the same player object, so the listeners set in rePlay stay attached; it does nothing
     * when no player exists.
     */
    public void switchPlaySource(String newUrl) {
        if (isPlayerViewExits()) {
            mKsyTextureView.stop();
            mKsyTextureView.reset();
            try {
                mKsyTextureView.setDataSource(newUrl);
                mKsyTextureView.shouldAutoPlay(true);
                mKsyTextureView.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                ClassroomApp.logger.error(getClass().getName(),e);
            }
        }
    }

    /**
     * 播放完成
     */
    public void playComplete() {
        if (!isPlayerViewExits()) return;
        hiddenBufferLoading();
        isPause = true;
        videoStartPause.setVisibility(View.VISIBLE);
        coverIv.setVisibility(View.VISIBLE);
        mKsyTextureView.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void isShowSelf(boolean showSelf) {
        if (showSelf) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * 设置SeekBar是否可拖动
     */
    private void setSeekBarDragable(SeekBar seekBar, final boolean isDragable) {
        seekBar.setOnTouchListener((v, event) -> !isDragable);
    }

    /**
     * 显示缓冲
     */
    public void showBufferLoading() {
        if (buffer != null) {
            buffer.setVisibility(View.VISIBLE);
            buffer.playAnimation();
        }
    }

    /**
     * 隐藏缓冲
     */
    public void hiddenBufferLoading() {
        if (buffer != null) {
            buffer.setVisibility(View.GONE);
            buffer.cancelAnimation();
        }
    }

    /**
     * Keeps the player object, so a later play() takes the switchPlaySource path. The disposed
     * container also disposes any tick added to it later, until play() makes a new one.
     */
    public void closeVideo() {
        //停止视频,并取消进度更新
        hiddenBufferLoading();
        if (isPlayerViewExits() && mKsyTextureView.isPlaying()) {
            mKsyTextureView.stop();
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = (iMediaPlayer, i) -> {

    };
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {

        }
    };
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int i1) {
            // Sends a notification and logs both error codes to the logger and the room log.
            hiddenBufferLoading();
            MessageController.getInstance().sendNotifyMessageValue("学生播放异常");
            LoggerUtil.i("金山云播放器出错回调错误码1" + what + "错误码2" + i1);
            LogPointManager.getInstance().writeRoomLog("金山云播放器出错回调错误码1" + what + "错误码2" + i1);
            // firstInit is set by play() and cleared right after, so each play() call gets at most
            // one rebuild of the player with the stored URL.
            if (firstInit && !TextUtils.isEmpty(mCurrentPlayUrl)) {
                rePlay(getContext(), mCurrentPlayUrl);
            }
            firstInit = false;
            return false;
        }
    };
    private boolean firstInit;
    /**
     * Passed through unchanged to sendVideoReadyValue once the video is prepared.
     */
    private int mRemoteUid;
    private View.OnTouchListener touchListener = (v, event) -> true;
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int i1) {
            switch (what) {
                // 开始缓冲
                case 701:
                    // A stall at position 0 does not show the spinner here; play() has already
                    // shown it, and onPrepared hides it.
                    if (mKsyTextureView.getCurrentPosition() > 0) {
                        showBufferLoading();
                    }
                    break;
                // 缓冲结束
                case 702:
                    hiddenBufferLoading();
                    break;
                // 开始渲染画面
                case 3:

                    if (coverIv.getVisibility() == View.VISIBLE) {
                        coverIv.setVisibility(View.GONE);
                    }
                    // Ticks on the main thread at once and then every second. The subscription is
                    // only held in mCompositeDisposable, and it is not kept when no play() has
                    // created that container.
                    Disposable subscribe = Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    aLong -> updateProgress()
                            );
                    if (mCompositeDisposable != null) {
                        mCompositeDisposable.add(subscribe);
                    }
                    break;
            }
            return false;
        }
    };
    private IMediaPlayer.OnLogEventListener logEventListener = (iMediaPlayer, s) -> {

    };

    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            if (isPlayerViewExits()) {
                // Lets receiveVideoStatus reveal the texture on resume from now on.
                isPrepared = true;
                mKsyTextureView.setVideoScalingMode(1);
                hiddenBufferLoading();
                doPlay();
                MessageController.getInstance().sendVideoInfoValue(mCurrentPlayUrl);
                MessageController.getInstance().sendVideoReadyValue(mRemoteUid);
            }
        }
    };

    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {

        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = (iMediaPlayer, i, i1, i2, i3) -> {

    };

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (isPlayerViewExits()) {
                // Progress is in seconds and seekTo takes milliseconds, so progress 45 seeks to
                // 45,000 ms.
                mKsyTextureView.seekTo(seekBar.getProgress() * 1000);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }
    };
    /**
     * Null until the first play() call; each play() replaces it with a new container.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * 播放
     */
    public void play(String playUrl, int uid) {
        firstInit = true;
        isPrepared = false;
        mCurrentPlayUrl = playUrl;
        mRemoteUid = uid;
        videoStartPause.setVisibility(View.GONE);
        coverIv.setVisibility(VISIBLE);
        showBufferLoading();
        // A new container is made per play() call and disposed by the next play(), closeVideo or destory.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
        mCompositeDisposable = new CompositeDisposable();
        if (!isPlayerViewExits()) {
            rePlay(getContext(), playUrl);
        } else {
            switchPlaySource(playUrl);
        }
        // Hidden after loading starts, so the cover stays in front until onPrepared runs doPlay.
        if (isPlayerViewExits()) {
            mKsyTextureView.setVisibility(GONE);
        }
    }

    public void loadCover(String cover) {
        // A null or empty cover falls back to the bundled default image, loaded without the memory
        // cache and with disk strategy "None".
        if (!TextUtils.isEmpty(cover)) {
            ImageLoader.with(getContext()).load(cover).into(coverIv);
        } else {
            ImageLoader.with(getContext()).load(R.mipmap.classroom_bg_video_cover).skipMemoryCache(true)
                    .diskCacheStrategy("None").into(coverIv);
        }
    }
}
