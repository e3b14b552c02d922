/*
 * Shows a paginated list of finished classes in a pull-to-refresh list, with a title bar that has
 * the user's avatar, a name label and an unread-message badge. Page requests go through
 * FinishedClassPresenter, whose callbacks decide whether the list or a CommonTipView is visible.
 * mPageNum is shared state: it is reset to 1 on resume, refresh, tip retry and the class-list bus
 * event, and raised by load-more. Each result reads it to decide whether to clear mAllDataList
 * before appending. Subclasses configure the RecyclerView through recyclerViewSetting.
 */
package com.talvirio.otostudentfinishclassbase.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.net.utils.CommonUtils;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserEntity;
import com.welravel.base.user.UserManager;
import com.welravel.uicommon.CommonTipView;
import com.welravel.uicommon.circleimage.CircleImageView;
import com.welravel.uicommon.refreshlayout.ArtLiveSwipeToLoadView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.fragment.BaseFragment;
import com.talvirio.basebusiness.utils.UserUtil;
import com.talvirio.otostudentfinishclassbase.R;
import com.talvirio.otostudentfinishclassbase.adapter.FinishedClassAdapter;
import com.talvirio.otostudentfinishclassbase.bean.FinishedClassBean;
import com.talvirio.otostudentfinishclassbase.contract.FinishedClassContract;
import com.talvirio.otostudentfinishclassbase.presenter.FinishedClassPresenter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is both the refresh and load-more listener of the swipe layout and the viewer the
 * presenter reports to, so every request result comes back through the interface methods below.
 */
