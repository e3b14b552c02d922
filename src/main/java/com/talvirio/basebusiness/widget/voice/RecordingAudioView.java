/*
 * A press-and-hold voice recorder: pressing the button starts the shared AudioRecord instance and
 * shows a popup, and releasing it stops recording and closes the popup. A press held at least one
 * second that produced a file then adds an entry to a timestamp-keyed map shown by the list
 * adapter, and reports it to the listener. The recorder callbacks registered in startRecord write
 * recordDir and mDuration, which completeRecordAudio turns into an AudioBean. A row's re-record
 * action stores its key in notifyKey, so the next valid recording replaces that entry instead of
 * appending one.
 */
package com.talvirio.basebusiness.widget.voice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ShowUtils;
import com.welravel.base.utils.ThreadUtils;
import com.talvirio.artmedialibcomponent.audio.play.AudioPlay;
import com.talvirio.artmedialibcomponent.audio.record.AudioCallback;
import com.talvirio.artmedialibcomponent.audio.record.AudioRecord;
import com.talvirio.artmedialibcomponent.util.LogUtils;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.widget.dialog.RecordPopWindow;
import com.talvirio.basebusiness.widget.voice.bean.AudioBean;
import com.talvirio.runtimepermission.YQPermission;
import com.talvirio.runtimepermission.YQPermissionUtil;

import java.util.HashMap;

/**
 * des: 录制音频视图
 **/
public class RecordingAudioView extends LinearLayout implements View.OnTouchListener {

    private static final String TAG = "RecordingAudioView";

    private static final long RECORDIO_TIME_MAX = 60100; //录音最长时间

    //最大录音个数
    private static final int AUDIO_ITEM_MAX = 5;

    private Context context;
    private RecordPopWindow recordPop;
    private LinearLayout llSoundRecordingBtn;
    private RecyclerView list;
    private TextView tvSoundRecord;

    /**
     * Compared against 700 ms in onTouch, so an ACTION_DOWN within 700 ms of the last accepted
     * press is swallowed.
     */
    private long mLastRecordPress = 0;// 按下录音按钮上一次时间 防止频繁触发

    // 当前录制文件保存路径
    protected String recordDir = null;

    // 当前录制时长
    protected int mDuration = -1;
    private long downSystemCurrentTime; // 按下按钮时间
    /**
     * Milliseconds between the accepted press and the ending event, passed to completeRecordAudio,
     * where below 1000 the recording is discarded.
     */
    private long dif;
    /**
     * Set by the countdown callback when count reaches -1, so that the next ACTION_MOVE ends the
     * recording while the finger is still down.
     */
    private boolean isEndRecordAudio = false;

    private AudioListAdapter adapter; //录制的item列表

    private RecordAndDeleteAudioListener listener;
    /**
     * The same map instance is handed to the adapter; new entries are keyed by
     * System.currentTimeMillis() at completion.
     */
    private HashMap<Long, AudioBean> datas = new HashMap<>();


    private boolean isRerecordAudio = false; //是否是重新录制的音频
    /**
     * Key of the row selected for re-recording; cleared only when that row is deleted.
     */
    private Long notifyKey;

    /**
     * Ensures each press produces at most one startRecord and one completeRecordAudio, whichever
     * end event arrives first.
     */
    private int mRecordAudioStatus = -1; //录音状态 -1：未录音，0：录音

    public void setRecordAndDeleteAudioListener(RecordAndDeleteAudioListener listener) {
        this.listener = listener;
    }

    public RecordingAudioView(Context context) {
        super(context);
        initView(context);
    }

