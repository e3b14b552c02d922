// Stand-in for the KSYun media player SDK (com.ksyun.media.player.KSYMediaPlayer). There is no
// decoder here: the player keeps real state (data source, preparing/prepared/started/paused/
// stopped/completed, position advancing with the clock while started, looping, speed, volume) and
// calls its listeners on the main thread as a player would. The duration comes from
// android.media.MediaPlayer where that can read the source (under Robolectric: a source the test
// gave media info for), else DEFAULT_DURATION_MS. A local file or resource that does not exist
// fails to prepare (OnErrorListener). While started, a raw-data listener receives one frame
// (width x height YUV 4:2:0 in a buffer given through addVideoRawBuffer) every FRAME_INTERVAL_MS.
package com.ksyun.media.player;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;

public class KSYMediaPlayer implements IMediaPlayer {

    /** Duration of a source whose length cannot be read. */
    public static final long DEFAULT_DURATION_MS = 10_000;
    static final long PREPARE_DELAY_MS = 100;
    static final long FRAME_INTERVAL_MS = 66;
    static final int DEFAULT_WIDTH = 640;
    static final int DEFAULT_HEIGHT = 360;
    /** Error code for a source that cannot be opened (as android.media.MediaPlayer.MEDIA_ERROR_IO). */
    static final int MEDIA_ERROR_IO = -1004;

    public enum KSYDecodeMode {
        KSY_DECODE_MODE_SOFTWARE,
        KSY_DECODE_MODE_HARDWARE,
        KSY_DECODE_MODE_AUTO
    }

