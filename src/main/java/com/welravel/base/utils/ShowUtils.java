package com.welravel.base.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.welravel.base.BaseApp;
import com.welravel.base.widget.LandscapeToastView;

/**
 * Toasts. Every method may be called from any thread; the toast is shown on the main thread.
 * Empty texts and a null context show nothing.
 */
public class ShowUtils {

    /**
     * The last toast shown, cancelled when the next one comes so messages do not queue up.
     */
    private static Toast sToast;

    public static void toast(String msg) {
        makeText(BaseApp.getApplication(), msg, Toast.LENGTH_SHORT);
    }

    public static void toast(Context context, String msg) {
        makeText(context, msg, Toast.LENGTH_SHORT);
    }

    public static void makeText(Context context, String msg) {
        makeText(context, msg, Toast.LENGTH_SHORT);
    }

    public static void makeText(Context context, int resId) {
        makeText(context, resId, Toast.LENGTH_SHORT);
    }

    public static void makeText(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        makeText(context, context.getString(resId), duration);
    }

    /**
     * @param duration {@link Toast#LENGTH_SHORT} (0) or {@link Toast#LENGTH_LONG} (1)
     */
    public static void makeText(Context context, String msg, int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context keeps a finishing activity from being held by the toast.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ThreadUtils.runOnUiThread(() -> {
            cancelLast();
            sToast = Toast.makeText(appContext, msg, duration);
            sToast.show();
        });
    }

    /**
     * Shows the text turned by 90 degrees (see {@link LandscapeToastView}) on a dark rounded
     * background, for screens held in portrait while the content is read in landscape.
     */
    public static void showLanscapeToast(String msg) {
        Context context = BaseApp.getApplication();
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> {
            cancelLast();
            LandscapeToastView textView = new LandscapeToastView(context);
            textView.setText(msg);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#CC000000"));
            background.setCornerRadius(DensityUtil.dip2px(context, 4));
            textView.setBackground(background);
            Toast toast = new Toast(context);
            toast.setView(textView);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            sToast = toast;
            toast.show();
        });
    }

    private static void cancelLast() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
