/*
 * Assembles a centred dialog through a Builder that collects texts, colour resources and the
 * right-button listener; build then inflates the layout and applies them. The private constructor
 * leaves build as the only way to make one. Empty texts and zero colours keep the layout's own
 * values, and an empty description hides its view. The window is 280dp wide and as tall as its
 * content.
 */
package com.welravel.uicommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.welravel.uicommon.R;
import com.welravel.uicommon.utils.DensityUtil;

/**
 * A centred confirm dialog: a description and two buttons. The left button only closes it; the
 * right one runs its listener, then closes it.
 */
public class CommonCenterDialog extends Dialog {

    private CommonCenterDialog(Context context) {
        super(context, R.style.Uicommon_CenterDialog);
    }

    /**
     * Same as {@link #show()}.
     */
    public void showDialog() {
        show();
    }

    public static class Builder {

        private final Context context;
        private String description;
        private String leftText;
        private String rightText;
        /**
         * 0 means unset for both colours, so the layout's colour stays.
         */
        private int leftTextColor;
        private int rightTextColor;
        private View.OnClickListener rightClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        /**
         * @param colorRes colour resource id
         */
        public Builder setLeftTextColor(int colorRes) {
            this.leftTextColor = colorRes;
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        /**
         * @param colorRes colour resource id
         */
        public Builder setRightTextColor(int colorRes) {
            this.rightTextColor = colorRes;
            return this;
        }

        public Builder setRightClickListener(View.OnClickListener rightClickListener) {
            this.rightClickListener = rightClickListener;
            return this;
        }

        public CommonCenterDialog build() {
            CommonCenterDialog dialog = new CommonCenterDialog(context);
            // Window features must be requested before setContentView, so this order is required.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.uicommon_dialog_common_center);
            // The back key still closes it; only taps outside are ignored.
            dialog.setCanceledOnTouchOutside(false);

            TextView tvDescription = dialog.findViewById(R.id.tv_description);
            TextView tvLeft = dialog.findViewById(R.id.tv_left);
            TextView tvRight = dialog.findViewById(R.id.tv_right);

            tvDescription.setText(description);
            // A null or empty description leaves the view GONE, taking no space.
            tvDescription.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(leftText)) {
                tvLeft.setText(leftText);
            }
            if (!TextUtils.isEmpty(rightText)) {
                tvRight.setText(rightText);
            }
            if (leftTextColor != 0) {
                tvLeft.setTextColor(ContextCompat.getColor(context, leftTextColor));
            }
            if (rightTextColor != 0) {
                tvRight.setTextColor(ContextCompat.getColor(context, rightTextColor));
            }
            tvLeft.setOnClickListener(v -> {
                dialog.dismiss();
                // The click is reported to the analytics helper after the dialog closes.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            tvRight.setOnClickListener(v -> {
                if (rightClickListener != null) {
                    // The listener runs before the dialog is dismissed; without a listener the
                    // button only closes it.
                    rightClickListener.onClick(v);
                }
                dialog.dismiss();
            });

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.CENTER;
                // 280dp converted to pixels; the height follows the content.
                lp.width = DensityUtil.dip2px(context, 280);
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
            return dialog;
        }
    }
}
