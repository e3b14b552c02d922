/*
 * Renders each stored push message as a list row and turns a tap into navigation. Binding colors
 * the row by read state, shows the detail area only for some message types, and fills in title,
 * body and time. A tap on the card picks a destination from opentype. For an unread message it
 * then marks it read, saves it through the inherited DAO, redraws that row and posts a bus event.
 * Its context must be an Activity, since one branch finishes it.
 */
package com.talvirio.student.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.database.message.PushMessage;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.activity.BaseMainActivity;
import com.talvirio.basebusiness.activity.report.BaseReportActivity;
import com.talvirio.basebusiness.adapter.messagelist.PushMessageAdapter;
import com.talvirio.student.JumpUtil;
import com.talvirio.student.R;

import java.util.List;

/**
 * -推送消息
 */
public class StudentPushMessageAdapter extends PushMessageAdapter {

    public StudentPushMessageAdapter(Context context, List<PushMessage> pushMessages) {
        super(context, pushMessages);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        // The click listener below captures i and reuses it for notifyItemChanged, so it is the
        // position at bind time.
        final PushMessage pushMessage = pushMessages.get(i);
        if (pushMessage.isRead()) {
            //已阅读
            holder.tv_read_detail.setTextColor(Color.parseColor("#999999"));
            holder.v_point.setImageResource(R.mipmap.basebusiness_icon_message_readed);
            holder.img_more_one.setImageResource(R.mipmap.basebusiness_icon_msg_more_gray);
            holder.img_more_two.setImageResource(R.mipmap.basebusiness_icon_msg_more_gray);
        } else {
            //未阅读
            holder.tv_read_detail.setTextColor(Color.parseColor("#f24f4f"));
            holder.v_point.setImageResource(R.mipmap.basebusiness_icon_mesage_unread);
            holder.img_more_one.setImageResource(R.mipmap.basebusiness_icon_msg_more_unread);
            holder.img_more_two.setImageResource(R.mipmap.basebusiness_icon_msg_more_unread);
        }

        // The detail area shows for opentype 1, or for 2 or 3 only with a non-empty mainid; e.g.
        // opentype 2 with an empty mainid hides it, and opentype 4 always hides it.
        if (pushMessage.getOpentype() == 1 || (pushMessage.getOpentype() == 2 && !TextUtils.isEmpty(pushMessage.getMainid()))||
                (pushMessage.getOpentype() == 3 && !TextUtils.isEmpty(pushMessage.getMainid()))) {
            holder.rl_push_detail.setVisibility(View.VISIBLE);
        } else {
            holder.rl_push_detail.setVisibility(View.GONE);
        }
        holder.tv_push_body.setText(pushMessage.getBody());
        holder.tv_push_title.setText(pushMessage.getTitle());
        // The stored value is multiplied by 1000 in long arithmetic before formatting, e.g. 90
        // becomes 90000.
        holder.tv_push_time.setText(format(pushMessage.getPushtime() * 1000L));
        // This row-level listener only records the click for analytics; navigation happens on the
        // card below.
        holder.view.setOnClickListener(view -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        //推送消息点击
        holder.cd_message.setOnClickListener(v -> {
            // One Bundle serves whichever branch runs; opentypes with no branch here, such as 3,
            // go nowhere but are still marked read below.
            Bundle bundle = new Bundle();
            if (pushMessage.getOpentype() == 1) {
                bundle.putString("extra_url", pushMessage.getUrl());
                bundle.putString("extra_title", pushMessage.getTitle());
                ARouter.getInstance().build("/student/StudentWebViewActivity").with(bundle).navigation();
            } else if (pushMessage.getOpentype() == 2) {
                JumpUtil.jumpToDetail(pushMessage);
            } else if (pushMessage.getOpentype() == 7) {
                //去到课程tab页签
                BaseMainActivity.gotoClass = true;
                ARouter.getInstance().build("/student/StudentMainActivity").navigation();
                ((Activity) context).finish();
            } else if (pushMessage.getOpentype() == 4) {
                if (!TextUtils.isEmpty(pushMessage.getMainid())) {
                    //传递worksid
                    bundle.putString("title", "");
                    // mainid must hold a decimal integer here, since parseInt throws
                    // NumberFormatException otherwise; title is sent empty and datetime as 0.
                    bundle.putInt("worksid", Integer.parseInt(pushMessage.getMainid()));
                    bundle.putInt("datetime", 0);
                    ARouter.getInstance().build("/studentfinish/StudentWorksActivity").with(bundle).navigation();

                }
            } else if (pushMessage.getOpentype() == 6) {//app内打开链接
                // A logged-in user's id is appended, e.g. page becomes page?uid=42. If the url
                // already has a query string, "&" is used instead of "?".
                bundle.putString("extra_url", UserManager.getInstance().isLogin() ? pushMessage.getUrl() + (pushMessage.getUrl() != null && pushMessage.getUrl().contains("?") ? "&" : "?") + "uid=" + UserManager.getInstance().getCurrentUserId() : pushMessage.getUrl());
                bundle.putString("extra_title", pushMessage.getTitle());
                ARouter.getInstance().build("/student/StudentWebViewActivity").with(bundle).navigation();
            } else if (pushMessage.getOpentype() == 8) { //免费课报告
                // A dataVersion exactly equal to the string 195 opens the report URL in the web
                // view; any other value, including null, opens the native report keyed by mainid
                // in read mode.
                if (TextUtils.equals(pushMessage.getDataVersion(), "195")) {
                    gotoWebView(pushMessage.getReportUrl(), pushMessage.getTitle());
                } else {
                    bundle.putString("lessonid", pushMessage.getMainid());
                    bundle.putInt("mode", BaseReportActivity.MODE_READ);
                    ARouter.getInstance().build("/studentfinish/ReadFreeReportActivity").with(bundle).navigation();
                }
            } else if (pushMessage.getOpentype() == 9) { //付费课3.0报告
                bundle.putString("reportid", pushMessage.getMainid());
                bundle.putInt("mode", BaseReportActivity.MODE_READ);
                ARouter.getInstance().build("/studentfinish/ReadPaidReportActivity").with(bundle).navigation();
            } else if (pushMessage.getOpentype() == 12) { // 跳转上传作业界面(优享课)
                bundle.putString("lessonid", pushMessage.getMainid());//课程id
                // This branch reuses the url field to carry the lesson type and passes mode as the
                // literal 11.
                bundle.putString("lessonType", pushMessage.getUrl());// 课程类型
                bundle.putInt("mode", 11);
                ARouter.getInstance().build("/studentfinish/UploadWorkActivity").with(bundle).navigation();
            } else if (pushMessage.getOpentype() == 13) {//打开直播详情
                JumpUtil.jumpToDetail(pushMessage);
            }else if (pushMessage.getOpentype() == 14) {//打开小分享webView 带分享按钮
                // An empty or null URL falls back to opening the student main page.
                if(!TextUtils.isEmpty(pushMessage.getUrl())){
                    gotoWebView(pushMessage.getUrl(),pushMessage.getTitle());
                }else{
                    ARouter.getInstance().build("/student/StudentMainActivity").navigation();
                }


            }
            // Only the first tap on an unread message saves and broadcasts; setting read before
            // notifyItemChanged makes the rebind pick the gray read styling.
            if (!pushMessage.isRead()) {
                //如果推送消息改变，则刷新消息列表
                pushMessage.setRead(true);
                pushMessageDAO.update(pushMessage);
                notifyItemChanged(i);
                RxBus.getDefault().post("common", new BaseRxbusTag("UPDATE_PUSH_MESSAGE"));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Uses the same extra_url and extra_title keys as the opentype 1 branch.
     */
    private void gotoWebView(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_url",url);
        bundle.putString("extra_title",title);
        ARouter.getInstance().build("/student/StudentWebViewActivity").with(bundle).navigation();
    }
}
