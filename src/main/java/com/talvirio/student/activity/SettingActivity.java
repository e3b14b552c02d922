package com.talvirio.student.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The student app's settings (Mine tab menu, type 3): change password, privacy page, logout,
 * and the hidden local logs behind 12 taps on the title.
 */
@Route(path = "/student/SettingActivity")
public class SettingActivity extends com.talvirio.basebusiness.activity.SettingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogDescription("确定要退出登录吗？");
    }

    @Override
    public void modifyPassword() {
        ARouter.getInstance().build("/studentlogin/StuModifyPswActivity").navigation(this);
    }

    /**
     * The user is already cleared by the base class: the login page takes over, and the settings
     * close.
     */
    @Override
    public void logout() {
        ARouter.getInstance().build("/studentlogin/StuLoginActivity").navigation(this);
        finish();
    }
}
