/*
 * A confirmation dialog shown before a report is submitted, whose Cancel and Submit buttons call
 * back into a ReportSubmitListener. The constructor stores a flag, and onViewCreated uses it to
 * choose the prompt. A flag of "1" gives a left-aligned warning that the student's work has not
 * been uploaded, and any other value, including null or empty, gives a centered plain question.
 * setSubmitListener must be called before either button is tapped, because onClick calls the
 * listener directly.
 */
package com.talvirio.basebusiness.widget.report;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.R;

public class ReportSubmitDialog extends DialogFragment implements View.OnClickListener {
    public interface ReportSubmitListener{
        void cancel();
        void submit();
    }
    private ReportSubmitListener mListener;
    private TextView cancel;
    private TextView submit;
    public TextView dialogMsg;
    // 为"1"时提示学员作品未上传
    private String isPicFlag;


    public  ReportSubmitDialog(String isPicFlag) {
        this.isPicFlag = isPicFlag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the window's default background so that only the inflated layout's own background
        // is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.basebusiness_report_submit,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancel = view.findViewById(R.id.btnCancel);
        submit = view.findViewById(R.id.btnSubmit);
        // dialogMsg is only assigned here, so setMessage and direct uses of this public field work
        // only after the view has been created.
        dialogMsg =view.findViewById(R.id.tvSumbimtText);
        cancel.setOnClickListener(this);
        submit.setOnClickListener(this);
        // isEmpty is checked first, so a null flag falls through to the generic prompt instead of
        // calling equals on null.
        if(!TextUtils.isEmpty(isPicFlag) && isPicFlag.equals("1")){
            dialogMsg.setText("学员作品未上传，您是否要提交测评报告？");
            dialogMsg.setGravity(Gravity.LEFT);
        }else{
            dialogMsg.setText("您是否要提交测评报告？");
            dialogMsg.setGravity(Gravity.CENTER);
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
    public  void setMessage(String message){
        // Replaces the text chosen in onViewCreated but keeps the gravity that was set there.
        dialogMsg.setText(message);
    }

    @Override
    public void onClick(View v) {
        // Clicks only notify the listener. The dialog does not dismiss itself in this code, so the
        // listener decides what happens next.
        if (v.getId()==R.id.btnCancel){
            mListener.cancel();
        }else if (v.getId()==R.id.btnSubmit){
             mListener.submit();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public void setSubmitListener(ReportSubmitListener listener){
         this.mListener=listener;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
