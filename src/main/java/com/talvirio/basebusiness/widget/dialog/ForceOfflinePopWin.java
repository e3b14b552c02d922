/*
 * Shows a non-cancelable notice as a DialogFragment that closes itself after a four-second
 * countdown or when the close area is tapped, calling the registered listener's close in both
 * cases. onCreateDialog builds a fixed-width, centered window with the navigation bar hidden,
 * onCreateView inflates the content and starts the timer, and onViewCreated blocks the back key.
 * show adds the fragment through a transaction that tolerates saved state, and dismiss likewise
 * uses the state-loss variant, so the notice can appear and go away after the host has saved its
 * state. The remaining overrides pass lifecycle events to the analytics helper.
 */
package com.talvirio.basebusiness.widget.dialog;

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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welravel.base.utils.DensityUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.BasebusinessApp;
import com.talvirio.basebusiness.R;

import java.lang.reflect.Field;

/**
 * 强制下线弹窗
 */
public class ForceOfflinePopWin extends DialogFragment {

    private RelativeLayout closeL;
    private CountDownTimer countDownTimer;
    private TextView countDownTimerTag;
    private ForceOfflineListener forceOfflineListener;// 点击关闭弹窗和倒计时结束调用

    public void setForceOfflineListener(ForceOfflineListener forceOfflineListener) {
        this.forceOfflineListener = forceOfflineListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View wrapper = LayoutInflater.from(getActivity()).inflate(R.layout.basebusiness_fragment_force_offline, null);
        Dialog dialog = new Dialog(getActivity(), R.style.BasebusinessCustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 点击内容以外不收起dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(wrapper);

        // 全屏设置，包含沉浸式同理相同
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp1 = window.getAttributes();
        //隐藏底部导航栏
        lp1.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(lp1);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is 250 dp converted to pixels for the current screen density; height follows the
        // content.
        lp.width = DensityUtil.dip2px(getActivity(), 250);
        window.setAttributes(lp);
        return dialog;
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // Sets the private flags of DialogFragment by field name so the fragment counts as shown
        // by this call; if the lookup fails, the error is logged and the fragment is still added
        // below.
        try {
            Class<?> mmDialogClas = Class.forName("androidx.fragment.app.DialogFragment");
            Object obj = this;
            Field mDimmedField = mmDialogClas.getDeclaredField("mDismissed");
            mDimmedField.setAccessible(true);
            mDimmedField.set(obj, false);
            Field mShownByMeField = mmDialogClas.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(obj, true);
        } catch (Exception e) {
            e.printStackTrace();
            BasebusinessApp.logger.error(getClass().getName(),e);
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws once the
        // activity's state has been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View wrapper = LayoutInflater.from(getActivity()).inflate(R.layout.basebusiness_fragment_force_offline, null);
        initView(wrapper);
        return wrapper;
    }

    private void initView(View wrapper) {
        if (wrapper == null) {
            return;
        }
        closeL = (RelativeLayout) wrapper.findViewById(R.id.closeL);
        countDownTimerTag = (TextView) wrapper.findViewById(R.id.countDownTimerTag);

        // Closing, like the timer's finish, calls close and dismisses only when a listener is set;
        // without one, the tap is just tracked.
        closeL.setOnClickListener(v -> {
            if (forceOfflineListener != null) {
                forceOfflineListener.close();
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // 4秒倒计时
        countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countDownTimerTag != null) {
                    // Integer division drops the fraction, e.g. 2500 ms left gives 2500 / 1000 = 2
                    // and the text "(2s)".
                    countDownTimerTag.setText("(" + (millisUntilFinished / 1000 + "") + "s" + ")");
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs once the 4000 ms have elapsed; the listener's close is called
                // before the fragment is dismissed.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (forceOfflineListener != null) {
                    forceOfflineListener.close();
                    dismiss();
                }
            }
        }.start();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The listener goes on the dialog built in onCreateDialog; returning true for KEYCODE_BACK
        // consumes both press and release, so with outside touches also disabled, only the close
        // area or the timer ends the notice.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //拦截返回键事件,使之不能取消弹框
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;//拦截事件
                }
                return false;
            }
        });
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void dismiss() {
        // Routes every dismiss call, including those from the click and the timer, through
        // dismissAllowingStateLoss so it does not throw after state is saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown when the view goes away, so onTick and onFinish no longer run for a
        // torn-down view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public interface ForceOfflineListener {
        void close();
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
