package com.talvirio.imageloader.base.indicator;

import android.view.View;

import com.talvirio.imageloader.base.view.BigImageView;

/**
 * 大图下载进度的显示
 */
public interface ProgressIndicator {

    /**
     * 进度视图，加到 parent 之上
     */
    View getView(BigImageView parent);

    /**
     * @param progress 0..100
     */
    void onProgress(int progress);
}
