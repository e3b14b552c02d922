package com.talvirio.whiteboard.helper;

import com.lzy.okgo.OkGo;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepHelloBean;
import com.talvirio.whiteboard.helper.greendao.GreenDaoManager;
import com.talvirio.whiteboard.helper.utils.SPUtils;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.welravel.base.application.BaseApplication;

/**
 * The program's Application with the whiteboard room's own state and start-up beside it:
 * OkGo, the Tencent IM SDK, the room's greenDAO database and the values kept across launches.
 */
public class MainApplication extends BaseApplication {
    private static final int IM_SDK_APP_ID = 1400000000;

    /** Screen info of the peer, from its hello or hello reply; null when no peer is known. */
    public ArtRepHelloBean rootScreenInfo;

    public static MainApplication getInstance() {
        return (MainApplication) BaseApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        OkGo.getInstance().init(this);
        TIMManager.getInstance().init(this, new TIMSdkConfig(IM_SDK_APP_ID));
        GreenDaoManager.getInstance().init(this);
        GlobalConstants.time = SPUtils.getInstance().getLong("time");
        GlobalConstants.save = SPUtils.getInstance().getBoolean("save");
        GlobalConstants.startup_adv_image = SPUtils.getInstance().getString("shared_pref_startup_adv_image");
    }
}
