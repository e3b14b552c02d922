/*
 * Change-password screen for students, reached by its ARouter path; it gives the shared base
 * screen its relative service path.
 */
package com.talvirio.studentlogin.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talvirio.login.activity.ModifyPswActivity;

/**
 * 修改密码页面
 */
@Route(path = "/studentlogin/StuModifyPswActivity")
public class StuModifyPswActivity extends ModifyPswActivity {

    @Override
    public String getServiceUrl() {
        return  "api/app/userPwd";
    }
}
