/*
 * Application base whose onCreate runs module initializers found by class name, then sets up
 * routing, storage, crash reporting, logging and RxJava error handling, with some steps on an IO
 * thread and some deferred until the main thread is idle. It keeps static process-wide state: the
 * instance, the package name used to detect the main process, and a low-memory flag driven by
 * memory callbacks. Activities reach exitApp through addActivity and removeActivity, while
 * lifecycle callbacks keep the latest activity for getActivity.
 */
package com.welravel.base.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.BaselibApp;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.crashhandle.CrashHandler;
import com.welravel.base.net.RxNet;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.AppUtils;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.MMKVUtils;
import com.welravel.base.utils.ThreadUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.logger.Level;
import com.talvirio.logger.Logger;
import com.talvirio.logger.externs.AndroidCrashHandler;
import com.talvirio.oss.sts.oss.OSSControl;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//application的baseActiy可能有多个
public class BaseApplication extends MultiDexApplication {

    /**
     * Fully qualified names that modulesApplicationInit loads reflectively in this order; names
     * whose classes are not in the build are skipped.
     */
    public static final String[] MODULESLIST = new String[]{"com.talvirio.basebusiness.BaseBusinessApplication", "com.talvirio.student.StudentApplication", "com.talvirio.teacher.TchApplication", "com.talvirio.classroom.ClassRoomApplication"};
    /**
     * Shared static flag set by onLowMemory and updated in onTrimMemory.
     */
    public static boolean memoryIsLow;
    /**
     * Filled only through addActivity and removeActivity; exitApp finishes each entry but does not
     * clear the list.
     */
    private List<Activity> stackList = new ArrayList<>();
    /**
     * Latest created, started or resumed activity, or its parent when embedded; stays null until
     * the idle-time callbacks are registered and an activity event follows.
     */
    Activity newContext;


    public void addActivity(Activity activity) {
        stackList.add(activity);
    }

    public void removeActivity(Activity activity) {
        stackList.remove(activity);
    }

    public void exitApp() {
        for (Activity activity : stackList) {
            activity.finish();
        }
    }


    public Activity getActivity() {
        return newContext;
    }

