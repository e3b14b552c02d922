// Stand-in for the CC component bus (billy CC): an in-process call of an action on a component
// found by name, through the global interceptors (higher priority first).
// The real library registers components and interceptors at build time with a Gradle plugin.
// Here they are the classes named, comma separated, in the application's manifest meta-data
// <meta-data android:name="cc.components" android:value="..."/> (IComponent classes) and
// <meta-data android:name="cc.interceptors" android:value="..."/> (IGlobalCCInterceptor
// classes), each created once with its no-argument constructor on the first call.
// Results: onCall true -> success (code 0); false -> code 1; an exception -> code 1 with the
// exception as data item "error"; no component of that name -> code -5; cancelled -> code -8.
package com.billy.cc.core.component;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class CC {
    private static final String TAG = "CC";
    public static final String META_COMPONENTS = "cc.components";
    public static final String META_INTERCEPTORS = "cc.interceptors";

    private static Map<String, IComponent> components;
    private static List<IGlobalCCInterceptor> interceptors;
    private static final AtomicLong nextId = new AtomicLong();
    /** Pending asynchronous calls: call id -> cancelled. */
    private static final Map<String, Boolean> pending = new ConcurrentHashMap<>();
    private static final ExecutorService asyncExecutor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "cc-async");
        t.setDaemon(true);
        return t;
    });

    private final String componentName;
    private final String actionName;
    private final Context context;
    private final Map<String, Object> params;
    private final String callId;

    private CC(Builder builder) {
        this.componentName = builder.componentName;
        this.actionName = builder.actionName;
        this.context = builder.context;
        this.params = new HashMap<>(builder.params);
        this.callId = componentName + "-" + nextId.incrementAndGet();
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    public String getActionName() {
        return actionName;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key) {
        return (T) params.get(key);
    }

    /** Calls the component on this thread and returns its result. */
    public CCResult call() {
        loadRegistry(context);
        return new Chain(this, interceptors, 0).proceed();
    }

    /** Calls the component on a worker thread; the callback gets the result there. Returns the call id. */
    public String callAsync(final IComponentCallback callback) {
        pending.put(callId, Boolean.FALSE);
        asyncExecutor.execute(() -> {
            CCResult result = Boolean.TRUE.equals(pending.get(callId))
                    ? new CCResult(CCResult.CODE_ERROR_CANCELED) : call();
            Boolean cancelled = pending.remove(callId);
            if (callback != null && Boolean.FALSE.equals(cancelled)) {
                callback.onResult(this, result);
            }
        });
        return callId;
    }

    /** Cancels a pending asynchronous call: its callback is not called. */
    public static void cancel(String callId) {
        pending.computeIfPresent(callId, (id, cancelled) -> Boolean.TRUE);
    }

    /** The end of the chain: the component's onCall. */
    CCResult dispatch() {
        IComponent component = components.get(componentName);
        if (component == null) {
            Log.w(TAG, "No component named " + componentName);
            return new CCResult(CCResult.CODE_ERROR_NO_COMPONENT_FOUND);
        }
        try {
            return new CCResult(component.onCall(this) ? CCResult.CODE_SUCCESS : CCResult.CODE_ERROR_BUSINESS);
        } catch (Throwable e) {
            Log.e(TAG, "Component " + componentName + " failed on " + actionName, e);
            return new CCResult(CCResult.CODE_ERROR_BUSINESS, "error", e);
        }
    }

    private static synchronized void loadRegistry(Context context) {
        if (components != null) {
            return;
        }
        Map<String, IComponent> found = new HashMap<>();
        List<IGlobalCCInterceptor> chain = new ArrayList<>();
        Context app = context != null ? context.getApplicationContext() : currentApplication();
        if (app == null) {
            Log.e(TAG, "No context to read the components from");
        } else {
            try {
                ApplicationInfo info = app.getPackageManager()
                        .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                for (Object o : instances(app, info, META_COMPONENTS)) {
                    if (o instanceof IComponent) {
                        found.put(((IComponent) o).getName(), (IComponent) o);
                    } else {
                        Log.e(TAG, o.getClass().getName() + " is not an IComponent");
                    }
                }
                for (Object o : instances(app, info, META_INTERCEPTORS)) {
                    if (o instanceof IGlobalCCInterceptor) {
                        chain.add((IGlobalCCInterceptor) o);
                    } else {
                        Log.e(TAG, o.getClass().getName() + " is not an IGlobalCCInterceptor");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "Cannot read the manifest", e);
            }
        }
        Collections.sort(chain, (a, b) -> Integer.compare(b.priority(), a.priority()));
        interceptors = chain;
        components = found;
    }

    private static List<Object> instances(Context app, ApplicationInfo info, String metaName) {
        List<Object> list = new ArrayList<>();
        String names = info.metaData == null ? null : info.metaData.getString(metaName);
        if (names == null) {
            return list;
        }
        for (String name : names.split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            try {
                list.add(Class.forName(name.trim(), true, app.getClassLoader()).getConstructor().newInstance());
            } catch (Exception e) {
                Log.e(TAG, "Cannot create " + name.trim() + " named in " + metaName, e);
            }
        }
        return list;
    }

    /** The running Application, for calls built without a context. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static class Builder {
        private final String componentName;
        private String actionName;
        private Context context;
        private final Map<String, Object> params = new HashMap<>();

        private Builder(String componentName) {
            this.componentName = componentName;
        }

        public Builder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder addParams(Map<String, Object> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public CC build() {
            return new CC(this);
        }
    }
}
