/*
 * Lifecycle-observing contract for quiz views: sound playback, a prompt animation, file path and
 * data binding, and release.
 */
package com.talvirio.funquiz.ui;

import androidx.lifecycle.LifecycleObserver;

public interface IQuizView<T> extends LifecycleObserver {
    void playSound(String url);
    void stopSound();
    void showPromptLottie();
    void setFilePath(String path);
    void setData(T data);
    void release();
}