    private static BaseApplication instance;
    private static String PROCESS_NAME;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because isAppMainProcess and the IO-thread work read it through getInstance;
        // PROCESS_NAME must also be set before the main-process check, which treats a null name as
        // the main process.
        instance = this;
        PROCESS_NAME = getPackageName();
        //主界面启动加载，非启动加载模块 发现未启动模块不执行
        if(isAppMainProcess()) {
            // MMKV storage is initialized only when the process name matches the package name or
            // cannot be determined.
            MMKVUtils.getInstance().initMMKV(this);
        }
        // Module initializers run on the main thread before ARouter.init, so each
        // onMergeApplication call delays the rest of startup.
        modulesApplicationInit();
        initArouter();
        // These steps run off the main thread, so crash handling and Bugly may not be active yet
        // while the remaining main-thread setup runs.
        ThreadUtils.doOnIOThread(() -> {
            OSSControl.Companion.get().initOssMMKV(instance);
            MMKVUtils.getInstance().encodeBoolean("LiveClassActive", false);
            initCrashHandler();
            initBugly();
        });
        //闲时加载的内容
        lazyInit();
        setRxJavaErrorHandler();
        ImageLoader.globalConfig(this);
        // Tags the logger with the current user id at startup; the bus handler below updates it on
        // login and logout events.
        Logger.Android.setApplication(this, true).setUseid(UserManager.getInstance().getCurrentUserId());
        //-------初始化接口日志通道-------
        BaselibApp.logger.log(Level.ERROR, "------应用初始化,网络检测------", null, "https://onlineapi.example/api/app/v1/init", "");
        // Both network layers forward each failure to the same error logger, passing the exception
        // message, the API and the request string.
        RxNet.getInstance().setLogCallback(new RxNet.LogCallback() {
            @Override
            public void log(Throwable throwable, String api, String request) {
                BaselibApp.logger.log(Level.ERROR, throwable.getMessage(), null, api, request);
            }
        });
        RequestImpl.getInstance().setLogCallback(new RxNet.LogCallback() {
            @Override
            public void log(Throwable throwable, String api, String request) {
                BaselibApp.logger.log(Level.ERROR, throwable.getMessage(), null, api, request);
            }
        });
        // Listens on the "common" bus tag and keeps the logger's user and room ids in step with
        // login and room events; other types are ignored.
        RxBus.getDefault().register("common", BaseRxbusTag.class).subscribe(baseRxbusTag -> {
            switch (baseRxbusTag.getType()) {
                case "LOGIN_REGISTER_HEADER":
                    Logger.Android.setUseid(UserManager.getInstance().getCurrentUserId());
                    break;
                case "LOGIN_OUT":
                    Logger.Android.setUseid("00-00-00-00-00-00");
                    break;
                case "type_login_room":
                    // Only a String payload is applied as the room id; a null or non-String
                    // payload leaves the id unchanged.
                    if (baseRxbusTag.getData() != null && baseRxbusTag.getData() instanceof String) {
                        String data = (String) baseRxbusTag.getData();
                        Logger.Android.setRoomID(data);
                    }
                    break;

                case "type_login_out_room":
                    Logger.Android.setRoomID("00-00-00-00-00-00");
                    break;
            }
        });
    }

    private void initBugly() {
        // The version reported to Bugly is the version name followed by the version code in
        // parentheses.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(BaseApplication.getInstance());
        strategy.setAppVersion(AppUtils.getVersionName(BaseApplication.getInstance())+"("+AppUtils.getVersionCode()+")");
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                // 此处可以添加上报的内容
                AndroidCrashHandler.getLog().error("errorType:"+errorType+"---errorMessage"+errorMessage+"---"+"errorStack"+errorStack);
                // Returning null adds no extra key-value data to the crash report; the callback
                // only writes the error details to the crash log.
                return null;
            }
        }); // 初始化Bugly
        Bugly.init(BaseApplication.getInstance(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    //首屏加载的内容
    private void modulesApplicationInit() {
        // Each class is created with its no-argument constructor; only instances implementing
        // ModuleApplicationImpl receive this application, and other instances are dropped.
        for (String module : MODULESLIST) {
            // Only a missing class or a failed instantiation is skipped; an exception thrown
            // inside onMergeApplication is not caught and leaves onCreate.
            try {
                Class<?> clazz = Class.forName(module);
                Object obj = clazz.newInstance();
                if (obj instanceof ModuleApplicationImpl) {
                    ModuleApplicationImpl moduleApplication = (ModuleApplicationImpl) obj;
                    // 实现调用
                    moduleApplication.onMergeApplication(this);
                }
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                // 未打包的模块直接跳过
            }
        }
    }

    private void initArouter() {
        //初始化路由文件
        ARouter.init(this);
    }

    private void initCrashHandler() {
        //初始化崩溃异常捕捉异常框架
        CrashHandler.getInstance().init(instance);
    }

    //闲时加载的内容
    private void lazyInit() {
        // Runs once the main looper's queue is idle; returning false removes the handler after
        // that single run, so the lifecycle callbacks are registered exactly once.
        Looper.myQueue().addIdleHandler(() -> {
            //注册Activity生命周期监听
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // For an activity embedded in a parent, the parent is kept so that getActivity
                    // returns the hosting activity.
                    if (activity.getParent() != null) {
                        newContext = activity.getParent();
                    } else {
                        newContext = activity;
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    if (activity.getParent() != null) {
                        newContext = activity.getParent();
                    } else {
                        newContext = activity;
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (activity.getParent() != null) {
                        newContext = activity.getParent();
                    } else {
                        newContext = activity;
                    }
                }

                // Pause, stop and destroy do not change newContext; it changes only when another
                // activity is created, started or resumed.
                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });

            return false;
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        ARouter.getInstance().destroy();

    }

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so that classes in secondary dex files can
        // be loaded by the startup code.
        MultiDex.install(this);
        fixTimeOut();
    }

    /**
     * Looks up the finalizer watchdog daemon class by name, reads its static INSTANCE and invokes
     * the stop method declared on its superclass; any Throwable is printed and ignored.
     */
    public static void fixTimeOut() {
        try {
            Class clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");

            Method method = clazz.getSuperclass().getDeclaredMethod("stop");
            method.setAccessible(true);

            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            method.invoke(field.get(null));

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        memoryIsLow = true;
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Bundle bundle = new Bundle();
        // The UI-hidden and running-moderate levels clear memoryIsLow; running-low,
        // running-critical, background, moderate and complete request a garbage collection and set
        // it; any other level leaves the flag as it was.
        switch (level) {
            case TRIM_MEMORY_UI_HIDDEN:
                memoryIsLow = false;
                break;
            case TRIM_MEMORY_RUNNING_MODERATE:
                memoryIsLow = false;
                break;
            case TRIM_MEMORY_RUNNING_LOW:
                Runtime.getRuntime().gc();
                memoryIsLow = true;
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                Runtime.getRuntime().gc();
                memoryIsLow = true;
                break;
            case TRIM_MEMORY_BACKGROUND:
                Runtime.getRuntime().gc();
                memoryIsLow = true;
                break;
            case TRIM_MEMORY_MODERATE:
                Runtime.getRuntime().gc();
                memoryIsLow = true;
                break;
            case TRIM_MEMORY_COMPLETE:
                Runtime.getRuntime().gc();
                memoryIsLow = true;
                break;
        }

        super.onTrimMemory(level);
    }

    /**
     * Returns false only when a non-empty process name is found that differs from the package
     * name, ignoring case, such as package "com.a" running in process "com.a:push"; an empty name,
     * a null PROCESS_NAME or any exception counts as the main process.
     */
    public static boolean isAppMainProcess() {
        try {
            int pid = android.os.Process.myPid();

            String process = getAppNameByPID(BaseApplication.getInstance(), pid);

            if (TextUtils.isEmpty(process)) {
                return true;
            } else if (PROCESS_NAME == null) {
                return true;
            } else if (PROCESS_NAME.equalsIgnoreCase(process)) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

        return false;
    }

    public static String getAppNameByPID(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Scans the running processes for the given pid and returns its name, or an empty string
        // when none matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    private void startWhiteBoardService() {
        Intent intent = new Intent();
        intent.setAction("com.android.yiqi.baiban.InsertService");
        intent.setClassName("com.android.yiqi.baiban", "com.android.yiqi.baiban.service.InsertService");
        startService(intent);
    }

    private void setRxJavaErrorHandler()  {
        // Replaces RxJava's global error handler, so errors RxJava cannot deliver are printed and
        // logged instead of being rethrown.
        RxJavaPlugins.setErrorHandler(throwable -> {
            throwable.printStackTrace();
            LoggerUtil.e("MyApplication", "MyApplication setRxJavaErrorHandler " + throwable.getMessage());
        });
    }
}
