package com.talvirio.student;

import com.welravel.base.BaseApp;
import com.welravel.base.utils.AppUtils;
import com.talvirio.basebusiness.BaseBusinessApplication;

/**
 * 学生端模块初始化，由 BaseApplication 按 MODULESLIST 反射创建
 */
public class StudentApplication extends BaseBusinessApplication {

    public StudentApplication() {
    }

    /**
     * The package name, the same value sent as bundleid to the version check.
     */
    @Override
    public String getBundleId() {
        return BaseApp.getApplication().getPackageName();
    }

    /**
     * The channel from the app's meta-data.
     */
    @Override
    public String getAppChannel() {
        return AppUtils.getMetaData(BaseApp.getApplication());
    }

    /**
     * "1" = student, as the student login sends.
     */
    @Override
    public String getIndentity() {
        return "1";
    }
}
