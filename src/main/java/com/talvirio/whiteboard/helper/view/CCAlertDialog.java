/*
 * Chains the setup of an AlertDialog.Builder and adapts View.OnClickListener handlers to its two
 * buttons. builder() must be called first, because every setter writes to the builder it creates,
 * and show() comes last.
 */
package com.talvirio.whiteboard.helper.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * A two-button alert: builder(), title, cancelable, the buttons with their click handlers, show().
 */
public class CCAlertDialog {
    private final Activity activity;
    private AlertDialog.Builder builder;
    private View.OnClickListener negative;
    private View.OnClickListener positive;

    public CCAlertDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call starts a new builder, so any title or buttons set before it are dropped.
     */
    public CCAlertDialog builder() {
        builder = new AlertDialog.Builder(activity);
        return this;
    }

    public CCAlertDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public CCAlertDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public CCAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        negative = listener;
        // The click lambda reads the field when the button is clicked, not when it is set, and
        // passes a null View to the handler.
        builder.setNegativeButton(text, (d, w) -> {
            if (negative != null) {
                negative.onClick(null);
            }
        });
        return this;
    }

    public CCAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        positive = listener;
        builder.setPositiveButton(text, (d, w) -> {
            if (positive != null) {
                positive.onClick(null);
            }
        });
        return this;
    }

    /**
     * Does nothing when there is no activity or it is finishing.
     */
    public void show() {
        if (activity != null && !activity.isFinishing()) {
            builder.show();
        }
    }
}
