/*
 * The states a big-image view can show: started, progress, the downloaded file, or error.
 */
package com.talvirio.imageloader.base.interfaces;

import java.io.File;

/**
 * 大图控件的几种显示状态
 */
public interface BigImageHierarchy {

    void showContent(File file);

    void showProgress(int progress);

    void showError();

    void onStart();
}