public abstract class BaseFinishedClassFragment extends BaseFragment<FinishedClassContract.IMainPresenter, Object, Object> implements
        OnRefreshListener, OnLoadMoreListener, FinishedClassContract.IMainlViewer {
    protected RecyclerView recyclerView;
    /**
     * Built around mAllDataList, and onGetDataSuccess hands that same list back through
     * setListData, so the adapter and the fragment share one list instance.
     */
    private FinishedClassAdapter adapter;
    private CommonTipView tipView;


    private ArtLiveSwipeToLoadView artLiveSwipeToLoadView;

    // 页码默认从1开始
    private int mPageNum = 1;

    protected FinishedClassPresenter mPresenter;

    private Disposable disposable;
    // 刷新订阅
    private Disposable refreshDisposable;
    private Disposable rxbusDisposable;


    private CircleImageView logo;
    private TextView logoMsg;
    private RelativeLayout noticeL;
    private ImageView notice;
    private TextView noticeNum;

    private RelativeLayout rlBarRootView;
    /**
     * Running sum of every vertical scroll delta since the last reset, e.g. scrolling by 30 then
     * by -10 leaves 20; reset to 0 on refresh and on the class-list bus event so title scaling
     * starts again from the top.
     */
    private int mScrollY;

    // 所有数据list
    private List<FinishedClassBean.DataEntity> mAllDataList = new ArrayList<>();

    @Override
    public int getLayoutID() {
        return R.layout.studentfinishclass_fragment_finishedclass_student;
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void initView(View view) {
        // The adapter must exist before findView attaches it, and viewSetting creates the
        // presenter before initBus registers handlers that use it.
        adapter = new FinishedClassAdapter(getContext(), mAllDataList);
        findView(view);
        viewSetting();
        initBus();
    }

    private void findView(View view) {
        artLiveSwipeToLoadView = view.findViewById(R.id.swipeToLoadView);
        logo = view.findViewById(R.id.logo);
        logoMsg = view.findViewById(R.id.logoMsg);

        noticeL = view.findViewById(R.id.noticeL);
        notice = view.findViewById(R.id.notice);
        noticeNum = view.findViewById(R.id.noticeNum);
        rlBarRootView = view.findViewById(R.id.rl_barrootview);

        tipView = view.findViewById(R.id.tip_view);
        recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setAdapter(adapter);
    }

    private void viewSetting() {
        // The presenter is only created here, so onResume and onRefresh depend on initView having
        // run first.
        mPresenter = new FinishedClassPresenter(getActivity(), this);

        // For the not-logged-in tip, a tap opens the login route with pageFrom 2; for any other
        // tip type, such as data error, network error or no data, it reloads the first page.
        tipView.setTipListener(tipType -> {
            if (tipType == CommonTipView.TIP_TYPE.UN_LOGIN) {
                Bundle bundle = new Bundle();
                bundle.putInt("pageFrom", 2);
                ARouter.getInstance().build("/studentlogin/StuLoginActivity").with(bundle).navigation();
            } else {
                mPageNum = 1;
                mPresenter.requestData(mPageNum);
            }
        });
        artLiveSwipeToLoadView.setOnRefreshListener(this);
        artLiveSwipeToLoadView.setOnLoadMoreListener(this);

        CommonUtils.loadBackground(notice, ResourcesCompat.getDrawable(getResources(), R.drawable.uicommon_notice_icon, null));

        recyclerViewSetting();
        setListener();
        // Added after recyclerViewSetting, so the subclass's setup is already in place when scroll
        // tracking starts.
        recyclerView.addOnScrollListener(new OnScrollYChangeListener());
        // 设置标题
        titleBarSetting();
    }

    private void initBus() {
        // Any Boolean posted under this tag triggers a full first-page refresh; the posted value
        // itself is ignored.
        refreshDisposable = RxBus.getDefault().register("onRefreshStatus", Boolean.class).subscribe(key -> {
            onRefresh();
        });
        // Events are dispatched on their type string; BUNDLE_TITLE_USER and unknown types do
        // nothing, and BUNDLE_TITLE_MESSAGE casts its payload to int, so it must carry an Integer.
        rxbusDisposable = RxBus.getDefault().register("common", BaseRxbusTag.class).subscribe(data -> {
            switch (data.getType()) {
                case "HEAD_FLUSH":
                    setHeadBarUserInfo(logoMsg, logo);
                    break;
                case "BUNDLE_TITLE_MESSAGE":
                    showMsgIconAndNum((int) data.getData(), notice, noticeNum, R.drawable.uicommon_shape_ff3300, R.drawable.uicommon_shape_ff3300r, R.drawable.uicommon_shape_ff3300r);
                    break;
                case "BUNDLE_TITLE_USER":
                    break;
                case "StudentAfterClassListMsg":
                    if (mPresenter != null) {
                        mScrollY = 0;
                        mPageNum = 1;
                        mPresenter.requestData(mPageNum);
                    }
                    break;
            }
        });
    }

    /*
    设置监听
     */
    private void setListener() {
        // Logged-in users get an analytics event and then the push-message page; others go to the
        // login route with no pageFrom bundle. In both cases the click is then reported to the
        // click tracker.
        noticeL.setOnClickListener((view) -> {
            if (UserManager.getInstance().isLogin()) {
                UmengEventBean.getInstance().umengEvent(getContext(), "1_4_5_click_index_info");
                ARouter.getInstance().build("/student/StudentPushMessageActivity")
                        .navigation();
            } else {
                ARouter.getInstance().build("/studentlogin/StuLoginActivity").navigation();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so pages loaded earlier are replaced once the response
        // arrives; the presenter is resumed before the request is sent.
        mPageNum = 1;
        mPresenter.onActivityResume();
        mPresenter.requestData(mPageNum);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onActivityPause();
    }

    @Override
    public void onRefresh() {
        // Load-more is re-enabled because reaching the last page earlier may have switched it off.
        mScrollY = 0;
        artLiveSwipeToLoadView.setLoadMoreEnabled(true);
        mPageNum = 1;
        mPresenter.requestData(mPageNum);
    }

    @Override
    public void onLoadMore() {
        // 加载更多时，页码+1
        mPageNum += 1;
        // Nothing here limits the page number; onGetDataSuccess switches load-more off at the last
        // page, which stops further calls.
        mPresenter.requestData(mPageNum);
    }

    @Override
    public void onGetDataSuccess(FinishedClassBean finishedClassBean) {
        // 如果是第一页需要清空所有数据list
        if (mPageNum == 1) {
            mAllDataList.clear();
        }
        // Both indicators are cleared because either a refresh or a load-more may have sent this
        // request.
        artLiveSwipeToLoadView.setRefreshing(false);
        artLiveSwipeToLoadView.setLoadingMore(false);

        if (null != finishedClassBean && null != finishedClassBean.data && finishedClassBean.data.size() > 0) {
            artLiveSwipeToLoadView.setVisibility(View.VISIBLE);

            mAllDataList.addAll(finishedClassBean.data);
            adapter.setListData(mAllDataList);
            adapter.notifyDataSetChanged();

            // 根据返回的分页参数来决定是否需要加载更多
            boolean canLoadmore = false;
            if (null != finishedClassBean.extendedData) {
                FinishedClassBean.Page page = finishedClassBean.extendedData.getPage();
                if (null != page) {
                    // For example, pageNum 2 with pages 3 allows another load, while pageNum 3
                    // with pages 3 does not; a missing extendedData or page leaves load-more off.
                    canLoadmore = page.getPageNum() < page.getPages();
                }
            }
            artLiveSwipeToLoadView.setLoadMoreEnabled(canLoadmore);
        } else {
            // 数据为空的情况
            if (mPageNum == 1) {
                // On page 1 the list has just been cleared, so this removes the old rows; an empty
                // later page leaves the list as it was.
                adapter.notifyDataSetChanged();
            }
        }
        // Both branches end here, so any successful response shows the list and hides the tip
        // view.
        artLiveSwipeToLoadView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetDataError() {
        artLiveSwipeToLoadView.setRefreshing(false);
        artLiveSwipeToLoadView.setLoadingMore(false);

        // The whole swipe layout is hidden, so pull-to-refresh is not available and retrying goes
        // through the tip view listener.
        artLiveSwipeToLoadView.setVisibility(View.GONE);
        tipView.updateTip(CommonTipView.TIP_TYPE.DATA_ERROR);
        tipView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onNetError() {
        artLiveSwipeToLoadView.setRefreshing(false);
        artLiveSwipeToLoadView.setLoadingMore(false);
        // Only the tip and the list change; the swipe layout keeps its current visibility.
        tipView.updateTip(CommonTipView.TIP_TYPE.NET_ERROR);
        tipView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showUnLoginUi() {
        artLiveSwipeToLoadView.setRefreshing(false);
        tipView.updateTip(CommonTipView.TIP_TYPE.UN_LOGIN);
        tipView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void noData() {
        artLiveSwipeToLoadView.setRefreshing(false);
        tipView.updateTip(CommonTipView.TIP_TYPE.NO_DATA);
        tipView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void changeTitleUserInfo(UserEntity.DataBean.ChildsBean u) {
        super.changeTitleUserInfo(u);
        // Calls the three-argument base overload to apply the selected child's info to this
        // fragment's own logo and name views.
        changeTitleUserInfo(logo, logoMsg, u);
    }

    @Override
    public void onDestroy() {
        // The bus subscriptions are released before the base class tears down.
        RxBus.getDefault().unregister(disposable, refreshDisposable, rxbusDisposable);
        super.onDestroy();
    }

    @Override
    public void titleBarSetting() {
        super.titleBarSetting();
        //设置小黄点
        UserUtil.getUnRedCount(getActivity(), unRedCount -> showMsgIconAndNum(unRedCount, notice, noticeNum, R.drawable.uicommon_shape_ff3300, R.drawable.uicommon_shape_ff3300r, R.drawable.uicommon_shape_ff3300r));
    }

    /**
     * Called from viewSetting after the adapter is attached and the presenter exists, and before
     * the click and scroll listeners are added.
     */
    protected abstract void recyclerViewSetting();

    /*
    RecyclerView的滑动监听
     */
    private class OnScrollYChangeListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mScrollY += dy;
            // Title scaling is skipped while a refresh is running, but the offset keeps
            // accumulating.
            if (!artLiveSwipeToLoadView.isRefreshing()) {
                scaleTitleViewByScrollY(mScrollY, rlBarRootView, logo, logoMsg);
            }
        }
    }
}
