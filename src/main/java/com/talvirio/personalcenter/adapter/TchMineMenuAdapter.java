/*
 * Teacher-side counterpart of the menu adapter: it returns the teacher settings route, logs its
 * own analytics event, opens web pages through the teacher web-view route, answers the verify-room
 * action with a toast instead of navigating, and shows a tag label on items of type 4.
 */
package com.talvirio.personalcenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.utils.ShowUtils;
import com.talvirio.basebusiness.adapter.MineMenuAdapter;
import com.talvirio.basebusiness.bean.MyInfoBean;

import java.util.List;

/**
 *    desc   : 个人中心--列表Adapter
 */
public class TchMineMenuAdapter extends MineMenuAdapter {

    /**
     * Protected so the subclass TecMineAdapter can inflate item layouts with it; holds the
     * Activity passed to the constructor.
     */
    protected Context mContext;


    public TchMineMenuAdapter(Activity context, List<MyInfoBean.FeaturesEntity> list) {
        super(context, list);
        this.mContext = context;
    }

    @Override
    public String jumpSetting() {
        return "/teacher/TchSettingActivity";
    }

    @Override
    public void umengEvent() {
        UmengEventBean.getInstance().umengEvent(mContext, "1_4_6_click_linshijiaoshi_jinrujiaoshi");
    }

    @Override
    public void jumpWebView(String url, String name) {
        // Same extra_url and extra_title bundle keys as the student adapter, but routed to the
        // teacher web view.
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", url);
        bundle.putString("extra_title", name);
        ARouter.getInstance()
                .build("/teacer/TeacherWebViewActivity")
                .with(bundle)
                .navigation();
    }

    @Override
    public void skipVerifyRoom() {
        // Teachers get no navigation here; the user only sees a toast saying the temporary
        // classroom is not open yet.
        ShowUtils.toast("教师临时课堂功能暂未开放");
    }

    @Override
    public void bindViewHolder(ViewHolder holder, MyInfoBean.FeaturesEntity data) {
        // Only items of type 4 touch the tag, making it visible with the 检测通过 text; for any other
        // type the tag view is left as it is.
        if (4 == data.type){
            holder.menuTag.setVisibility(View.VISIBLE);
            holder.menuTag.setText("检测通过");
        }

    }

}
