/*
 * Shows a student's lesson timetable in a pull-to-refresh list, with a title bar, a tip view and
 * two empty-state panels. Resume, pull-down, bus events, the tip view's retry and dialog callbacks
 * all ask the presenter for fresh data. The presenter answers through the viewer callbacks for
 * success, no data, data error, network error and not logged in. Each callback closes the loading
 * dialog, stops the refresh spinner and leaves one of the list, the tip view, the call-planner
 * hint or the booking prompt showing. The last response is kept in `data`, which the click
 * handlers read to choose between booking a lesson and contacting the teacher.
 */
package com.talvirio.studenttimetable.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.net.utils.CommonUtils;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserEntity;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.DeviceInfoUtil;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ShowUtils;
import com.welravel.base.utils.TimeManager;
import com.welravel.uicommon.CommonTipView;
import com.welravel.uicommon.circleimage.CircleImageView;
import com.welravel.uicommon.dialog.CommonCenterDialog;
import com.welravel.uicommon.dialog.LoadingDialog;
import com.welravel.uicommon.refreshlayout.ArtLiveSwipeToLoadView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.bean.TimetableBean;
import com.talvirio.basebusiness.fragment.BaseFragment;
import com.talvirio.basebusiness.widget.dialog.ConnectTeacherDialog;
import com.talvirio.studenttimetable.R;
import com.talvirio.studenttimetable.adapter.TimetableAdapter;
import com.talvirio.studenttimetable.contract.TimetableContract;
import com.talvirio.studenttimetable.presenter.TimetablePresenter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the swipe layout's refresh listener and as the presenter's viewer, so presenter
 * results arrive in the callback methods below.
 */
