/*
 * Records microphone audio to a file through one shared MediaRecorder and reports progress and
 * results to one AudioCallbackListener. doRecord starts capture through doRecordx, which takes
 * transient audio focus, configures and starts the recorder, and sets the shared is_recording
 * flag. Only after that does it start a one-second main-thread timer that reports amplitude and
 * enforces record_longest. Each stop path calls stopRecordx while is_recording is still true, so
 * the recorder is stopped before it is released, and then keeps, reports or deletes the file. The
 * directory from getRecordPath is also where files are merged through VideoEditorUtil.
 */
package com.talvirio.artmedialibcomponent.audio.record

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.SystemClock
import android.text.TextUtils

import com.talvirio.artffmpegcomponent.utils.VideoEditorUtil
import com.talvirio.artmedialibcomponent.audio.merge.MergeCallbak
import com.talvirio.artmedialibcomponent.util.LogUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 音频录制管理器
 */
class AudioRecord private constructor() : AudioManager.OnAudioFocusChangeListener {
    private var audioCallbakListener: AudioCallbackListener? = null
    private var mAudioManager: AudioManager? = null
    private var mMediaRecorder: MediaRecorder? = null
    private var record_longest = 60//最大录音时间，秒
    /**
     * Timer ticks since the current recording started, compared against record_longest; stopLoop
     * resets it to zero.
     */
    private var recordCount = 0
    private var disposable: Disposable? = null
    /**
     * Output file of the latest recording, read by finishRecord for the callback and by
     * deleteAudioFile; it is not cleared after a stop.
     */
    private var recordAudioUri: Uri? = null
    private var recordPath = ""
    /**
     * Set by setAudioPath; when not empty, getRecordPath returns it instead of the default
     * directory.
     */
    private var modifyPath: String = ""

    init {
        is_recording = false
    }

    companion object {
        /**
         * Kept in the companion, so the state is shared by the whole process; doRecordx sets it
         * true only after the recorder has started.
         */
        var is_recording = false
        var voiceTime = 0
        /**
         * First set when the class loads, then reset by each successful start; finishRecord and
         * recordIsTooShort measure from it.
         */
        var startRecTime = SystemClock.elapsedRealtime()
        private var instance: AudioRecord? = null
            private set(value) {
                field = value
            }
            get() {
                // The instance is created on first access, so get() always returns the same
                // recorder object.
                if (field == null) {
                    field = AudioRecord()
                }
                return field
            }

        fun get(): AudioRecord {
            return instance!!
        }
    }

    /**
     * Picks the save directory in this order: a path set through setAudioPath, then a folder under
     * external storage (created if missing), else an empty string when storage is not mounted.
     */
    private fun getRecordPath(): String {
        if (!TextUtils.isEmpty(modifyPath)) {
            recordPath = modifyPath
            return recordPath
        }
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            recordPath = Environment.getExternalStorageDirectory().absolutePath + "/Msb1v1_media/audio"
            val file = File(recordPath)
            if (!file.exists()) {
                file.mkdirs()
            }
            return recordPath
        } else {
            recordPath = ""
            return recordPath
        }
    }

    fun setAudioCallbakListener(audioCallbakListener: AudioCallbackListener) {
        this.audioCallbakListener = audioCallbakListener
    }

    fun setRecordLongest(longest: Int) {
        // Values above 300 seconds only trigger a warning callback; the value is still stored.
        if (longest > 60 * 5) {
            val msg = "最大录音时间建议不超过5分钟"
            LogUtils.i(msg)
            this.audioCallbakListener?.recordLongestIsTooLarge(msg)
        }
        record_longest = longest
    }

    /**
     * 设置音频文件保存根路径
     * @param path 保存路径
     * @param isRoot 是否是绝对路径
     */
    fun setAudioPath(path: String, isRoot: Boolean = false) {

        // With isRoot the path is used as given; otherwise it is appended to the external storage
        // root, and if storage is unmounted modifyPath keeps its previous value.
        if (isRoot) {
            val file = File(path)
            if (!file.exists()) {
                file.mkdirs()
            }
            modifyPath = path
        } else {
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                val modifyPath = Environment.getExternalStorageDirectory().absolutePath + path
                val file = File(modifyPath)
                if (!file.exists()) {
                    file.mkdirs()
                }
                this.modifyPath = modifyPath
            }
        }

    }

/**
 * 录音事件
     * @param mode 音频模式
     * @param bps 比特率
     * @param samplingRate 采样频率
     * @param numChannels 音频通道数
     * @param audio_source 音频源
     * @param output_format 输出格式
     * @param audio_encoder 音频编码
     * @param audioName 文件名
 */
