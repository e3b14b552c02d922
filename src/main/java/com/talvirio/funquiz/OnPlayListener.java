/*
 * Callbacks for when playback of a path in a view is prepared, fails or completes.
 */
package com.talvirio.funquiz;

import android.view.View;

public interface OnPlayListener {
    void onPrepared(String path, View view);

    void onPlayError(String path, View view);

    void onPlayCompleted(String path, View view);
}
