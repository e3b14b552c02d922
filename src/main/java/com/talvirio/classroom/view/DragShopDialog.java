/*
 * Shows a modal countdown dialog that asks the user to either continue or leave, and reports the
 * choice through DragShopListener. onCreateDialog builds a centered, immersive window.
 * onCreateView inflates the layout, and initView wires the two buttons and starts a 60-second
 * timer. Either button, or the timer reaching zero, notifies the listener if one is set and then
 * dismisses. show and dismiss are overridden to tolerate state loss, and lifecycle callbacks are
 * forwarded to the SensorsData tracker.
 */
package com.talvirio.classroom.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.classroom.R;

import java.lang.reflect.Field;

public class DragShopDialog extends DialogFragment {

    private TextView tips;
    private RelativeLayout cancelButton;
    private RelativeLayout okButton;
    private TextView countDownTimerTag;
    private CountDownTimer countDownTimer;
    /**
     * May be null. It is read only when a button is clicked or the timer finishes, so it can be
     * set any time before then.
     */
    private DragShopListener dragShopListener;
    public void setDragShopListener(DragShopListener dragShopListener){
        this.dragShopListener = dragShopListener;
    }
    public DragShopDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View parent = LayoutInflater.from(getActivity()).inflate(R.layout.classroom_fragment_dragshop, null);
        final Dialog bc = new Dialog(getActivity(), R.style.ClassRoomCustomDialog);
        bc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches are ignored and the back key is consumed in onViewCreated, so the only
        // ways out are the two buttons or the timer.
        bc.setCanceledOnTouchOutside(false);
        bc.setContentView(parent);
        Window window = bc.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Hiding the navigation bar with the immersive flag keeps the system bars out of the way
        // while the dialog is up.
        windowParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(windowParams);
        // The attributes are read again after the first setAttributes, so the visibility flags
        // written above are kept alongside the gravity and height.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        return bc;
    }
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Reflectively clears mDismissed and mShownByMe on this dialog
            Class clazz = Class.forName("androidx.fragment.app.DialogFragment");
            Object object = this;
            Field dismiss = clazz.getDeclaredField("mDismissed");
            dismiss.setAccessible(true);
            // If reflection fails, the stack trace is printed and the dialog is still added below.
            dismiss.set(object,false);
            Field isShow = clazz.getDeclaredField("mShownByMe");
            isShow.setAccessible(true);
            isShow.set(object,false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets the dialog be shown even after the host has saved its
        // state, where a plain commit would throw.
        ft.commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = LayoutInflater.from(getActivity()).inflate(R.layout.classroom_fragment_dragshop, null);
        initView(parent);
        return parent;
    }

    private void initView(View parent) {
        if (parent == null) {
            return;
        }
        tips=(TextView) parent.findViewById(R.id.tips);
        // The cancel button resumes the class and the ok button exits the room.
        cancelButton=(RelativeLayout) parent.findViewById(R.id.cancelButton);
        okButton=(RelativeLayout) parent.findViewById(R.id.okButton);
        countDownTimerTag =(TextView) parent.findViewById(R.id.countDownTimerTag);
        cancelButton.setOnClickListener(v -> {
            // With no listener, a click only closes the dialog.
            if(dragShopListener!=null){
                dragShopListener.continueClass();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        okButton.setOnClickListener(v -> {
            if(dragShopListener!=null){
                dragShopListener.exitRoom();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Runs for 60 000 ms and ticks every 1 000 ms. It is started as soon as the view is built,
        // and onDestroyView cancels it.
        countDownTimer=new CountDownTimer(60*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(countDownTimerTag !=null){
                    // Integer division floors the remaining time. For example, 59 999 ms becomes
                    // 59, and that number is followed by the fixed text suffix.
                    countDownTimerTag.setText((millisUntilFinished/1000)+"s后退出教室");
                }
            }

            @Override
            public void onFinish() {
                // Cancelling here does not change the result; the remaining steps still run.
                if(countDownTimer!=null){
                    countDownTimer.cancel();
                }
                // With no listener, the countdown ends without exiting and only closes the dialog.
                if(dragShopListener!=null){
                    dragShopListener.exitRoom();
                }
                dismiss();
            }
        }.start();
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for BACK consumes the key, so it neither cancels nor dismisses
                // the dialog. Any other key returns false and is handled normally.
                return (keyCode == KeyEvent.KEYCODE_BACK);
            }
        });
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void dismiss() {
        // Routes every dismiss, including those from the buttons and the timer, through
        // dismissAllowingStateLoss, so closing after state is saved does not throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the timer so that onFinish cannot call exitRoom or dismiss after the view is
        // gone.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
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

    /**
     * Exactly one of these is invoked per dismissal by this dialog. continueClass comes only from
     * the cancel button, and exitRoom comes from the ok button or from the countdown ending.
     */
    public interface DragShopListener{
        void continueClass();
        void exitRoom();
    }

}
