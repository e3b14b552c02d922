// Stand-in for Alibaba ARouter's launcher: routes a path to the class that carries
// @Route(path = ...) and starts it (Activity) or returns a new instance (Fragment).
// The real library reads generated route tables from the dex files; here the table is built
// lazily on the first navigation from the app's own manifest:
//  - Activities: every activity of PackageManager.getPackageInfo(pkg, GET_ACTIVITIES) whose class
//    carries @Route.
//  - Fragments (not declared in a manifest): the application's
//    <meta-data android:name="arouter.fragments" android:value="comma separated class names"/>;
//    each listed class that carries @Route is a fragment route.
// An unknown path is logged and navigation returns null. Providers (navigation(Class)) are not
// registered: that lookup returns null.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.ISyringe;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final String TAG = "ARouter";
    /** Application meta-data naming the fragment classes that own routes. */
    public static final String META_FRAGMENTS = "arouter.fragments";

    private static final ARouter INSTANCE = new ARouter();

    private Application application;
    /** path -> Activity or Fragment class; null until loaded. */
    private Map<String, Class<?>> routes;

    private ARouter() {
    }

    public static void init(Application application) {
        synchronized (INSTANCE) {
            INSTANCE.application = application;
            INSTANCE.routes = null;
        }
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** Service lookup. No service is registered in this stand-in, so this is always null. */
    public <T> T navigation(Class<? extends T> service) {
        Log.d(TAG, "No service registered for " + service.getName());
        return null;
    }

    /** Forgets the application and the route table; a later init starts afresh. */
    public synchronized void destroy() {
        application = null;
        routes = null;
    }

    /**
     * Sends the postcard: starts the route's Activity with the postcard's extras (from the given
     * Activity, else from the application context with FLAG_ACTIVITY_NEW_TASK; for a result when
     * requestCode >= 0 and the context is an Activity), or returns a new instance of the route's
     * Fragment with the extras as arguments. Unknown path: logs and returns null.
     */
    public Object navigation(Context context, Postcard postcard, int requestCode) {
        Context from = context != null ? context : application;
        if (from == null) {
            Log.e(TAG, "ARouter is not initialized, cannot navigate to " + postcard.getPath());
            return null;
        }
        Class<?> target = routes(from).get(postcard.getPath());
        if (target == null) {
            Log.w(TAG, "No route found for path " + postcard.getPath());
            return null;
        }
        if (Activity.class.isAssignableFrom(target)) {
            Intent intent = new Intent(from, target);
            intent.putExtras(postcard.getExtras());
            if (from instanceof Activity) {
                if (requestCode >= 0) {
                    ((Activity) from).startActivityForResult(intent, requestCode);
                } else {
                    from.startActivity(intent);
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                from.startActivity(intent);
            }
            return null;
        }
        try {
            Object fragment = target.getConstructor().newInstance();
            Method setArguments = target.getMethod("setArguments", Bundle.class);
            setArguments.invoke(fragment, new Bundle(postcard.getExtras()));
            return fragment;
        } catch (Exception e) {
            Log.e(TAG, "Cannot create " + target.getName() + " for " + postcard.getPath(), e);
            return null;
        }
    }

    /**
     * Fills the target's @Autowired fields from its Activity's intent extras or its Fragment's
     * arguments. For each class of the target's own hierarchy, a generated
     * `<Class>$$ARouter$$Autowired` injector is used when present, else the fields are set by
     * reflection (key: the annotation's name, else the field name).
     */
    public void inject(Object target) {
        Bundle extras = extrasOf(target);
        for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c.getName()); c = c.getSuperclass()) {
            ISyringe syringe = syringeFor(c);
            if (syringe != null) {
                syringe.inject(target);
                continue;
            }
            for (Field field : c.getDeclaredFields()) {
                Autowired autowired = field.getAnnotation(Autowired.class);
                if (autowired == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String key = TextUtils.isEmpty(autowired.name()) ? field.getName() : autowired.name();
                if (extras == null || !extras.containsKey(key)) {
                    if (autowired.required()) {
                        Log.e(TAG, "Required extra '" + key + "' missing for " + c.getName() + "." + field.getName());
                    }
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, extras.get(key));
                } catch (Exception e) {
                    Log.e(TAG, "Cannot set " + c.getName() + "." + field.getName() + " from extra '" + key + "'", e);
                }
            }
        }
    }

    private static Bundle extrasOf(Object target) {
        if (target instanceof Activity) {
            Intent intent = ((Activity) target).getIntent();
            return intent == null ? null : intent.getExtras();
        }
        try {
            // android.app.Fragment and androidx Fragment alike.
            return (Bundle) target.getClass().getMethod("getArguments").invoke(target);
        } catch (Exception e) {
            return null;
        }
    }

    private static ISyringe syringeFor(Class<?> c) {
        try {
            Class<?> injector = Class.forName(c.getName() + "$$ARouter$$Autowired", true, c.getClassLoader());
            return (ISyringe) injector.getConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            Log.e(TAG, "Cannot create the injector of " + c.getName(), e);
            return null;
        }
    }

    private static boolean isFrameworkClass(String name) {
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }

    private synchronized Map<String, Class<?>> routes(Context context) {
        if (routes == null) {
            routes = loadRoutes(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return routes;
    }

    private static Map<String, Class<?>> loadRoutes(Context context) {
        Map<String, Class<?>> table = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        String pkg = context.getPackageName();
        ClassLoader loader = context.getClassLoader();
        try {
            PackageInfo info = pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    addRoute(table, activity.name, loader);
                }
            }
            ApplicationInfo appInfo = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            String fragments = appInfo.metaData == null ? null : appInfo.metaData.getString(META_FRAGMENTS);
            if (fragments != null) {
                for (String name : fragments.split(",")) {
                    if (!name.trim().isEmpty()) {
                        addRoute(table, name.trim(), loader);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot read the manifest of " + pkg, e);
        }
        Log.i(TAG, "Loaded " + table.size() + " routes");
        return table;
    }

    private static void addRoute(Map<String, Class<?>> table, String className, ClassLoader loader) {
        Class<?> c;
        Route route;
        try {
            c = Class.forName(className, false, loader);
            route = c.getAnnotation(Route.class);
        } catch (Throwable e) {
            Log.w(TAG, "Class " + className + " named in the manifest cannot be loaded: " + e);
            return;
        }
        if (route == null) {
            return;
        }
        Class<?> previous = table.get(route.path());
        if (previous != null) {
            Log.w(TAG, "Path " + route.path() + " claimed by " + previous.getName() + " and " + className + "; keeping the first");
            return;
        }
        table.put(route.path(), c);
    }
}
