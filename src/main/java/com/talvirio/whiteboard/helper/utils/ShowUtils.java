package com.talvirio.whiteboard.helper.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.talvirio.whiteboard.helper.MainApplication;

/**
 * Toasts, shown on the main thread whichever thread asks.
 */
public class ShowUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void toast(String msg) {
        MAIN.post(() -> Toast.makeText(MainApplication.getInstance(), msg, Toast.LENGTH_SHORT).show());
    }

    public static void toast(int resId) {
        toast(MainApplication.getInstance().getString(resId));
    }

    /** A toast for testers: logged, and shown like the others. */
    public static void toastTest(String msg) {
        LoggerUtil.i(msg);
        toast(msg);
    }

    public static void showCustomToast(Context context, String msg) {
        MAIN.post(() -> Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show());
    }
}
