/*
 * Gives each AudioPlayListener callback an empty body, so a subclass overrides only the playback
 * events it needs and ignores the rest.
 */
package com.talvirio.artmedialibcomponent.audio.play

import android.content.res.AssetFileDescriptor
import android.net.Uri

/**
 * @description: 默认实现类
 */
abstract class AudioPlayCallback : AudioPlayListener {
    override fun onComplete(assetOrRaw: AssetFileDescriptor) {
    }

    override fun onComplete(uri: Uri) {
    }

    /**
     * Playback errors are dropped silently unless a subclass overrides one of these two overloads.
     */
    override fun onError(assetOrRaw: AssetFileDescriptor,what:Int,extra:Int) {
    }

    override fun onError(uri: Uri,what:Int,extra:Int) {
    }

    override fun onStartLocal(uri: Uri) {
    }

    override fun onStartOrigin(uri: Uri) {
    }

    override fun onStartRaw(assetOrRaw: AssetFileDescriptor) {
    }

    override fun onStop() {
    }

    override fun onStop(uri: Uri) {
    }
}
