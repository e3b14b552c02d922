package com.welravel.base.application;

import android.app.Application;

/**
 * 定义App初始化接口
 */
public interface BaseAppInit {

    /**
     * app初始化
     * 此处尽量只执行必要代码，耗时操作交给子线程
     */
    void onInitSpees(Application application);

    // 不耗时的操作
    void onInitLow(Application application);
}
