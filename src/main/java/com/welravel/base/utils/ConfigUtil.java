package com.welravel.base.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.welravel.base.database.message.PushMessageDAO;
import com.welravel.base.BaseApp;
import com.welravel.base.datatrace.SensorsEventBean;
import com.welravel.base.interceptor.OneToOn2ServerTimeInterceptor;
import com.welravel.base.net.RxNet;
import com.welravel.base.net.interceptor.AppHeaderInterceptor;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.net.response.BaseResponse;
import com.welravel.base.user.UserManager;

import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import okhttp3.OkHttpClient;

/**
 * 应用初始化配置
 * applicationCreateInit runs while the application is created (from the module application);
 * AfterMainInit() once the splash has started, AfterMainInit(Context, boolean) once the main
 * screen is up.
 */
public class ConfigUtil {

    /**
     * Base of the relative request URLs ("/api/series_class", "/leave_room"); every other request
     * names its full URL.
     */
    public static final String BASE_URL = "https://onlineapi.example/";

    /**
     * 角色（"1" 学生）
     */
    private static String sIdentity = "";

    private static boolean sSdkInited;

    /**
     * Sets up the network layer: every request carries the app's headers (identity, channel and
     * bundle id given here, login state read per request) and calibrates TimeManager from the
     * server's Date header. Replies are parsed into BaseResponse.
     */
    public static void applicationCreateInit(String identity, String channel, String bundleId) {
        sIdentity = identity;

        Application application = BaseApp.getApplication();
        boolean debug = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        AppHeaderInterceptor headerInterceptor = new AppHeaderInterceptor.Builder()
                .setIndentity(identity)
                .setChannel(channel)
                .setBundleid(bundleId)
                .build();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(RxNet.TIMEOUT_TIME, TimeUnit.SECONDS)
                .readTimeout(RxNet.TIMEOUT_TIME, TimeUnit.SECONDS)
                .writeTimeout(RxNet.TIMEOUT_TIME, TimeUnit.SECONDS)
                .addInterceptor(headerInterceptor)
                .addInterceptor(new OneToOn2ServerTimeInterceptor())
                .build();

        RxNet.getInstance()
                .setDebug(debug)
                .setDataStructure(BaseResponse.class)
                .init(application, BASE_URL, okHttpClient);
        RequestImpl.getInstance().init(BaseResponse.class);
    }

    /**
     * 启动页之后的初始化：推送、神策。Runs once; later calls do nothing.
     */
    public static synchronized void AfterMainInit() {
        if (sSdkInited) {
            return;
        }
        sSdkInited = true;
        Application application = BaseApp.getApplication();

        JPushInterface.setDebugMode(false);
        JPushInterface.init(application);

        SensorsEventBean.getInstance().initSensors(application);
        if ("0".equals(sIdentity)) {
            SensorsEventBean.getInstance().registerTeacherStaticSuperProperties();
        } else {
            SensorsEventBean.getInstance().registerStudentStaticSuperProperties();
        }
    }

    /**
     * 主页面的初始化：确保上面的初始化已做，并把登录用户关联到神策。
     *
     * @param isFastLogin true skips reporting the user's profile (mobile) again.
     */
    public static void AfterMainInit(Context context, boolean isFastLogin) {
        AfterMainInit();
        UserManager userManager = UserManager.getInstance();
        if (!userManager.isLogin()) {
            return;
        }
        String userId = userManager.getCurrentUserId();
        PushMessageDAO.jpushAliasUserId = userId;
        JPushInterface.setAlias(context, 1, userId);
        SensorsEventBean.getInstance().login(userId);
        SensorsEventBean.getInstance().registerDynamicSuperProperties(userId);
        if (!isFastLogin) {
            if ("0".equals(sIdentity)) {
                SensorsEventBean.getInstance().setTeacherProfile(userManager.getUserMobile());
            } else {
                SensorsEventBean.getInstance().setProfile(userManager.getUserMobile());
            }
        }
    }
}
