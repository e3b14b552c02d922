/*
 * Initialises this module when the host application merges it. onMergeApplication passes the
 * subclass's identity, channel and bundle id to ConfigUtil, then installs a StrictMode VM policy
 * on Android N and later, then queues an idle-time task. The static width, height and
 * FEED_BACK_NUMS fields are shared across the whole process.
 */
package com.talvirio.basebusiness;

import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;

import com.welravel.base.application.BaseApplication;
import com.welravel.base.application.ModuleApplicationImpl;
import com.welravel.base.utils.ConfigUtil;
import com.welravel.base.utils.ThreadUtils;

public abstract class BaseBusinessApplication implements ModuleApplicationImpl {
    public static int width;
    public static int height;

    public static int FEED_BACK_NUMS;

    @Override
    public void onMergeApplication(BaseApplication application){
        ConfigUtil.applicationCreateInit(getIndentity(),getAppChannel(),getBundleId());
        initCameraStrictMode();
        lazyInit();
    }

    private void initCameraStrictMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    private void lazyInit() {
        Looper.myQueue().addIdleHandler(() -> {
            ThreadUtils.doOnIOThread(()->{
            });
            // Returning false removes the idle handler, so the IO dispatch runs only on the first
            // idle moment.
            return false;
        });
    }

}