@SuppressLint("CheckResult")
@JvmOverloads
        fun doRecord(context: Context,
                     mode: Int = AudioManager.MODE_NORMAL,
                     bps: Int = 705600,
                     samplingRate: Int = 44100,
                     numChannels: Int = 1,
                     audio_source: Int = MediaRecorder.AudioSource.MIC,
                     output_format: Int = MediaRecorder.OutputFormat.AAC_ADTS,
                     audio_encoder: Int = MediaRecorder.AudioEncoder.AAC,
                     audioName: String = "record-" + SystemClock.elapsedRealtime() + "-1v1.wav") {
        // doRecordx reports its own failures, so is_recording is the only sign that the timer
        // should start.
        doRecordx(context, mode, bps, samplingRate, numChannels, audio_source, output_format, audio_encoder, audioName)
        if (!is_recording) {
            return
        }
        recordCount = 0
        // The first tick fires immediately. With record_longest 60, ticks at about 51 to 60
        // seconds report 9 down to 0 seconds left, and the tick at about 60 seconds (count 61)
        // stops the recording as a timeout.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe({
                     audioDBChanged()
                    LogUtils.i("录音定时器$recordCount")
                    LogUtils.i("录音超时时长$record_longest")
                    recordCount++
                    if (recordCount > record_longest - 10) {
                        audioCallbakListener?.recordBeforeTimeout10Senc(record_longest - recordCount)
                    }
                    if (recordCount > record_longest) {
                        LogUtils.i("录音已超时$record_longest")
                        stopLoop()
                        stopRecord(false)
                        is_recording = false
                        audioCallbakListener?.recordTimeoutRemind()
                    }
                }, {
                    LogUtils.i(it?.message)
                    it?.printStackTrace()
                })
    }

/**
 * 录音事件
 */
private fun doRecordx(context: Context,
                      mode: Int = AudioManager.MODE_NORMAL,
                      bps: Int = 705600,
                      samplingRate: Int = 44100,
                      numChannels: Int = 1,
                      audio_source: Int = MediaRecorder.AudioSource.MIC,
                      output_format: Int = MediaRecorder.OutputFormat.AAC_ADTS,
                      audio_encoder: Int = MediaRecorder.AudioEncoder.AAC,
                      audioName: String = "record-" + SystemClock.elapsedRealtime() + "-1v1.wav") {
    try {
        // 停止其他应用播放
        mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioCallbakListener?.let {
            it.initPopAnimal()
            it.recordingRemind()
        }
        // Transient focus is requested first so other playback pauses before capture begins.
        muteAudioFocus(mAudioManager!!, true)
        mAudioManager!!.mode = mode
        //开始录制音频
        mMediaRecorder = MediaRecorder()

        // MediaRecorder needs its source set before the output format, the encoder after the
        // format, and the output file before prepare and start; prepare or start can throw into
        // the catch below.
        mMediaRecorder?.let {
            it.setAudioSamplingRate(samplingRate)
            it.setAudioEncodingBitRate(bps)
            it.setAudioChannels(numChannels)
            it.setAudioSource(audio_source)
            it.setOutputFormat(output_format)
            it.setAudioEncoder(audio_encoder)
            recordAudioUri = Uri.fromFile(File(getRecordPath(), audioName))
            LogUtils.i("录音文件路径：" + recordAudioUri?.path)
            it.setOutputFile(recordAudioUri!!.path)
            it.prepare()
            it.start()
        }
        is_recording = true
        startRecTime = SystemClock.elapsedRealtime()
        voiceTime = 0
        audioCallbakListener?.recordStartRemind()
    } catch (e: Exception) {
        e.printStackTrace()
        LogUtils.i(e.message)
        // is_recording is cleared before stopRecordx, so a recorder that failed to start is only
        // released and never stopped.
        is_recording = false
        stopRecordx()
        audioCallbakListener?.recordErrorRemind(e)
    }
}


/**  录音结束*/
private fun finishRecord() {

    is_recording = false
    if (voiceTime == 0) {
        // voiceTime is reset to 0 on each start, so it is derived here from elapsed time, for
        // example 12500 ms gives 12 seconds.
        voiceTime = ((SystemClock.elapsedRealtime() - startRecTime) / 1000).toInt()
    }


    if (audioCallbakListener != null && recordAudioUri != null) {

        audioCallbakListener?.recordFinishRemind(recordAudioUri!!, voiceTime)

    }
}

fun cancelRecord() {
    // stopRecordx runs before is_recording is cleared so that a running recorder is stopped and
    // not just released.
    stopRecordx()
    is_recording = false
    deleteAudioFile()
    audioCallbakListener?.recordCancelRemind()
    stopLoop()
}

fun stopLoop() {
    recordCount = 0
    disposable?.dispose()
    disposable = null
}

/**
 * 合并音频文件
 * @param inputs wav音频文件集合
 * @param mergeCallbak 合并回调
 */
