// Stand-in for JPush's JPushInterface. Local state: the registration id (made once per install),
// the alias and the stopped flag, kept in SharedPreferences "jpush_standin". init() hands the
// registration id to the app's JPushMessageReceiver (the receiver declared in the manifest for
// ACTION_RECEIVE_MESSAGE) through a broadcast limited to the app's own package, which calls its
// onRegister(). The push connection is a poll of the backend stand-in's push gateway
// (GATEWAY, form {registrationId, alias}) every POLL_MS while push is not stopped; it answers the
// messages the operator sent to this alias or registration id. Each one is delivered as the SDK
// does: a notification (shown here, its tap broadcasts ACTION_RECEIVE_MESSAGE with EXTRA_OPENED,
// see JPushMessageReceiver) plus ACTION_NOTIFICATION_RECEIVED, or for a custom message
// ACTION_MESSAGE_RECEIVED, each to the app's package. The constants are the keys and actions the
// SDK uses in its broadcasts.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** Action the app's JPushMessageReceiver is declared for in the manifest. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    /** Set on the ACTION_RECEIVE_MESSAGE broadcast a notification's tap sends. */
    public static final String EXTRA_OPENED = "cn.jpush.android.OPENED";

    /** The backend stand-in's push gateway and how often it is asked. */
    static final String GATEWAY = "https://jpush-gateway.example/v3/receive";
    static final long POLL_MS = 1000;
    private static final String CHANNEL = "jpush";

    private static final String TAG = "JPush";
    private static final String PREFS = "jpush_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_STOPPED = "push_stopped";
    private static final String KEY_ALIAS = "alias";

    private static Thread poller;
    /** The application the connection delivers to: the latest one that called init or setAlias. */
    private static volatile Context sApp;

    private static volatile boolean debugMode = false;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    /** Makes the registration id on first use and reports it to the app's receiver. */
    public static void init(Context context) {
        String registrationId = getRegistrationID(context);
        if (isPushStopped(context)) {
            log("init: push is stopped, not registering");
            return;
        }
        log("init: registration id " + registrationId);
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        context.sendBroadcast(intent);
        sApp = context.getApplicationContext();
        startPolling();
    }

    /** Binds this install to an alias (the app's user id); messages sent to it arrive here. */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        sApp = context.getApplicationContext();
        log("alias " + sequence + ": " + alias);
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            byte[] bytes = new byte[8];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            id = sb.toString();
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
        log("push stopped");
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
        log("push resumed");
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(notificationId);
        }
    }

    private static synchronized void startPolling() {
        if (poller != null) {
            return;
        }
        poller = new Thread(() -> {
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS).build();
            while (true) {
                try {
                    Thread.sleep(POLL_MS);
                    Context app = sApp;
                    if (isPushStopped(app)) {
                        continue;
                    }
                    String alias = prefs(app).getString(KEY_ALIAS, "");
                    FormBody form = new FormBody.Builder().add("registrationId", getRegistrationID(app))
                            .add("alias", alias == null ? "" : alias).build();
                    try (Response response = client.newCall(new Request.Builder().url(GATEWAY).post(form).build()).execute()) {
                        if (!response.isSuccessful() || response.body() == null) {
                            continue;
                        }
                        JSONArray messages = new JSONObject(response.body().string()).optJSONArray("data");
                        for (int i = 0; messages != null && i < messages.length(); i++) {
                            JSONObject m = messages.getJSONObject(i);
                            new Handler(Looper.getMainLooper()).post(() -> deliver(app, m));
                        }
                    }
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    log("poll failed: " + e);
                }
            }
        }, "jpush-standin");
        poller.setDaemon(true);
        poller.start();
    }

    /** Hands one message to the app as the SDK does (see the comment at the top). */
    static void deliver(Context app, JSONObject m) {
        int id = m.optInt("msg_id");
        String extras = m.optString("extras", "{}");
        String title = m.optString("title");
        String alert = m.optString("alert");
        if ("message".equals(m.optString("type"))) {
            Intent received = new Intent(ACTION_MESSAGE_RECEIVED);
            received.setPackage(app.getPackageName());
            received.putExtra(EXTRA_MSG_ID, String.valueOf(id));
            received.putExtra(EXTRA_MESSAGE, alert);
            received.putExtra(EXTRA_EXTRA, extras);
            app.sendBroadcast(received);
            return;
        }
        Intent opened = new Intent(ACTION_RECEIVE_MESSAGE);
        opened.setPackage(app.getPackageName());
        opened.putExtra(EXTRA_OPENED, true);
        opened.putExtra(EXTRA_MSG_ID, String.valueOf(id));
        opened.putExtra(EXTRA_NOTIFICATION_ID, id);
        opened.putExtra(EXTRA_NOTIFICATION_TITLE, title);
        opened.putExtra(EXTRA_ALERT, alert);
        opened.putExtra(EXTRA_EXTRA, extras);
        PendingIntent tap = PendingIntent.getBroadcast(app, id, opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "JPush", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(app, CHANNEL);
        } else {
            builder = new Notification.Builder(app);
        }
        nm.notify(id, builder.setSmallIcon(app.getApplicationInfo().icon != 0 ? app.getApplicationInfo().icon
                        : android.R.drawable.stat_notify_chat)
                .setContentTitle(title).setContentText(alert).setAutoCancel(true).setContentIntent(tap).build());
        Intent received = new Intent(ACTION_NOTIFICATION_RECEIVED);
        received.setPackage(app.getPackageName());
        received.putExtras(opened.getExtras());
        received.removeExtra(EXTRA_OPENED);
        app.sendBroadcast(received);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
