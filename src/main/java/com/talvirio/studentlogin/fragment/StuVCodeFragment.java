/*
 * Student variant of the verification-code login screen. Entering a phone number enables and
 * styles the get-code button, then restyles the login button, which is active only with both phone
 * and code present. Countdown callbacks restyle the get-code button, and forgot-password opens the
 * student reset screen.
 */
package com.talvirio.studentlogin.fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvirio.login.fragment.VCodeLoginFragment;
import com.talvirio.studentlogin.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class StuVCodeFragment extends VCodeLoginFragment {
    @Override
    public void changeButtonByPhoneStytle(boolean hasPhone) {
        if(hasPhone){
            obtainVCodeL.setBackground(getResources().getDrawable(R.drawable.uicommon_selector_login_btn));
            obtainVCodeL.setEnabled(true);
        } else {
            obtainVCodeL.setBackground(getResources().getDrawable(R.drawable.uicommon_shape_btn_gray_small_radius));
            obtainVCodeL.setEnabled(false);
        }
        // Chained so the login button is restyled on every phone change, not only on code changes.
        changeButtonByVcodeStytle();
    }

    @Override
    public void changeButtonByVcodeStytle() {
        // The restyle runs on the main thread after a timer and reads hasPhone and hasVCode when
        // the timer fires; both must be true for the active style.
        Observable.timer(500L, TimeUnit.MICROSECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> {
            if (hasPhone && hasVCode) {
                loadBackground(funcL, getResources().getDrawable(R.drawable.uicommon_selector_login_btn));
            } else {
                loadBackground(funcL, getResources().getDrawable(R.drawable.uicommon_shape_btn_gray_small_radius));
            }
        });
    }

    @Override
    public void countDownResult(boolean counting, long millisUntilFinished) {
        // getResources needs an attached context, so callbacks that arrive after detach are
        // dropped.
        if(getContext() == null){
            return;
        }
        // A running countdown shows the gray style. A finished one shows the active selector, but
        // only while the fragment is added.
        if(counting){
            obtainVCodeL.setBackground(getResources().getDrawable(R.drawable.uicommon_shape_btn_gray_small_radius));
        } else {
            if(isAdded()) {
                obtainVCodeL.setBackground(getResources().getDrawable(R.drawable.uicommon_selector_login_btn));
            }
        }
    }

    @Override
    protected void toForgetPassword() {
        ARouter.getInstance().build("/studentlogin/StuForgetPasswordActivity").navigation();
    }
}
