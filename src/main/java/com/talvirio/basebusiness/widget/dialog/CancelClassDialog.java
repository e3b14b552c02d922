/*
 * Handles taking leave from a lesson described by a CancelClassDataBean, choosing a flow by how
 * far away the lesson starts. More than 24 hours ahead, the confirm button posts the user, teacher
 * and times ids to an automatic-leave endpoint and reports the result through OnResultListener.
 * Otherwise it calls getCourseData, which fetches customer-service data and opens the returned H5
 * page. Both flows share the global loading dialog and make the confirm button ignore rapid repeat
 * taps. With null data no buttons are wired, and back is the only way out.
 */
package com.talvirio.basebusiness.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welravel.base.net.bean.BaseRxBean;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.utils.ShowUtils;
import com.welravel.base.utils.TimeManager;
import com.welravel.uicommon.R;
import com.welravel.uicommon.dialog.LoadingDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.bean.CancelClassDataBean;
import com.talvirio.basebusiness.bean.CourseBean;
import com.talvirio.basebusiness.bean.CourseBeanResult;
import com.talvirio.basebusiness.utils.CustomerServiceUtils;
import com.talvirio.basebusiness.utils.FastClickUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class CancelClassDialog extends Dialog {

    private OnResultListener mResultListener;
    private TextView tv_hint;
    private TextView bt_yes;
    private TextView bt_no;
    /**
     * Jump type whose H5 link getCourseData opens; any other jump type opens nothing.
     */
    private String URL_TYPE = "2";


    /**
     * Lesson data; a null value leaves the layout's default text and no button listeners.
     */
    private CancelClassDataBean mData;

    public interface OnResultListener {
        void onClassCanceledSuccess();

        /**
         * Called for a null response, a nonzero status or a failed request.
         */
        void onClassCanceledFail();
    }

    public void setOnResultListener(OnResultListener listener) {
        mResultListener = listener;
    }


    public CancelClassDialog(Context context, CancelClassDataBean data) {
        super(context, R.style.Uicommon_TransDialogStyle);
        mData = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talvirio.basebusiness.R.layout.basebusiness_cancel_class_dialog);
        initView();
        setCanceledOnTouchOutside(false);
        // Back can close the dialog only when mData is null, because then initView wires no
        // buttons.
        setCancelable(mData == null);
    }

    private void initView() {
        tv_hint = (TextView) findViewById(com.talvirio.basebusiness.R.id.tv_hint);
        bt_yes = (TextView) findViewById(com.talvirio.basebusiness.R.id.yes);
        bt_no = (TextView) findViewById(com.talvirio.basebusiness.R.id.no);

        if (mData == null) {
            return;
        }

        //校验是否能否 24h退课
        if (mData.datetime - TimeManager.getCurrentTime() / 1000 > 24 * 3600) {
            tv_hint.setText("课程开始前24小时外请假可以自助取消课程, 是否继续请假?");
            bt_yes.setText("继续请假");
            bt_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When isFastClick(2000) returns true, the tap is only tracked and no request
                    // is sent.
                    if (FastClickUtils.isFastClick(2000)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("userId", mData.userId);
                    params.put("teacherId", mData.teacherId);
                    params.put("timesId", mData.timesId);
                    RequestImpl.getInstance().postForCustomBean("https://api.example/api/automaticAskLeave",
                            params, BaseRxBean.class, new IRequest.CallBack<BaseRxBean>() {

                                @Override
                                public void start(Disposable d) {
                                    LoadingDialog.getInstance().showLoadingDialog(getContext(), true);
                                }

                                @Override
                                public void success(BaseRxBean msgResponse) {
                                    // The loading dialog is closed in success, failed and
                                    // complete, so it closes whichever of these callbacks the
                                    // request layer calls.
                                    LoadingDialog.getInstance().closeDialog();
                                    // Status 0 is the only success. Anything else, including a
                                    // null response, shows the failure toast and calls
                                    // onClassCanceledFail.
                                    if (msgResponse != null && msgResponse.status == 0) {
                                        Toast.makeText(getContext(), "课程已取消，如需继续约课，请联系客服。", Toast.LENGTH_SHORT).show();
                                        if (null != mResultListener) {
                                            mResultListener.onClassCanceledSuccess();
                                        }
                                    } else {
                                        Toast.makeText(getContext(), "操作失败，请稍后再试。", Toast.LENGTH_SHORT).show();
                                        if (null != mResultListener) {
                                            mResultListener.onClassCanceledFail();
                                        }
                                    }
                                }

                                @Override
                                public void failed(String code, String msg) {
                                    LoadingDialog.getInstance().closeDialog();
                                    Toast.makeText(getContext(), "操作失败，请稍后再试。", Toast.LENGTH_SHORT).show();
                                    if (null != mResultListener) {
                                        mResultListener.onClassCanceledFail();
                                    }
                                }

                                @Override
                                public void complete() {
                                    LoadingDialog.getInstance().closeDialog();
                                }
                            }
                    );

                    // Dismissed right after the request is issued, without waiting for it. The
                    // callbacks still run later and use this dialog's context for their toasts and
                    // the listener.
                    CancelClassDialog.this.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            bt_no.setText("暂不");
            bt_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    CancelClassDialog.this.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            tv_hint.setText("开课前24小时内请假需要联系客服。");
            bt_yes.setText("联系客服");
            bt_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtils.isFastClick(2000)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return ;
                    }
                    // Unlike the leave flow, this dialog is dismissed only in getCourseData's
                    // success path, so after a failure the user can tap again.
                    getCourseData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            bt_no.setText("取消");
            bt_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CancelClassDialog.this.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    private void getCourseData() {
        HashMap<String, Object> params = new HashMap<>();
        // This request uses the lowercase key userid, unlike userId in the automatic-leave
        // request.
        params.put("userid", mData.userId);
        params.put("timesId", mData.timesId);
        params.put("title", mData.title);
        String courseUrl = "https://api.example/api/lesson/services";
        RequestImpl.getInstance().postForCustomBean(courseUrl, params, CourseBeanResult.class, new IRequest.CallBack<CourseBeanResult>() {
            @Override
            public void start(Disposable d) {
                LoadingDialog.getInstance().showLoadingDialog(getContext(), true);
            }

            @Override
            public void success(CourseBeanResult response) {
                // Bails out when neither info nor curriculum is present; when both exist, info
                // takes precedence in the branches below.
                if (null == response || (null == response.info && null == response.curriculum)) {
                    ShowUtils.toast("未获到客服数据，请重试");
                    return;
                }

                if (response.info != null) {
                    CourseBean mBean = response.info;
                    if (URL_TYPE.equals(mBean.jumptype) && !TextUtils.isEmpty(mBean.artificial_urlH5)) {
                        // The second argument lists characters left unencoded, so an
                        // already-formed URL keeps its separators while spaces and non-ASCII
                        // characters are percent-encoded.
                        String strUrl = Uri.encode(mBean.artificial_urlH5, "!#$&'()*+,-./:;=?@_~");
                        CustomerServiceUtils.openWebView(getContext(), strUrl);
                    }
                } else if (response.curriculum != null) {
                    CourseBean mBean = response.curriculum;
                    if (URL_TYPE.equals(mBean.jumptype) && !TextUtils.isEmpty(mBean.artificial_urlH5)) {
                        String strUrl = Uri.encode(mBean.artificial_urlH5, "!#$&'()*+,-./:;=?@_~");
                        CustomerServiceUtils.openWebView(getContext(), strUrl);
                    }
                } else {
                    ShowUtils.toast("未获到客服数据，请重试");
                }
                // Reached for both info and curriculum, even when the jump type is not 2 and
                // nothing was opened; in each case the dialog closes.
                LoadingDialog.getInstance().closeDialog();
                CancelClassDialog.this.dismiss();
            }

            @Override
            public void failed(String code, String msg) {
                // On failure, the dialog stays open so the user can retry the customer-service
                // button.
                ShowUtils.toast("客服数据获取失败，请重试");
                LoadingDialog.getInstance().closeDialog();
            }

            @Override
            public void complete() {
                LoadingDialog.getInstance().closeDialog();
            }
        });
    }
}
