/*
 * Hands out one Logger per namespace and business type and turns each call into a LogMessage. The
 * business fields filled on the calling thread are user, room, type, kind, param and URL. App and
 * device info, and all appender output, follow on a single daemon dispatcher thread in submission
 * order. The file and server appenders are registered by a task on that same thread after the
 * first setApplication. Messages queued before that task reach only Logcat. flush depends on that
 * same ordering to wait for earlier messages.
 */
package com.talvirio.logger;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.talvirio.logger.appender.Appender;
import com.talvirio.logger.appender.AppenderManager;
import com.talvirio.logger.appender.impl.LogcatAppender;
import com.talvirio.logger.appender.impl.MMAPDateSizeAppender;
import com.talvirio.logger.appender.impl.ServerAppender;
import com.talvirio.logger.business.model.LogMessages;
import com.talvirio.logger.business.util.AppUtils;
import com.talvirio.logger.business.util.CpuUtil;
import com.talvirio.logger.business.util.DeviceUtils;
import com.talvirio.logger.externs.AndroidCrashHandler;
import com.talvirio.logger.kernel.Kernel;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 日志入口。按 (namespace, businessType) 取得 Logger；每条日志组装成 {@link LogMessage}，
 * 在一个后台单线程里依次交给已注册的输出器（调用线程不会被文件或网络输出阻塞，日志顺序保持不变）。
 * <p/>
 * 输出器：Logcat 一开始就注册；{@link #Android}.setApplication 之后再注册 MMAP(Logan) 文件输出器和服务器输出器。
 */
public class Logger {

    /**
     * User and room id used until real values are set; setting an empty value restores it.
     */
    private static final String NO_ID = "00-00-00-00-00-00";

    /**
     * Keyed by namespace + "#" + businessType, for example BaselibComponent#Baselib.
     */
    private static final ConcurrentHashMap<String, Logger> LOGGERS = new ConcurrentHashMap<>();

    /**
     * 由本类注册到 AppenderManager 的输出器名称，按注册顺序分发
     */
    private static final List<String> APPENDER_NAMES = new CopyOnWriteArrayList<>();

    /**
     * One thread runs tasks in submission order, which preserves log order and lets flush wait
     * behind earlier messages. It is a daemon, so it does not keep the process alive.
     */
    private static final ExecutorService DISPATCHER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Logger-dispatcher");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Android 平台相关的设置：应用、用户 id、房间 id
     */
    public static final AndroidContext Android = new AndroidContext();

    static {
        // Logcat is registered during class initialisation, so logging works before
        // setApplication.
        register(new LogcatAppender());
    }

    private final String namespace;
    private final String businessType;

    private Logger(String namespace, String businessType) {
        this.namespace = namespace;
        this.businessType = businessType;
    }

    public static Logger getLogger(String namespace, String businessType) {
        String key = namespace + "#" + businessType;
        Logger logger = LOGGERS.get(key);
        if (logger == null) {
            Logger created = new Logger(namespace, businessType);
            // If another thread stored a Logger first, putIfAbsent returns that one and created is
            // dropped, so each key keeps a single instance.
            logger = LOGGERS.putIfAbsent(key, created);
            if (logger == null) {
                logger = created;
            }
        }
        return logger;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void error(String msg) {
        // Empty url and param: splitUrl leaves url and route unset, and param is stored as an
        // empty string.
        log(Level.ERROR, msg, null, "", "");
    }

    public void error(String msg, Throwable throwable) {
        log(Level.ERROR, msg, throwable, "", "");
    }

    public void trace(String msg) {
        log(Level.TRACE, msg, null, "", "");
    }

    /**
     * @param url   出错的请求地址（可为空），上报时拆成 url(协议+主机) 和 route(路径)
     * @param param 请求参数（可为空）
     */
    public void log(Level level, String msg, Throwable throwable, String url, String param) {
        // A null level is logged as DEBUG; a null message is logged as the text "null".
        if (level == null) {
            level = Level.DEBUG;
        }
        // The caller is found here on the logging thread; on the dispatcher thread the stack would
        // no longer contain it.
        final LogMessage message = new LogMessage(level, msg == null ? "null" : msg, namespace, businessType,
                throwable, findCaller());
        LogMessages bean = message.getLogMessages();
        // User and room are read now, so the message keeps the values current at logging time, not
        // at dispatch.
        bean.setUserId(Android.getUseid());
        bean.setRoomId(Android.getRoomID());
        // The type is the lower-cased level name, for example ERROR gives "error".
        bean.setType(level.getName().toLowerCase(Locale.US));
        bean.setKind("operation");
        bean.setParam(param == null ? "" : param);
        splitUrl(bean, url);
        try {
            DISPATCHER.execute(new Runnable() {
                @Override
                public void run() {
                    // Device, CPU and package lookups run on the dispatcher so the logging thread
                    // does not wait for them.
                    fillAppInfo(message.getLogMessages());
                    dispatch(message);
                }
            });
        } catch (RuntimeException e) {
            // execute throws if the executor rejects the task; the message is then dropped and
            // only this error is recorded.
            Kernel.logError("Fail to dispatch log: " + msg, e);
        }
    }

    /**
     * 等待此前提交的日志全部输出完（最多 timeoutMillis 毫秒）。崩溃处理在进程结束前调用它。
     */
    public static void flush(long timeoutMillis) {
        // Queues a marker task behind everything already submitted; when it runs, every earlier
        // log task has finished.
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            DISPATCHER.execute(new Runnable() {
                @Override
                public void run() {
                    latch.countDown();
                }
            });
            // The await result is ignored, so on timeout flush simply returns with logs possibly
            // still pending.
            latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            Kernel.logError("Fail to flush logs", e);
        }
    }

    private static void register(Appender appender) {
        // The name is listed only when AppenderManager accepts the appender and the name is not
        // already present, so repeated registration does not dispatch a message twice.
        if (AppenderManager.registerAppender(appender) && !APPENDER_NAMES.contains(appender.getName())) {
            APPENDER_NAMES.add(appender.getName());
        }
    }

    private static void dispatch(LogMessage message) {
        String pattern = null;
        for (String name : APPENDER_NAMES) {
            // Looked up by name for every message, so an appender missing from AppenderManager is
            // skipped.
            Appender appender = AppenderManager.getAppender(name);
            if (appender == null) {
                continue;
            }
            String log;
            if (appender.needPattern()) {
                // The formatted line is built at most once per message and shared by every
                // appender that wants it; the others get the raw message text.
                if (pattern == null) {
                    pattern = format(message);
                }
                log = pattern;
            } else {
                log = message.getMessage();
            }
            try {
                // Throwable is caught so one failing appender neither stops the rest nor ends the
                // dispatcher thread.
                appender.append(message, log);
            } catch (Throwable e) {
                Kernel.logError("Appender " + name + " failed", e);
            }
        }
    }

    /**
     * 2020-06-16 15:52:27.310 ERROR/BaselibComponent(Baselib) [main] BaseApplication.onCreate(BaseApplication.java:96): 消息
     */
    private static String format(LogMessage message) {
        LogMessage.ThrowableInfo info = message.getThrowableInfo();
        // Formatted in the device's default time zone from the message's stored date.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(message.getDate());
        StringBuilder builder = new StringBuilder();
        builder.append(time).append(' ')
                .append(message.getLevel().getName()).append('/')
                .append(message.getNamespace()).append('(').append(message.getBusinessType()).append(") [")
                .append(message.getThreadName()).append("] ");
        // The caller part is left out when no caller frame was found.
        if (info.getCallerClass() != null) {
            String caller = info.getCallerClass();
            // Keeps the part after the last dot; a name without a dot gives index 0 and is kept
            // whole.
            builder.append(caller.substring(caller.lastIndexOf('.') + 1)).append('.')
                    .append(info.getCallerMethod()).append('(')
                    .append(info.getSourceFile()).append(':').append(info.getSource()).append("): ");
        }
        builder.append(message.getMessage());
        return builder.toString();
    }

    /**
     * 调用 Logger 的第一个栈帧
     */
    private static StackTraceElement findCaller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            // Skips frames of Logger itself, such as findCaller, log and error, and returns the
            // first frame from any other class.
            if (!Logger.class.getName().equals(element.getClassName())) {
                return element;
            }
        }
        return null;
    }

    private static void splitUrl(LogMessages bean, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        // With both a scheme and a host, scheme plus "://" plus authority becomes url and the path
        // becomes route; query and fragment are not kept.
        if (uri.getScheme() != null && uri.getAuthority() != null) {
            bean.setUrl(uri.getScheme() + "://" + uri.getAuthority());
            bean.setRoute(uri.getPath() == null ? "" : uri.getPath());
        } else {
            // Without a scheme or host, for example a bare path, the whole string goes to url and
            // route stays unset.
            bean.setUrl(url);
        }
    }

    private static void fillAppInfo(LogMessages bean) {
        LogMessages.AppInfo appInfo = bean.getAppInfo();
        appInfo.setDeviceModelName(android.os.Build.MODEL);
        appInfo.setDeviceModel(android.os.Build.DEVICE);
        appInfo.setCpuPercent(CpuUtil.getCpuPercent());
        Application application = Android.getApplication();
        // Before setApplication, version, udid and title stay unset.
        if (application != null) {
            String pkg = application.getPackageName();
            appInfo.setVersion(AppUtils.getAppVersionName(application, pkg));
            appInfo.setUdid(DeviceUtils.getIMEI(application));
            bean.setTitle("Android " + AppUtils.getAppName(application, pkg));
        }
    }

    /**
     * Android 平台设置。setApplication 之后 MMAP 与服务器输出器才可用（它们要用到应用的目录和网络）。
     */
    public static final class AndroidContext {

        /**
         * volatile because these are written from any thread and read on the dispatcher and
         * logging threads.
         */
        private volatile Application application;
        private volatile String useid = NO_ID;
        private volatile String roomID = NO_ID;

        private AndroidContext() {
        }

        /**
         * @param catchCrash 为 true 时安装 {@link AndroidCrashHandler}，未捕获的异常先写日志再交给原来的处理器
         */
        public synchronized AndroidContext setApplication(Application app, boolean catchCrash) {
            if (app == null) {
                Kernel.logError("Logger.Android.setApplication: application is null");
                return this;
            }
            // Only the first non-null application schedules appender registration; later calls
            // replace the application but register nothing more.
            boolean first = application == null;
            application = app;
            if (first) {
                // Each appender is created in its own try block, so failing to create one still
                // lets the other register.
                DISPATCHER.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            register(new MMAPDateSizeAppender());
                        } catch (Throwable e) {
                            Kernel.logError("Fail to create MMAPDateSizeAppender", e);
                        }
                        try {
                            register(new ServerAppender());
                        } catch (Throwable e) {
                            Kernel.logError("Fail to create ServerAppender", e);
                        }
                    }
                });
            }
            // Independent of first: every call with catchCrash true runs install again.
            if (catchCrash) {
                AndroidCrashHandler.install();
            }
            return this;
        }

        public Application getApplication() {
            return application;
        }

        public AndroidContext setUseid(String useid) {
            // A null or empty id resets to the placeholder.
            this.useid = TextUtils.isEmpty(useid) ? NO_ID : useid;
            return this;
        }

        public String getUseid() {
            return useid;
        }

        public AndroidContext setRoomID(String roomID) {
            this.roomID = TextUtils.isEmpty(roomID) ? NO_ID : roomID;
            return this;
        }

        public String getRoomID() {
            return roomID;
        }
    }
}
