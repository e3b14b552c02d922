/*
 * Logs the device into the IM SDK and loops back into the flow on several failures. loginIM needs
 * a stored signature. When GlobalConstants has none, getSign fetches one for the device id, stores
 * it and calls loginIM again. With a signature, loginIM builds a user config whose listeners show
 * a dialog on forced logout and fetch a new signature on expiry. It passes that config through
 * MessageEvent.init, installs the result, then logs in through loginIm. Login errors either rerun
 * loginIM, show the forced-logout dialog, fetch a new signature, or show a toast. The signature
 * held in GlobalConstants is the state that links these paths.
 */
package com.talvirio.whiteboard.helper.im.business;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.talvirio.whiteboard.helper.GlobalConstants;
import com.talvirio.whiteboard.helper.MainApplication;
import com.talvirio.whiteboard.helper.R;
import com.talvirio.whiteboard.helper.SplashActivity;
import com.talvirio.whiteboard.helper.im.event.MessageEvent;
import com.talvirio.whiteboard.helper.net.RxCompatException;
import com.talvirio.whiteboard.helper.net.RxUtil;
import com.talvirio.whiteboard.helper.net.api.impl.WboApiImpl;
import com.talvirio.whiteboard.helper.utils.DeviceUtil;
import com.talvirio.whiteboard.helper.utils.LogBuryPointUtil;
import com.talvirio.whiteboard.helper.utils.ShowUtils;
import com.talvirio.whiteboard.helper.view.CCAlertDialog;

public class LoginBusiness {

    private final static String TAG = "LoginBusiness";

    /**
     * Private constructor: every member is static, so outside code never needs an instance.
     */
    private LoginBusiness() {
    }

    /**
     * 腾讯云登陆
     *
     * @param identify
     * @param userSig
     * @param callBack
     */
    public static void loginIm(String identify, String userSig, TIMCallBack callBack) {
        // A null identifier or signature returns without touching callBack, so the caller gets
        // neither onSuccess nor onError.
        if (identify == null || userSig == null) return;
        TIMManager.getInstance().login(
                identify,
                userSig,
                callBack
        );
    }

    /**
     * 腾讯云登出IM
     *
     * @param callBack
     */
    public static void logout(TIMCallBack callBack) {
        // Hands callBack straight to the SDK; nothing in this class is reset on logout.
        TIMManager.getInstance().logout(callBack);
    }


