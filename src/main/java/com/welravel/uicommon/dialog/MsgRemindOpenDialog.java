/*
 * Builds its content in onCreate, which Dialog runs on the first show, so the layout and click
 * handlers exist only from then on. The activity is kept to start the settings screen and to size
 * the window. The open button tries the per-app notification settings screen on Android 8.0 and
 * later, and falls back to AppUtils.gotoAppDetail when that screen is missing or the version is
 * older.
 */
package com.welravel.uicommon.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.welravel.base.utils.AppUtils;
import com.welravel.uicommon.R;
import com.welravel.uicommon.utils.DensityUtil;

/**
 * Asks the user to turn notifications on (shown when they are off). "Open" leads to this app's
 * notification settings; "not now" only closes it.
 */
public class MsgRemindOpenDialog extends Dialog {

    private final Activity activity;

    public MsgRemindOpenDialog(Activity activity) {
        super(activity, R.style.Uicommon_CenterDialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uicommon_dialog_msg_remind_open);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.tv_msg_remind_cancel).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.tv_msg_remind_open).setOnClickListener(v -> {
            openNotificationSettings();
            // The dialog closes after the settings screen has been started.
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = DensityUtil.dip2px(activity, 280);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void openNotificationSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // ACTION_APP_NOTIFICATION_SETTINGS exists from API 26 on, hence the version check.
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // EXTRA_APP_PACKAGE picks which app's page opens.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            try {
                activity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                // Falls back to the app details page below.
            }
        }
        AppUtils.gotoAppDetail(activity);
    }
}
