/*
 * Plays audio through one shared MediaPlayer, taking a queue of Uris, a single Uri, or an
 * AssetFileDescriptor. It also manages transient audio focus, a proximity sensor and a proximity
 * wake lock. Each startPlay overload builds a focus-change listener, fetches the power and audio
 * services, and registers the proximity sensor only when no wired headset is on. It then requests
 * focus and configures the player with completion and error callbacks that report to
 * AudioPlayListener. While audio plays, onSensorChanged switches between loudspeaker and earpiece
 * routing, rebuilding the player from the stored context and playUri. stopPlay only stops
 * playback, while destoryPlay tears down the player, sensor, focus and listener through reset().
 */
package com.talvirio.artmedialibcomponent.audio.play

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.PowerManager

import com.talvirio.artmedialibcomponent.util.LogUtils

import java.util.concurrent.ArrayBlockingQueue

/**
 * 描述:音频播放管理及相应操作
 */
class AudioPlay private constructor() : SensorEventListener {
    /**
     * These service handles and the sensor are filled by startPlay and set back to null by
     * resetAudioPlayManager; onSensorChanged dereferences audioManager with !!, so it relies on a
     * startPlay having run first.
     */
    private var powerManager: PowerManager? = null
    private var sensorManager: SensorManager? = null
    private var sensor: Sensor? = null
    private var audioManager: AudioManager? = null
    /**
     * The single player shared by every overload, the sensor callback and the pause/stop methods;
     * each startPlay assigns a new instance here.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Rebuilt by every startPlay, passed to requestAudioFocus and abandonAudioFocus, and set to
     * null right after each abandon, so a later abandon in the same session passes null.
     */
    private var changeListener: AudioManager.OnAudioFocusChangeListener? = null

    /**
     * Cleared by resetAudioPlayManager and by the catch blocks of the asset and single-Uri
     * overloads, so after destoryPlay or a failed start it has to be set again to receive
     * callbacks.
     */
    private var audioPlayListener: AudioPlayListener? = null

    /**
     * Replaces any earlier listener; only one listener is held at a time.
     */
    fun setAudioPlayListener(audioPlayListener: AudioPlayListener) {
        this.audioPlayListener = audioPlayListener
    }

    //播放动画回调接口,适用于动画
    interface PlayerAnimaListener {
        /**
         * Invoked only by the single-Uri overload with isOrigin true, inside onPrepared just
         * before playback starts.
         */
        fun playAnima()
    }

    /**
     * Kept so that onSensorChanged and replay can call setDataSource again without a caller
     * supplying a context.
     */
    private var context: Context? = null
    //添加屏幕唤醒条件
    private var wakeLock: PowerManager.WakeLock? = null
    //当前播放的uri
    private var playUri: Uri? = null

    //尝试点亮屏幕
    private fun setScreenOn() {
        // Releases the proximity wake lock; switching reference counting off first means one
        // release undoes any number of earlier acquire calls.
        if (wakeLock != null) {
            wakeLock!!.setReferenceCounted(false)
            wakeLock!!.release()
        }
    }

