/*
 * Carries messages between screens of this app as broadcasts. The static sendBroadcast methods
 * address an intent with an action, and optionally extras, to this app's own package. Each
 * instance is built with a listener and the actions it wants, and registers itself in the
 * constructor. onReceive turns each known action into a ReceiverType and passes it to the
 * listener. The owner must call unregisterReceiver() once the screen is done with it.
 */
package com.welravel.base.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

/**
 * In-app broadcasts between screens (same shape as the whiteboard's BroadcastReceiverUtils, with
 * the app's own actions added).
 */
public class BroadcastReceiverUtils extends BroadcastReceiver {

    /**
     * This is the context the receiver was registered with. unregisterReceiver() needs the same
     * context and then clears this field.
     */
    private Context mContext;
    /**
     * The listener is set once in the constructor. If it is null, onReceive ignores every
     * broadcast.
     */
    private BroadcastListener listener;
    //内存不足
    public static String ACTION_MEMORY_LOW = "com.welravel.base.ACTION_MEMORY_LOW";
    //视频提示
    public static String ACTION_VIDEO_TIPS = "com.welravel.base.ACTION_VIDEO_TIPS";
    //选择国家/地区
    public static String ACTION_CHOICE_CONTORY = "com.welravel.base.ACTION_CHOICE_CONTORY";
    //密码登录页向验证码登录页要手机号
    public static String ACTION_PASSTOVC_TIPS = "com.welravel.base.ACTION_PASSTOVC_TIPS";
    //密码登录页回复手机号（extras: "phoneNo"）
    public static String ACTION_PASSTOVC_VALUE = "com.welravel.base.ACTION_PASSTOVC_VALUE";
    //验证码登录页向密码登录页要手机号
    public static String ACTION_VCTOPASS_TIPS = "com.welravel.base.ACTION_VCTOPASS_TIPS";
    //验证码登录页回复手机号（extras: "phoneNo"）
    public static String ACTION_VCTOPASS_VALUE = "com.welravel.base.ACTION_VCTOPASS_VALUE";

    /**
     * With a null context the call is silently dropped. The broadcast is limited to this app.
     */
    public static void sendBroadcast(Context context, String action) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(action);
        // Setting the package limits delivery to receivers inside this app, so other apps never
        // see these actions.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context, String action, Bundle bundle) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    /**
     * The given actions become the whole filter, and registration happens here, so the receiver is
     * live as soon as it is built. For example, passing only ACTION_PASSTOVC_VALUE makes the
     * receiver hear just that reply.
     */
    public BroadcastReceiverUtils(Context context, BroadcastListener listener, String... actions) {
        this.listener = listener;
        this.mContext = context;
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        // Not exported, so only this app's broadcasts arrive, unless the download-complete
        // broadcast is wanted: the download provider is another app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // A filter holding ACTION_DOWNLOAD_COMPLETE gets RECEIVER_EXPORTED. A filter with only
            // this app's actions gets RECEIVER_NOT_EXPORTED.
            int flags = intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED;
            context.registerReceiver(this, intentFilter, flags);
        } else {
            // Before TIRAMISU no export flag is passed, so the platform's default applies.
            context.registerReceiver(this, intentFilter);
        }
    }

    public void unregisterReceiver() {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so call this exactly once per instance.
        mContext.unregisterReceiver(this);
        mContext = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A broadcast without an action cannot match any branch below, so it is dropped here.
        if (listener == null || intent.getAction() == null) {
            return;
        }
        // MEMORY_LOW and the *_TIPS requests carry no payload; the others pass the intent extras
        // (possibly null). Any other action is ignored.
        String action = intent.getAction();
        if (action.equals(ACTION_MEMORY_LOW)) {
            listener.onFinishReceiver(ReceiverType.MEMORY_LOW, null);
        } else if (action.equals(ACTION_VIDEO_TIPS)) {
            listener.onFinishReceiver(ReceiverType.VIDEO_TIPS, intent.getExtras());
        } else if (action.equals(ACTION_CHOICE_CONTORY)) {
            listener.onFinishReceiver(ReceiverType.CHOICE_CONTORY, intent.getExtras());
        } else if (action.equals(ACTION_PASSTOVC_TIPS)) {
            listener.onFinishReceiver(ReceiverType.PASSTOVC_TIPS, null);
        } else if (action.equals(ACTION_PASSTOVC_VALUE)) {
            listener.onFinishReceiver(ReceiverType.PASSTOVC_VALUE, intent.getExtras());
        } else if (action.equals(ACTION_VCTOPASS_TIPS)) {
            listener.onFinishReceiver(ReceiverType.VCTOPASS_TIPS, null);
        } else if (action.equals(ACTION_VCTOPASS_VALUE)) {
            listener.onFinishReceiver(ReceiverType.VCTOPASS_VALUE, intent.getExtras());
        } else if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // The download manager's extras carry the id of the finished download under
            // DownloadManager.EXTRA_DOWNLOAD_ID.
            listener.onFinishReceiver(ReceiverType.DOWNLOAD_COMPLETE, intent.getExtras());
        }
    }

    /**
     * As onReceive shows, the Object argument is either the intent's extras Bundle or null.
     */
    public interface BroadcastListener {
        void onFinishReceiver(ReceiverType recevierType, Object o);
    }

    /**
     * There is one constant for each action that onReceive handles.
     */
    public enum ReceiverType {

        MEMORY_LOW, VIDEO_TIPS, CHOICE_CONTORY, PASSTOVC_TIPS, PASSTOVC_VALUE, VCTOPASS_TIPS, VCTOPASS_VALUE,
        DOWNLOAD_COMPLETE

    }

}
