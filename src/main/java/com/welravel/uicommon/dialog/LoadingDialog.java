package com.welravel.uicommon.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.welravel.base.utils.ThreadUtils;
import com.welravel.uicommon.R;

/**
 * The one "loading" spinner dialog of the app. Showing it again replaces the previous one, so at
 * most one is on screen. Both methods may be called from any thread.
 */
public class LoadingDialog {

    private static final LoadingDialog INSTANCE = new LoadingDialog();

    private Dialog dialog;

    private LoadingDialog() {
    }

    public static LoadingDialog getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the spinner over the activity the context belongs to. Nothing is shown when the
     * context has no activity or the activity is finishing.
     *
     * @param cancelable whether the back key and a tap outside close it
     */
    public void showLoadingDialog(Context context, boolean cancelable) {
        ThreadUtils.runOnUiThread(() -> {
            Activity activity = findActivity(context);
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            dismissCurrent();
            Dialog loading = new Dialog(activity, R.style.Uicommon_TransDialogStyle);
            loading.setContentView(R.layout.uicommon_dialog_loading);
            loading.setCancelable(cancelable);
            loading.setCanceledOnTouchOutside(cancelable);
            dialog = loading;
            loading.show();
        });
    }

    /**
     * Closes the spinner if one is shown.
     */
    public void closeDialog() {
        ThreadUtils.runOnUiThread(this::dismissCurrent);
    }

    private void dismissCurrent() {
        Dialog current = dialog;
        dialog = null;
        if (current == null || !current.isShowing()) {
            return;
        }
        Context owner = current.getContext();
        Activity activity = findActivity(owner);
        // A dialog of a destroyed activity has no window left to remove.
        if (activity != null && activity.isDestroyed()) {
            return;
        }
        try {
            current.dismiss();
        } catch (IllegalArgumentException e) {
            // The window was already detached.
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