fun mergeWavs(inputs: List<File>, mergeCallbak: MergeCallbak) {
    // An empty list is reported as a failure at once, without starting a background thread.
    if (inputs.isEmpty()) {
        mergeCallbak.mergeFailed(Uri.EMPTY, "合并的文件为空")
        return
    }
    Observable.create<Uri> { emitter ->
        val output = File(getRecordPath(), "merge-" + SystemClock.elapsedRealtime() + "-1v1.wav")
        val fileMerge = VideoEditorUtil.audioMerge(inputs, output.absolutePath)
        // VideoEditorUtil.audioMerge returning 0 counts as success; any other value emits
        // Uri.EMPTY.
        if (fileMerge == 0) {
            emitter.onNext(Uri.fromFile(output))
        } else {
            emitter.onNext(Uri.EMPTY)
        }
    }.subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A Uri whose path equals the empty string, as emitted above for a failed merge,
                // is sent to mergeFailed; errors thrown in the worker go to the error handler
                // below.
                if (it.path == "") {
                    mergeCallbak.mergeFailed(it, "合并失败")
                    return@subscribe
                }
                mergeCallbak.mergeSuccess(it)
            }, {
                LogUtils.i("音频合并出错" + it?.message)
                mergeCallbak.mergeFailed(Uri.EMPTY, it?.message)
            })

}

fun doMergeMp4() {
    VideoEditorUtil.easyAudioMerge(getRecordPath())
}

fun doVideo() {
    // Each path is built from getRecordPath: a png folder, an audio/video_bg_music.aac file and a
    // 111.mp4 output.
    VideoEditorUtil.megrePng2Mp4(getRecordPath() + File.separator + "png",
            getRecordPath() + File.separator + "audio" + File.separator + "video_bg_music.aac",
            getRecordPath() + File.separator + "111.mp4")
}


/**
 * 监听音频输入动态的改变
 */
private fun audioDBChanged() {
    // maxAmplitude gives the peak since the previous call, so each one-second tick reports that
    // interval; integer division scales it, for example 3000 becomes 5.
    val ratio = mMediaRecorder!!.maxAmplitude / 600
    audioCallbakListener?.recordDbChangedRemind(ratio)
}

/**
 * Finishes normally (keeps the file unless it is under one second long), then cancels the timer.
 */
fun stopRecord() {
    stopRecord(false)
    stopLoop()
}

private fun stopRecordx() {
    try {
        if (mAudioManager != null) {
            muteAudioFocus(mAudioManager!!, false)
        }
        mMediaRecorder?.let {
            // stop() is only called on a recorder that was started, because stopping one that
            // never started throws; release always follows.
            if (is_recording) {
                try {
                    it.stop()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            it.release()
        }
        mMediaRecorder = null
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * isExpet true (after focus loss) always discards the file; false keeps it through finishRecord
 * unless it is too short.
 */
private fun stopRecord(isExpet: Boolean) {
    stopRecordx()
    when {
        isExpet -> {
            is_recording = false
            deleteAudioFile()
            audioCallbakListener?.recordDestroyRemind()
            stopLoop()
        }
        else -> {
            is_recording = false
            if (recordIsTooShort()) {
                deleteAudioFile()
                audioCallbakListener?.recordTooShortRemind()
            } else {
                finishRecord()
                audioCallbakListener?.recordDestroyRemind()
            }
        }
    }
}

/**
 * 录音结束时间判断
 * @return 是否小于1秒
 */
fun recordIsTooShort(): Boolean {
    // Measured from startRecTime, so a stop 800 ms after start counts as too short and the file is
    // deleted.
    return (SystemClock.elapsedRealtime() - startRecTime) < 1000
}

private fun deleteAudioFile() {
    try {
        if (recordAudioUri == null) {
            return
        }
        val filePath = recordAudioUri!!.path
        val file = File(filePath)
        if (file.exists()) {
            file.delete()
        }
    } catch (e: Exception) {
        LogUtils.i(e.message)
        e.printStackTrace()
    }
}

private fun muteAudioFocus(audioManager: AudioManager, bMute: Boolean) {
    // Audio focus calls need API level 8, so on older versions other playback cannot be paused.
    if (Build.VERSION.SDK_INT < 8) {
        LogUtils.i("muteAudioFocus Android 2.1 and below can not stop music")
        return
    }
    if (bMute) {
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
    } else {
        audioManager.abandonAudioFocus(this)
    }
}

override fun onAudioFocusChange(focusChange: Int) {
    // Only permanent focus loss stops the recording, and the file is then discarded; transient
    // losses are ignored.
    if (AudioManager.AUDIOFOCUS_LOSS == focusChange) {
        try {
            mAudioManager!!.abandonAudioFocus(this)
            stopRecord(true)
        } catch (e: Exception) {
            LogUtils.i(e.message)
            e.printStackTrace()
        }

    }
}
}
