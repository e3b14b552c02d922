/*
 * Handles JPush broadcasts for the student app by turning the bundle extras into a PushMessage. If
 * the extra JSON has an "sf_data" object, the message is built field by field; otherwise Gson maps
 * the whole extra. Pass-through messages (pushtype 2) only post refresh events on RxBus and clear
 * their notification. Pushtype 1 messages with a unique id are counted on the launcher badge and
 * stored when received. When opened, the badge is reset, the row is marked read and startActivity
 * routes by opentype, with the pushPushMessage field carrying the parsed message through one call.
 */
package com.talvirio.student.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.database.message.PushMessage;
import com.welravel.base.database.message.PushMessageDAO;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.Commons;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.MMKVUtils;
import com.welravel.base.utils.NotifiAndClsUtil;
import com.talvirio.basebusiness.activity.BaseMainActivity;
import com.talvirio.basebusiness.activity.report.BaseReportActivity;
import com.talvirio.basebusiness.push.MyReceiver;
import com.talvirio.student.JumpUtil;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class StudentMyReceiver extends MyReceiver {
    private static final String TAG = StudentMyReceiver.class.getSimpleName();
    private PushMessage pushPushMessage;
    @Override
    public void onReceive(Context context, Intent intent) {

        // While the class flag equals 1, every push broadcast is ignored, so nothing is stored,
        // counted or opened for pushes that arrive during that time.
        LoggerUtil.e("devlog","StudentMyReceiver onReceive " + NotifiAndClsUtil.FLAG_IS_CLASSING);
        if(NotifiAndClsUtil.FLAG_IS_CLASSING==1){
            return;
        }

        // Any exception below is caught and only printed, so that push is dropped: for example
        // malformed JSON in the extra, or a non-numeric main id parsed in startActivity.
        try {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }


            Log.i(TAG, "onReceive action:" + intent.getAction() + ",bundle: " + printBundle(bundle));
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            String content = bundle.getString(JPushInterface.EXTRA_ALERT);

            JSONObject jpushObject = new JSONObject(extra);// 整个自定义字段
            String jsonstring = jpushObject.optString("sf_data");// 自定义字段中的sf_data，包含sf_link_url（消息点击跳转URL）和sf_msg_id（消息唯一标识）

            // Messages built from sf_data always get pushtype 1 and opentype 14, so they never
            // take the pass-through branch, and startActivity has no branch for 14.
            if(!TextUtils.isEmpty(jsonstring)){
                pushPushMessage = new PushMessage();
                JSONObject sf_jpushObject = new JSONObject(jsonstring);
                pushPushMessage.setUrl(sf_jpushObject.optString("sf_link_url"));
                pushPushMessage.setTitle(title);
                pushPushMessage.setBody(content);
                pushPushMessage.setPushtype(1);
                // Push time is kept in whole seconds, e.g. 5,432 ms since the epoch becomes 5.
                pushPushMessage.setPushtime(System.currentTimeMillis() / 1000);
                //添加本次推送的唯一标识
                if (!TextUtils.isEmpty(sf_jpushObject.optString("sf_msg_id")))
                    pushPushMessage.setUniqid(sf_jpushObject.optString("sf_msg_id"));
                pushPushMessage.setOpentype(14);
            }
            else {
                // A null result here skips every branch below.
                pushPushMessage = gsonBuilder.create().fromJson(extra, PushMessage.class);
            }


            // 1表示通知 2表示透传消息
            if (pushPushMessage != null && pushPushMessage.getPushtype()==2) {
                // 透传消息，刷新已购课程以及教室等
                RxBus.getDefault().post("common",new BaseRxbusTag("StudentMainPageMsg"));
                RxBus.getDefault().post("common",new BaseRxbusTag("StudentClassListMsg"));
                RxBus.getDefault().post("common",new BaseRxbusTag("LESSON_DETAIL_FLUSH"));
                RxBus.getDefault().post("common",new BaseRxbusTag("StudentAfterClassListMsg"));
                JPushInterface.clearNotificationById(context, bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));//主动清除推送通知(透传消息不展示推送栏)

                // Returning here keeps pass-through messages out of the badge count and the
                // database.
                return;
            }


            // Without a non-empty unique id, nothing further happens for this broadcast.
            if(pushPushMessage!=null && !TextUtils.isEmpty(pushPushMessage.getUniqid())){

                if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())||JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                    // 收到了通知
                    if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())){

                    }
                    // 通知栏消息：计数并插入数据库
                    if(pushPushMessage.getPushtype() == 1){

                        // 收到消息之后保存数据库并更新角标
                        int number = MMKVUtils.getInstance().decodeInt("BadgeNumber", 0);
                        // The badge is a read-increment-write in MMKV: a stored 3 becomes 4, and
                        // the launcher badge is set to that same 4.
                        MMKVUtils.getInstance().encodeInt("BadgeNumber", ++number);
                        ShortcutBadger.applyCount(context, number);

                        PushMessageDAO pushDAO = new PushMessageDAO(context);
                        pushPushMessage.setUserid(PushMessageDAO.jpushAliasUserId);
                        pushDAO.insert(pushPushMessage);
                        RxBus.getDefault().post("common",new BaseRxbusTag("UPDATE_PUSH_MESSAGE"));
                    }

                } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                    // 用户从通知栏点击了消息
                    MMKVUtils.getInstance().encodeInt("BadgeNumber", 0);
                    // Opening any message resets the badge to 0 rather than decrementing it,
                    // matching the removal of all notifications below.
                    ShortcutBadger.applyCount(context, 0);
                    // 移除所有通知
                    Commons.clearNotification();
                    // 判断app打开状态
                    if (!BaseMainActivity.isActive) {
                        // The app's launch intent is started only when the main activity is not
                        // active; routing by startActivity still follows.
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        context.startActivity(launchIntent);
                    }

                    if (pushPushMessage.getPushtype() == 1) {

                        PushMessageDAO pushDAO = new PushMessageDAO(context);
                        pushPushMessage.setRead(true);
                        pushPushMessage.setUserid(PushMessageDAO.jpushAliasUserId);
                        // The row is marked read and updated before navigation, so the stored list
                        // reflects the open even when startActivity returns early or matches no
                        // opentype.
                        pushDAO.update(pushPushMessage);
                        RxBus.getDefault().post("common",new BaseRxbusTag("UPDATE_PUSH_MESSAGE"));



                        startActivity(context, pushPushMessage);
                    }
                }
            }


        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Routes by opentype. 1 and 6 open the student web view with the message url, 6 adding the
     * user id. 8 opens the report url. 2 and 13 go to JumpUtil.jumpToDetail, and 7 goes to the
     * main activity. 4, 9 and 12 open the works, read-only report and upload pages. Other values
     * navigate nowhere.
     */
    private void startActivity(Context context,PushMessage message) {

        //当前处于上课状态不跳转
        if(MMKVUtils.getInstance().decodeBoolean("LiveClassActive", false)){
            // While the MMKV flag LiveClassActive is true, no page is opened at all.
            return;
        }

        // 跳转到要去的页面
        Bundle bundle = new Bundle();
        // 跳转H5
        if (message.getOpentype() == 1) {
            bundle.putString("extra_url", message.getUrl());
            bundle.putString("extra_title", message.getTitle());
            ARouter.getInstance().build("/student/StudentWebViewActivity").with(bundle).navigation();
        }
        //详情
        else if (message.getOpentype() == 2) {
            JumpUtil.jumpToDetail(message);


        }
        // 直接跳转首页
        else if (message.getOpentype() == 7) {
            // The static gotoClass flag is set before navigating, so it is already true when the
            // main activity is reached.
            BaseMainActivity.gotoClass = true;
            ARouter.getInstance().build("/student/StudentMainActivity").navigation();
        }
        //跳转作品 Opentype为4的是作品。 mainid代表作品的id
        else if (message.getOpentype() == 4) {
            bundle.putString("title", "");
            // mainid must parse as an int; otherwise NumberFormatException is thrown and swallowed
            // by the catch in onReceive, so no page opens.
            bundle.putInt("worksid", Integer.parseInt(message.getMainid()));
            bundle.putInt("datetime", 0);
            ARouter.getInstance().build( "/studentfinish/StudentWorksActivity").with(bundle).navigation();
        }
        //  跳转h5 带uid
        else if (message.getOpentype() == 6) {
            // When logged in, uid is appended with "&" if the url already has a "?" and with "?"
            // otherwise: "a?x=1" becomes "a?x=1&uid=42" and "a" becomes "a?uid=42". When logged
            // out, the url is passed unchanged.
            bundle.putString("extra_url", UserManager.getInstance().isLogin() ? (message.getUrl() + (message.getUrl() != null && message.getUrl().contains("?") ? "&" : "?") + "uid=" + UserManager.getInstance().getCurrentUserId()) : message.getUrl());
            bundle.putString("extra_title", message.getTitle());
            ARouter.getInstance().build("/student/StudentWebViewActivity").with(bundle).navigation();
        } else if (message.getOpentype() == 8) { // 报告网页
            UmengEventBean.getInstance().umengEvent(context, "1_4_6_click_tuisong_xueyuanshangchuan");
            // This route uses the separate report url, not getUrl.
            gotoWebView(message.getReportUrl(), message.getTitle());
        } else if (message.getOpentype() == 9) { // 作品报告
            UmengEventBean.getInstance().umengEvent(context, "1_4_6_click_tuisong_xueyuanshangchuan");
            bundle.putString("reportid", message.getMainid());
            bundle.putInt("mode", BaseReportActivity.MODE_READ);
            ARouter.getInstance().build("/studentfinish/ReadPaidReportActivity").with(bundle).navigation();
        } else if (message.getOpentype() == 12) { // 上传作品
            bundle.putString("lessonid", message.getMainid());
            // For uploads, the url field carries the lesson type and mainid the lesson id; mode is
            // fixed at 11.
            bundle.putString("lessonType", message.getUrl());
            bundle.putInt("mode", 11);
            ARouter.getInstance().build("/studentfinish/UploadWorkActivity").with(bundle).navigation();
        } else if (message.getOpentype() == 13) {
            JumpUtil.jumpToDetail(message);
        }
    }

    private void gotoWebView(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", url);
        bundle.putString("extra_title", title);
        ARouter.getInstance().build("/student/StudentWebViewActivity").with(bundle).navigation();
    }

}
