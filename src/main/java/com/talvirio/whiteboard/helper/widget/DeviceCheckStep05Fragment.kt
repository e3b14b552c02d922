/*
 * Plays a bundled, muted clip in the shared FloatingPlayer texture view as one step of a device
 * check, and mirrors its progress on a seek bar. onCreateView keeps the views, and onViewCreated
 * attaches the player view and starts asynchronous preparation. The prepared listener announces
 * the step on the RxBus and starts a one-second ticker that drives updateProgress. Completion
 * shows a replay button that reloads the same clip. onDestroyView disposes the ticker and destroys
 * the player singleton, so each new view must run initKsPlay again.
 */
package com.talvirio.whiteboard.helper.widget

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import com.ksyun.media.player.IMediaPlayer
import com.ksyun.media.player.KSYMediaPlayer
import com.welravel.base.constant.BaseRxbusTag
import com.welravel.base.player.FloatingPlayer
import com.welravel.base.rx.RxBus
import com.welravel.base.utils.LoggerUtil
import com.welravel.base.utils.ShowUtils
import com.talvirio.common.devicecheckcommon.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class DeviceCheckStep05Fragment : androidx.fragment.app.Fragment() {


    private var svVideo: RelativeLayout? = null
    private var toPlay: ImageView? = null
    private var  voideoSeekbar: SeekBar? = null


    /**
     * Ticker that refreshes the seek bar. It is replaced whenever the player reports prepared, and
     * disposed in stopKsPlay.
     */
    private var progressSubscription: Disposable? = null

    /**
     * Is false once the singleton no longer holds a texture view, for example after destroy, so
     * updateProgress can skip reading the player.
     */
    fun isPlayerViewExits() : Boolean{
        return FloatingPlayer.getInstance().ksyTextureView !=null
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the root's layout_* attributes from the XML are not
        // applied; the container decides the sizing.
        val inflaterView = LayoutInflater.from(requireContext()).inflate(R.layout.devicecheck_device_check_step05, null)
        svVideo = inflaterView.findViewById(R.id.svVideo)
        toPlay = inflaterView.findViewById(R.id.toPlay)
        voideoSeekbar = inflaterView?.findViewById(R.id.voideoSeekbar)
        return inflaterView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initKsPlay()

    }

    @SuppressLint("AutoDispose")
    private fun initKsPlay() {
        val instance = FloatingPlayer.getInstance()
        instance.init(requireContext())
        // Index 0 puts the video underneath the layout's other children, so the play button drawn
        // later stays visible on top.
        svVideo!!.addView(instance.ksyTextureView, 0)
        // Both channels are at zero, so the clip plays silently.
        instance.ksyTextureView.setVolume(0f, 0f)
        instance.ksyTextureView.setBufferTimeMax(2.0f)
        instance.ksyTextureView.setBufferSize(15)
        instance.ksyTextureView.setTimeout(5, 30)
        instance.ksyTextureView.setLooping(false)
        instance.ksyTextureView.setSpeed(1.0f)
        instance.ksyTextureView.setVideoScalingMode(2)
        instance.ksyTextureView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE)
        try {
            resources.configuration
            // These tablet models play the landscape clip, all others the portrait one
            if (Build.MODEL != null && (Build.MODEL.contains("BAH2-W09") || Build.MODEL.contains("SM-P600"))) {
                // The clip is addressed as an android.resource URI built from the package name and
                // the raw resource id.
                instance.ksyTextureView.setDataSource(
                    requireContext(),
                    Uri.parse("android.resource://" + requireContext().packageName + "/" + R.raw.landscape_548)
                )
            } else {
                instance.ksyTextureView.setDataSource(
                    requireContext(),
                    Uri.parse("android.resource://" + requireContext().packageName + "/" + R.raw.portrait_548)
                )
            }
            // prepareAsync returns at once; playback begins on its own when preparation finishes,
            // and that is when the prepared listener below runs.
            instance.ksyTextureView.shouldAutoPlay(true)
            instance.ksyTextureView.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        FloatingPlayer.getInstance().ksyTextureView.setOnPreparedListener(IMediaPlayer.OnPreparedListener { iMediaPlayer ->

            LoggerUtil.i("正在播放")
            // Tells DEVICE_CHECK subscribers that the video is playing.
            RxBus.getDefault().post("DEVICE_CHECK", BaseRxbusTag("CAN_CLICK"))
            // Disposes any earlier ticker so a replay does not leave two intervals updating the
            // bar.
            progressSubscription?.dispose()
            // The first tick arrives immediately and then one arrives every second. Ticks are
            // observed on the main thread because updateProgress touches the SeekBar.
            progressSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { updateProgress() }
        })

        FloatingPlayer.getInstance().ksyTextureView.setOnCompletionListener(IMediaPlayer.OnCompletionListener {
            LoggerUtil.i("播放完成")
            toPlay!!.visibility = View.VISIBLE
            // Progress is tracked in whole seconds on a one-second tick, so the bar can lag the
            // end. For a 12.6 s clip the last tick may show 11 of 12, so the bar is filled to max
            // here.
            voideoSeekbar!!.progress = voideoSeekbar!!.max
            FloatingPlayer.getInstance().ksyTextureView.stop()
        })

        // Returning false leaves every info event unhandled.
        FloatingPlayer.getInstance().ksyTextureView.setOnInfoListener(IMediaPlayer.OnInfoListener { mediaPlayer, i, i1 -> false })
        FloatingPlayer.getInstance().ksyTextureView.setOnErrorListener(IMediaPlayer.OnErrorListener { iMediaPlayer, i, i1 ->
            LoggerUtil.i("金山播放器出错$i$i1")
            false
        })

        // After reset the player no longer has its source or settings, so the replay re-applies
        // the same setup and data source as initKsPlay before preparing again.
        toPlay!!.setOnClickListener {
            val ksyTextureView = FloatingPlayer.getInstance().ksyTextureView
            if (ksyTextureView != null) {
                ksyTextureView.reset()
                ksyTextureView.setVolume(0f, 0f)
                ksyTextureView.setBufferTimeMax(2.0f)
                ksyTextureView.setBufferSize(15)
                ksyTextureView.setTimeout(5, 30)
                ksyTextureView.setLooping(false)
                ksyTextureView.setVideoScalingMode(2)
                ksyTextureView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE) //软解码
                try {
                    if (Build.MODEL != null && (Build.MODEL.contains("BAH2-W09") || Build.MODEL.contains("SM-P600"))) {
                        ksyTextureView.setDataSource(
                            requireContext(),
                            Uri.parse("android.resource://" + requireContext().packageName + "/" + R.raw.landscape_548)
                        )
                    } else {
                        ksyTextureView.setDataSource(
                            requireContext(),
                            Uri.parse("android.resource://" + requireContext().packageName + "/" + R.raw.portrait_548)
                        )
                    }
                    ksyTextureView.prepareAsync()
                    ksyTextureView.start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The button is hidden only when a player view exists; otherwise a click changes
                // nothing.
                toPlay!!.visibility = View.GONE
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Guarded because the singleton's view is gone after destroy.
        if(FloatingPlayer.getInstance().ksyTextureView!=null) {
            FloatingPlayer.getInstance().ksyTextureView.runInBackground(false)
        }
    }

    override fun onResume() {
        super.onResume()
        if(FloatingPlayer.getInstance().ksyTextureView!=null) {
            FloatingPlayer.getInstance().ksyTextureView.runInForeground()
            // start also resumes a clip that was paused. When the view has been reclaimed, a toast
            // tells the user to skip this step instead.
            FloatingPlayer.getInstance().ksyTextureView.start()
        }else {
            ShowUtils.makeText(requireContext(),"视频播放组件已被回收，请跳过")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        stopKsPlay()
    }

    /**
     * The ticker is disposed first so no tick reads the player during teardown. Stop and release
     * run only while playing, but destroy runs every time.
     */
    fun stopKsPlay(){
        if (progressSubscription!=null && !progressSubscription!!.isDisposed) {
            progressSubscription!!.dispose()
        }
        if (FloatingPlayer.getInstance().ksyTextureView != null) {
            if (FloatingPlayer.getInstance().ksyTextureView.isPlaying) {
                FloatingPlayer.getInstance().ksyTextureView.stop()
                FloatingPlayer.getInstance().ksyTextureView.release()
            }
        }
        FloatingPlayer.getInstance().destroy()
    }


    /**
     * Converts milliseconds to whole seconds and resets max on every tick. For example, a position
     * of 45500 and a duration of 60000 give progress 45 of max 60.
     */
    fun updateProgress() {
        if(isPlayerViewExits()){
            val currentPosition = FloatingPlayer.getInstance().ksyTextureView.currentPosition
            val duration = FloatingPlayer.getInstance().ksyTextureView.duration
            val playerPosition = (currentPosition / 1000).toInt()
            val videoDuration = (duration / 1000).toInt()
            voideoSeekbar!!.max = videoDuration
            voideoSeekbar!!.progress = playerPosition
            LoggerUtil.i("当前进度$playerPosition")

        }
    }



}
