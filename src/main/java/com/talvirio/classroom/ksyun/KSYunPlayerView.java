/*
 * Shows a classroom video panel built on a KSYun texture-view player, with portrait and landscape
 * control bars, a cover image, a large start/pause overlay and a buffering animation. Hosts
 * register a VideoPlayerListener and the media and seek-bar listeners, call rePlay to create a
 * fresh player and prepare the stream, then call doPlay to lay out portrait mode and apply the
 * teacher or student role; doPlay dereferences the player, so rePlay must come first. The isPause,
 * isFull and isTeacher flags are shared by the toggle, full-screen and status-receive paths. The
 * two Disposable fields hold a one-second overlay-hide timer and a five-second position report,
 * and destory cancels both. Teachers drive playback by clicks and double taps and report it
 * through the listener; students follow through receiveVideoStatus.
 */
package com.talvirio.classroom.ksyun;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.welravel.base.net.utils.CommonUtils;
import com.welravel.base.utils.Config;
import com.welravel.base.utils.MMKVUtils;
import com.welravel.base.utils.TimeUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.R;
import com.talvirio.classroom.view.VerticalSeekBar;
import com.talvirio.imageloader.base.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Every constructor inflates the layout into this view, so all child views exist once construction
 * ends, but the player itself is only created later by rePlay.
 */
public class KSYunPlayerView extends RelativeLayout {

    private static final String TAG = KSYunPlayerView.class.getSimpleName();
    private KSYTextureView mKsyTextureView;
    /**
     * Views are public so the host can adjust them directly; the land-prefixed ones belong to the
     * landscape control bar shown in simulated full screen.
     */
    public ImageView videoStartPause, videoControlStartPause, zoomIv, closeIV, coverIv, landVideoControlStartPause, landZoomIv;
    public TextView videoCurrentTime, videoTotalTime, landVideoCurrentTime, landVideoTotalTime;
    public SeekBar vodDisplaySeekbar;
    public VerticalSeekBar landVodDisplaySeekbar;
    private GestureDetector mGestureDetector;
    private View rootView;
    private Resources resources;
    private RelativeLayout startPauseL;
    /**
     * Pending one-second task that hides the start/pause overlay after playback starts; it is
     * disposed on pause, on close and in destory so it cannot fire afterwards.
     */
    private Disposable disposable;
    /**
     * Periodic position report started by sendCurrentPosition and cancelled by stopInterval or
     * destory.
     */
    private Disposable intervalDisposable;
    /**
     * Starts true because the stream is prepared with auto-play off, so the first toggle goes to
     * toPlay.
     */
    private boolean isPause = true;// 判断暂停还是播放
    private boolean isTeacher = false; // 判断老师还是学生
    /**
     * Read by both zoom buttons to decide between entering and leaving full screen, and persisted
     * to MMKV on every change.
     */
    private boolean isFull = false; // 判断是否是全屏
    private VideoPlayerListener videoPlayerListener;
    public RelativeLayout videoL;
    public RelativeLayout videoController;
    public RelativeLayout landVideoController;
    public RelativeLayout portControllerL, landControllerL;
    private LottieAnimationView buffer;
    /**
     * Only the value 1 changes behaviour (forced full screen in doPlay); otherwise it is just
     * logged.
     */
    private int screenMode;

    public KSYunPlayerView(Context context) {
        super(context);
        initView(context);
    }

    public KSYunPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KSYunPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns null before rePlay and after destory.
     */
    public KSYTextureView getKsyTextureView(){
        return mKsyTextureView;
    }

    public void setVideoPlayerListener(VideoPlayerListener videoPlayerListener) {
        this.videoPlayerListener = videoPlayerListener;
    }