public class TimetableFragment
        extends BaseFragment
        implements OnRefreshListener, TimetableContract.IMainlViewer {
    /**
     * Created in initView with this fragment as its viewer and also handed to the adapter, so list
     * rows and the fragment share one presenter.
     */
    private TimetablePresenter presenter;
    private ArtLiveSwipeToLoadView artLiveSwipeToLoadView;
    protected RecyclerView recyclerView;
    /**
     * Subscription for the shared "common" bus channel; it is released together with `disposable`
     * in onDestroy.
     */
    private Disposable rxbusDisposable;
    /**
     * Subscription for the "switchUser" bus channel.
     */
    private Disposable disposable;
    private TimetableAdapter adapter;
    private TextView btnAppointment;
    private CommonTipView timetableTipView;
    private TextView logoMsg;
    private CircleImageView logo;
    private RelativeLayout noticeL;
    private RelativeLayout rlBarRootView;
    private TextView noticeNum;
    private ImageView notice;
    private LinearLayout rl_tel_hint;
    private TextView tv_no_lesson;
    private TextView tv_call_teacher;
    private ImageView toolIcon;
    /**
     * Running sum of vertical scroll deltas, used to scale the title bar; reset to 0 on every
     * refresh.
     */
    private int mScrollY;
    private LinearLayout rl_appoint_lesson;
    private TextView tv_appoint_lesson;
    /**
     * Inflated once in initView, then attached to or detached from the adapter according to
     * openOrderTimes in each successful response.
     */
    private View headerView;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * keeps working on the same instance.
     */
    private List<TimetableBean.ListEntity> timetableBeanLists = new ArrayList<>();
    /**
     * Last response from onGetDataSuccess or noData; while it or its inner data is null, the
     * button handlers do nothing but the tracking call.
     */
    private TimetableBean data;

    @Override
    public int getLayoutID() {
        return R.layout.studenttimetable_fragment_timetable;
    }

    /**
     * On each resume the presenter is told the page is active and the timetable is reloaded; the
     * null check skips both calls until initView has created the presenter.
     */
    public void onResume() {
        LoggerUtil.e("TimeFragment onResume======");
        super.onResume();
        if (presenter != null) {
            presenter.onActivityResume();
            presenter.requestData();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onActivityPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRefresh() {
        // Resets the accumulated offset, so title scaling starts again from zero after a reload.
        mScrollY = 0;
        presenter.requestData();
    }

    @Override
    public void onDestroy() {
        // Releases both bus subscriptions before teardown, so later events no longer call into
        // this fragment's views.
        RxBus.getDefault().unregister(disposable, rxbusDisposable);
        super.onDestroy();
        presenter.onActivityDestroy();
    }

    public void initView(View mainView) {
        initBus();
        // The presenter has to exist before the tip listener and adapter below, which both use it.
        presenter = new TimetablePresenter(this);
        timetableTipView = (CommonTipView) mainView.findViewById(R.id.timetable_tip);
        // In the not-logged-in state the tip opens the login screen with pageFrom 2; in any other
        // state, such as a data or network error, it retries the request.
        timetableTipView.setTipListener(type -> {
            if (type == CommonTipView.TIP_TYPE.UN_LOGIN) {
                Bundle bundle = new Bundle();
                bundle.putInt("pageFrom", 2);
                ARouter.getInstance().build("/studentlogin/StuLoginActivity").with(bundle).navigation();
            } else {
                presenter.requestData();
            }
        });
        rl_tel_hint = (LinearLayout) mainView.findViewById(R.id.rl_tel_hint);
        tv_no_lesson = (TextView) mainView.findViewById(R.id.tv_no_lesson);
        tv_call_teacher = (TextView) mainView.findViewById(R.id.tv_call_teacher);
        tv_call_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any response has arrived runs only the analytics tracking call,
                // which both paths perform.
                if (data == null || data.data == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Uses the phone number from the last response; showHelpDialog returns without a
                // dialog when that number is empty.
                showHelpDialog(data.data.mobile);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rl_appoint_lesson = (LinearLayout) mainView.findViewById(R.id.rl_appoint_lesson);
        tv_appoint_lesson = (TextView) mainView.findViewById(R.id.tv_appoint_lesson);
        tv_appoint_lesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null || data.data == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // With lessons remaining, the tap starts booking; with none, it opens the
                // contact-teacher dialog. The int cast truncates, so a fractional count such as
                // 0.5 is treated as zero.
                if ((int) data.data.remainClassNum != 0) {//排课
                    getAppointmentData();
                } else {//联系老师
                    new ConnectTeacherDialog(getContext(), data.data.mobile,0).show();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        artLiveSwipeToLoadView = (ArtLiveSwipeToLoadView) mainView.findViewById(R.id.swipeToLoadView);
        artLiveSwipeToLoadView.setOnRefreshListener(this);
        // Only pull-down refresh is enabled; the list does not page in more rows at the bottom.
        artLiveSwipeToLoadView.setLoadMoreEnabled(false);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerView);

        // The adapter gets the shared list and the presenter, so row actions can reach the
        // presenter directly.
        adapter = new TimetableAdapter(getActivity(), timetableBeanLists, presenter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // 设置headerView
        headerView = LayoutInflater.from(mContext).inflate(R.layout.studenttimetable_time_table_title_layout,
                (ViewGroup) recyclerView.getParent(), false);
        // After a cancellation the adapter reports the remaining rows; if none are left, the list
        // and hints are hidden and the booking prompt is shown without a new request.
        adapter.setCancelLessonClickListener(new TimetableAdapter.OnCancelLessonClickListener() {
            @Override
            public void cancelLessonClick(List<TimetableBean.ListEntity> rows) {
                ShowUtils.toast("排课已取消");
                if (rows == null || rows.size() == 0) {

                    rl_tel_hint.setVisibility(View.GONE);
                    timetableTipView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    rl_appoint_lesson.setVisibility(View.VISIBLE);

                }
            }
        });

        // The header's booking button follows the same remaining-lesson rule as the empty-state
        // booking button.
        btnAppointment = (TextView) headerView.findViewById(R.id.btnAppointment);
        btnAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null || data.data == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if ((int) data.data.remainClassNum != 0) {//排课
                    getAppointmentData();
                } else {//联系老师
                    new ConnectTeacherDialog(getContext(), data.data.mobile,0).show();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        logo = (CircleImageView) mainView.findViewById(R.id.logo);
        logoMsg = (TextView) mainView.findViewById(R.id.logoMsg);
        toolIcon = (ImageView) mainView.findViewById(R.id.toolIcon);
        // The tool icon is always visible; setListener makes it open the learning-plan page.
        toolIcon.setVisibility(View.VISIBLE);
        noticeL = (RelativeLayout) mainView.findViewById(R.id.noticeL);
        notice = (ImageView) mainView.findViewById(R.id.notice);
        noticeNum = (TextView) mainView.findViewById(R.id.noticeNum);
        rlBarRootView = (RelativeLayout) mainView.findViewById(R.id.rl_barrootview);
        // The notice area is hidden here and is not shown again anywhere in this fragment.
        noticeL.setVisibility(View.GONE);
        CommonUtils.loadBackground(toolIcon, ResourcesCompat.getDrawable(getResources(), R.drawable.studenttimetable_new_class_plan, null));
        //检查人工通道的的权益

        presenter.requestArtificialServices();
        //检查课表状态
        presenter.requestData();

        // Click and scroll listeners are attached after the first requests are sent; the results
        // come back later through the viewer callbacks.
        setListener();
        recyclerView.addOnScrollListener(new OnScrollYChangeListener());
        titleBarSetting();
    }

    private void setListener() {
        // Opens the learning-plan page in the in-app web view, with the current user's id as a
        // query parameter and an empty title.
        toolIcon.setOnClickListener(v -> {
            UmengEventBean.getInstance().umengEvent(getContext(), "1_4_0_click_learnplan");
            Bundle bundle = new Bundle();
            bundle.putString("extra_url", "https://vip.artplan.example/1v1h5app/myPlan?id=" + UserManager.getInstance().getCurrentUserId());
            bundle.putString("extra_title", "");
            ARouter.getInstance().build("/student/StudentWebViewActivity").with(bundle).navigation();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initBus() {

        // A user switch reloads through onRefresh, which also resets the scroll offset.
        disposable = RxBus.getDefault().register("switchUser", Integer.class).subscribe(integer -> {
            onRefresh();
        });

        rxbusDisposable = RxBus.getDefault().register("common", BaseRxbusTag.class).subscribe(rxBusTag -> {
            // Header-refresh events reload the title bar from the current user, bundled-user
            // events fill it from the event's bundle, and class-list events reload the timetable;
            // other types are ignored.
            switch (rxBusTag.getType()) {
                case "HEAD_FLUSH":
                    setHeadBarUserInfo(logoMsg, logo);
                    break;
                case "BUNDLE_TITLE_USER":
                    setHeadBarUserInfoPreform(rxBusTag.getBundle(), logoMsg, logo);
                    break;

                case "StudentClassListMsg":
                    if (presenter != null) {
                        presenter.requestData();
                    }
                    break;
            }
        });

    }

    @Override
    public void onGetDataSuccess(TimetableBean data) {
        LoadingDialog.getInstance().closeDialog();
        this.data = data;
        if (data != null && data.data != null) {
            // The header with the booking button is added only when booking is open and removed
            // when it closes; checking the current header avoids setting the same state twice.
            if (data.data.openOrderTimes && adapter.getHeaderView() == null) {
                adapter.setHeaderView(headerView);

            } else if (!data.data.openOrderTimes && adapter.getHeaderView() != null) {
                adapter.setHeaderView(null);
            }
        }
        artLiveSwipeToLoadView.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
        // Clear and addAll keep the adapter's list instance, and the list is filled before the
        // adapter is notified.
        timetableBeanLists.clear();
        timetableBeanLists.addAll(data.list);
        adapter.notifyDataSetChanged();
        // The current time from TimeManager is passed to the adapter after every successful load.
        long currentTime = TimeManager.getCurrentTime();
        adapter.setTimeStamp(currentTime);
        // INVISIBLE, unlike GONE, keeps the tip view's space in the layout.
        timetableTipView.setVisibility(View.INVISIBLE);
        rl_tel_hint.setVisibility(View.GONE);
        rl_appoint_lesson.setVisibility(View.GONE);
    }

    @Override
    public void onGetDataError() {
        LoadingDialog.getInstance().closeDialog();
        // The cached rows are dropped and the list view is hidden, so only the error tip remains.
        timetableBeanLists.clear();
        artLiveSwipeToLoadView.setRefreshing(false);
        timetableTipView.updateTip(CommonTipView.TIP_TYPE.DATA_ERROR);
        timetableTipView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        rl_tel_hint.setVisibility(View.GONE);
        rl_appoint_lesson.setVisibility(View.GONE);
    }

    @Override
    public void onNetError() {
        LoadingDialog.getInstance().closeDialog();
        timetableBeanLists.clear();
        artLiveSwipeToLoadView.setRefreshing(false);

        // Same layout as the data-error case, but the tip shows the network-error state.
        timetableTipView.updateTip(CommonTipView.TIP_TYPE.NET_ERROR);
        timetableTipView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        rl_tel_hint.setVisibility(View.GONE);
        rl_appoint_lesson.setVisibility(View.GONE);
    }

    @Override
    public void showUnLoginUi() {
        LoadingDialog.getInstance().closeDialog();
        artLiveSwipeToLoadView.setRefreshing(false);
        // The tip's not-logged-in state gives the button that opens login, as set up in initView.
        timetableTipView.updateTip(CommonTipView.TIP_TYPE.UN_LOGIN);
        timetableTipView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        rl_tel_hint.setVisibility(View.GONE);
        rl_appoint_lesson.setVisibility(View.GONE);
    }

    @Override
    public void noData(TimetableBean data) {
        LoadingDialog.getInstance().closeDialog();
        // The response is kept even when it has no rows, so the empty-state buttons can still read
        // the phone number and remaining lessons.
        this.data = data;
        timetableBeanLists.clear();
        recyclerView.setVisibility(View.GONE);
        artLiveSwipeToLoadView.setRefreshing(false);
        timetableTipView.setVisibility(View.GONE);
        rl_appoint_lesson.setVisibility(View.GONE);
        rl_tel_hint.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        // When booking is open the booking prompt is shown; otherwise the hint panel explains why
        // the timetable is empty.
        if (data != null && data.data != null && data.data.openOrderTimes) {
            rl_appoint_lesson.setVisibility(View.VISIBLE);

        } else {//没有课程

            rl_tel_hint.setVisibility(View.VISIBLE);
            // A planner phone number picks the text: with one, the user is asked to contact their
            // planner and the call button is shown; without one, they are told to wait for a
            // trial-lesson call and the button is hidden.
            if (data != null && data.data != null && !TextUtils.isEmpty(data.data.mobile)) {

                tv_no_lesson.setText("还没有规划师给您排课哦!\n请联系您的规划师赶快排课吧");
                tv_call_teacher.setVisibility(View.VISIBLE);
            } else {//试听 没有规划师
                tv_no_lesson.setText("还未领取试听课，\n请耐心等待课程顾问来电哦！");
                tv_call_teacher.setVisibility(View.GONE);
            }

        }
    }

    // 拨打客服电话
    public void showHelpDialog(String phone) {
        // A null or empty number only logs a warning, and no dialog appears.
        if (TextUtils.isEmpty(phone)) {
            Log.w("TAG", "电话号码为空");
            return;
        }
        new CommonCenterDialog.Builder(getActivity())
                .setDescription("服务电话：" + phone)
                .setLeftText("取消")
                .setLeftTextColor(R.color.studenttimetable_c_ff3300)
                .setRightText("拨打")
                .setRightTextColor(R.color.studenttimetable_c_999999)
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dialling is attempted only when the device reports it can make calls;
                        // otherwise a no-SIM toast is shown.
                        if (DeviceInfoUtil.isCallPhonyEnabled(getContext())) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // Hyphens are removed before the tel URI is built, so "12-34" becomes
                            // "tel:1234"; ACTION_DIAL opens the dialer with the number filled in
                            // but does not place the call.
                            Uri data = Uri.parse("tel:" + phone.replace("-", ""));
                            intent.setData(data);
                            getContext().startActivity(intent);
                        } else {
                            ShowUtils.toast("未插入SIM卡");
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .build().show();
    }

    @Override
    public void changeTitleUserInfo(UserEntity.DataBean.ChildsBean bean) {
        super.changeTitleUserInfo(bean);
        // After the base class handles the bean, this fragment's own avatar and name views are
        // updated from it.
        changeTitleUserInfo(logo, logoMsg, bean);
    }

    /**
     * Left empty; loading is started from initView, onResume and the refresh paths.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void insertData(String week, String day, String time) {
        // The week, day and time arguments are not used here; a contact-teacher dialog in mode 1
        // is shown, and its cancel callback shows a loading dialog and reloads.
        ConnectTeacherDialog connectTeacherDialog = new ConnectTeacherDialog(getContext(),1);
        connectTeacherDialog.show();
        connectTeacherDialog.setCancelClickListener(new ConnectTeacherDialog.OnCancelClickListener() {
            @Override
            public void CancelClick() {
                // The loading dialog is closed by whichever viewer callback answers the reload.
                LoadingDialog.getInstance().showLoadingDialog(getContext(), false);
                presenter.requestData();
            }
        });
    }

    @Override
    protected void freshFrament() {
        // Reloads the timetable without resetting the scroll offset, unlike onRefresh.
        presenter.requestData();
    }

    /**
     * 监听滚动Y值变化，通过addOnScrollListener()方法来添加监听器
     */
    private class OnScrollYChangeListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // dy is positive when scrolling down, so the sum follows the list's offset: scrolls of
            // 30 and then -10 leave mScrollY at 20.
            mScrollY += dy;
            // Title scaling is skipped while the refresh spinner is active, but the deltas still
            // add up.
            if (!artLiveSwipeToLoadView.isRefreshing()) {
                scaleTitleViewByScrollY(mScrollY, rlBarRootView, logo, logoMsg);
            }
        }
    }

}
