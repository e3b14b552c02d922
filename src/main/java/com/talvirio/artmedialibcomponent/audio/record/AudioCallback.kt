/*
 * Implements every AudioCallbackListener recording event as a no-op, so a caller subclasses it and
 * overrides only the reminders it handles.
 */
package com.talvirio.artmedialibcomponent.audio.record

import android.net.Uri

/**
 * 录音回调接口实现
 */
abstract class AudioCallback : AudioCallbackListener{

    override fun initPopAnimal() {

    }

    override fun recordBeforeTimeout10Senc(count: Int) {
    }

    override fun recordCancelRemind() {
    }

    override fun recordDbChangedRemind(db: Int) {
    }

    override fun recordDestroyRemind() {
    }

    override fun recordErrorRemind(e: Exception) {
    }

    /**
     * The default discards the recording's Uri and duration, so a subclass must override this to
     * keep the result.
     */
    override fun recordFinishRemind(audioPath: Uri, duration: Int) {
    }


    override fun recordLongestIsTooLarge(msg: String) {
    }

    override fun recordStartRemind() {
    }


    override fun recordTimeoutRemind() {
    }

    override fun recordTooShortRemind() {
    }

    override fun recordingRemind() {
    }
}
