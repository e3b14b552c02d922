/*
 * Specializes the shared personal-center menu adapter for the student side by filling in the hooks
 * MineMenuAdapter declares: the settings route, the analytics event, ARouter navigation to a web
 * page and to the verify-room screen, and per-item binding. The verify-room route carries the
 * current user's type and username, read from UserManager at click time, and each bound item's tag
 * view is hidden.
 */
package com.talvirio.personalcenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.user.UserManager;
import com.talvirio.basebusiness.adapter.MineMenuAdapter;
import com.talvirio.basebusiness.bean.MyInfoBean;

import java.util.List;

/**
 *    desc   : 个人中心--列表Adapter
 */
public class StuMineMenuAdapter extends MineMenuAdapter {

    /**
     * Holds the Activity passed to the constructor so the analytics call has a Context.
     */
    private  Context mContext;

    public StuMineMenuAdapter(Activity context, List<MyInfoBean.FeaturesEntity> list) {
        super(context, list);
        mContext = context;
    }

    @Override
    public String jumpSetting() {
        // Only supplies the student settings route path; nothing navigates here.
        return "/student/SettingActivity";
    }

    @Override
    public void umengEvent() {
        UmengEventBean.getInstance().umengEvent(mContext, "1_4_3_click_linshijiaoshi");
    }

    @Override
    public void jumpWebView(String url, String name) {

        // URL and title travel in one Bundle under the keys extra_url and extra_title, the same
        // keys the teacher-side adapter and fragment use.
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", url);
        bundle.putString("extra_title", name);
        ARouter.getInstance()
                .build("/student/StudentWebViewActivity")
                .with(bundle)
                .navigation();
    }

    @Override
    public void skipVerifyRoom() {
        // Identity type and username come from UserManager's current user at the moment of the
        // call, so a user switched earlier changes what the verify-room screen receives.
        ARouter.getInstance()
                .build("/teacherstudentclassroom/VerifyRoomActivity")
                .withInt("indentityType", UserManager.getInstance().getCurrentUser().getType())
                .withString("username", UserManager.getInstance().getCurrentUser().getUsername())
                .navigation();
    }

    @Override
    public void bindViewHolder(MineMenuAdapter.ViewHolder holder, MyInfoBean.FeaturesEntity data) {
        // Student menus hide the tag label whatever the item's type.
        holder.menuTag.setVisibility(View.GONE);
    }
}
