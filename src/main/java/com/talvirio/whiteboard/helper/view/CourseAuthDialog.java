/*
 * Shows a verification dialog that sends the typed text to the server and, on status 0, notifies a
 * Checked listener and closes. builder() must run before show() and before any tap: it inflates
 * and binds the layout, sizes the window from the Config screen dimensions and starts with the
 * remember flag on. The save icon toggles isRecord. Only when that flag is true does a successful
 * check set GlobalConstants.save and store "save" through SPUtils. The eye icon switches the input
 * between visible and masked text.
 */
package com.talvirio.whiteboard.helper.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvirio.whiteboard.helper.GlobalConstants;
import com.talvirio.whiteboard.helper.R;
import com.talvirio.whiteboard.helper.bean.BaseRxBean;
import com.talvirio.whiteboard.helper.net.RxCompatException;
import com.talvirio.whiteboard.helper.net.RxUtil;
import com.talvirio.whiteboard.helper.net.api.impl.WboApiImpl;
import com.talvirio.whiteboard.helper.utils.Config;
import com.talvirio.whiteboard.helper.utils.SPUtils;
import com.talvirio.whiteboard.helper.utils.ShowUtils;

public class CourseAuthDialog{

        private Context mContext;
        private Display display;
        private Dialog dialog;

        @BindView(R.id.close)
        ImageView close;
        @BindView(R.id.password)
        EditText password;
        @BindView(R.id.pd_img)
        ImageView pd_img;
        @BindView(R.id.sure)
        TextView sure;
        @BindView(R.id.save)
        ImageView save;

        private Checked listener;
        /**
         * The field starts false, but builder() switches it on, so a built dialog begins in the
         * remembered state with the matching icon.
         */
        private boolean isRecord = false;

        public CourseAuthDialog(Context context) {
            this.mContext = context;
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();
        }

        /**
         * The binding class wires this through a debounced click listener, not initEvents(). It
         * flips the flag and then loads the icon for the new state; for example, true becomes
         * false and shows save_icon_no.
         */
        @OnClick(R.id.save)
        void isSave() {
            isRecord = !isRecord;
            if (!isRecord) {
                Glide.with(mContext).load(R.mipmap.save_icon_no).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(save);
            } else {
                Glide.with(mContext).load(R.mipmap.save_icon).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(save);
            }
        }

        public void setOnItemClickListener(Checked listener) {
            this.listener = listener;
        }

        public CourseAuthDialog builder() {
            // 获取Dialog布局
            View view = LayoutInflater.from(mContext).inflate(R.layout.course_auth_layout, null);
            ButterKnife.bind(this, view);
            dialog = new Dialog(mContext, R.style.CenterDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(view);
            // The icon and the flag are set together so that the picture matches isRecord = true
            // before the first toggle.
            Glide.with(mContext).load(R.mipmap.save_icon).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(save);
            isRecord = true;
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp =dialogWindow. getAttributes();
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            dialogWindow.setAttributes(lp);

            WindowManager.LayoutParams lp2 =dialogWindow. getAttributes();
            lp2.gravity = Gravity.CENTER;
            // Example: a Screenwidth of 1920 and a Screenheight of 1080 give 1708 by 615 pixels,
            // because the int casts truncate 1708.8 and 615.6.
            lp2.width = (int)((double)Config.Screenwidth * 0.89);
            lp2.height = (int)((double)Config.Screenheight * 0.57);
            dialogWindow.setAttributes(lp2);
            initEvents();
            return this;
        }

        public void show() {
            if (dialog != null) {
                dialog.show();
            }
        }

        public void dimiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        private void initEvents() {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dimiss();
                }
            });

            pd_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check compares the whole input type. Any other value, including the
                    // layout's starting type if it differs, falls to the else branch, so the first
                    // tap makes the text visible.
                    if (password.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        pd_img.setBackgroundResource(R.mipmap.invisible);
                    } else {
                        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        pd_img.setBackgroundResource(R.mipmap.visible);
                    }
                }
            });

            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty input shows a toast and sends no request.
                    if (TextUtils.isEmpty(password.getText().toString())) {
                        ShowUtils.toast("请输入验证信息");
                        return;
                    }
                    // The text is read again for the request. The success callback below checks
                    // the status, and errors go to RxCompatException, which prints the stack trace
                    // and shows a failure toast.
                    new WboApiImpl().checking(password.getText().toString()).compose(RxUtil.<BaseRxBean>netUI())
                            .compose(RxUtil.<BaseRxBean>handleResult())
                            .subscribe(course -> {
                                // Status 0 means the check passed. The dialog closes even with no
                                // listener set, but the save flag is written only when a listener
                                // exists.
                                if (course.status == 0) {
                                    if (listener != null) {
                                        if (isRecord) {
                                            GlobalConstants.save = true;
                                            SPUtils.getInstance().put("save", true);
                                        }
                                        listener.checked();
                                    }
                                    dimiss();
                                } else {
                                    // A non-zero status shows the server message, or a fixed
                                    // fallback when msg is empty, and the dialog stays open for
                                    // another try.
                                    ShowUtils.toast(TextUtils.isEmpty(course.msg)?"验证失败":course.msg);
                                }
                            }, new RxCompatException(e -> {
                                e.printStackTrace();
                                ShowUtils.toast("验证失败");
                            }));
                }
            });
        }

        public interface Checked {
            void checked();
        }
    }