    public RecordingAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecordingAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.basebusiness_recording_audio_view, this, true);
        list = findViewById(R.id.recyclerList);
        initRecyclerView();
        llSoundRecordingBtn = findViewById(R.id.llSoundRecordingBtn);
        tvSoundRecord = findViewById(R.id.tvSoundRecord);

        llSoundRecordingBtn.setOnTouchListener(this);
        // The context must be an Activity or this cast throws ClassCastException.
        recordPop = new RecordPopWindow(context, (Activity) context);
    }

    private void initRecyclerView() {
        adapter = new AudioListAdapter(context, datas);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);

        adapter.setAudioListener(new AudioListAdapter.PlayDeleteOrRerecordAudioListener() {
            @Override
            public void recordAudioClick(Long key) {
                tvSoundRecord.setText("开始重新录制");
                isRerecordAudio = true;
                notifyKey = key;
                // The listener is used without a null check, so setRecordAndDeleteAudioListener
                // must be called before any row is tapped; it first receives an empty bean, and
                // the filled bean after recording.
                listener.recordAudioItem(key, new AudioBean());
                llSoundRecordingBtn.setBackgroundResource(R.drawable.basebusiness_shape_recording_audio_button);
            }

            @Override
            public void deleteAudioClick(Long key) {
                // Leaves re-record mode only when the deleted row is the one selected for
                // re-recording.
                if (notifyKey == key) {
                    isRerecordAudio = false;
                    notifyKey = null;
                    tvSoundRecord.setText("按住开始录音");
                }
                listener.deleteAudioItem(key);
                llSoundRecordingBtn.setBackgroundResource(R.drawable.basebusiness_shape_recording_audio_button);
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // With five entries and no re-record pending, every touch is consumed and ignored; at five
        // entries re-recording an existing row is still allowed.
        if (datas.size() >= AUDIO_ITEM_MAX && !isRerecordAudio) return true;
        if (System.currentTimeMillis() - mLastRecordPress < 700 && event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        // When any permission is missing, the touch only triggers the permission request and is
        // consumed; the user must press again after granting.
        if (!YQPermissionUtil.isGranted(context, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            YQPermission.getInstance((Activity) context).permissions(Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE).withListener(null).start();
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any playback so playback and recording never run together.
                AudioPlay.Companion.get().stopPlay();
                AudioPlay.Companion.get().destoryPlay();
                Log.e("RecordingAudioView", "ACTION_DOWN");
                if (mRecordAudioStatus == -1) {
                    mRecordAudioStatus = 0;
                    // 保存起始的按下时间
                    downSystemCurrentTime = System.currentTimeMillis();
                    // 记录上次成功按下，防止重复按下
                    mLastRecordPress = System.currentTimeMillis();
                    startRecord();
                    tvSoundRecord.setText("松开停止录音");
                    showRecordDailog(llSoundRecordingBtn);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves end the recording only after the countdown has flagged the time limit.
                dif = System.currentTimeMillis() - downSystemCurrentTime;
                if (mRecordAudioStatus == 0 && isEndRecordAudio) {
                    mRecordAudioStatus = -1;
                    isEndRecordAudio = false;
                    // The second argument is true in each of the three end branches, since it
                    // tests the same action its case matched.
                    completeRecordAudio(dif, event.getAction() == MotionEvent.ACTION_MOVE ? true : false);
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.e("RecordingAudioView", "ACTION_UP");
                dif = System.currentTimeMillis() - downSystemCurrentTime;
                if (mRecordAudioStatus == 0) {
                    mRecordAudioStatus = -1;
                    isEndRecordAudio = false;
                    completeRecordAudio(dif, event.getAction() == MotionEvent.ACTION_UP ? true : false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.e("RecordingAudioView", "ACTION_CANCEL");
                // A cancelled gesture is finished like a release, so a recording held long enough
                // is still kept.
                dif = System.currentTimeMillis() - downSystemCurrentTime;
                if (mRecordAudioStatus == 0) {
                    mRecordAudioStatus = -1;
                    isEndRecordAudio = false;
                    completeRecordAudio(dif, event.getAction() == MotionEvent.ACTION_CANCEL ? true : false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 录音完成
     *
     * @param dif
     */
    private void completeRecordAudio(long dif, boolean b) {
        //1，取消录音
        stopRecord();
        // Stops the recorder and hides the popup first, then decides from dif: for example, a
        // press of 800 ms adds nothing, while 1500 ms with recordDir set appends or replaces one
        // entry.
        tvSoundRecord.setText("按住开始录音");
        closeRecordingDailog();
        // 大于1秒录音有效
        if (dif >= 1000) {
            // Outside re-record mode the entry goes to the adapter and the listener under the same
            // timestamp key.
            if (!isRerecordAudio) {
                if (recordDir != null) { //录音无效，没有将录音文件
                    Long time = System.currentTimeMillis();
                    adapter.addData(time, new AudioBean(recordDir, "" + mDuration));
                    listener.addAudioItem(time, new AudioBean(recordDir, "" + mDuration));
                }
            } else {
                // Re-record mode ends even when no file was produced, leaving the old entry
                // unchanged.
                isRerecordAudio = false;
                //如果是录制失败，则原数据
                if (recordDir != null) { //录音无效，没有将录音文件
                    // Overwrites the selected row's value in place; notifyItem refreshes the list
                    // because the adapter holds this map.
                    datas.put(notifyKey, new AudioBean(recordDir, "" + mDuration));
                    listener.recordAudioItem(notifyKey, new AudioBean(recordDir, "" + mDuration));
                    adapter.notifyItem();
                }
            }
        }
        //判断是否变灰色按钮
        if (datas.size() >= AUDIO_ITEM_MAX && !isRerecordAudio && b) {
            // Greys the button once the fifth entry is in, matching the guard at the top of
            // onTouch.
            llSoundRecordingBtn.setBackgroundResource(R.drawable.basebusiness_shape_recording_audio_button_gray);
        }
    }

    /**
     * Fills the map from outside without notifying the adapter, then sets the button grey or
     * normal from the resulting count.
     */
    public void addAudioData(Long key, AudioBean audioBean) {
        datas.put(key, audioBean);
        if (datas.size() >= AUDIO_ITEM_MAX && !isRerecordAudio) {
            llSoundRecordingBtn.setBackgroundResource(R.drawable.basebusiness_shape_recording_audio_button_gray);
        } else {
            llSoundRecordingBtn.setBackgroundResource(R.drawable.basebusiness_shape_recording_audio_button);
        }
    }

    /**
     * Keys are the timestamps this view generates, or those given to addAudioData.
     */
    public interface RecordAndDeleteAudioListener {
        void addAudioItem(Long key, AudioBean bean);

        void recordAudioItem(Long key, AudioBean bean);

        void deleteAudioItem(Long key);
    }

    /**
     * 显示录音UI
     */
    public void showRecordDailog(View view) {
        if (recordPop != null) {
            recordPop.showUi();
        }
        Rect rect = new Rect();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        // Centres the popup horizontally for a width of 73 dp: at density 2 and 1080 px screen
        // width, x is 540 − 73 = 467; y is the button's window top minus three button heights.
        float dp70 = 73 * getResources().getDisplayMetrics().density;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        recordPop.showAtLocation(view, 0, screenWidth / 2 - (int) dp70 / 2,
                location[1] - view.getHeight() * 3);
    }

    /***************************************录音****************************/

    /**
     * 录音
     */
    public void startRecord() {
        // Registers this view's callback before doRecord, so every result of this recording lands
        // in recordDir and mDuration.
        AudioRecord.Companion.get().setAudioCallbakListener(new AudioCallback() {
            //录制的声音
            @Override
            public void recordDbChangedRemind(int db) {
                super.recordDbChangedRemind(db);
            }

            @Override
            public void recordStartRemind() {
                super.recordStartRemind();
                // Clears the previous result at start so a failed recording cannot reuse an
                // earlier file.
                recordDir = null;
                mDuration = -1;
            }

            /**
             * 录音音频时间过短时回调，该方法严格的来讲并不属于录音状态变化回调
             */
            @Override
            public void recordTooShortRemind() {
                super.recordTooShortRemind();
                LoggerUtil.e(TAG, " setAudioShortTipView ");
                // A too-short recording leaves recordDir null, so completeRecordAudio adds nothing
                // even if the press lasted a second.
                recordDir = null;
                mDuration = -1;
                if (recordPop != null) {
                    recordPop.dismissView();
                }
                ShowUtils.toast("录音时间过短");
            }

            /**
             * 正常状态被取消
             */
            @Override
            public void recordCancelRemind() {
                // A cancelled recording likewise clears the result.
                recordDir = null;
                mDuration = -1;
                super.recordCancelRemind();
                LoggerUtil.e(TAG, "recordCancelRemind: ");
            }

            @Override
            public void recordDestroyRemind() {
                super.recordDestroyRemind();
                LoggerUtil.e(TAG, "recordDestroyRemind: ");
            }

            /**
             * 录音超时，模拟抬起事件结束录音
             */
            @Override
            public void recordTimeoutRemind() {
                super.recordTimeoutRemind();
                LogUtils.i("llSoundRecordingBtn 模拟up事件");

                // At the time limit a synthetic ACTION_UP is dispatched to the button, so onTouch
                // ends the recording as if the finger were lifted.
                MotionEvent obtain = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP,
                        llSoundRecordingBtn.getLeft() + 5,
                        llSoundRecordingBtn.getTop() + 5,
                        0);
                llSoundRecordingBtn.dispatchTouchEvent(obtain);
            }

            /**
             * 录制取得的声音文件
             *
             * @param audioFileUri
             * @param audioDuration
             */
            @Override
            public void recordFinishRemind(Uri audioFileUri, int audioDuration) {
                super.recordFinishRemind(audioFileUri, audioDuration);
                LogUtils.i("录制的音频文件：" + audioFileUri + "    时长=" + audioDuration);
                // A null URI keeps the cleared values from recordStartRemind.
                if (audioFileUri != null) {
                    recordDir = audioFileUri.getPath();
                    mDuration = audioDuration;
                }
                // The popup dismissal is posted to the UI thread.
                ThreadUtils.runOnUiThread(() -> {
                    //先关闭录音UI界面
                    if (recordPop != null) {
                        recordPop.dismissView();
                    }
                    if (audioFileUri == null) {
                        LogUtils.i("改变状态recordFinishRemind1");
                    }
                });
            }

            /**
             * 录音前mTimeoutRemind提醒时间前的回调 单位 s
             */
            @Override
            public void recordBeforeTimeout10Senc(int count) {
                super.recordBeforeTimeout10Senc(count);
                // 时间提醒ui变化
                if (recordPop != null && recordPop.isShowing()) {
                    recordPop.countdown(count);
                }
                // A count of -1 marks the time limit, which the next ACTION_MOVE acts on.
                if (count == -1) {
                    isEndRecordAudio = true;
                }
            }
        });
        AudioRecord.Companion.get().doRecord(context);
    }

    /**
     * 录音结束
     */
    public void stopRecord() {
        // Ends the session on the shared recorder; results arrive through the callbacks set in
        // startRecord.
        AudioRecord.Companion.get().stopRecord();
    }

    /**
     * 关闭录音弹UI
     */
    public void closeRecordingDailog() {
        // Safe to call when the popup is already hidden, since completeRecordAudio calls it after
        // callbacks may have dismissed it.
        if (recordPop != null) {
            recordPop.dismissView();
        }
    }
}
