/*
 * A screen for testing recording and playback. The record, stop, play and reset buttons drive the
 * shared AudioRecord and AudioPlay singletons, and each step enables or disables the buttons to
 * match the new state. The recorder's finish callback stores the recording's Uri in filePath,
 * which play later hands to the player. The mIsRecord and mIsPlay flags let the lifecycle react:
 * onPause stops a running recording and tears down the player, and onResume starts playback again
 * if mIsPlay is still set.
 */
package com.talvirio.classroom.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talvirio.artmedialibcomponent.audio.play.AudioPlay;
import com.talvirio.artmedialibcomponent.audio.play.AudioPlayCallback;
import com.talvirio.artmedialibcomponent.audio.record.AudioCallback;
import com.talvirio.artmedialibcomponent.audio.record.AudioRecord;
import com.talvirio.artmedialibcomponent.util.LogUtils;
import com.talvirio.artmedialibcomponent.util.PermissionUtils;
import com.talvirio.basebusiness.activity.BaseActivity;
import com.talvirio.classroom.R;
import com.talvirio.classroom.R2;

/**
 * ARouter route path, so other modules can open this screen by this string instead of by class.
 */
@Route(path = "/classroom/VoiceTestActivity")
public class VoiceTestActivity extends BaseActivity {
    @BindView(R2.id.baselib_toolBar)
    Toolbar toolBar;

    @BindView(R2.id.baselib_leftBarL)
    RelativeLayout leftBarL;

    @BindView(R2.id.baselib_leftBarIcon)
    ImageView leftBarIcon;

    @BindView(R2.id.baselib_barTitle)
    TextView barTitle;

    @BindView(R2.id.baselib_rightBarL)
    RelativeLayout rightBarL;

    @BindView(R2.id.baselib_rightBarIcon)
    ImageView rightBarIcon;

    @BindView(R2.id.record)
    Button record;

    @BindView(R2.id.stop)
    Button stop;

    @BindView(R2.id.play)
    Button play;

    @BindView(R2.id.reset)
    Button reset;

    /**
     * Uri of the last finished recording, written only by recordFinishRemind. It is null until
     * that callback has run, and it is passed to startPlay as it stands.
     */
    private Uri filePath;

    /**
     * True from doRecord until stop or a record error. onPause reads it to decide whether a
     * recording must be stopped.
     */
    private boolean mIsRecord = false;
    /**
     * True from startPlay until playback completes or reset runs. onPause does not clear it, which
     * is what makes onResume start playback again.
     */
    private boolean mIsPlay = false;


    @OnClick(R2.id.baselib_leftBarL)
    void leftBarL() {
        this.finish();
    }

    @OnClick(R2.id.record)
    void record() {
        resolveRecord();
    }

    @OnClick(R2.id.stop)
    void stop() {
        resolveStopRecord();
    }

    @OnClick(R2.id.play)
    void play() {
        resolvePlayRecord();
    }

    @OnClick(R2.id.reset)
    void reset() {
        resolveResetPlay();
    }

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.classroom_voice_test);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout. The unbinder is kept so onDestroy can release the bindings.
        unbinder = ButterKnife.bind(this);
        initView();
        PermissionUtils.Companion.get().grantedPermission(this);
    }

    private void initView() {
        toolBar.setTitle("");
        barTitle.setText(getResources().getString(R.string.classroom_voice_test));
        leftBarIcon.setVisibility(View.VISIBLE);
        rightBarIcon.setVisibility(View.GONE);
        // With no navigation icon, the left bar layout, whose click finishes the activity, is the
        // only on-screen back control.
        toolBar.setNavigationIcon(null);
        // Starts with only record enabled, since there is nothing yet to stop or play.
        resolveNormalUI();
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity here, and the event is still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化状态
     */
    private void resolveNormalUI() {
        record.setEnabled(true);
        stop.setEnabled(false);
        play.setEnabled(false);
    }

    /**
     * 停止录音后的状态
     */
    private void resolveStopUI() {
        record.setEnabled(true);
        stop.setEnabled(false);
        play.setEnabled(true);
    }

    /**
     * 播放状态
     */
    private void resolvePlayUI() {
        record.setEnabled(false);
        stop.setEnabled(false);
        play.setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resolvePlayRecord installs the listener again and calls startPlay afresh with filePath,
        // so playback restarts rather than continuing.
        if (mIsPlay) {
            resolvePlayRecord();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a running recording on pause. resolveStopRecord also moves the buttons to the
        // stopped state.
        if (mIsRecord) {
            resolveStopRecord();
        }
        if (mIsPlay) {
            // The player is stopped and destroyed, but mIsPlay is left true so that onResume can
            // restart it.
            AudioPlay.Companion.get().stopPlay();
            AudioPlay.Companion.get().destoryPlay();
        }

    }

    private void resolveResetPlay() {
        // Tears the player down and returns the buttons to the initial state. filePath is kept,
        // but play stays disabled until resolveStopUI runs again.
        AudioPlay.Companion.get().stopPlay();
        AudioPlay.Companion.get().destoryPlay();
        mIsPlay = false;
        resolveNormalUI();
    }

    private void resolveStopRecord() {
        // The buttons switch before stopRecord is called. filePath changes only when the
        // recorder's finish callback arrives.
        resolveStopUI();
        AudioRecord.Companion.get().stopRecord();
        mIsRecord = false;

    }

    private void resolveRecord() {
        // A new callback is installed on every recording. On error it restores the initial buttons
        // and clears mIsRecord; on finish it stores the Uri and logs the duration.
        AudioRecord.Companion.get().setAudioCallbakListener(new AudioCallback() {

            @Override
            public void recordErrorRemind(Exception exception) {
                super.recordErrorRemind(exception);
                resolveNormalUI();
                mIsRecord = false;
            }

            @Override
            public void recordFinishRemind(Uri audioPath, int time) {
                super.recordFinishRemind(audioPath, time);
                filePath = audioPath;
                LogUtils.i("录音时长：" + time);
            }


        });
        AudioRecord.Companion.get().doRecord(this);
        resolveRecordUI();
        mIsRecord = true;
    }

    /**
     * 录音状态
     */
    private void resolveRecordUI() {
        record.setEnabled(false);
        stop.setEnabled(true);
        play.setEnabled(false);
    }

    private void resolvePlayRecord() {
        // The listener is set before startPlay, so completion clears mIsPlay and re-enables record
        // and play.
        AudioPlay.Companion.get().setAudioPlayListener(new AudioPlayCallback() {

            @Override
            public void onComplete(Uri uri) {
                mIsPlay = false;
                resolveStopUI();
            }
        });
        AudioPlay.Companion.get().startPlay(this, filePath);
        resolvePlayUI();
        mIsPlay = true;
    }

}
