/*
 * Shows a small dialog that, depending on the type given at construction, either offers a button
 * that opens the phone dialer with the stored number or shows a fixed notice with a close button.
 * The constructors only store type and number. onCreate inflates the layout, and initView picks
 * which button is visible and wires its click. The listener set through setCancelClickListener is
 * called only from the close button of the notice variant, after the dialog is dismissed.
 */
package com.talvirio.basebusiness.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welravel.base.utils.DeviceInfoUtil;
import com.welravel.base.utils.ShowUtils;
import com.welravel.uicommon.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 呼叫班主任弹窗
 */

public class ConnectTeacherDialog extends Dialog {
    private TextView callTeacher, cancel;
    private int type;// 0 显示呼叫按钮，1 显示已联系提示
    private String mobile;// 班主任电话
    private OnCancelClickListener mListener;
    private TextView tv_dialog_info;

    public ConnectTeacherDialog(Context context, String mobile, int type) {
        super(context, R.style.Uicommon_TransDialogStyle);
        this.type = type;
        this.mobile = mobile;
    }

    /**
     * Leaves mobile null, so in type 0 a tap on the call button shows the empty-number toast and
     * closes the dialog.
     */
    public ConnectTeacherDialog(Context context, int type) {
        super(context, R.style.Uicommon_TransDialogStyle);
        this.type = type;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talvirio.basebusiness.R.layout.basebusiness_connect_teacher_dialog);
        initView();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    private void initView() {
        callTeacher = (TextView) findViewById(com.talvirio.basebusiness.R.id.call_teacher);
        cancel = (TextView) findViewById(com.talvirio.basebusiness.R.id.cancel);
        tv_dialog_info = (TextView) findViewById(com.talvirio.basebusiness.R.id.tv_dialog_info);
        // Only types 0 and 1 are handled; any other value leaves both buttons as the layout
        // defines them and attaches no click listener.
        if (type == 1) {
            tv_dialog_info.setText("已为您联系班主任老师，稍后班主任老师会与您联系安排老师，请稍等...");
            callTeacher.setVisibility(View.GONE);
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before notifying, so the listener runs with the dialog already
                    // closing.
                    dismiss();
                    if (null != mListener) {
                        mListener.CancelClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (type == 0) {
            callTeacher.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.GONE);
            callTeacher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TextUtils.isEmpty covers both null and the empty string, so either value
                    // ends here without dialing.
                    if (TextUtils.isEmpty(mobile)) {
                        ShowUtils.toast("班主任手机号为空");
                        dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (DeviceInfoUtil.isCallPhonyEnabled(getContext())) {
                        // ACTION_DIAL only opens the dialer with the number filled in from "tel:"
                        // plus mobile; the user still places the call, and this dialog stays open
                        // afterwards.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + mobile));
                        getContext().startActivity(intent);
                    } else {
                        ShowUtils.toast("未插入SIM卡");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }


    }

    public void setCancelClickListener(OnCancelClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnCancelClickListener {
        void CancelClick();
    }
}
