/*
 * Handles JPush callbacks: it records the push registration id and notification-open details
 * through SensorsEventBean, passes tag and alias operation results to TagAliasOperatorHelper, and
 * routes a tapped notification by its extras. When a notification is opened, its title is saved in
 * a field before handleSFPushMessage runs, so that the LINK branch can store it together with the
 * URL.
 */
package com.welravel.base.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.datatrace.SensorsEventBean;
import com.welravel.base.utils.MMKVUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 极光通知点击事件接收，会触发多个方法，记得处理
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {

    private Context context;

    private String title;

    @Override
    public void onRegister(Context context, String s) {
        super.onRegister(context, s);
        this.context = context;
        SensorsEventBean.getInstance().setProfilePushId(s);
    }

    /**
     * 用户点击了通知导致APP打开会触发此方法
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        // This must run before handleSFPushMessage, which reads title in the LINK branch. The
        // field is shared, so each later open replaces it.
        this.title = notificationMessage.notificationTitle;

        SensorsEventBean.getInstance().setJiguangAppOpenNotification(notificationMessage.notificationExtras, notificationMessage.notificationTitle, notificationMessage.notificationContent);
        handleSFPushMessage(notificationMessage.notificationExtras);
    }


    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Tag, tag-check and alias results all go to the TagAliasOperatorHelper singleton, which
        // is called before the superclass.
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    /**
     * Extras may come as a JSON string or a Map. Null or any other type leaves sf_data null, so
     * nothing happens. Malformed JSON throws and is caught below, so a bad payload is printed and
     * then ignored.
     */
    public void handleSFPushMessage(Object notificationExtras) {

        try {

            //推送扩展字段获取
            String sf_data = null;
            if (null != notificationExtras) {
                if (notificationExtras instanceof String) {
                    JSONObject jsonObject = new JSONObject((String) notificationExtras);
                    // optString returns an empty string when the key is missing, and the isEmpty
                    // check below treats that as absent.
                    sf_data = jsonObject.optString("sf_data");
                } else if (notificationExtras instanceof Map) {
                    JSONObject jsonObject = new JSONObject((Map) notificationExtras);
                    sf_data = jsonObject.optString("sf_data");
                }
            }

            if (!TextUtils.isEmpty(sf_data)) {
                JSONObject sf_data_jsonObject = new JSONObject(sf_data);
                // For example, sf_data {"sf_landing_type":"LINK","sf_link_url":"u"} stores "u" and
                // the title, then opens the splash route. A landing type that matches none of the
                // three branches does nothing.
                if ("OPEN_APP".equals(sf_data_jsonObject.optString("sf_landing_type"))) {
                    ARouter.getInstance().build("/student/StuSplashActivity").navigation();
                } else if ("LINK".equals(sf_data_jsonObject.optString("sf_landing_type"))) {
                    String sf_link_url = sf_data_jsonObject.optString("sf_link_url");
                    if (!TextUtils.isEmpty(sf_link_url)) {
                        Log.e("TODO", "-- 请处理打开 URL --: " + sf_link_url);

                        MMKVUtils mmkvUtils = MMKVUtils.getInstance();
                        // The URL and title are saved under sf_web_url and sf_web_title for code
                        // that reads them after the splash opens. An empty URL skips both the
                        // saving and the navigation.
                        mmkvUtils.encodeString("sf_web_url", sf_link_url);
                        mmkvUtils.encodeString("sf_web_title", title);

                        ARouter.getInstance().build("/student/StuSplashActivity").navigation();
                    }
                } else if ("CUSTOMIZED".equals(sf_data_jsonObject.optString("sf_landing_type"))) {
                    // Only a JSON object under "customized" is logged. A missing key or a
                    // non-object value returns null.
                    JSONObject customized = sf_data_jsonObject.optJSONObject("customized");
                    if (customized != null) {
                        Log.e("TODO", "-- 请处理自定义消息--: " + customized);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
