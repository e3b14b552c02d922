/*
 * Asks the user to confirm cancelling the lesson for orderNo and, on confirmation, posts that
 * order number to the cancel endpoint. onCreate sets the layout and wires the buttons; outside
 * taps and the back key are disabled, so the buttons are the only exits. During the request a
 * shared loading dialog is shown: success notifies the optional OnResultListener and failure shows
 * a toast. The complete callback closes both the loading dialog and this one.
 */
package com.talvirio.basebusiness.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welravel.base.net.RxNet;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.utils.ShowUtils;
import com.welravel.uicommon.R;
import com.welravel.uicommon.dialog.LoadingDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

/**
 * 退课确认弹窗
 */
public class CancelArrangeLessonDialog extends Dialog {

    /**
     * Optional listener; the success callback reads it, so it can be set any time before the
     * request succeeds.
     */
    private OnResultListener mResultListener;
    private TextView tv_hint;
    private TextView bt_yes;
    private TextView bt_no;


    /**
     * Order to cancel; when it is empty, the yes button gets no listener.
     */
    private String orderNo;

    public interface OnResultListener {
        /**
         * Called only after the server reports success; there is no failure callback, since
         * failures only show a toast.
         */
        void onClassCanceledSuccess();
    }

    public void setOnResultListener(OnResultListener listener) {
        mResultListener = listener;
    }


    public CancelArrangeLessonDialog(Context context, String orderNo) {
        super(context, R.style.Uicommon_TransDialogStyle);
        this.orderNo = orderNo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talvirio.basebusiness.R.layout.basebusiness_cancel_arrange_lesson_dialog);
        initView();
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    private void initView() {
        tv_hint = findViewById(com.talvirio.basebusiness.R.id.tv_hint);
        bt_yes = findViewById(com.talvirio.basebusiness.R.id.yes);
        bt_no = findViewById(com.talvirio.basebusiness.R.id.no);

        // With an empty orderNo only the no button gets a listener, which closes the dialog.
        if (TextUtils.isEmpty(orderNo)) {
            bt_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CancelArrangeLessonDialog.this.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            return;
        }

            // This dialog stays open while the request runs and is dismissed in complete(), so the
            // user sees the loading overlay until the call ends.
            bt_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("orderNo", orderNo);
                    RxNet.getInstance().post("https://api.example/api/student/cancelLesson",
                            params, Object.class, new IRequest.CallBack<Object>() {

                                @Override
                                public void start(Disposable d) {
                                    LoadingDialog.getInstance().showLoadingDialog(getContext(), true);
                                }

                                @Override
                                public void success(Object msgResponse) {
                                    // Null check because setting the listener is optional.
                                    if (null != mResultListener) {
                                        mResultListener.onClassCanceledSuccess();
                                    }
                                }

                                @Override
                                public void failed(String code, String msg) {
                                    ShowUtils.toast("操作失败，请稍后再试。");
                                }

                                @Override
                                public void complete() {
                                    // Only complete() closes the loading overlay and this dialog;
                                    // success and failed do neither.
                                    LoadingDialog.getInstance().closeDialog();
                                    CancelArrangeLessonDialog.this.dismiss();
                                }
                            }
                    );

                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            bt_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    CancelArrangeLessonDialog.this.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
    }
}
