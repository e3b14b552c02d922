package com.welravel.uicommon.popupwindow;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Restores the activity window's full opacity when a popup that dimmed it goes away.
 */
public class PoponDismissListener implements PopupWindow.OnDismissListener {

    private final Activity activity;

    public PoponDismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }
}
