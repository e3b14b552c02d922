/*
 * Forget-password screen for students, reached by its ARouter path; it only gives the shared base
 * screen the identity code "1".
 */
package com.talvirio.studentlogin.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talvirio.login.activity.ForgetPasswordActivity;

/**
 * 忘记密码页面
 */
@Route(path = "/studentlogin/StuForgetPasswordActivity")
public class StuForgetPasswordActivity extends ForgetPasswordActivity{

    @Override
    public String initIndentity() {
        return "1";
    }


}
