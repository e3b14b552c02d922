package com.talvirio.artmedialibcomponent.audio.merge

import android.net.Uri

/**
 * 音频合并回调: the merged file's uri, or the uri (Uri.EMPTY when there is none) and the reason.
 */
interface MergeCallbak {
    fun mergeSuccess(uri: Uri)

    fun mergeFailed(uri: Uri, msg: String?)
}
