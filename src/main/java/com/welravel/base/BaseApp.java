package com.welravel.base;

import android.app.Application;

import com.welravel.base.application.BaseApplication;

/**
 * 全局获取 Application
 */
public class BaseApp {

    /**
     * The running application; null before BaseApplication.onCreate has started.
     */
    public static Application getApplication() {
        return BaseApplication.getInstance();
    }
}