    public interface OnVideoRawDataListener {
        void onVideoRawDataAvailable(IMediaPlayer mp, byte[] data, int size, int width, int height, int format);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer(context);
        }
    }

    enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED, END }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The listener calls go to this player (a KSYTextureView passes itself). */
    IMediaPlayer owner = this;

    private State state = State.IDLE;
    private String source;
    private Uri sourceUri;
    private boolean autoPlay = true;
    private boolean startWhenPrepared;
    private boolean looping;
    private float speed = 1.0f;
    private float leftVolume = 1.0f, rightVolume = 1.0f;
    private long duration;
    private int videoWidth, videoHeight;
    /** Position at the last start/pause/seek, and the clock then. */
    private long basePosition;
    private long startedAt;
    private boolean inBackground;
    private final ArrayDeque<byte[]> rawBuffers = new ArrayDeque<>();

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnLogEventListener onLogEventListener;
    private OnVideoRawDataListener videoRawDataListener;

    private final Runnable completion = this::complete;
    private final Runnable frame = this::deliverFrame;

    KSYMediaPlayer(Context context) {
        this.context = context;
    }

    // ---- source and preparing ----

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("empty data source");
        }
        checkIdle();
        source = path;
        sourceUri = Uri.parse(path);
        state = State.INITIALIZED;
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("empty data source");
        }
        checkIdle();
        source = uri.toString();
        sourceUri = uri;
        state = State.INITIALIZED;
    }

    private void checkIdle() {
        if (state != State.IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
    }

    public void shouldAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void prepareAsync() {
        if (state != State.INITIALIZED && state != State.STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = State.PREPARING;
        log("prepare " + source);
        handler.postDelayed(this::prepared, PREPARE_DELAY_MS);
    }

    private void prepared() {
        if (state != State.PREPARING) {
            return;
        }
        if (!sourceExists()) {
            state = State.IDLE;
            log("cannot open " + source);
            if (onErrorListener != null) {
                onErrorListener.onError(owner, MEDIA_ERROR_IO, 0);
            }
            return;
        }
        duration = readDuration();
        // Every source gets the same fixed 640x360 size here, whereas the SDK's player reports the
        // stream's real video size.
        videoWidth = DEFAULT_WIDTH;
        videoHeight = DEFAULT_HEIGHT;
        basePosition = 0;
        state = State.PREPARED;
        if (onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onVideoSizeChanged(owner, videoWidth, videoHeight, 1, 1);
        }
        if (onBufferingUpdateListener != null) {
            // The buffer is reported as full straight away; the SDK's player reports buffering
            // progress as a network stream loads.
            onBufferingUpdateListener.onBufferingUpdate(owner, 100);
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(owner);
        }
        if (state == State.PREPARED && (autoPlay || startWhenPrepared)) {
            start();
        }
        startWhenPrepared = false;
    }

    /** Local files and app resources must exist; network sources are taken as reachable. */
    private boolean sourceExists() {
        String scheme = sourceUri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return sourceUri.getPath() != null && new File(sourceUri.getPath()).isFile();
        }
        if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            try {
                context.getContentResolver().openInputStream(sourceUri).close();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    private long readDuration() {
        MediaPlayer probe = new MediaPlayer();
        try {
            probe.setDataSource(context, sourceUri);
            probe.prepare();
            int d = probe.getDuration();
            return d > 0 ? d : DEFAULT_DURATION_MS;
        } catch (Throwable e) {
            return DEFAULT_DURATION_MS;
        } finally {
            probe.release();
        }
    }

    // ---- playback ----

    @Override
    public void start() {
        switch (state) {
            case PREPARING:
                startWhenPrepared = true;
                return;
            case COMPLETED:
                basePosition = 0;
                // fall through
            case PREPARED:
            case PAUSED:
                state = State.STARTED;
                startedAt = SystemClock.uptimeMillis();
                scheduleCompletion();
                scheduleFrames();
                return;
            default:
                // Started already, or not prepared: nothing to do.
        }
    }

    @Override
    public void pause() {
        if (state == State.STARTED) {
            basePosition = getCurrentPosition();
            state = State.PAUSED;
            cancelTimers();
        }
    }

    @Override
    public void stop() {
        if (state == State.STARTED || state == State.PAUSED || state == State.PREPARED
                || state == State.COMPLETED || state == State.PREPARING) {
            cancelTimers();
            handler.removeCallbacksAndMessages(null);
            basePosition = 0;
            state = State.STOPPED;
        }
    }

    public void reset() {
        cancelTimers();
        handler.removeCallbacksAndMessages(null);
        state = State.IDLE;
        source = null;
        sourceUri = null;
        basePosition = 0;
        duration = 0;
        startWhenPrepared = false;
        rawBuffers.clear();
    }

    @Override
    public void release() {
        reset();
        state = State.END;
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onLogEventListener = null;
        videoRawDataListener = null;
    }

    public void seekTo(long msec) {
        if (state == State.IDLE || state == State.INITIALIZED || state == State.END || state == State.STOPPED) {
            return;
        }
        long to = Math.max(0, Math.min(msec, duration));
        basePosition = to;
        if (state == State.STARTED) {
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        } else if (state == State.COMPLETED && to < duration) {
            state = State.PAUSED;
        }
        handler.post(() -> {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(owner);
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return state == State.STARTED;
    }

    @Override
    public long getCurrentPosition() {
        if (state == State.STARTED) {
            long played = (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
            return Math.min(duration, basePosition + played);
        }
        return state == State.IDLE || state == State.INITIALIZED || state == State.END ? 0 : basePosition;
    }

    public long getCurrentPts() {
        return getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return state == State.IDLE || state == State.INITIALIZED || state == State.PREPARING || state == State.END ? 0 : duration;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    private void complete() {
        if (state != State.STARTED) {
            return;
        }
        if (looping) {
            basePosition = 0;
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
            return;
        }
        cancelTimers();
        basePosition = duration;
        state = State.COMPLETED;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(owner);
        }
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        long left = (long) Math.ceil((duration - basePosition) / (double) speed);
        handler.postDelayed(completion, Math.max(0, left));
    }

    private void scheduleFrames() {
        handler.removeCallbacks(frame);
        if (videoRawDataListener != null) {
            handler.postDelayed(frame, FRAME_INTERVAL_MS);
        }
    }

    private void cancelTimers() {
        handler.removeCallbacks(completion);
        handler.removeCallbacks(frame);
    }

    private void deliverFrame() {
        if (state != State.STARTED || videoRawDataListener == null) {
            return;
        }
        int size = videoWidth * videoHeight * 3 / 2;
        byte[] buffer = rawBuffers.poll();
        if (buffer != null) {
            // The buffer is handed on as it was queued, with no picture written into it, whereas
            // the SDK's player fills it with the decoded frame.
            videoRawDataListener.onVideoRawDataAvailable(owner, buffer, Math.min(size, buffer.length),
                    videoWidth, videoHeight, 0);
        }
        handler.postDelayed(frame, FRAME_INTERVAL_MS);
    }

    // ---- settings ----

    public void setVolume(float left, float right) {
        // The volume is only stored, since nothing plays here; the SDK's player applies it to its
        // audio output.
        leftVolume = left;
        rightVolume = right;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        if (state == State.STARTED) {
            basePosition = getCurrentPosition();
            startedAt = SystemClock.uptimeMillis();
            this.speed = speed;
            scheduleCompletion();
        } else {
            this.speed = speed;
        }
    }

    /**
     * This setter ignores its argument, as do the buffer-size, timeout, decode-mode, option,
     * scaling and rotation setters below; the SDK's player uses these settings to configure
     * loading, decoding and display.
     */
    public void setBufferTimeMax(float seconds) {
    }

    public void setBufferSize(int size) {
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
    }

    public void setDecodeMode(KSYDecodeMode mode) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setRotateDegree(int degree) {
    }

    public void runInBackground(boolean keepAudio) {
        // This only records a flag and playback carries on unchanged, whereas the SDK's player
        // stops drawing video while it runs in the background.
        inBackground = true;
    }

    public void runInForeground() {
        inBackground = false;
    }

    /** A blank frame of the video's size once prepared, else null. */
    public Bitmap getScreenShot() {
        if (videoWidth <= 0 || videoHeight <= 0 || state == State.IDLE || state == State.END) {
            return null;
        }
        return Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
    }

    public void addVideoRawBuffer(byte[] buffer) {
        if (buffer != null) {
            rawBuffers.add(buffer);
        }
    }

    // ---- listeners ----

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSizeChangedListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        // The listener is kept but never called, so this stub sends no info events such as
        // buffering start or end, which the SDK's player does send.
        onInfoListener = l;
    }

    public void setOnLogEventListener(OnLogEventListener l) {
        onLogEventListener = l;
    }

    public void setVideoRawDataListener(OnVideoRawDataListener l) {
        videoRawDataListener = l;
        if (state == State.STARTED) {
            scheduleFrames();
        }
    }

    private void log(String line) {
        if (onLogEventListener != null) {
            onLogEventListener.onLogEvent(owner, line);
        }
    }
}
