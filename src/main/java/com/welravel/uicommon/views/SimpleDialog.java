/*
 * Builds a centred dialog from a single inflated layout with an optional title, text, image and up
 * to two buttons. The Builder inflates the layout once in its constructor, and its setters fill in
 * the parts and show or hide them. builder() then wraps that same root view in a new Dialog, hides
 * empty text views and widens a lone button. Each button dismisses the dialog before calling the
 * caller's listener with that dialog and the clicked view. Set content before calling builder(),
 * because the layout check reads the texts at that moment.
 */
package com.welravel.uicommon.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravel.uicommon.R;
import com.welravel.uicommon.utils.DensityUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SimpleDialog {

    private Dialog dialog;

    public void show() {

    }

    public static class Builder {

        private Activity activity;
        private View rootView;

        private TextView tvTitle;
        private TextView tvContent;
        private ImageView iv;
        private View vDivider;
        private View vBtnDivider;
        private Button btnLeft;
        private Button btnRight;

        private Dialog dialog;

        public Builder(Activity activity) {
            this.activity = activity;
            // Inflated without a parent so the view can later be handed to a Dialog as its
            // content.
            rootView = LayoutInflater.from(activity).inflate(R.layout.uicommon_dialog_simple, null);
            tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            tvContent = (TextView) rootView.findViewById(R.id.tvContent);
            iv = (ImageView) rootView.findViewById(R.id.iv);
            vDivider = rootView.findViewById(R.id.vDivider);
            vBtnDivider = rootView.findViewById(R.id.vBtnDivider);
            btnLeft = (Button) rootView.findViewById(R.id.btnLeft);
            btnRight = (Button) rootView.findViewById(R.id.btnRight);
        }

        /**
         * Call after the setters. Each call creates and stores a new Dialog, and the button
         * handlers dismiss whichever dialog was stored last.
         */
        public Dialog builder() {
            dialog = new Dialog(activity, R.style.Uicommon_CenterDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            // A view can have only one parent, so when builder() runs again the root view is first
            // taken out of the previous dialog; otherwise setContentView would fail with an
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            dialog.setContentView(rootView);
            checkVisible();
            Window window = dialog.getWindow();
            window.setAttributes(window.getAttributes());
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            // The window is centred, 300 dp wide after conversion through DensityUtil, and as tall
            // as its content needs.
            lp.width = DensityUtil.dip2px(activity, 300);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            return dialog;
        }

        private void checkVisible() {
            // 判断标题
            tvTitle.setVisibility(TextUtils.isEmpty(tvTitle.getText().toString()) ? View.GONE : View.VISIBLE);
            // 判断内容
            tvContent.setVisibility(TextUtils.isEmpty(tvContent.getText().toString()) ? View.GONE : View.VISIBLE);
            // When exactly one button has text, the divider between the buttons is hidden and the
            // labelled button gets weight 2. For example, an empty left button and a right button
            // reading "OK" hides the divider and gives the right button weight 2. If both or
            // neither have text, nothing here changes.
            if (TextUtils.isEmpty(btnLeft.getText().toString()) && !TextUtils.isEmpty(btnRight.getText().toString())) {
                // 隐藏分割线
                vBtnDivider.setVisibility(View.GONE);
                // 校正按钮大小
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnRight.getLayoutParams();
                params.weight = 2;
                btnRight.setLayoutParams(params);
            }else if (!TextUtils.isEmpty(btnLeft.getText().toString()) && TextUtils.isEmpty(btnRight.getText().toString())){
                vBtnDivider.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnLeft.getLayoutParams();
                params.weight = 2;
                btnLeft.setLayoutParams(params);
            }
        }

        /**
         * 设置标题名字
         */
        public void setTitle(String name) {
            if (TextUtils.isEmpty(name)) {
                // Clearing the text matters because checkVisible decides visibility from the text,
                // so a stale title would reappear when builder() runs.
                tvTitle.setText("");
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(name);
                tvTitle.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 设置内容
         */
        public void setContent(String content) {
            if (TextUtils.isEmpty(content)) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setText(content);
                tvContent.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 设置图片
         */
        public void setImage(int resId) {
            // Resource id 0 is never a valid resource, so it serves as "no image".
            if (resId == 0) {
                iv.setVisibility(View.GONE);
            } else {
                iv.setImageResource(resId);
                iv.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 设置图片
         */
        public void setImage(Bitmap bitmap) {
            if (bitmap == null) {
                iv.setVisibility(View.GONE);
            } else {
                iv.setImageBitmap(bitmap);
                iv.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 更新图片
         */
        public void setImageResource(int resId) {
            // Swaps the picture only while the image view is showing; a hidden image stays hidden
            // and unchanged.
            if (iv.getVisibility() == View.VISIBLE) {
                iv.setImageResource(resId);
            }
        }

        /**
         * 设置左边按钮
         */
        public void setNegativeButton(String text, final OnClickListener listener) {
            btnLeft.setText(text);
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog field is read at click time, so builder() must have set it.
                    // Dismiss is called before the listener runs.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, v);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        /**
         * 设置右边按钮
         */
        public void setPositiveButton(String text, final OnClickListener listener) {
            btnRight.setText(text);
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same order as the left button: dismiss, then the listener if one was given,
                    // then click tracking.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, v);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    public interface OnClickListener {
        void onClick(DialogInterface dialog, View v);
    }

}
