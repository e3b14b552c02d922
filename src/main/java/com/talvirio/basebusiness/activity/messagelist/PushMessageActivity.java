/*
 * Shows the push messages stored on the device as a paged, pull-to-refresh list and lets the user
 * mark them all read. Each page is read synchronously from PushMessageDAO into one shared list
 * that the subclass's adapter also holds, so each change to that list is followed by
 * notifyDataSetChanged. Refresh restarts at page 1 and load-more moves to the next page, both
 * through getData, which also toggles the empty view and clears the app badge. The read-all button
 * opens a confirmation dialog whose confirm button calls readAll with the unread count taken when
 * the dialog opened.
 */
package com.talvirio.basebusiness.activity.messagelist;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.database.message.PushMessage;
import com.welravel.base.database.message.PushMessageDAO;
import com.welravel.base.rx.RxBus;
import com.welravel.base.utils.Commons;
import com.welravel.base.utils.MMKVUtils;
import com.welravel.base.utils.NotificationsUtils;
import com.welravel.uicommon.dialog.CommonCenterDialog;
import com.welravel.uicommon.dialog.MsgRemindOpenDialog;
import com.welravel.uicommon.refreshlayout.ArtLiveSwipeToLoadView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.activity.BaseActivity;
import com.talvirio.basebusiness.adapter.messagelist.PushMessageAdapter;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public abstract class PushMessageActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * The same list instance is handed to the adapter in onCreate; it is only cleared and appended
     * to, never replaced, so the adapter always sees the current contents.
     */
    private List<PushMessage>pushMessages=new ArrayList<>();
    private RecyclerView recyclerView;
    public PushMessageDAO pushMessageDAO;
    public LinearLayout ll_read_all;
    private RelativeLayout backBarL, rl_null_message;
    private ArtLiveSwipeToLoadView artLiveSwipeToLoadView;
    private PushMessageAdapter adapter;
    /**
     * One-based page index passed to the DAO.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basebusiness_activity_push_message);
        recyclerView = findViewById(R.id.recyclerView_push);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Must exist before getData runs at the end of onCreate and before the read-all button can
        // be clicked.
        pushMessageDAO=new PushMessageDAO(this);
        ll_read_all = findViewById(R.id.ll_read_all);
        ll_read_all.setOnClickListener(v -> {
            showReadAllDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        backBarL=findViewById(R.id.backBarL);
        backBarL.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        rl_null_message = findViewById(R.id.rl_null_message);
        artLiveSwipeToLoadView = findViewById(R.id.swipeToLoadView);
        artLiveSwipeToLoadView.setOnRefreshListener(this);
        artLiveSwipeToLoadView.setOnLoadMoreListener(this);
        artLiveSwipeToLoadView.setLoadMoreEnabled(true);
        // Must run before getData, which calls notifyDataSetChanged on this adapter.
        adapter = initAdapter(pushMessages);
        recyclerView.setAdapter(adapter);
        //判断通知栏权限状态，引导用户开启权限
        if (!NotificationsUtils.isNotificationEnabled(this)){
            new MsgRemindOpenDialog(this).show();
        }
        getData();
    }

    //各个业务端自己的adapter
    public abstract PushMessageAdapter initAdapter(List<PushMessage>pushMessages);

    @Override
    protected void onResume() {
        //友盟
        MobclickAgent.onPageStart(PushMessageActivity.class.getName());
        super.onResume();
    }

    @Override
    protected void onPause() {
        //友盟
        MobclickAgent.onPageEnd(PushMessageActivity.class.getName());
        super.onPause();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Clearing before the reload makes page 1 replace the list instead of appending duplicates
        // of rows already shown.
        pageNo = 1;
        pushMessages.clear();
        getData();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // Example: with pages 1 and 2 shown, pageNo becomes 3 and that page is appended; because
        // getData is synchronous, the loading indicator can be stopped right after it returns.
        pageNo = pageNo + 1;
        getData();
        artLiveSwipeToLoadView.setLoadingMore(false);
    }

    /**
     * 获取信息列表
     */
    private void getData() {
        List<PushMessage> pMessages = pushMessageDAO.queryByPageNo(pageNo);
        if (pMessages.size() > 0) {
            pushMessages.addAll(pMessages);
        }
        // A page with fewer than 10 rows is treated as the last one, so load-more is switched off:
        // 10 rows keep it on, 4 rows turn it off. A later refresh that returns a full page
        // switches it back on.
        if (pMessages.size() < 10) {
            artLiveSwipeToLoadView.setLoadingMore(false);
            artLiveSwipeToLoadView.setLoadMoreEnabled(false);
        } else {
            artLiveSwipeToLoadView.setLoadMoreEnabled(true);
        }
        artLiveSwipeToLoadView.setRefreshing(false);
        //判断空布局
        if (pageNo == 1) {
            if (pushMessages.size() > 0) {
                rl_null_message.setVisibility(View.GONE);
                ll_read_all.setVisibility(View.VISIBLE);
            } else {
                rl_null_message.setVisibility(View.VISIBLE);
                ll_read_all.setVisibility(View.GONE);
            }
        }
        adapter.notifyDataSetChanged();
        //清除角标
        if (MMKVUtils.getInstance().decodeInt("BadgeNumber") > 0) {
            MMKVUtils.getInstance().encodeInt("BadgeNumber", 0);
            //清除角标
            ShortcutBadger.applyCount(this, 0);
            Commons.clearNotification();
        }
    }

    /**
     * 显示一键已读确认框
     */
    private void showReadAllDialog() {
        // The count is read now and captured by the click listener, so readAll uses this value
        // even if it changes while the dialog is open.
        int unReadNum = pushMessageDAO.queryUnReadNum();
        new CommonCenterDialog.Builder(PushMessageActivity.this)
                .setDescription("您一共" + unReadNum + "条未读消息\n确认全部设置为已读消息吗？")
                .setLeftText("再想想")
                .setLeftTextColor(R.color.uicommon_c_ff3300)
                .setRightText("确定")
                .setRightTextColor(R.color.uicommon_c_9999)
                .setRightClickListener(view -> {
                    readAll(unReadNum);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                })
                .build().show();
    }


    /**
     * 执行一键已读操作
     */
    private void readAll(int unReadNum) {
        // If nothing was unread when the dialog opened, confirming changes nothing. The loop only
        // touches messages already loaded into the list; the DAO call then updates the stored
        // messages.
        if (unReadNum > 0) {
            for (int i = 0; i < pushMessages.size(); i++) {
                if (!pushMessages.get(i).isRead()) {
                    pushMessages.get(i).setRead(true);
                }
            }
            //修改数据库
            pushMessageDAO.updateAllReaded();
            //发送成功RxBus，更新通知列表
            RxBus.getDefault().post("common", new BaseRxbusTag("UPDATE_PUSH_MESSAGE"));
            // Redraws the loaded rows with their new read state.
            adapter.notifyDataSetChanged();
            //清除角标
            if (MMKVUtils.getInstance().decodeInt("BadgeNumber") > 0) {
                MMKVUtils.getInstance().encodeInt("BadgeNumber", 0);
                //清除角标
                ShortcutBadger.applyCount(this, 0);
                Commons.clearNotification();
            }
        }
    }
}