    //尝试息屏
    private fun setScreenOff() {
        //若还没有唤醒锁则创建
        if (wakeLock == null) {
            // On API levels below 21 no lock is created, so the acquire below is skipped and the
            // screen is left alone.
            if (Build.VERSION.SDK_INT >= 21) {
                wakeLock = powerManager!!.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "AudioPlayManager")
            } else {
                LogUtils.i("目前Android的level不支持" + Build.VERSION.SDK_INT)
            }
        }
        //执行息屏
        if (wakeLock != null) {
            // Acquired with no timeout; it stays held until setScreenOn or resetAudioPlayManager
            // releases it.
            wakeLock!!.acquire()
        }
    }

    /**
     * 距离传感器变化时变更当前播放状态，比如听筒播放等
     */
    override fun onSensorChanged(event: SensorEvent?) {
        // values[0] is the proximity reading; above 0 is treated as nothing near (loudspeaker), 0
        // as near (earpiece). Example: while playing in communication mode at 12000 ms, a reading
        // of 5.0 sets MODE_NORMAL, restarts the player and resumes at 12000 ms; a reading of 0
        // switches to the earpiece and restarts from the beginning.
        try {
            LogUtils.i("onSensorChanged回调处理" + event!!.values[0])
            val value = event.values[0]
            // sensor is null when the listener was never registered because a wired headset was
            // on, or after a reset.
            if (sensor == null) {
                return
            }
            if (mediaPlayer == null) {
                return
            }
            if (mediaPlayer!!.isPlaying) {
                if (value > 0.0f) {
                    // Returning when the mode already matches keeps repeated far readings from
                    // restarting the player each time.
                    if (audioManager!!.mode == AudioManager.MODE_NORMAL) {
                        return
                    }
                    audioManager!!.mode = AudioManager.MODE_NORMAL
                    audioManager!!.isSpeakerphoneOn = true
                    // The position is saved before reset(), which discards it, so that playback
                    // can resume where it was.
                    val position = mediaPlayer!!.currentPosition
                    try {
                        mediaPlayer!!.reset()
                        mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                        mediaPlayer!!.setVolume(1f, 1f)
                        mediaPlayer!!.setDataSource(context!!, playUri!!)
                        // The two listeners chain: prepared triggers seekTo, and only seek
                        // completion starts playback, so sound resumes at the saved position
                        // instead of at zero.
                        mediaPlayer!!.setOnPreparedListener { mp -> mp.seekTo(position) }
                        mediaPlayer!!.setOnSeekCompleteListener { mp -> mp.start() }
                        mediaPlayer!!.prepareAsync()
                        setScreenOn()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        LogUtils.i(e.message)
                    }

                } else {
                    setScreenOff()
                    // MODE_IN_COMMUNICATION is available from HONEYCOMB onward; older levels fall
                    // back to MODE_IN_CALL.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        if (audioManager!!.mode == AudioManager.MODE_IN_COMMUNICATION) {
                            return
                        }
                        audioManager!!.mode = AudioManager.MODE_IN_COMMUNICATION
                    } else {
                        if (audioManager!!.mode == AudioManager.MODE_IN_CALL) {
                            return
                        }
                        audioManager!!.mode = AudioManager.MODE_IN_CALL
                    }
                    audioManager!!.isSpeakerphoneOn = false
                    // Unlike the far branch, this restarts the audio from the beginning, because
                    // replay sets no seek position.
                    replay()
                }
            } else {
                // When nothing is playing, only the routing is put back to loudspeaker and the
                // wake lock is released, without touching the player.
                if (audioManager!!.mode == AudioManager.MODE_NORMAL) {
                    return
                }
                audioManager!!.mode = AudioManager.MODE_NORMAL
                audioManager!!.isSpeakerphoneOn = true
                setScreenOn()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.i(e.message)
        }
    }

    //重播音频文件
    private fun replay() {
        // Needs context and playUri from an earlier Uri-based startPlay; if either is null, the !!
        // throws and the catch only logs it.
        try {
            //将数据重新读入。
            if (mediaPlayer != null) {
                mediaPlayer!!.reset()
                mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mediaPlayer!!.setVolume(1f, 1f)
                mediaPlayer!!.setDataSource(context!!, playUri!!)
                mediaPlayer!!.setOnPreparedListener { mp -> mp.start() }
                mediaPlayer!!.prepareAsync()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.i(e.message)
        }

    }

    /**
     * Accuracy changes are ignored; only distance readings matter here.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    //只重置播放器
    private fun resetMediaPlayer() {
        // Calls reset before release, then drops the reference so that later null checks skip the
        // player; if reset or release throws, the assignment to null is not reached.
        try {
            if (mediaPlayer != null) {
                //重置播放器需这样操作一下，否则MediaPlayer will not do.
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
            }
            mediaPlayer = null
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.i("停止播放出错" + e.message)
        }
    }

    //重设音量焦点
    private fun muteAudioFocus(audioManager: AudioManager, mute: Boolean) {
        // Audio focus needs API 8, so on older levels this method only logs a message.
        if (Build.VERSION.SDK_INT < 8) {
            LogUtils.i("muteAudioFocus Android 2.1 and below can not stop music")
        } else {
            // mute true requests transient focus on the music stream with the current
            // changeListener; mute false abandons focus and drops the listener.
            if (mute) {
                //播放声音获取焦点
                audioManager.requestAudioFocus(changeListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)// 请求得到了音频焦点
            } else {
                //释放焦点
                audioManager.abandonAudioFocus(changeListener)
                changeListener = null
            }

        }
    }

    /**
     * 释放音频焦点，注销传感器监听，删除媒体变量
     */
    private fun resetAudioPlayManager() {
        // Order matters here: focus is abandoned and the sensor is unregistered while the managers
        // are still non-null, and setScreenOn releases the wake lock before wakeLock is nulled, so
        // a held lock is not dropped still acquired.
        try {
            if (audioManager != null) {
                muteAudioFocus(audioManager!!, false)
            }
            if (sensorManager != null) {
                sensorManager!!.unregisterListener(this)//销毁监听器
            }
            sensorManager = null
            sensor = null
            powerManager = null
            audioManager = null
            setScreenOn()
            wakeLock = null
            audioPlayListener = null
            playUri = null
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.i(e.message)
        }

    }

    /**
     * 重置播放功能，请慎用，以免释放过多不必要资源
     */
    private fun reset() {
        // Releases the player first, then focus, sensor, wake lock, listener and playUri;
        // destoryPlay, the error listeners and the catch blocks all use it.
        resetMediaPlayer()
        resetAudioPlayManager()
    }

    /**
     * 停止播放
     */
    fun stopPlay() {
        // Notifies both onStop variants (the Uri one only when playUri is set), then stops only a
        // playing player. The player is not released, so mediaPlayer stays non-null; completion
        // listeners and transient focus loss call this.
        try {
            if (audioPlayListener != null && playUri != null) {
                audioPlayListener!!.onStop(playUri!!)
            }
            if (audioPlayListener != null) {
                audioPlayListener!!.onStop()
            }
            LogUtils.i("重置播放4")

            //是否播放完毕
            if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                //停止播放
                mediaPlayer!!.stop()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.i(e.message)
        }

    }

    /**
     * 销毁播放资源
     */
    fun destoryPlay() {
        // Sends only the Uri variant of onStop, then runs the full reset, which also clears the
        // listener and playUri.
        try {
            if (audioPlayListener != null && playUri != null) {
                audioPlayListener!!.onStop(playUri!!)
            }
            LogUtils.i("重置播放4")
            LogUtils.i("销毁资源")
            reset()
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.i(e.message)
        }

    }

    /**
     * 播放暂停处理
     */
    fun Pause() {
        // Toggles playback: a playing player is paused, and any other state is told to start,
        // which resumes a paused player.
        try {
            if (mediaPlayer != null) {
                LogUtils.i("声音暂停逻辑")
                //是否播放完毕
                if (mediaPlayer!!.isPlaying) {
                    LogUtils.i("声音暂停处理")
                    //暂停播放
                    mediaPlayer?.pause()
                } else if (!mediaPlayer!!.isPlaying) {
                    LogUtils.i("声音重新播放处理")
                    mediaPlayer?.start()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * 开始播放本地及原音混合播放，穿戴式
     *
     * @param isLocal 是否播放本地文件
     */
    @JvmOverloads
    fun startPlay(context: Context, audios: ArrayBlockingQueue<Uri>, isLocal: Boolean = false, isAuto: Boolean = true) {
        // An empty queue returns before any state is touched, so earlier settings and the current
        // player stay as they were.
        if (audios.isEmpty()) {
            LogUtils.i("播放参数出现问题，请查看")
            return
        }
        this.context = context
        // Full focus loss releases the player, while transient loss only stops it through
        // stopPlay; both abandon focus first.
        changeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
            LogUtils.i("OnAudioFocusChangeListener$focusChange")
            if (AudioManager.AUDIOFOCUS_LOSS == focusChange) {
                if (audioManager != null) {
                    audioManager!!.abandonAudioFocus(changeListener)
                    changeListener = null
                    LogUtils.i("重置播放2")
                    resetMediaPlayer()
                }
            } else if (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT == focusChange) {
                if (audioManager != null) {
                    audioManager!!.abandonAudioFocus(changeListener)
                    changeListener = null
                    LogUtils.i("重置播放2")
                    stopPlay()
                }
            }
        }
        try {
            //实例化唤醒器
            powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            //声音管理
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // The proximity sensor is registered only without a wired headset, so earpiece
            // switching never happens while a headset is plugged in.
            if (!audioManager!!.isWiredHeadsetOn) {
                //传感器管理
                sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
                //确定传感器
                sensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY)
                //为传感器注册监听器
                sensorManager!!.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)//SENSOR_DELAY_NORMAL—正常
            }
            muteAudioFocus(audioManager!!, true)
            //初始默认播放第一首
            playUri = audios.poll()
            // Only this overload releases the previous player before creating a new one.
            resetMediaPlayer()
            mediaPlayer = MediaPlayer()
            if (mediaPlayer != null) {
                mediaPlayer!!.setOnCompletionListener { mp ->
                    //播放完毕后恢复
                    stopPlay()
                    // Example: with a queue of A, B and C, A plays with B and C left. Each
                    // completion with items remaining starts the next one, and after C finishes
                    // the size is 0, so onComplete(C) fires. Recursive calls pass isLocal but not
                    // isAuto, so later items use the default true.
                    if (audios.size > 0) {//不为空循环播放
                        startPlay(context, audios, isLocal)
                    } else {
                        //audios播放完毕调用回调
                        if (audioPlayListener != null) {
                            audioPlayListener!!.onComplete(playUri!!)
                        }
                    }
                }
                // On error everything is reset (which also clears audioPlayListener), and the
                // remaining queue is retried; the failing Uri was already polled, so the retry
                // moves to the next item, and an empty queue ends at the early return.
                mediaPlayer!!.setOnErrorListener { mp, what, extra ->
                    LogUtils.i("重置播放6")
                    reset()
                    startPlay(context, audios, isLocal)
                    false
                }
                mediaPlayer!!.setDataSource(context, playUri)
                mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                // isLocal false prepares asynchronously and starts in onPrepared; isLocal true
                // prepares synchronously, blocking the calling thread until the source is ready.
                if (!isLocal) {
                    mediaPlayer!!.prepareAsync()
                    mediaPlayer!!.setOnPreparedListener { mp ->
                        //播放原音回调
                        if (!isAuto && audioPlayListener != null) {
                            audioPlayListener!!.onStartOrigin(playUri!!)
                        }
                        mp.start()
                    }
                } else {
                    mediaPlayer!!.prepare()
                    mediaPlayer!!.start()
                }
            }
        } catch (e: Exception) {
            // After a reset, the retry uses whatever is left in the queue; a Uri removed by poll
            // before the failure is not tried again.
            LogUtils.i("重置播放7")
            reset()
            e.printStackTrace()
            LogUtils.i(e.message)
            //捕捉异常再播下
            startPlay(context, audios, isLocal)
        }

    }

    /**
     * 用于播放语音raw,assets文件，也是通用文件，因此不加以区分了
     */
    fun startPlay(context: Context, assetOrRaw: AssetFileDescriptor) {
        // Plays a raw or asset descriptor using its offset and length, with synchronous prepare,
        // and does not use or change the queue or playUri.
        this.context = context
        changeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
            LogUtils.i("OnAudioFocusChangeListener$focusChange")
            if (AudioManager.AUDIOFOCUS_LOSS == focusChange) {
                if (audioManager != null) {
                    audioManager!!.abandonAudioFocus(changeListener)
                    changeListener = null
                    LogUtils.i("重置播放2")
                    resetMediaPlayer()
                }
            } else if (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT == focusChange) {
                if (audioManager != null) {
                    audioManager!!.abandonAudioFocus(changeListener)
                    changeListener = null
                    LogUtils.i("重置播放2")
                    stopPlay()
                }
            }
        }
        try {
            //实例化唤醒器
            powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            //声音管理
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            if (!audioManager!!.isWiredHeadsetOn) {
                //传感器管理
                sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
                //确定传感器
                sensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY)
                //为传感器注册监听器
                sensorManager!!.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)//SENSOR_DELAY_NORMAL—正常
            }
            muteAudioFocus(audioManager!!, true)
            mediaPlayer = MediaPlayer()
            if (mediaPlayer != null) {
                mediaPlayer!!.setOnCompletionListener { mp ->
                    if (audioPlayListener != null) {
                        audioPlayListener!!.onComplete(assetOrRaw)
                    }
                    //播放完毕后恢复
                    stopPlay()
                }
                // Reports the what and extra codes to the listener, then fully resets without
                // retrying.
                mediaPlayer!!.setOnErrorListener { mp, what, extra ->
                    if (audioPlayListener != null) {
                        audioPlayListener!!.onError(assetOrRaw, what, extra)
                    }
                    LogUtils.i("重置播放6")
                    reset()
                    false
                }
                //raw资源
                mediaPlayer!!.setDataSource(assetOrRaw.fileDescriptor, assetOrRaw.startOffset, assetOrRaw.length)
                //设置播放流
                mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                //播放指定raw文件
                mediaPlayer!!.prepare()
                mediaPlayer!!.start()
                if (audioPlayListener != null) {
                    audioPlayListener!!.onStartRaw(assetOrRaw)
                }
            }
        } catch (e: Exception) {
            // Sends the no-argument onStop before the listener is cleared and the player and
            // managers are reset.
            if (audioPlayListener != null) {
                audioPlayListener!!.onStop()
            }
            audioPlayListener = null
            reset()
            e.printStackTrace()
            LogUtils.i("重置播放7" + e.message)
        }

    }

    /**
     * 用于播放语音,本地和原音混合播放专用
     *
     * @param isOrigin   true播放原音，false播放本地
     * @param playerAnimaListener 播放动画事件回调
     */
    @JvmOverloads
    fun startPlay(context: Context, audioUri: Uri, isOrigin: Boolean = false, playerAnimaListener: PlayerAnimaListener? = null) {
        // isOrigin true prepares asynchronously, with the animation and onStartOrigin tied to
        // onPrepared; false prepares synchronously and sends onStartLocal right after start.
        this.context = context
        changeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
            LogUtils.i("OnAudioFocusChangeListener$focusChange")
            if (AudioManager.AUDIOFOCUS_LOSS == focusChange) {
                if (audioManager != null) {
                    audioManager!!.abandonAudioFocus(changeListener)
                    changeListener = null
                    LogUtils.i("重置播放2")
                    resetMediaPlayer()
                }
            } else if (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT == focusChange) {
                if (audioManager != null) {
                    audioManager!!.abandonAudioFocus(changeListener)
                    changeListener = null
                    LogUtils.i("重置播放2")
                    stopPlay()
                }
            }
        }
        try {
            //实例化唤醒器
            powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            //声音管理
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            if (!audioManager!!.isWiredHeadsetOn) {
                //传感器管理
                sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
                //确定传感器
                sensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY)
                //为传感器注册监听器
                sensorManager!!.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)//SENSOR_DELAY_NORMAL—正常
            }
            muteAudioFocus(audioManager!!, true)
            // Stored before the player is built so that the callbacks and onSensorChanged can read
            // the current Uri.
            playUri = audioUri
            mediaPlayer = MediaPlayer()
            if (mediaPlayer != null) {
                mediaPlayer!!.setOnCompletionListener { mp ->
                    //播放完毕后恢复
                    if (audioPlayListener != null) {
                        audioPlayListener!!.onComplete(playUri!!)
                    }
                    stopPlay()
                }
                mediaPlayer!!.setOnErrorListener { mp, what, extra ->
                    if (audioPlayListener != null) {
                        audioPlayListener!!.onError(playUri!!, what, extra)
                    }
                    LogUtils.i("重置播放6")
                    reset()
                    false
                }
                mediaPlayer!!.setDataSource(context, audioUri)
                mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                if (isOrigin) {
                    //原音
                    mediaPlayer!!.prepareAsync()
                    // The animation callback runs in onPrepared immediately before start, so it
                    // begins together with the audio rather than when the call was made.
                    mediaPlayer!!.setOnPreparedListener { mp ->
                        // 动画需要与原音播放同步才行，而不是开始播放就进行
                        if (playerAnimaListener != null) {
                            //动画回调
                            playerAnimaListener.playAnima()
                        }
                        mp.start()
                        if (audioPlayListener == null) {
                            LogUtils.i("audioPlayListener 为空")
                        }
                        //播放原音回调
                        if (audioPlayListener != null) {
                            audioPlayListener!!.onStartOrigin(playUri!!)
                        }
                    }
                } else {
                    //非原音，一般为本地播放流程
                    mediaPlayer!!.prepare()
                    mediaPlayer!!.start()
                    //播放本地回调
                    if (audioPlayListener != null) {
                        audioPlayListener!!.onStartLocal(playUri!!)
                    }
                }
            }
        } catch (e: Exception) {
            // playUri!! assumes the failure happened after playUri was assigned above.
            if (audioPlayListener != null) {
                audioPlayListener!!.onStop(playUri!!)
            }
            audioPlayListener = null
            LogUtils.i("重置播放7")
            reset()
            e.printStackTrace()
            LogUtils.i(e.message)
        }

    }

    /**
     * Holds the single shared instance; the private constructor leaves get() as the only way to
     * obtain it.
     */
    companion object {
        //默认初始化，防止空指针问题
        //此单例防止每次播放造成空间浪费
        private var instance: AudioPlay? = null
            get() {
                // The first read of instance creates the object, so it is never null when
                // returned.
                if (field == null) {
                    field = AudioPlay()
                }
                return field
            }

        fun get(): AudioPlay {
            // The getter above always fills the field, so !! here does not throw.
            return instance!!
        }
    }

}