    /**
     * Binds every child view and sets the idle, paused icons; the texture view is not created
     * here, because rePlay inserts a new one into videoL each time.
     */
    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.classroom_video_player, this);
        videoL = rootView.findViewById(R.id.classroom_videoL);
        videoController = rootView.findViewById(R.id.classroom_videoController);
        videoStartPause = rootView.findViewById(R.id.classroom_videoStartPause);
        videoStartPause.setVisibility(View.VISIBLE);
        videoCurrentTime = rootView.findViewById(R.id.classroom_videoCurrentTime);
        vodDisplaySeekbar = rootView.findViewById(R.id.classroom_vodDisplaySeekbar);
        videoControlStartPause = rootView.findViewById(R.id.classroom_videoControlStartPause);
        videoTotalTime = rootView.findViewById(R.id.classroom_videoTotalTime);
        zoomIv = rootView.findViewById(R.id.classroom_zoomIv);
        portControllerL = rootView.findViewById(R.id.classroom_portControllerL);
        portControllerL.setVisibility(View.VISIBLE);
        landControllerL = rootView.findViewById(R.id.classroom_landControllerL);
        landControllerL.setVisibility(View.VISIBLE);
        landZoomIv = rootView.findViewById(R.id.classroom_landZoomIv);
        landVideoController = rootView.findViewById(R.id.classroom_landVideoController);
        landVideoControlStartPause = rootView.findViewById(R.id.classroom_landVideoControlStartPause);
        // The landscape toggle starts with the start icon because playback begins paused.
        CommonUtils.loadBackground(landVideoControlStartPause, context.getResources().getDrawable(R.mipmap.classroom_icon_start_small));
        landVideoControlStartPause.setOnClickListener(landStartAndPauseListener);
        landVideoCurrentTime = rootView.findViewById(R.id.classroom_landVideoCurrentTime);
        landVodDisplaySeekbar = rootView.findViewById(R.id.classroom_landVodDisplaySeekbar);
        landVideoTotalTime = rootView.findViewById(R.id.classroom_landVideoTotalTime);
        closeIV = rootView.findViewById(R.id.classroom_closeIV);
        buffer = rootView.findViewById(R.id.classroom_buffer);
        // Kept hidden until showBufferLoading is called.
        buffer.setVisibility(GONE);
        resources = context.getResources();
        startPauseL = rootView.findViewById(R.id.classroom_startPauseL);
        isPause = true;
        CommonUtils.loadBackground(videoStartPause, context.getResources().getDrawable(R.mipmap.classroom_icon_start));
        coverIv = rootView.findViewById(R.id.classroom_coverIv);
        coverIv.setVisibility(View.GONE);
        CommonUtils.loadBackground(videoControlStartPause, context.getResources().getDrawable(R.mipmap.classroom_icon_start_small));
        videoControlStartPause.setOnClickListener(startAndPauseListener);
        // Both zoom buttons share the same toggle on isFull, so either one can enter or leave full
        // screen.
        zoomIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFull) {
                    exitFullScreenClick();
                } else {
                    toFullScreenClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        landZoomIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFull) {
                    exitFullScreenClick();
                } else {
                    toFullScreenClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    // 切换全屏点击
    private void toFullScreenClick() {
        // Nothing happens until rePlay has created the player, because the rotation below
        // dereferences it.
        if (!isPlayerViewExits()) {
            return;
        }
        isFull = true;
        // Stores the new state under this exact key so other code can read whether the player is
        // in landscape.
        MMKVUtils.getInstance().encodeBoolean("video_player_is_lansscape", isFull);

        if (videoPlayerListener != null) {
            videoPlayerListener.onScreenSize(isFull);
        }

        // On a portrait device, full screen is simulated rather than done by rotating the
        // activity: video turned 270 degrees, cover and overlay turned 90, and the
        // vertical-seekbar landscape bar shown; on a landscape device nothing is rotated and the
        // portrait bar stays.
        boolean judgePortrait = CommonUtils.judgePortrait(getContext());
        if (!judgePortrait) {
            zoomIv.setBackgroundResource(R.mipmap.classroom_full_screen);
        }
        mKsyTextureView.setRotateDegree(judgePortrait ? 270 : 0);
        coverIv.setRotation(judgePortrait ? 90f : 0f);
        portControllerL.setVisibility(judgePortrait ? GONE : VISIBLE);
        landControllerL.setVisibility(judgePortrait ? VISIBLE : GONE);
        // videoL is stretched to the full screen size taken from Config, in both device
        // orientations.
        LayoutParams layoutParams = (LayoutParams) videoL.getLayoutParams();
        layoutParams.width = Config.Screenwidth;
        layoutParams.height = Config.Screenheight;
        videoL.setLayoutParams(layoutParams);
        videoStartPause.setRotation(judgePortrait ? 90f : 0f);

        // Only teachers get a click handler on the large overlay; students get null so tapping it
        // does nothing.
        if (isTeacher) {
            videoStartPause.setOnClickListener(landStartAndPauseListener);
        } else {
            videoStartPause.setOnClickListener(null);
        }

        // Re-syncs the landscape icons with isPause; while playing, only the small landscape
        // toggle is updated and the overlay is left as it is.
        if (isPause) {
            CommonUtils.loadBackground(landVideoControlStartPause, getResources().getDrawable(R.mipmap.classroom_icon_start_small));
            videoStartPause.setVisibility(VISIBLE);
            CommonUtils.loadBackground(videoStartPause, resources.getDrawable(R.mipmap.classroom_icon_start));
        } else {
            CommonUtils.loadBackground(landVideoControlStartPause, getResources().getDrawable(R.mipmap.classroom_icon_stop_small));
        }
    }

    // 退出全屏点击
    private void exitFullScreenClick() {
        // Same guard as entering full screen: with no player there is nothing to rotate back.
        if (!isPlayerViewExits()) {
            return;
        }
        isFull = false;

        MMKVUtils.getInstance().encodeBoolean("video_player_is_lansscape", isFull);

        if (videoPlayerListener != null) {
            videoPlayerListener.onScreenSize(isFull);
        }

        // The zoom icon is only reset when the device itself is in landscape.
        if (!CommonUtils.judgePortrait(getContext())) {
            zoomIv.setBackgroundResource(R.mipmap.classroom_full_screen);
        }
        mKsyTextureView.setRotateDegree(0);
        portControllerL.setVisibility(VISIBLE);
        landControllerL.setVisibility(GONE);
        LayoutParams layoutParams = (LayoutParams) videoL.getLayoutParams();
        layoutParams.width = Config.Screenwidth;
        // Restores a 16:9 box; for a width of 1080 this gives 1080 * 9 / 16 = 607 after integer
        // division.
        layoutParams.height = Config.Screenwidth * 9 / 16;
        videoL.setLayoutParams(layoutParams);
        videoStartPause.setRotation(0f);
        // The overlay click is rebound to the portrait listener for teachers and cleared for
        // students, mirroring the full-screen path.
        if (isTeacher) {
            videoStartPause.setOnClickListener(startAndPauseListener);
        } else {
            videoStartPause.setOnClickListener(null);
        }
        coverIv.setRotation(0f);

        // While paused, shows the overlay with the start icon so the portrait layout reflects the
        // paused state.
        if (isPause) {
            CommonUtils.loadBackground(videoControlStartPause, getResources().getDrawable(R.mipmap.classroom_icon_start_small));
            videoStartPause.setVisibility(VISIBLE);
            CommonUtils.loadBackground(videoStartPause, resources.getDrawable(R.mipmap.classroom_icon_start));
        } else {
            CommonUtils.loadBackground(videoControlStartPause, getResources().getDrawable(R.mipmap.classroom_icon_stop_small));
        }
    }

    // 设置监听器
    public void setListeners(IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener,
                             IMediaPlayer.OnCompletionListener completionListener,
                             IMediaPlayer.OnErrorListener errorListener,
                             IMediaPlayer.OnInfoListener infoListener,
                             IMediaPlayer.OnLogEventListener logEventListener,
                             IMediaPlayer.OnPreparedListener preparedListener,
                             IMediaPlayer.OnSeekCompleteListener seekCompleteListener,
                             IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener,
                             SeekBar.OnSeekBarChangeListener seekBarChangeListener,
                             OnTouchListener touchListener,
                             VerticalSeekBar.OnSeekBarChangeListener verticalSeekBarChangeListener) {
        // Only stores the listeners; rePlay attaches them to the new player and seek bars, so call
        // this before rePlay, and changes made later take effect only on the next rePlay.
        this.bufferingUpdateListener = bufferingUpdateListener;
        this.completionListener = completionListener;
        this.errorListener = errorListener;
        this.infoListener = infoListener;
        this.logEventListener = logEventListener;
        this.preparedListener = preparedListener;
        this.seekCompleteListener = seekCompleteListener;
        this.videoSizeChangedListener = videoSizeChangedListener;
        this.seekBarChangeListener = seekBarChangeListener;
        this.touchListener = touchListener;
        this.verticalSeekBarChangeListener = verticalSeekBarChangeListener;
    }

    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private IMediaPlayer.OnLogEventListener logEventListener;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener;
    /**
     * Held until rePlay attaches it to the landscape vertical seek bar.
     */
    public VerticalSeekBar.OnSeekBarChangeListener verticalSeekBarChangeListener;
    private OnTouchListener touchListener;

    /**
     * 开始播放或重新进入时调用重播
     */
    public void rePlay(Context context, String url) {
        // Any previous player is released and removed first, so videoL never holds more than one
        // texture view.
        if (mKsyTextureView != null) {
            mKsyTextureView.release();
            videoL.removeView(mKsyTextureView);
            mKsyTextureView = null;
        }
        mKsyTextureView = new KSYTextureView(context);
        // Index 0 puts the video beneath the cover, overlay and controls so they draw on top of
        // it.
        videoL.addView(mKsyTextureView, 0);
        // The RelativeLayout params created by addView are changed in place to centre the video
        // inside videoL.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mKsyTextureView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The host touch listener goes on the whole root view, not on the player.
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
        landVodDisplaySeekbar.setOnSeekBarChangeListener(verticalSeekBarChangeListener);

        // Fixed playback tuning: full volume, a two-second maximum buffer time, buffer size 15,
        // the two timeout values 5 and 30, no looping, normal speed and software decoding.
        mKsyTextureView.setVolume(1.0f, 1.0f);//设置播放音量，0.0-1.0
        mKsyTextureView.setBufferTimeMax(2.0f);
        mKsyTextureView.setBufferSize(15);
        mKsyTextureView.setTimeout(5, 30);
        mKsyTextureView.setLooping(false);
        mKsyTextureView.setSpeed(1.0f);
        mKsyTextureView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);

        // Auto-play is off, so the stream is only prepared; playback waits for start() from toPlay
        // or receiveVideoStatus(false). If setDataSource throws, the error is logged and the
        // player stays without a source.
        try {
            mKsyTextureView.setDataSource(url);
            mKsyTextureView.shouldAutoPlay(false);
            mKsyTextureView.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(), e);
        }

        // Closing cancels the pending overlay-hide task before asking the host to close the
        // window, so the task cannot run afterwards.
        closeIV.setOnClickListener(view -> {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            if (videoPlayerListener != null) {
                videoPlayerListener.closeVideoWindow();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // 设置双击暂停或播放
        startPauseL.setOnTouchListener((v, event) -> mGestureDetector.onTouchEvent(event));
        // The touch lambda above reads mGestureDetector only when a touch arrives, so creating the
        // detector after registering the lambda is fine. Double taps toggle playback only for
        // teachers; for students they do nothing.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isTeacher && !isPause) {
                    toPause();
                } else if (isTeacher && isPause) {
                    toPlay();
                }
                return super.onDoubleTap(e);
            }
        });
    }

    // 点击暂停时相关的ui改变和点击事件改变
    private void toPause() {
        // Acts only for a teacher whose player is actually playing; in every other case the state,
        // the icons and the listener callback are left alone.
        Log.i(TAG, "toPause screenMode:" + screenMode);
        if (!isPlayerViewExits()) {
            return;
        }
        if (isTeacher && mKsyTextureView.isPlaying()) {
            isPause = true;
            // Cancelling the pending hide keeps the overlay visible with the start icon while
            // paused.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            videoStartPause.setVisibility(View.VISIBLE);
            CommonUtils.loadBackground(videoStartPause, resources.getDrawable(R.mipmap.classroom_icon_start));
            CommonUtils.loadBackground(landVideoControlStartPause, resources.getDrawable(R.mipmap.classroom_icon_start_small));
            CommonUtils.loadBackground(videoControlStartPause, resources.getDrawable(R.mipmap.classroom_icon_start_small));
            mKsyTextureView.pause();
            // The listener is dereferenced without a null check, so setVideoPlayerListener must
            // have been called before a teacher pauses.
            videoPlayerListener.videoPlayOrPause(isPause);
        }
    }

    // 点击播放时相关的ui改变和点击事件改变
    private void toPlay() {
        Log.i(TAG, "toPlay screenMode:" + screenMode);
        // Has no role check of its own; which listeners are attached and visible decides who can
        // reach it.
        if (isPlayerViewExits()) {
            isPause = false;
            // Hides the cover, shows the overlay with the pause icon, starts playback, and then
            // schedules the overlay to hide one second later on the main thread.
            coverIv.setVisibility(View.GONE);
            videoStartPause.setVisibility(View.VISIBLE);
            CommonUtils.loadBackground(videoStartPause, resources.getDrawable(R.mipmap.classroom_icon_pause));
            CommonUtils.loadBackground(landVideoControlStartPause, resources.getDrawable(R.mipmap.classroom_icon_stop_small));
            CommonUtils.loadBackground(videoControlStartPause, resources.getDrawable(R.mipmap.classroom_icon_stop_small));
            mKsyTextureView.start();
            // 延时取消
            disposable = Observable.create((ObservableOnSubscribe<View>) emitter -> emitter.onNext(startPauseL))
                    .delay(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(view -> {
                        if (videoStartPause != null) {
                            videoStartPause.setVisibility(View.GONE);
                        }
                        if (startPauseL != null && resources != null) {
                            CommonUtils.loadBackground(startPauseL, resources.getDrawable(android.R.color.transparent));
                        }
                    });
        }
        // Runs even when no player exists, in which case it reports isPause unchanged; the
        // listener must not be null.
        videoPlayerListener.videoPlayOrPause(isPause);
    }

    /**
     * Field initializers run right after super(...) returns, before the constructor calls
     * initView, so this listener is already set when initView attaches it.
     */
    public View.OnClickListener startAndPauseListener = (view) -> {
        if (!isPause) {
            toPause();
        } else {
            toPlay();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    };

    /**
     * Same toggle as the portrait listener, kept as a separate instance for the landscape button
     * and the overlay in full screen.
     */
    public View.OnClickListener landStartAndPauseListener = (view) -> {
        if (!isPause) {
            toPause();
        } else {
            toPlay();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    };

    // 開始直播调用。在这里初始化
    public void doPlay(Context context, int screenMode, boolean isTeacher) {
        // Must follow rePlay, because the next step rotates the player. It resets the portrait
        // 16:9 layout and shows the cover, which is loaded at the video box size with both memory
        // and disk caching turned off.
        this.isTeacher = isTeacher;
        this.screenMode = screenMode;
        mKsyTextureView.setRotateDegree(0);
        portControllerL.setVisibility(VISIBLE);
        landControllerL.setVisibility(GONE);
        videoStartPause.setRotation(0f);
        coverIv.setRotation(0f);
        LayoutParams layoutParams = (LayoutParams) videoL.getLayoutParams();
        layoutParams.width = Config.Screenwidth;
        layoutParams.height = Config.Screenwidth * 9 / 16;
        videoL.setLayoutParams(layoutParams);
        coverIv.setVisibility(View.VISIBLE);
        ImageLoader.with(context)
                .load(R.mipmap.classroom_bg_video_cover)
                .skipMemoryCache(true)
                .diskCacheStrategy("None")
                .override(Config.Screenwidth, layoutParams.height)
                .into(coverIv);
        isShowSelf(true);
        // The seek bars and the close button are enabled only for a teacher.
        canController(isTeacher);
        // A student keeps whatever overlay listener was set before, which is none unless the
        // full-screen paths set one.
        if (this.isTeacher) {
            videoStartPause.setOnClickListener(startAndPauseListener);
        }

        landVodDisplaySeekbar.setVisibility(VISIBLE);
        vodDisplaySeekbar.setVisibility(VISIBLE);
        // The small toggle buttons are shown only to teachers.
        landVideoControlStartPause.setVisibility(this.isTeacher ? VISIBLE : GONE);
        videoControlStartPause.setVisibility(this.isTeacher ? VISIBLE : GONE);

        // Mode 1 forces full screen and hides both zoom buttons, so it cannot be left; any other
        // mode leaves zooming available.
        if (screenMode == 1) {
            toFullScreenClick();
            landZoomIv.setVisibility(View.GONE);
            zoomIv.setVisibility(View.GONE);
        } else {
            landZoomIv.setVisibility(View.VISIBLE);
            zoomIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新播放时间以及进度条
     */
    public void updateProgress() {
        // Converts milliseconds to whole seconds for both bars and both time labels; for example,
        // 65400 ms of 180000 gives progress 65 and max 180. Before the stream is prepared, the
        // duration may be 0.
        if (isPlayerViewExits()) {
            long position = mKsyTextureView.getCurrentPosition();
            long duration = mKsyTextureView.getDuration();
            int pos = (int) (position / 1000);
            int dur = (int) (duration / 1000);
            vodDisplaySeekbar.setMax(dur);
            vodDisplaySeekbar.setProgress(pos);
            landVodDisplaySeekbar.setMax(dur);
            landVodDisplaySeekbar.setProgress(pos);
            videoCurrentTime.setText(TimeUtil.secondToString(pos));
            videoTotalTime.setText(TimeUtil.secondToString(dur));

            landVideoCurrentTime.setText(TimeUtil.secondToString(pos));
            landVideoTotalTime.setText(TimeUtil.secondToString(dur));
        }
    }

    /**
     * 取消延时操作并释放播放器
     */
    public void destory() {
        // Both timers are cancelled first, so no callback reaches the player after it is released.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        if (intervalDisposable != null && !intervalDisposable.isDisposed()) {
            intervalDisposable.dispose();
        }

        // Stops only a playing player, then releases and detaches it; the null leaves
        // isPlayerViewExits false, so later calls become no-ops. A second call does nothing
        // further.
        if (isPlayerViewExits() && mKsyTextureView.isPlaying()) {
            mKsyTextureView.stop();
        }

        if (mKsyTextureView != null) {
            mKsyTextureView.release();
            videoL.removeView(mKsyTextureView);
        }
        mKsyTextureView = null;
    }

    /**
     * 设置进度条是否可拖动以及关闭按钮是否显示
     */
    public void canController(boolean canControl) {
        // Shared with doPlay: seek dragging and the close button go together, on for a teacher and
        // off for a student.
        if (canControl) {
            vodDisplaySeekbar.setEnabled(true);
            landVodDisplaySeekbar.setEnabled(true);
            closeIV.setVisibility(VISIBLE);
        } else {
            vodDisplaySeekbar.setEnabled(false);
            landVodDisplaySeekbar.setEnabled(false);
            closeIV.setVisibility(GONE);
        }
    }

    /**
     * 在横屏的时候displayView是否展示
     */
    public void canLandController(boolean canControl){
        // Also toggles the close button, so whichever of this method and canController runs last
        // decides its visibility.
        if (canControl) {
            landVideoController.setVisibility(VISIBLE);
            closeIV.setVisibility(VISIBLE);
        } else {
            landVideoController.setVisibility(GONE);
            closeIV.setVisibility(GONE);
        }
    }

    /**
     * 学生接受老师的视频状态：
     * 1. 隐藏封面
     * 2. 替换隐藏自己的播放按钮
     * 3. 播放时利用rxjava延时隐藏播放暂停按钮
     */
    public void receiveVideoStatus(boolean status) {
        // The cover is hidden and isPause updated before the player check, so the state changes
        // even when no player exists; true means pause and false means play.
        coverIv.setVisibility(GONE);
        isPause = status;
        if (isPause) {
            if (!isPlayerViewExits()) {
                return;
            }
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            // A student never sees the overlay in either branch; only its icon is swapped to match
            // the teacher's state.
            videoStartPause.setVisibility(View.GONE);
            CommonUtils.loadBackground(videoStartPause, resources.getDrawable(R.mipmap.classroom_icon_start));
            mKsyTextureView.pause();
        } else {
            if (!isPlayerViewExits()) {
                return;
            }
            videoStartPause.setVisibility(View.GONE);
            CommonUtils.loadBackground(videoStartPause, resources.getDrawable(R.mipmap.classroom_icon_pause));
            mKsyTextureView.start();
            // Same one-second hide as toPlay, so a later pause can cancel it through the same
            // field.
            disposable = Observable.create((ObservableOnSubscribe<View>) emitter -> emitter.onNext(startPauseL))
                    .delay(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(view -> {
                        if (videoStartPause != null) {
                            videoStartPause.setVisibility(View.GONE);
                        }
                        if (startPauseL != null && resources != null) {
                            CommonUtils.loadBackground(startPauseL, resources.getDrawable(android.R.color.transparent));
                        }
                    });
        }
    }

    /**
     * The guard used throughout: true once rePlay has run and until destory clears the player.
     */
    public boolean isPlayerViewExits() {
        if (mKsyTextureView != null) {
            return true;
        } else {
            return false;
        }
    }

    public void switchPlaySource(String url) {
        if (!isPlayerViewExits()) {
            return;
        }
        // Stop and reset are needed before the same player accepts a new source; listeners and
        // view stay attached, and the new source is again prepared without auto-play while isPause
        // is left unchanged.
        mKsyTextureView.stop();
        mKsyTextureView.reset();
        try {
            mKsyTextureView.setDataSource(url);
            mKsyTextureView.shouldAutoPlay(false);
            mKsyTextureView.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(), e);
        }
    }

    public void playComplete(Context context) {
        if (!isPlayerViewExits()) {
            return;
        }
        // Only resets the flag and the three icons to the start state; the player itself is not
        // stopped or rewound here.
        isPause = true;
        CommonUtils.loadBackground(videoStartPause, context.getResources().getDrawable(R.mipmap.classroom_icon_start));
        CommonUtils.loadBackground(videoControlStartPause, context.getResources().getDrawable(R.mipmap.classroom_icon_start_small));
        CommonUtils.loadBackground(landVideoControlStartPause, context.getResources().getDrawable(R.mipmap.classroom_icon_start_small));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The first tick comes after 5 seconds and then every 5 seconds, delivered on the main thread.
     * The reported value is whole seconds plus one, for example 12345 ms gives 12 + 1 = 13. Each
     * call replaces the field with its new subscription.
     */
    public void sendCurrentPosition() {
        // 第一个参数为首次延迟时间，第二个为间隔时间
        intervalDisposable = Observable.interval(5, 5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        if (videoPlayerListener != null) {
                            if (isPlayerViewExits()) {
                                videoPlayerListener.sendCurrentPosition(false, mKsyTextureView.getCurrentPosition() / 1000 + 1);
                            }
                        }
                    }
                });
    }

    /**
     * Sends the same seconds-plus-one value once, right away, passing isFromHidden through to the
     * host.
     */
    public void sendCurrent(boolean isFromHidden) {
        if (videoPlayerListener != null) {
            if (isPlayerViewExits()) {
                videoPlayerListener.sendCurrentPosition(isFromHidden, mKsyTextureView.getCurrentPosition() / 1000 + 1);
            }
        }
    }

    /**
     * Stops only the position report; the overlay timer is left running.
     */
    public void stopInterval() {
        if (intervalDisposable != null && !intervalDisposable.isDisposed()) {
            intervalDisposable.dispose();
        }
    }

    public void isShowSelf(boolean isShow) {
        if (isShow) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Returning true from the touch listener consumes every touch, so the bar ignores drags when
     * isDragable is false.
     */
    private void setSeekBarDragable(SeekBar seekBar, boolean isDragable) {
        seekBar.setOnTouchListener((v, event) -> !isDragable);
    }

    /**
     * Shows and starts the Lottie buffering animation; hiddenBufferLoading hides it and cancels
     * it.
     */
    public void showBufferLoading() {
        if (buffer != null) {
            buffer.setVisibility(VISIBLE);
            buffer.playAnimation();
        }
    }

    public void hiddenBufferLoading() {
        if (buffer != null) {
            buffer.setVisibility(GONE);
            buffer.cancelAnimation();
        }
    }

    /**
     * Callbacks the host implements; positions arrive in seconds plus one, as a double.
     */
    public interface VideoPlayerListener {
        /**
         * isFromHidden is false for the periodic report and whatever the caller passed for
         * sendCurrent.
         */
        void sendCurrentPosition(boolean isFromHidden, double position);

        /**
         * Called by teacher-driven toggles with the new isPause value; receiveVideoStatus does not
         * call it.
         */
        void videoPlayOrPause(boolean isPause);

        /**
         * Receives the new isFull value after every zoom change.
         */
        void onScreenSize(boolean isFull);

        /**
         * Called only from the close button, after the pending overlay-hide task is cancelled.
         */
        void closeVideoWindow();
    }

}
