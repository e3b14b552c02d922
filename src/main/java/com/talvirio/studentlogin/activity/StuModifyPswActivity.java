package com.talvirio.studentlogin.activity;

import com.talvirio.login.activity.ModifyPswActivity;

/**
 * 修改密码页面
 */
public class StuModifyPswActivity extends ModifyPswActivity {

    /**
     * A relative path, unlike the absolute URL in StuLoginActivity.
     */
    @Override
    public String getServiceUrl() {
        return  "api/app/userPwd";
    }
}
