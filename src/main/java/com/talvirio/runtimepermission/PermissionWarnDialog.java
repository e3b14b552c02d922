/*
 * A non-cancelable warning dialog with cancel and next buttons and one description line. Each
 * setter stores its value in a field and also applies it to the view when onCreate has already
 * run, and onCreate applies the stored values afterwards. The text has two sources, a free
 * description from setDesc and a permission warning from HintConfig.getWarn. Both write the same
 * TextView, so the later write wins. Each button dismisses the dialog, then calls its listener,
 * then reports the click to SensorsDataAutoTrackHelper.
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
 * 权限警告
 */
class PermissionWarnDialog extends Dialog {
    private TextView cancel;
    private TextView desc;
    private TextView next;
    private View.OnClickListener cancelListener;
    private View.OnClickListener nextListener;
    /**
     * Free description text; it shows only when no non-empty permission hint is stored at onCreate
     * time.
     */
    private String descStr;
    private String noPermissionTips;

    PermissionWarnDialog(Context context) {
        super(context, R.style.rp_permissionDialogStyle);

    }

    /**
     * Before onCreate, cancel is null, so only the field is set and onCreate's handler reads it
     * later. Afterwards, a new handler with the same behaviour replaces the old one.
     */
    void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (PermissionWarnDialog.this.cancelListener != null) {
                        PermissionWarnDialog.this.cancelListener.onClick(v);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    /**
     * Same store-then-apply pattern as setCancelListener, for the next button.
     */
    void setNextListener(View.OnClickListener nextListener) {
        this.nextListener = nextListener;
        if (next != null) {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (PermissionWarnDialog.this.nextListener != null) {
                        PermissionWarnDialog.this.nextListener.onClick(v);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Empty text is ignored here, so setDesc("") leaves any earlier text in place. setPermission,
     * by contrast, writes whatever HintConfig returns.
     */
    void setDesc(String desc) {
        this.descStr = desc;
        if (this.desc != null && !TextUtils.isEmpty(this.descStr)) {
            this.desc.setText(this.descStr);
        }
    }

    void setPermission(String... permissions) {
        // The warning text for the first permission only; it goes into the same TextView that
        // setDesc uses.
        noPermissionTips = HintConfig.getWarn(getContext(), permissions);
        if (desc != null) {
            desc.setText(noPermissionTips);
        }
    }

    void setPermission(List<String> permissionList) {
        noPermissionTips = HintConfig.getWarn(getContext(), permissionList);
        if (desc != null) {
            desc.setText(noPermissionTips);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rp_dialog_permission_warn);
        setCanceledOnTouchOutside(false);
        // With this and setCanceledOnTouchOutside(false), only the two buttons can close the
        // dialog.
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(metrics);
            // Three quarters of the screen width, with the division first: a 720 px screen gives 3
            // * 180 = 540 px.
            params.width = 3 * (metrics.widthPixels / 4);
            params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        desc = findViewById(R.id.desc);
        if (!TextUtils.isEmpty(descStr)) {
            desc.setText(descStr);
        }
        // Runs after the descStr branch, so a non-empty permission hint replaces the description.
        // For example, setDesc("A") then setPermission(CAMERA), both before show, displays the
        // camera warning.
        if (!TextUtils.isEmpty(noPermissionTips)) {
            desc.setText(noPermissionTips);
        }


        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        next = findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (nextListener != null) {
                    nextListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
