// Stand-in for Sensors Analytics' SensorsDataAPI: a recorder with no network (the server URL of the
// options is never contacted). As with the SDK, nothing is recorded before startWithConfigOptions;
// after it, each event (with super properties, dynamic super properties, distinct id and login id
// merged in) is kept in a bounded in-memory list of the last 500 events and, if the options enable
// the log, logged under the tag "SA.SensorsDataAPI". Profile properties are merged into one object.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.UUID;

/**
 * Events go only into the in-memory list in this stub, and profile properties only into one local
 * object. The SDK instead stores events in a local database, uploads them to the server URL, and
 * sends profile records to that server too.
 */
public class SensorsDataAPI {

    private static final String TAG = "SA.SensorsDataAPI";
    private static final int MAX_EVENTS = 500;
    private static final SensorsDataAPI instance = new SensorsDataAPI();

    private SAConfigOptions options;
    private String anonymousId;
    private String loginId;
    private final JSONObject superProperties = new JSONObject();
    private final JSONObject profile = new JSONObject();
    private SensorsDataDynamicSuperProperties dynamicSuperProperties;
    private final ArrayDeque<JSONObject> events = new ArrayDeque<>();

    private SensorsDataAPI() {
    }

    public static void startWithConfigOptions(Context context, SAConfigOptions saConfigOptions) {
        synchronized (instance) {
            instance.options = saConfigOptions;
            if (instance.anonymousId == null) {
                instance.anonymousId = UUID.randomUUID().toString();
            }
            instance.log("started, server " + saConfigOptions.serverUrl + " (not contacted), auto-track mask "
                    + saConfigOptions.autoTrackEventType);
        }
    }

    public static SensorsDataAPI sharedInstance() {
        return instance;
    }

    public synchronized void track(String eventName, JSONObject properties) {
        if (!started("track " + eventName)) {
            return;
        }
        try {
            JSONObject all = new JSONObject();
            merge(all, superProperties);
            if (dynamicSuperProperties != null) {
                merge(all, dynamicSuperProperties.getDynamicSuperProperties());
            }
            merge(all, properties);
            JSONObject event = new JSONObject();
            event.put("event", eventName);
            event.put("time", System.currentTimeMillis());
            event.put("distinct_id", loginId != null ? loginId : anonymousId);
            if (loginId != null) {
                event.put("login_id", loginId);
            }
            event.put("anonymous_id", anonymousId);
            event.put("properties", all);
            if (events.size() >= MAX_EVENTS) {
                events.removeFirst();
            }
            events.addLast(event);
            log("track " + event);
        } catch (JSONException e) {
            Log.w(TAG, "track " + eventName + " failed", e);
        }
    }

    public synchronized void profileSet(JSONObject properties) {
        if (!started("profileSet")) {
            return;
        }
        merge(profile, properties);
        log("profile " + profile);
    }

    public void profilePushId(String pushTypeKey, String pushId) {
        try {
            profileSet(new JSONObject().put(pushTypeKey, pushId));
        } catch (JSONException e) {
            Log.w(TAG, "profilePushId failed", e);
        }
    }

    public synchronized void registerSuperProperties(JSONObject superProperties) {
        if (!started("registerSuperProperties")) {
            return;
        }
        merge(this.superProperties, superProperties);
    }

    public synchronized void registerDynamicSuperProperties(SensorsDataDynamicSuperProperties dynamicSuperProperties) {
        if (!started("registerDynamicSuperProperties")) {
            return;
        }
        this.dynamicSuperProperties = dynamicSuperProperties;
    }

    public synchronized void login(String loginId) {
        if (!started("login")) {
            return;
        }
        this.loginId = loginId;
        log("login " + loginId);
    }

    public synchronized void logout() {
        if (!started("logout")) {
            return;
        }
        loginId = null;
        anonymousId = UUID.randomUUID().toString();
        log("logout, new anonymous id " + anonymousId);
    }

    /** The H5 bridge would pass the page's events to the app; pages here get no bridge. */
    public void showUpWebView(WebView webView, boolean isSupportJellyBean, boolean enableVerify) {
        log("showUpWebView: no H5 bridge in the stand-in");
    }

    /** Auto-track events of the given type bit (see SAConfigOptions.setAutoTrackEventType). */
    synchronized void trackAuto(int typeBit, String eventName, JSONObject properties) {
        if (options != null && (options.autoTrackEventType & typeBit) != 0) {
            track(eventName, properties);
        }
    }

    private boolean started(String what) {
        if (options == null) {
            Log.w(TAG, what + " ignored: SensorsDataAPI has not been started");
            return false;
        }
        return true;
    }

    private void log(String msg) {
        if (options != null && options.logEnabled) {
            Log.d(TAG, msg);
        }
    }

    private static void merge(JSONObject into, JSONObject from) {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                into.put(key, from.opt(key));
            } catch (JSONException e) {
                Log.w(TAG, "property " + key + " dropped", e);
            }
        }
    }
}
