/*
 * Student variant of the password login screen: the login button gets the active style only when
 * both a phone and a password are present, and gray otherwise, and forgot-password opens the
 * student reset screen.
 */
package com.talvirio.studentlogin.fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvirio.login.fragment.PswLoginFragment;
import com.talvirio.studentlogin.R;

public class StuPswLoginFragment extends PswLoginFragment {

    @Override
    protected void changeButtonStyle() {
        if (hasPhone && hasPsw) {
            loadBackground(funcL, getResources().getDrawable(R.drawable.uicommon_selector_login_btn));
        } else {
            loadBackground(funcL, getResources().getDrawable(R.drawable.uicommon_shape_btn_gray_small_radius));
        }
    }

    @Override
    protected void toForgetPassword() {
        ARouter.getInstance().build("/studentlogin/StuForgetPasswordActivity").navigation();
    }
}
