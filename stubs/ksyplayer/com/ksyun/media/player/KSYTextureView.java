// Stand-in for the KSYun media player SDK (com.ksyun.media.player.KSYTextureView): the video view
// with its player inside. Every call goes to a KSYMediaPlayer (see there for what it keeps and
// when listeners are called); listeners receive this view as the player.
package com.ksyun.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Adds no child or rendering surface of its own to this FrameLayout, unlike the SDK's view, which
 * displays the decoded video frames inside itself.
 */
public class KSYTextureView extends FrameLayout implements IMediaPlayer {

    private final KSYMediaPlayer player;

    public KSYTextureView(Context context) {
        this(context, null);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new KSYMediaPlayer(context.getApplicationContext());
        player.owner = this;
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        player.setDataSource(context, uri);
    }

    public void shouldAutoPlay(boolean autoPlay) {
        player.shouldAutoPlay(autoPlay);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        player.stop();
    }

    public void reset() {
        player.reset();
    }

    @Override
    public void release() {
        player.release();
    }

    public void seekTo(long msec) {
        player.seekTo(msec);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getCurrentPts() {
        return player.getCurrentPts();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    public Bitmap getScreenShot() {
        return player.getScreenShot();
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setSpeed(float speed) {
        player.setSpeed(speed);
    }

    public void setBufferTimeMax(float seconds) {
        player.setBufferTimeMax(seconds);
    }

    public void setBufferSize(int size) {
        player.setBufferSize(size);
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
        player.setTimeout(prepareTimeout, readTimeout);
    }

    public void setDecodeMode(KSYMediaPlayer.KSYDecodeMode mode) {
        player.setDecodeMode(mode);
    }

    public void setVideoScalingMode(int mode) {
        player.setVideoScalingMode(mode);
    }

    public void setRotateDegree(int degree) {
        player.setRotateDegree(degree);
    }

    public void runInBackground(boolean keepAudio) {
        player.runInBackground(keepAudio);
    }

    public void runInForeground() {
        player.runInForeground();
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        player.setOnPreparedListener(l);
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        player.setOnCompletionListener(l);
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        player.setOnBufferingUpdateListener(l);
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        player.setOnSeekCompleteListener(l);
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        player.setOnVideoSizeChangedListener(l);
    }

    public void setOnErrorListener(OnErrorListener l) {
        player.setOnErrorListener(l);
    }

    public void setOnInfoListener(OnInfoListener l) {
        player.setOnInfoListener(l);
    }

    public void setOnLogEventListener(OnLogEventListener l) {
        player.setOnLogEventListener(l);
    }
}
