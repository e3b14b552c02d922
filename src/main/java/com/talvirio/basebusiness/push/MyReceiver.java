/*
 * Receives push broadcasts, though onReceive itself does nothing; the useful work sits in two
 * helpers. receivingNotification builds an Android notification from a PushMessage's title and
 * body, and tapping it rebroadcasts the given intent with the JPush notification-opened action.
 * printBundle turns a push Bundle into a readable list of key/value lines and expands the JSON
 * extra field member by member.
 */
package com.talvirio.basebusiness.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.GsonBuilder;
import com.welravel.base.database.message.PushMessage;
import com.talvirio.basebusiness.BasebusinessApp;
import com.talvirio.basebusiness.R;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	private static final String CHANNEL_ID = "push_messages";
	/**
	 * Shared Gson builder set to a yyyy-MM-dd HH:mm:ss date format.
	 */
	protected static GsonBuilder gsonBuilder=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	@Override
	public IBinder peekService(Context context, Intent service) {
		return super.peekService(context, service);
	}

	public void receivingNotification(Context context, Intent intent, final PushMessage msg, int notice) {
		NotificationManager m = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist from Android O; creating a channel with an existing id does
		// not add a duplicate, so calling this for every notification is harmless.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			m.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push messages", NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
		// Changes the caller's intent, so the PendingIntent rebroadcasts it with the
		// notification-opened action.
		intent.setAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
		// The notice value serves as both the request code and the notification id.
		// FLAG_CANCEL_CURRENT replaces an earlier PendingIntent with the same code, and API 31 and
		// above require a mutability flag such as FLAG_IMMUTABLE.
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, notice, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		localBuilder.setContentText(msg.getBody()).setSmallIcon(R.drawable.uicommon_icon_app_logo).setContentTitle(msg.getTitle())
				.setContentIntent(contentIntent);
		// 1 is the value of Notification.DEFAULT_SOUND, so only the default sound is applied.
		localBuilder.setDefaults(1);
		localBuilder.setAutoCancel(true);
		//触发通知栏
		m.notify(notice, localBuilder.build());
	}

	private static int notice = 1;

	protected static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The known keys are read with typed getters; any other key falls through to
			// bundle.get and its string form.
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// A missing or empty extra is logged and skipped, so that key produces no line.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}
				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it = json.keys();
					while (it.hasNext()) {
						String myKey = it.next();
						// Each JSON member becomes its own line; for example, an extra of {"a":1}
						// yields "key:cn.jpush.android.EXTRA, value: [a - 1]".
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// Malformed JSON is logged and the loop moves on to the next key; lines
					// already appended for this extra are kept.
					Log.e(TAG, "Get message extra JSON error!");
					BasebusinessApp.logger.error(MyReceiver.class.getName(), e);
				}
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.get(key));
			}
		}
		return sb.toString();
	}


}
