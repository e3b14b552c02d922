/*
 * Pass-through to Logger.Android.getApplication, giving business code the Application that the
 * logger holds.
 */
package com.talvirio.logger.business.util;

import android.app.Application;

import com.talvirio.logger.Logger;

public final class ContextUtil {

    private ContextUtil() {
    }

    /**
     * Logger.Android.setApplication 设置的应用，之前为 null
     */
    public static Application getApplication() {
        return Logger.Android.getApplication();
    }
}
