/*
 * Configurable hint dialog with an optional title and message and up to two pairs of buttons,
 * yes/no and cancel/keep. Callers store texts and callbacks through the setters. onCreate then
 * builds the window, finds the views, shows only the parts whose text is non-empty and wires the
 * clicks. Texts are applied only in onCreate, so setters called after the dialog is first shown do
 * not change what is on screen. Every button runs its callback, if one is set, and then dismisses
 * the dialog.
 */
package com.talvirio.whiteboard.helper.view;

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

import com.talvirio.whiteboard.helper.R;

public class HintDialog extends Dialog {
    private Button yes, no;
    private View yn_device;
    private TextView titleTv, messageTv;
    /**
     * Texts are held here until initData copies them into the views; an empty or null value hides
     * the matching view.
     */
    private String MessageStr, titleStr, yesStr, noStr;


    private OnYesOnclickListener yesOnclickListener;
    private OnNoOnclickListener noOnclickListener;

    public interface OnYesOnclickListener {
        void onYesClick();
    }

    public interface OnNoOnclickListener {
        void onNoClick();
    }
    
    private LinearLayout cancel, keep;
    private Button bt_cancel, bt_keep;
    private String cancelStr, keepStr;

    private OnCancelOnclickListener cancelOnclickListener;

    public interface OnCancelOnclickListener {
        void onCancelClick();
    }


    private OnKeepOnclickListener keepOnclickListener;

    public interface OnKeepOnclickListener {
        void onKeepClick();
    }

    public HintDialog(Context context) {
        super(context, R.style.TransDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint);
        // Touches outside the window are ignored; this does not block the back key.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Immersive mode with the navigation bar hidden keeps the system bars out of view while
        // the dialog is up.
        attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(attributes);
        // Views must be found before initData sets their text and before initEvent attaches
        // listeners, so these three calls stay in this order.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it still sees the dialog as showing; with a
                // null callback the button just closes the dialog.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
                dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
                dismiss();
            }
        });


        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelOnclickListener != null) {
                    cancelOnclickListener.onCancelClick();
                }
                dismiss();
            }
        });
        bt_keep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keepOnclickListener != null) {
                    keepOnclickListener.onKeepClick();
                }
                dismiss();
            }
        });
    }

    private void initData() {
        if (!TextUtils.isEmpty(titleStr)) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(titleStr);
        } else {
            titleTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(MessageStr)) {
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText(MessageStr);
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

        // The divider between yes and no shows only when both buttons are present; for example,
        // yes set and no left empty hides it.
        if(!TextUtils.isEmpty(yesStr)&&!TextUtils.isEmpty(noStr)){
            yn_device.setVisibility(View.VISIBLE);
        }else{
            yn_device.setVisibility(View.GONE);
        }

        // For cancel and keep, visibility is toggled on the enclosing layout while the text goes
        // on the inner button.
        if (!TextUtils.isEmpty(cancelStr)) {
            cancel.setVisibility(View.VISIBLE);
            bt_cancel.setText(cancelStr);
        } else {
            cancel.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(keepStr)) {
            keep.setVisibility(View.VISIBLE);
            bt_keep.setText(keepStr);
        } else {
            keep.setVisibility(View.GONE);
        }
    }

    private void initView() {
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        yn_device=findViewById(R.id.yn_device);
        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        cancel=findViewById(R.id.cancel);
        keep=findViewById(R.id.keep);
        bt_cancel=findViewById(R.id.bt_cancel);
        bt_keep=findViewById(R.id.bt_keep);
    }

    /**
     * Stores the title in this class's field for initData; it does not call the platform
     * Dialog.setTitle.
     */
    public void setTitle(String title) {
        titleStr = title;
    }

    public void setMessage(String message) {
        MessageStr = message;
    }

    /**
     * An empty or null text leaves any earlier text in place, so the button stays hidden unless
     * some call gave it text; the listener is replaced on every call, even with null.
     */
    public void setYesOnclickListener(String str, OnYesOnclickListener onYesOnclickListener) {
        if (!TextUtils.isEmpty(str)) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    public void setNoOnclickListener(String str, OnNoOnclickListener onNoOnclickListener) {
        if (!TextUtils.isEmpty(str)) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    public void setCancelOnclickListener(String str, OnCancelOnclickListener onCancelOnclickListener) {
        if (!TextUtils.isEmpty(str)) {
            cancelStr = str;
        }
        this.cancelOnclickListener = onCancelOnclickListener;
    }

    public void setKeepOnclickListener(String str, OnKeepOnclickListener onKeepOnclickListener) {
        if (!TextUtils.isEmpty(str)) {
            keepStr = str;
        }
        this.keepOnclickListener = onKeepOnclickListener;
    }
}
