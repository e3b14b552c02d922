// Stand-in for JPush's JPushMessageReceiver: the app's subclass is declared in the manifest for
// JPushInterface.ACTION_RECEIVE_MESSAGE. onReceive turns the stand-in's broadcasts into callbacks:
// the registration id from JPushInterface.init (onRegister), and the tap on a notification the
// stand-in showed (onNotifyMessageOpened, then ACTION_NOTIFICATION_OPENED with the same extras to
// the app's package, as the SDK sends it). The other callbacks are there for the subclass to
// override.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String registrationId = intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID);
        if (registrationId != null) {
            onRegister(context, registrationId);
        }
        if (intent.getBooleanExtra(JPushInterface.EXTRA_OPENED, false)) {
            NotificationMessage message = new NotificationMessage();
            message.notificationTitle = intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            message.notificationContent = intent.getStringExtra(JPushInterface.EXTRA_ALERT);
            message.notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            onNotifyMessageOpened(context, message);
            Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
            opened.setPackage(context.getPackageName());
            opened.putExtras(intent.getExtras());
            opened.removeExtra(JPushInterface.EXTRA_OPENED);
            context.sendBroadcast(opened);
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
