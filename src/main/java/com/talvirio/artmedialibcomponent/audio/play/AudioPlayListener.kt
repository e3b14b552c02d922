/*
 * Declares the playback events, split by source: an AssetFileDescriptor overload for asset or raw
 * audio, a Uri overload for the others.
 */
package com.talvirio.artmedialibcomponent.audio.play

import android.content.res.AssetFileDescriptor
import android.net.Uri

/**
 * @description: 播放的回调接口
 */
interface AudioPlayListener {

    fun onStartRaw(assetOrRaw: AssetFileDescriptor)
    fun onStartOrigin(uri: Uri)
    fun onStartLocal(uri: Uri)

    fun onComplete(assetOrRaw: AssetFileDescriptor)
    fun onComplete(uri: Uri)

    fun onStop()
    fun onStop(uri: Uri)

    /**
     * what and extra are the error codes reported alongside the source that failed.
     */
    fun onError(assetOrRaw: AssetFileDescriptor,what:Int,extra:Int)
    fun onError(uri: Uri,what:Int,extra:Int)
}
