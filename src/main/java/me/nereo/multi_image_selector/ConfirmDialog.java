/*
 * A confirmation dialog using the normalDialogStyle theme and the dialog_confirm layout,
 * configured by chained setters that each return the dialog. Every button frame gets a
 * ButtonOnclickListener, so any click first dismisses the dialog and then runs the caller's
 * listener, if one was given.
 */
package me.nereo.multi_image_selector;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welravel.base.utils.Dimensions;

/**
 * 消息提示对话框
 */
public class ConfirmDialog extends Dialog {

    private TextView messageTV;
    private TextView positiveTV;
    private TextView negativeTV;

    private View positiveFrame;
    private View negativeFrame;
    private View lineV;

    public ConfirmDialog(Context context) {
        super(context, R.style.normalDialogStyle);
        this.setContentView(R.layout.dialog_confirm);

        this.messageTV = (TextView) findViewById(R.id.message);
        this.positiveTV = (TextView) findViewById(R.id.positive);
        this.negativeTV = (TextView) findViewById(R.id.negative);

        this.positiveFrame = findViewById(R.id.positiveFrame);
        this.negativeFrame = findViewById(R.id.negativeFrame);
        this.lineV = findViewById(R.id.line);

        // Until setPositiveButton or setNegativeButton replaces them, both frames only dismiss the
        // dialog, since the wrapped listener is null.
        positiveFrame.setOnClickListener(new ButtonOnclickListener(null));

        negativeFrame.setOnClickListener(new ButtonOnclickListener(null));

        resetDialogWidth();
    }

    public ConfirmDialog setMessage(String message) {
        messageTV.setText(message);
        return this;
    }

    public ConfirmDialog setPositiveButton(String positiveText, View.OnClickListener ocl) {
        positiveFrame.setVisibility(View.VISIBLE);
        positiveTV.setText(positiveText);
        positiveFrame.setOnClickListener(new ButtonOnclickListener(ocl));
        return this;
    }

    public ConfirmDialog setNegativeButton(String negativeText, View.OnClickListener ocl) {
        // The divider line is made visible only together with the negative button.
        lineV.setVisibility(View.VISIBLE);
        negativeFrame.setVisibility(View.VISIBLE);
        negativeTV.setText(negativeText);
        negativeFrame.setOnClickListener(new ButtonOnclickListener(ocl));
        return this;
    }

    /**
     * Sets the frame width to the value Dimensions.getWidth returns, divided by 1.5 and truncated
     * to int; for example 1080 becomes 720. The constructor calls it once, after setContentView,
     * because the frame must already be inflated.
     */
    public void resetDialogWidth() {
        View frameV = findViewById(R.id.frame);
        ViewGroup.LayoutParams params = frameV.getLayoutParams();
        params.width = (int) (Dimensions.getWidth(getContext()) / 1.5);
        frameV.setLayoutParams(params);
    }

    class ButtonOnclickListener implements View.OnClickListener{

        private View.OnClickListener ocl;

        public ButtonOnclickListener(View.OnClickListener ocl) {
            this.ocl = ocl;
        }

        @Override
        public void onClick(View v) {
            // Dismiss comes before the callback, so the dialog closes even when no listener was
            // supplied.
            dismiss();
            if (ocl != null) {
                ocl.onClick(v);
            }
        }
    }
}
