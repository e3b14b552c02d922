/*
 * A non-cancelable dialog telling the user that a permission is unavailable, with a single next
 * button. The hint text and the click listener may be set before or after the dialog is created.
 * Each setter stores its value in a field and also pushes it into the view if onCreate has already
 * found that view, and onCreate applies whatever was stored earlier. Every next click dismisses
 * the dialog, runs the stored listener if there is one, and reports the click to
 * SensorsDataAutoTrackHelper.
 */
package com.talvirio.runtimepermission;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 无权限
 */
class NoPermissionDialog extends Dialog {

    private TextView desc;
    private View.OnClickListener nextListener;
    private String noPermissionTips;
    private TextView next;

    NoPermissionDialog(Context context) {
        super(context, R.style.rp_permissionDialogStyle);
    }


    /**
     * Before onCreate, next is null, so only the field is set and onCreate's own handler reads it
     * later. After onCreate, a new handler with the same behaviour replaces the old one.
     */
    void setNextListener(View.OnClickListener nextListener) {
        this.nextListener = nextListener;
        if (next != null) {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (NoPermissionDialog.this.nextListener != null) {
                        NoPermissionDialog.this.nextListener.onClick(v);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    void setPermission(String... permissions) {
        // Uses HintConfig's "cannot use" text for the first permission. The text is written to
        // desc even when it is empty.
        noPermissionTips = HintConfig.getNoPermission(getContext(), permissions);
        if (desc != null) {
            desc.setText(noPermissionTips);
        }
    }

    void setPermission(List<String> permissionList) {
        noPermissionTips = HintConfig.getNoPermission(getContext(), permissionList);
        if (desc != null) {
            desc.setText(noPermissionTips);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rp_dialog_no_permission);
        // Together with setCancelable(false), neither a back press nor a touch outside closes the
        // dialog; only the next button's dismiss does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(metrics);
            // The integer division comes first: a 1080 px wide screen gives 3 * 270 = 810 px, and
            // 1081 px also gives 810.
            params.width = 3 * (metrics.widthPixels / 4);
            params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        next = findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the listener, so the listener is called with the dialog
                // already dismissed.
                dismiss();
                if (nextListener != null) {
                    nextListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        desc = findViewById(R.id.desc);
        // Only a non-empty stored tip replaces the layout's own text.
        if (!TextUtils.isEmpty(noPermissionTips)) {
            desc.setText(noPermissionTips);
        }
    }
}
