/*
 * Builds a confirmation dialog with an optional title, an optional message and up to four buttons
 * (yes, no, cancel, keep), each shown only when it has text. Callers store texts and callbacks
 * through the setters before the dialog is first shown. onCreate then inflates the layout, hides
 * the navigation bar, finds the views, applies the stored texts in initData and wires the clicks
 * in initEvent. Every button calls its callback, if any, and then dismisses the dialog, while
 * touches outside the dialog do not close it.
 */
package com.talvirio.basebusiness.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.R;

/**
 * 带selected和取消按钮的二次确认框
 */

public class HintDialog extends Dialog {
    private Button yes;
    private Button no;
    private Button bt_cancel;
    private Button bt_keep;
    private TextView titleTv;
    private TextView messageTv;
    /**
     * Containers of the cancel and keep buttons; visibility is set on these rather than on the
     * buttons themselves.
     */
    private LinearLayout cancel,keep;
    /**
     * Shown only when both the yes and the no texts are non-empty.
     */
    private View yn_device;

    private String titleStr;
    private String messageStr;
    private String yesStr;
    private String noStr;
    // 取消按钮文字
    private String cancelStr;
    private String keepStr;

    private OnYesOnclickListener yesOnclickListener;
    private OnNoOnclickListener noOnclickListener;
    // 取消按钮事件
    private OnCancelOnclickListener cancelOnclickListener;
    private OnKeepOnclickListener keepOnclickListener;


    /**
     * Only sets the theme; views are created in onCreate when the dialog is first shown.
     */
    public HintDialog(Context context) {
        super(context, R.style.basebusiness_TransDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basebusiness_dialog_hint);
        this.setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        //隐藏底部导航栏
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(lp);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        // Each click handler calls its callback first and then dismisses, so a null callback still
        // closes the dialog.
        yes.setOnClickListener(view -> {
            if (yesOnclickListener != null) {
                yesOnclickListener.onYesClick();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        no.setOnClickListener(view -> {
            if (noOnclickListener != null) {
                noOnclickListener.onNoClick();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // 取消按钮事件
        bt_cancel.setOnClickListener(view -> {
            if (cancelOnclickListener != null) {
                cancelOnclickListener.onCancelClick();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        bt_keep.setOnClickListener(view -> {
            if (keepOnclickListener != null) {
                keepOnclickListener.onKeepClick();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }


    /**
     * Runs once from onCreate, so later setter calls change the stored strings but not the views;
     * setYesStr is the one exception because it also updates the button.
     */
    private void initData() {
        if (!TextUtils.isEmpty(titleStr)) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(titleStr);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(messageStr)) {
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText(messageStr);
        } else {
            messageTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(yesStr)) {
            yes.setVisibility(View.VISIBLE);
            yes.setText(yesStr);
        } else {
            yes.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(noStr)) {
            no.setVisibility(View.VISIBLE);
            no.setText(noStr);
        } else {
            no.setVisibility(View.GONE);
        }
        // The separator depends on both texts, e.g. yes "OK" with an empty no hides both the no
        // button and the separator.
        if (!TextUtils.isEmpty(yesStr) && !TextUtils.isEmpty(noStr)) {
            yn_device.setVisibility(View.VISIBLE);
        } else {
            yn_device.setVisibility(View.GONE);
        }

        // 取消按钮
        if (!TextUtils.isEmpty(cancelStr)) {
            cancel.setVisibility(View.VISIBLE);
            bt_cancel.setText(cancelStr);
        } else {
            cancel.setVisibility(View.GONE);
        }
        // 保持按钮
        if (!TextUtils.isEmpty(keepStr)) {
            keep.setVisibility(View.VISIBLE);
            bt_keep.setText(keepStr);
        } else {
            keep.setVisibility(View.GONE);
        }
    }

    private void initView() {
        yes = (Button) findViewById(R.id.yes);
        no = (Button) findViewById(R.id.no);
        yn_device = findViewById(R.id.yn_device);
        titleTv = (TextView) findViewById(R.id.title);
        messageTv = (TextView) findViewById(R.id.message);

        cancel = (LinearLayout) findViewById(R.id.cancel);
        keep = (LinearLayout) findViewById(R.id.keep);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
        bt_keep = (Button) findViewById(R.id.bt_keep);
    }


    /**
     * Overloads Dialog.setTitle with a String parameter and only stores the text; it reaches the
     * view when initData runs.
     */
    public void setTitle(String str) {
        this.titleStr = str;
    }

    public void setMessage(String str) {
        this.messageStr = str;
    }

    /**
     * Writes to the yes button directly, so it must run after onCreate has assigned that view;
     * empty text is ignored and keeps any previous value.
     */
    public void setYesStr(String yesStr) {
        if (!TextUtils.isEmpty(yesStr)) {
            this.yesStr = yesStr;
            yes.setVisibility(View.VISIBLE);
            yes.setText(yesStr);
        }
    }

    /**
     * An empty or null text keeps the previously stored one, while the callback is replaced
     * unconditionally, so passing null removes it; the no, cancel and keep setters below follow
     * the same rule.
     */
    public void setYesOnclickListener(String str, OnYesOnclickListener onYesOnclickListener) {
        if (!TextUtils.isEmpty(str)) {
            this.yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    public void setNoOnclickListener(String str, OnNoOnclickListener onNoOnclickListener) {
        if (!TextUtils.isEmpty(str)) {
            this.noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    // 设置取消按钮文字和事件
    public void setCancelOnclickListener(String str, OnCancelOnclickListener onCancelOnclickListener) {
        if (!TextUtils.isEmpty(str)) {
            this.cancelStr = str;
        }
        this.cancelOnclickListener = onCancelOnclickListener;
    }
    // 设置保持按钮文字和事件
    public void setKeepOnclickListener(String str, OnKeepOnclickListener onKeepOnclickListener) {
        if (!TextUtils.isEmpty(str)) {
            this.keepStr = str;
        }
        this.keepOnclickListener = onKeepOnclickListener;
    }


    /**
     * Callbacks take no arguments, and the dialog is dismissed right after each one returns.
     */
    public interface OnYesOnclickListener {
        public void onYesClick();
    }

    public interface OnNoOnclickListener {
        public void onNoClick();
    }

    // 取消按钮回调
    public interface OnCancelOnclickListener {
        void onCancelClick();
    }
    // 保持按钮回调
    public interface OnKeepOnclickListener {
        void onKeepClick();
    }

}
