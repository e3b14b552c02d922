/*
 * Shows the feature menu rows of a profile page and turns a tap into navigation. Each row gets its
 * title and icon here, and the subclass hook bindViewHolder adds any further binding. The click
 * handler picks an action from the entry's type code, then sends a click event named after its
 * title, then reports the click to the Sensors Data auto-track helper. The settings route, web
 * links, the VS test entry and its event are abstract, so a concrete subclass supplies them.
 */
package com.talvirio.basebusiness.adapter;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.constant.Constants;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.rx.RxBus;
import com.welravel.base.utils.ShowUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.activity.BaseActivity;
import com.talvirio.basebusiness.bean.MyInfoBean;
import com.talvirio.basebusiness.event.EventBusMsg;
import com.talvirio.common.devicecheckcommon.view.DeviceCheckFragment;
import com.talvirio.imageloader.base.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MineMenuAdapter extends RecyclerView.Adapter<MineMenuAdapter.ViewHolder> {
    /**
     * Rows are read by position from this list as given; a null list shows no rows.
     */
    private List<MyInfoBean.FeaturesEntity> list;
    private Activity context;

    /**
     * @param list    数据源
     */
    public MineMenuAdapter(Activity context, List<MyInfoBean.FeaturesEntity> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LinearLayout.inflate(context, R.layout.basebusiness_item_mine_menu, null));
    }

    @Override
    public void onBindViewHolder(MineMenuAdapter.ViewHolder holder, int i) {
        MyInfoBean.FeaturesEntity featuresEntity = list.get(i);
        holder.tv_title.setText(featuresEntity.title);
        // Runs after the title is set and before the icon load, once per bind.
        bindViewHolder(holder, featuresEntity);

        ImageLoader.with(context).load(featuresEntity.icon).scaleType("FitCenter").into(holder.iv_logo);
        holder.itemView.setOnClickListener(v -> {
            //跳功能页面
            switch (featuresEntity.type) {
                case 1://链接
                    jumpWebView(featuresEntity.url, featuresEntity.title);
                    break;
                case 2://意见反馈
                    BaseActivity.openFeedBack();
                    break;
                case 3://设置
                    ARouter.getInstance().build(jumpSetting()).navigation();
                    break;
                case 4://设备检测
                    // The device check dialog opens only on API 21 and above; older systems get a
                    // toast instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The route result is cast to the framework DialogFragment and shown
                        // through the activity's framework fragment manager, tagged with
                        // DeviceCheckFragment's simple name.
                        DialogFragment dialogFragment = (DialogFragment) ARouter.getInstance()
                                .build("/devicecheckcommon/DeviceCheckFragment")
                                .navigation();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isHome", false);
                        dialogFragment.setArguments(bundle);
                        dialogFragment.show(context.getFragmentManager(),
                                DeviceCheckFragment.class.getSimpleName());
                    } else {
                        ShowUtils.toast("你的手机系统版本过低，不建议使用设备检测");
                    }
                    break;
                case 5://VS测试
                    umengEvent();
                    skipVerifyRoom();
                    break;
                case 6: //小白引导 跳转页面 -- 教师端
                    showGuidePageByTeacher();
                    break;
                case 7: //注销
                    // Posts the KICKING_BY_SERVER key with an empty payload on RxBus; what happens
                    // next is up to whoever subscribes to that key.
                    RxBus.getDefault().post(EventBusMsg.EventBusType.KICKING_BY_SERVER.name(), "");
                    break;
            }

            Map<String, String> params = new HashMap<>();
            // A String switch needs a non-null title, else it throws NullPointerException. Each
            // branch stores the title under liebiaoming; "我的订单" and "邀请有奖" get their own event
            // ids, and every other title shares the general one.
            switch (featuresEntity.title) {
                case "我的订单":
                    params.put("liebiaoming", featuresEntity.title);
                    UmengEventBean.getInstance().umengEvent(context, "1_4_0_click_personal_list", params);
                    break;

                case "邀请有奖":
                    params.put("liebiaoming", featuresEntity.title);
                    UmengEventBean.getInstance().umengEvent(context, "1_4_0_click_recommend_Forward", params);
                    break;

                default:
                    params.put("liebiaoming", featuresEntity.title);
                    UmengEventBean.getInstance().umengEvent(context, "1_4_0_click_persoal_all", params);
                    break;

            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Public so that bindViewHolder in a subclass can reach the row's views.
         */
        public TextView tv_title;
        public ImageView iv_logo;
        public TextView menuTag;
        public View view;


        public ViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            menuTag = (TextView) view.findViewById(R.id.menuTag);
        }

    }

    /**
     *  设置功能的路径
     */
    public abstract String jumpSetting();

    /**
     *  跳转到 VS测试页
     */
      public abstract void skipVerifyRoom();
    /**
     *  显示引导页（小白引导，教师端UI）
     */
    public void showGuidePageByTeacher() {
        // Resets the stored guide position to 0 before opening the teacher guide, and passes
        // isFromSplash as false.
        Constants.saveGuidePosition(0);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromSplash", false);
        ARouter.getInstance().build("/teacher/TeacherGuidePagerActivity").with(bundle).navigation();
    }

    /**
     * Called for type 1 entries with the entry's url and title.
     */
    public abstract void jumpWebView(String skipLink_new, String title_new);

    public abstract void bindViewHolder(ViewHolder holder, MyInfoBean.FeaturesEntity featuresEntity);

    /**
     * Called for type 5 just before skipVerifyRoom.
     */
    public abstract void umengEvent();
}
