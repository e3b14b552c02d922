/*
 * Full-screen dialog that plays a course video in a KSYunPlayerView and keeps it in step with the
 * other party through MessageController. doMediaPlay shows the dialog, mutes the local Agora video
 * stream, then either swaps the source or wires listeners and starts playback. onPrepared
 * announces the url and a ready message for the remote uid. conVideo and syncVideo apply incoming
 * close, pause, play and position messages, while the seek bars and close, play and pause controls
 * act locally or send them out. dismiss restores the stream mute state captured at start, destroys
 * the player and stops progress timers; subclasses override isTeacher and the empty hooks.
 */
package com.talvirio.classroom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.ksyun.media.player.IMediaPlayer;
import com.welravel.base.utils.Commons;
import com.welravel.base.utils.MMKVUtils;
import com.welravel.base.utils.ShowUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.classroom.R;
import com.talvirio.classroom.bean.ArtCommunicationV0;
import com.talvirio.classroom.bean.newer.ArtConVideoBean;
import com.talvirio.classroom.bean.newer.ArtSyncVideoBean;
import com.talvirio.classroom.ksyun.KSYunPlayerView;
import com.talvirio.classroom.presenter.MessageController;
import com.talvirio.classroom.presenter.WindowController;
import com.talvirio.classroom.view.VerticalSeekBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class AbsCoursePlayerDialog extends Dialog implements KSYunPlayerView.VideoPlayerListener {
    /**
     * Bound in onCreate from the layout, so it is only usable after the dialog has first been
     * shown.
     */
    protected KSYunPlayerView mPlayerView;
    private String mCurrentPlayUrl;
    private OnCoursePlayerListener mCoursePlayerListener;
    /**
     * Holds the progress timers started by the info listener; dismiss clears them.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public AbsCoursePlayerDialog(Context context) {
        super(context, R.style.ClassRoomTransDialogStyle);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.classroom_dialog_player);
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
        attributes.width = -1;
        attributes.height = -1;
        window.setAttributes(attributes);
        this.mPlayerView = findViewById(R.id.playerView);
    }

    /**
     * Dismisses locally first, which runs all cleanup, then tells the room to close. Receivers
     * handle that in conVideo, which also dismisses.
     */
    public void closeVideoWindow() {
        this.dismiss();
        MessageController.getInstance().sendControlVideoValue(ArtCommunicationV0.ArtProtocolVideoStatus.VIDEO_CLOSE);
    }

    /**
     * Only sends the status to the room; the local player is not changed here.
     */
    public void videoPlayOrPause(boolean pause) {
        if (pause) {
            MessageController.getInstance().sendControlVideoValue(ArtCommunicationV0.ArtProtocolVideoStatus.VIDEO_PAUSE);
        } else {
            MessageController.getInstance().sendControlVideoValue(ArtCommunicationV0.ArtProtocolVideoStatus.VIDEO_PLAY);
        }

    }

    public void sendCurrentPosition(boolean manual, double position) {
        if (this.mPlayerView.isPlayerViewExits()) {
            // The status sent is read from whether the texture view is playing right now. Nothing
            // is sent when the player view does not exist.
            MessageController.getInstance().sendSycnVideoValue(manual, position, this.mPlayerView.getKsyTextureView().isPlaying() ? ArtCommunicationV0.ArtProtocolVideoStatus.VIDEO_PLAY : ArtCommunicationV0.ArtProtocolVideoStatus.VIDEO_PAUSE);
        }

    }

    /**
     * Stored so that onPrepared can name this uid in the video-ready message.
     */
    private int mRemoteUid;
    /**
     * Visibility of the local live video when playback began. It defaults to true when there is no
     * local window, and dismiss unmutes the stream only if it was true.
     */
    private boolean isVideoOpen = true;

    public void doMediaPlay(int uid,String playUrl, OnCoursePlayerListener listener) {
        mCoursePlayerListener = listener;
        mRemoteUid=uid;
        // show comes first because the first show runs onCreate, which binds mPlayerView before
        // the code below uses it.
        this.show();
        if (WindowController.getInstance().getLocalWindow()!=null){
            isVideoOpen=WindowController.getInstance().getLocalWindow().isLiveVideoVisible();
        }
        if (mCoursePlayerListener!=null){
            // The local camera stream stays muted for as long as the course video plays.
            mCoursePlayerListener.muteAgoraLocalVideoStream(true);
        }
        // A live player only swaps its source. Otherwise listeners are wired and playback starts
        // fresh. Both paths record mCurrentPlayUrl, which onPrepared reports.
        if (this.mPlayerView != null && this.mPlayerView.isPlayerViewExits()) {
            this.mCurrentPlayUrl = playUrl;
            this.mPlayerView.switchPlaySource(playUrl);
        } else {
            this.mCurrentPlayUrl = playUrl;
            this.mPlayerView.setVideoPlayerListener(this);
            this.mPlayerView.isShowSelf(false);
            this.mPlayerView.setListeners(this.bufferingUpdateListener, this.completionListener, this.errorListener, this.infoListener, this.logEventListener, this.preparedListener, this.seekCompleteListener, this.videoSizeChangedListener, this.seekBarChangeListener, this.touchListener, this.verticalSeekBarChangeListener);
            this.mPlayerView.rePlay(this.getContext(), playUrl);
        }

    }

    /**
     * Applies a remote control message. Close hides buffering and dismisses; pause and play go to
     * receiveVideoStatus, where true means pause. Other types are ignored.
     */
    public void conVideo(ArtConVideoBean bean) {
        if (bean.getType() == ArtCommunicationV0.ArtProtocolVideoStatus.VIDEO_CLOSE) {
            if (this.mPlayerView != null) {
                this.mPlayerView.hiddenBufferLoading();
            }

            this.dismiss();
        } else if (bean.getType() == ArtCommunicationV0.ArtProtocolVideoStatus.VIDEO_PAUSE) {
            if (this.mPlayerView != null) {
                this.mPlayerView.receiveVideoStatus(true);
            }
        } else if (bean.getType() == ArtCommunicationV0.ArtProtocolVideoStatus.VIDEO_PLAY && this.mPlayerView != null) {
            this.mPlayerView.receiveVideoStatus(false);
        }

    }

    /**
     * Aligns the local player with a sync message. seekToTime is in seconds and is scaled by 1000
     * to compare with the player position in milliseconds.
     */
    public void syncVideo(ArtSyncVideoBean bean) {
        Log.d("cjb", "syncVideo: " + (new Gson()).toJson(bean));
        if (this.mPlayerView == null || this.mPlayerView.getKsyTextureView() == null) {
            return;
        }
        if (this.mPlayerView == null || !this.mPlayerView.isPlayerViewExits()) {
            return;
        }

        // Play state changes only when it differs from the message, so repeated syncs do not
        // restart or re-pause playback.
        if(ArtCommunicationV0.ArtProtocolVideoStatus.VIDEO_PLAY == bean.getStatus()){
            if(!mPlayerView.getKsyTextureView().isPlaying()){
                this.mPlayerView.receiveVideoStatus(false);
            }
        }else if(ArtCommunicationV0.ArtProtocolVideoStatus.VIDEO_PAUSE == bean.getStatus()){
            if(mPlayerView.getKsyTextureView().isPlaying()){
                this.mPlayerView.receiveVideoStatus(true);
            }
        }
        if (this.mPlayerView.isPlayerViewExits()) {
            // Automatic syncs tolerate drift, while manual ones always seek.
            if (!bean.isManual()) {

                if(isTeacher()){//老师提示
                    // A teacher never seeks on an automatic sync and only gets a network-quality
                    // toast when more than 3000 ms behind the sender.
                    if (bean.getSeekToTime()*1000.0 - this.mPlayerView.getKsyTextureView().getCurrentPosition() > 3000.0) {

                        // The landscape-style toast is used when both stored flags are set.
                        // dismiss resets the landscape flag to false.
                        if (MMKVUtils.getInstance().decodeBoolean("is_portrait",true)
                                && MMKVUtils.getInstance().decodeBoolean("video_player_is_lansscape",false)) {
                            ShowUtils.showLanscapeToast("当前您的网络质量差，建议切换低分辨率视频");
                        }else {
                            ShowUtils.toast("当前您的网络质量差，建议切换低分辨率视频");
                        }

                    }
                }else{//学生提示
                    // Example: remote 6.0 s and local 2.5 s gives 3500 ms behind, so a notice is
                    // sent to the room and no seek happens. Remote 10.0 s and local 8.5 s gives
                    // 1500 ms, which is not over 3000 but over 1000, so the player seeks to 10000
                    // ms.
                    if(bean.getSeekToTime()*1000.0-this.mPlayerView.getKsyTextureView().getCurrentPosition()>3000.0){
                        MessageController.getInstance().sendNotifyMessageValue("当前学生网络质量差，建议切换低分辨率视频");
                    }else{
                        if(Math.abs(this.mPlayerView.getKsyTextureView().getCurrentPosition()-bean.getSeekToTime()*1000.0)>1000.0){
                            this.mPlayerView.getKsyTextureView().seekTo((long) (bean.getSeekToTime() * 1000.0));
                        }
                    }
                }

            } else {
                this.mPlayerView.getKsyTextureView().seekTo((long) (bean.getSeekToTime() * 1000.0));
            }

        }

    }

    /**
     * Default student behaviour. A subclass returning true takes the teacher branch in syncVideo
     * and passes true to doPlay.
     */
    protected boolean isTeacher() {
        return false;
    }

    public void runInBackground(boolean background) {
        if (background) {
            if (this.mPlayerView != null && this.mPlayerView.isPlayerViewExits()) {
                this.mPlayerView.getKsyTextureView().runInBackground(true);
            }
        } else if (this.mPlayerView != null && this.mPlayerView.isPlayerViewExits()) {
            this.mPlayerView.getKsyTextureView().runInForeground();
        }

    }

    /**
     * Cleanup runs here whether closing was local or remote. The stream is unmuted only if local
     * video was visible at start, the player is destroyed, and timers are cleared so
     * updateProgress stops firing.
     */
    public void dismiss() {
        super.dismiss();
        if (this.mPlayerView != null) {
            this.mPlayerView.hiddenBufferLoading();
        }
        if (mCoursePlayerListener!=null){
            mCoursePlayerListener.muteAgoraLocalVideoStream(!isVideoOpen);
        }
        if (this.mPlayerView != null) {
            this.mPlayerView.destory();
        }

        if (this.mCompositeDisposable != null) {
            this.mCompositeDisposable.clear();
        }
        MMKVUtils.getInstance().encodeBoolean("video_player_is_lansscape",false);

    }

    /**
     * Empty, so the back key does not close the player; closing goes through closeVideoWindow or a
     * remote close message.
     */
    public void onBackPressed() {
    }

    /**
     * Empty hooks for subclasses, called from the error, info and seek-complete listeners.
     */
    protected void onStudentPlayerError(int what, int extra) {
    }

    protected void onTeacherPlayerPosition() {
    }

    protected void onTeacherPlayerSeekComplete(IMediaPlayer player) {
    }

    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer imediaplayer, int what, int extra) {
            if (AbsCoursePlayerDialog.this.mPlayerView != null) {
                AbsCoursePlayerDialog.this.mPlayerView.hiddenBufferLoading();
            }

            // Buffering is hidden before the hook runs, so a failed stream does not leave the
            // spinner showing.
            AbsCoursePlayerDialog.this.onStudentPlayerError(what, extra);
            return false;
        }
    };
    private IMediaPlayer.OnLogEventListener logEventListener = new IMediaPlayer.OnLogEventListener()  {
        public void onLogEvent(IMediaPlayer player, String log) {
        }
    };
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener()  {
        public void onVideoSizeChanged(IMediaPlayer player, int width, int height, int sarNum, int sarDen) {
        }
    };
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        public boolean onInfo(IMediaPlayer imediaplayer, int what, int extra) {
            switch (what) {
                case 3:
                    // Fires immediately, then every second, and refreshes the progress on the main
                    // thread until dismiss clears the disposable.
                    Disposable disposable = Observable.interval(0L, 1L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(@NonNull Long time) throws Exception {
                            if (AbsCoursePlayerDialog.this.mPlayerView != null) {
                                AbsCoursePlayerDialog.this.mPlayerView.updateProgress();
                            }

                        }
                    });
                    AbsCoursePlayerDialog.this.mCompositeDisposable.add(disposable);
                    AbsCoursePlayerDialog.this.onTeacherPlayerPosition();
                    break;
                case 701:
                    // The buffering spinner appears only once playback has moved past position 0,
                    // so the initial load does not show it.
                    if (AbsCoursePlayerDialog.this.mPlayerView.getKsyTextureView().getCurrentPosition() > 0L && AbsCoursePlayerDialog.this.mPlayerView != null) {
                        AbsCoursePlayerDialog.this.mPlayerView.showBufferLoading();
                    }
                    break;
                case 702:
                    if (AbsCoursePlayerDialog.this.mPlayerView != null) {
                        AbsCoursePlayerDialog.this.mPlayerView.hiddenBufferLoading();
                    }
            }

            return false;
        }
    };

    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener()  {
        public void onSeekComplete(IMediaPlayer player) {
            AbsCoursePlayerDialog.this.onTeacherPlayerSeekComplete(player);
        }
    };
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer imediaplayer) {
            if (AbsCoursePlayerDialog.this.mPlayerView != null && AbsCoursePlayerDialog.this.mPlayerView.isPlayerViewExits()) {
                AbsCoursePlayerDialog.this.mPlayerView.getKsyTextureView().setVideoScalingMode(1);
                if (AbsCoursePlayerDialog.this.mPlayerView != null) {
                    AbsCoursePlayerDialog.this.mPlayerView.hiddenBufferLoading();
                }

                // The mode passed is 2 in portrait and 1 otherwise, along with isTeacher.
                AbsCoursePlayerDialog.this.mPlayerView.doPlay(AbsCoursePlayerDialog.this.getContext(),Commons.judgePortrait(AbsCoursePlayerDialog.this.getContext()) ? 2:1, AbsCoursePlayerDialog.this.isTeacher());

                // Tells the room the url now playing and that this uid's video is ready.
                MessageController.getInstance().sendVideoInfoValue(AbsCoursePlayerDialog.this.mCurrentPlayUrl); MessageController.getInstance().sendVideoReadyValue(mRemoteUid);
            }
        }
    };
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer imediaplayer) {
            if (AbsCoursePlayerDialog.this.mPlayerView != null) {
                AbsCoursePlayerDialog.this.mPlayerView.playComplete(AbsCoursePlayerDialog.this.getContext());
            }
        }
    };
    private VerticalSeekBar.OnSeekBarChangeListener verticalSeekBarChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
        }

        public void onStartTrackingTouch(VerticalSeekBar seekBar) {
        }

        public void onStopTrackingTouch(VerticalSeekBar seekBar) {
            if (AbsCoursePlayerDialog.this.mPlayerView != null && AbsCoursePlayerDialog.this.mPlayerView.isPlayerViewExits()) {
                // Progress is in seconds and is multiplied by 1000 for seekTo.
                AbsCoursePlayerDialog.this.mPlayerView.getKsyTextureView().seekTo(seekBar.getProgress() * 1000);
            }

        }
    };
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekbar) {
            if (AbsCoursePlayerDialog.this.mPlayerView != null && AbsCoursePlayerDialog.this.mPlayerView.isPlayerViewExits()) {
                // Same seconds-to-milliseconds scaling as the vertical bar, followed by an
                // analytics click record for the bar.
                AbsCoursePlayerDialog.this.mPlayerView.getKsyTextureView().seekTo(seekbar.getProgress() * 1000);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(seekbar);
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener=(player,percent) ->{

    };

    /**
     * Returns true, consuming every touch it receives.
     */
    private View.OnTouchListener touchListener =(view,event)->{
        return true;
    };

    @Override
    public void onScreenSize(boolean fullScreen) {

    }

    /**
     * Lets the host mute or unmute the local Agora video stream around course playback.
     */
    public interface OnCoursePlayerListener {
        void muteAgoraLocalVideoStream(boolean isMute);
    }
}