    /**
     * 登录IM 登录不成功一直循环登录
     */
    public static void loginIM() {

        // With no stored signature, the flow restarts here: getSign calls loginIM again once it
        // has stored a signature.
        if (TextUtils.isEmpty(GlobalConstants.getSign())) { //云通信的身份标识为空
            getSign();
            return;
        }
        // A fresh config with both listeners is built on every call, including each retry and each
        // re-login from the dialog.
        TIMUserConfig userConfig = new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        // 被踢下线后，提示是否重新登录
                        Activity activity = MainApplication.getInstance().getActivity();
                        // With no current activity the forced logout is dropped silently: no
                        // dialog is shown and no re-login is started.
                        if (activity == null) {
                            return;
                        }
                        final CCAlertDialog dialog = new CCAlertDialog(activity).builder();
                        dialog.setTitle("被其他终端踢下线");
                        // Not cancelable, so the user has to pick either exit or re-login.
                        dialog.setCancelable(false);
                        dialog.setNegativeButton("退出", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent2 = new Intent();
                                intent2.setClass(MainApplication.getInstance().getActivity(), SplashActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing
                                // SplashActivity in the task and brings that instance forward.
                                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                MainApplication.getInstance().getActivity().startActivity(intent2);
                            }
                        });
                        dialog.setPositiveButton("重新登陆", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reruns the whole flow, including a signature fetch if none is
                                // stored.
                                loginIM();
                            }
                        });

                        dialog.show();
                    }

                    @Override
                    public void onUserSigExpired() {
                        // Only fetches a new signature; the re-login happens when getSign succeeds
                        // and calls loginIM.
                        getSign();
                    }
                })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {

                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        // Disconnects are only written to the log; no reconnect is started from
                        // here.
                        LogBuryPointUtil.getInstance().write("zhangsan im 断线 code" + code + " " + desc);
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                    }

                });
        // The config returned by init replaces the local one, so whatever init adds takes effect
        // only because this runs before setUserConfig.
        userConfig = MessageEvent.getInstance().init(userConfig);
        TIMManager.getInstance().setUserConfig(userConfig);
        // The device-id stream only gates the login: the emitted value s is not used, and the id
        // is read from GlobalConstants.uniqueDeviceId.
        RxUtil.opDb(DeviceUtil::generateUniqueDeviceId, MainApplication.getInstance())
                .compose(RxUtil.net())
                .subscribe(s -> loginIm(GlobalConstants.uniqueDeviceId, GlobalConstants.getSign(),
                        new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                                // Each code picks one path, e.g. 70001 goes to getSign, which
                                // stores a new sig and then calls loginIM again.
                                switch (i) {
                                    // 正在连接或登录中，重新登录
                                    case 6012:
                                    // The retry runs at once, with no delay and no limit on
                                    // attempts.
                                    case 6200:
                                        loginIM();
                                        break;
                                    case 6208:
                                        Activity activity = MainApplication.getInstance().getActivity();
                                        if (activity == null) {
                                            break;
                                        }
                                        if (activity.isFinishing()) { //页面正在被销毁或已经销毁,不再弹窗

                                            break;
                                        }
                                        // Same dialog as in onForceOffline, but reached only after
                                        // the null and isFinishing checks above.
                                        final CCAlertDialog dialog = new CCAlertDialog(activity).builder();
                                        dialog.setTitle("被其他终端踢下线");
                                        dialog.setCancelable(false);
                                        dialog.setNegativeButton("退出", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                Intent intent2 = new Intent();
                                                intent2.setClass(MainApplication.getInstance().getActivity(), SplashActivity.class);
                                                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                MainApplication.getInstance().getActivity().startActivity(intent2);
                                            }
                                        });
                                        dialog.setPositiveButton("重新登陆", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                loginIM();
                                            }
                                        });

                                        dialog.show();
                                        break;
                                    case 70001:
                                    case 70014:
                                        getSign();
                                        break;
                                    default:
                                        // Any other code ends the flow after the toast; nothing
                                        // retries.
                                        ShowUtils.toast(R.string.login_error);
                                        break;
                                }
                            }

                            @Override
                            public void onSuccess() {
                                MessageEvent.getInstance(); //初始化消息监听
                                //设置聊天消息推送
                                TIMOfflinePushSettings timOfflinePushSettings = new TIMOfflinePushSettings();
                                // Offline push is turned on only after a successful login.
                                timOfflinePushSettings.setEnabled(true);
                                TIMManager.getInstance().setOfflinePushSettings(timOfflinePushSettings);

                            }
                        }));
    }

    /**
     * 从后台请求sign
     */
    public static void getSign() {
        // Generates the device id, requests a signature for it, and unwraps the response with
        // handleResult before subscribing.
        RxUtil.opDb(DeviceUtil::generateUniqueDeviceId, MainApplication.getInstance())
                .flatMap(s -> new WboApiImpl().getSig(s))
                .compose(RxUtil.netUI())
                .compose(RxUtil.handleResult())
                .subscribe(imSigBean -> {
                    ShowUtils.toastTest("获取sign成功");
                    // The sig has to be stored before loginIM runs, because loginIM reads it back
                    // through GlobalConstants.getSign(). If the stored sig is empty, loginIM comes
                    // straight back here.
                    GlobalConstants.setSign(imSigBean.sig);
                    loginIM();
                }, new RxCompatException(throwable -> {
                    // A failed fetch is logged and the chain stops; no retry is scheduled.
                    ShowUtils.toastTest("获取sign失败");
                    LogBuryPointUtil.getInstance().write("zhangsan im 获取sign失败 " + throwable.getMessage());
                    throwable.printStackTrace();
                }));
    }


}
