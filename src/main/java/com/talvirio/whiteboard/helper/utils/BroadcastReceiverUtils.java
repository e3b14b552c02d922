/*
 * Wraps a broadcast receiver that registers itself in its constructor for the given actions. It
 * forwards two app-defined actions to a listener as ReceiverType values, and its static helpers
 * send those broadcasts. Call unregisterReceiver once on the same instance, since it clears the
 * stored context afterwards.
 */
package com.talvirio.whiteboard.helper.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class BroadcastReceiverUtils extends BroadcastReceiver {

    private Context mContext;
    private BroadcastListener listener;
    //内存不足
    public static String ACTION_MEMORY_LOW = "com.talvirio.whiteboard.ACTION_MEMORY_LOW";
    //视频提示
    public static String ACTION_VIDEO_TIPS = "com.talvirio.whiteboard.ACTION_VIDEO_TIPS";

    public static void sendBroadcast(Context context, String action) {
        if (context == null) {
            return;
        }
        context.sendBroadcast(new Intent(action));
    }

    public static void sendBroadcast(Context context, String action, Bundle bundle) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    /**
     * With no actions the filter matches nothing, yet the receiver is still registered and must
     * still be unregistered.
     */
    public BroadcastReceiverUtils(Context context, BroadcastListener listener, String... actions) {
        this.listener = listener;
        this.mContext = context;
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        context.registerReceiver(this, intentFilter);
    }

    public void unregisterReceiver() {
        mContext.unregisterReceiver(this);
        mContext = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null listener silently drops every broadcast.
        if (listener == null) {
            return;
        }
        // MEMORY_LOW carries no payload, while VIDEO_TIPS passes the intent extras, possibly null,
        // as the Object argument. Other registered actions reach this method but are ignored.
        if (intent.getAction().equals(ACTION_MEMORY_LOW)) {
            listener.onFinishReceiver(ReceiverType.MEMORY_LOW, null);
            return;
        }
        if (intent.getAction().equals(ACTION_VIDEO_TIPS)) {
            listener.onFinishReceiver(ReceiverType.VIDEO_TIPS, intent.getExtras());
            return;
        }

    }

    public interface BroadcastListener {
        void onFinishReceiver(ReceiverType recevierType, Object o);
    }

    public enum ReceiverType {

        MEMORY_LOW, VIDEO_TIPS

    }

}
