/*
 * Base fragment for a "mine" page whose menu list and header come from a user-info bean, shown
 * first from the presenter's cache and then from a network request. The presenter calls back into
 * the View methods here: showPage for cached data and requestDatasuccess or requestDataFail for
 * network results, which either fill the list or switch to the tip view. Two RxBus subscriptions,
 * held until onDestroyView, trigger a refresh or show a kick-out popup. Subclasses supply the
 * layout, view binding, adapter, identity string and header rendering, and may override
 * setCurrentItem and getPagerAdapter.
 */
package com.talvirio.basebusiness.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.Gson;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.net.bean.BaseRxBean;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserEntity;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.DensityUtil;
import com.welravel.base.utils.ShowUtils;
import com.welravel.uicommon.CommonTipView;
import com.welravel.uicommon.FullyLinearLayoutManager;
import com.welravel.uicommon.popupwindow.KickingPopWin;
import com.welravel.uicommon.popupwindow.PoponDismissListener;
import com.welravel.uicommon.refreshlayout.ArtLiveSwipeToLoadView;
import com.welravel.uicommon.viewpager.WrapContentViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.basebusiness.adapter.MineMenuAdapter;
import com.talvirio.basebusiness.bean.MyInfoBean;
import com.talvirio.basebusiness.event.EventBusMsg;
import com.talvirio.basebusiness.mvp.BusinessPresenter;
import com.talvirio.basebusiness.mvp.contract.BusinessContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MineFragment extends Fragment implements OnRefreshListener, BusinessContract.View {
    public static final String ONREFRESH_DATA = "onRefreshData";
    public static final String SWITCH_USER = "switchUser";
    /**
     * Menu rows from the latest bean; mergeList clears and refills this same list, then notifies
     * mineMenuAdapter.
     */
    protected List<MyInfoBean.FeaturesEntity> list = new ArrayList<>();
    protected ArtLiveSwipeToLoadView artLiveSwipeToLoadView;
    protected BusinessContract.Presenter businessPresenter;
    protected MineMenuAdapter mineMenuAdapter;
    protected String wdlcUrl = "";
    protected String ksmxUrl = "";
    /**
     * Both subscriptions are released together in onDestroyView.
     */
    private Disposable disposable;
    private Disposable mKickingService;
    /**
     * Room text passed to the kick popup; replaced with "999999" when empty at the time a kick
     * event arrives.
     */
    protected String kickingRoom;
    private KickingPopWin kickingPop;

    protected RecyclerView recycler;//菜单栏
    protected CommonTipView tipView;

    ///////////////////////////////////////////////
    /////////       适配多用户代码开始        /////////
    ///////////////////////////////////////////////

    protected int mUserPosition = -1;
    protected TextView mUserNameByTeacher;//老师的名称
    protected ImageView mAvatarByTeacher;//老师头像
    protected FragmentStatePagerAdapter mPagerAdapter;
    protected WrapContentViewPager mVpUserHead;
    protected TextView yeacherYears;//老师教龄
    protected List<View> mViewList;
    protected LinearLayout classDetailL;//课程详情
    protected LinearLayout myCourseL;//我的课程上课
    protected LinearLayout mIndicatorLayout;
    protected List<MyInfoBean.ChildrenEntity> mChildrenList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: initView must bind recycler and tipView before they are used below,
        // and the presenter must exist before loadCacheData, which runs last so any cached result
        // finds the adapter and views ready.
        View view = inflater.inflate(getLayoutResID(), container, false);
        businessPresenter = new BusinessPresenter(this);

        initView(view);
        LinearLayoutManager layoutManager = new FullyLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        // The cast requires initAdapter to return a MineMenuAdapter, or a ClassCastException is
        // thrown here.
        mineMenuAdapter = (MineMenuAdapter) initAdapter();
        recycler.setAdapter(mineMenuAdapter);
        initRxBus();
        initTipViewPosition();
        setListener();
        businessPresenter.loadCacheData();//加载缓存数据
        return view;
    }

    protected void initTipViewPosition() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);

        // Display height minus 150dp and 230dp in pixels; for example, if these convert to 450px
        // and 690px on a 1920px display, the result is 780.
        int mineTopViewHeight = size.y - DensityUtil.dip2px(getActivity(), 150) - DensityUtil.dip2px(getActivity(), 230);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
        // Half of that value becomes the top margin, 390px in the example, so tipView must sit in
        // a RelativeLayout or the cast above fails.
        layoutParams.topMargin = mineTopViewHeight / 2;
        tipView.setLayoutParams(layoutParams);
    }

    public abstract RecyclerView.Adapter initAdapter();

    public abstract void updateInfo(MyInfoBean deliverEntity);

    public abstract void initView(View view);

    public abstract String initIndentity();

    /**
     * Sends the current user id and the subclass's identity string as request parameters; the
     * result arrives in requestDatasuccess or requestDataFail.
     */
    protected void getData() {
        Map<String, Object> parmas = new HashMap<>();
        parmas.put("userid", UserManager.getInstance().getCurrentUserId());
        parmas.put("identity", initIndentity());
        businessPresenter.requestData(parmas);
    }

    /**
     * When features is null the list ends up empty, and the adapter is still notified so old rows
     * disappear.
     */
    protected void mergeList(MyInfoBean deliverEntity) {
        list.clear();
        if (deliverEntity.features != null) {
            list.addAll(deliverEntity.features);
        }
        mineMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses any open kick popup before the view is gone, since it is anchored on tipView.
        if (kickingPop != null) {
            kickingPop.dismissView();
        }
        /** 取消rx订阅注册 **/
        RxBus.getDefault().unregister(disposable, mKickingService);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the base class name, so every subclass is reported to analytics under the same page
        // name.
        MobclickAgent.onPageEnd(MineFragment.class.getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MineFragment.class.getName());
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public abstract int getLayoutResID();

    protected void initRxBus() {
        // Only a true payload triggers a refresh; false is ignored.
        disposable = RxBus.getDefault().register(ONREFRESH_DATA, Boolean.class).subscribe(aBoolean -> {
            if (aBoolean) {
                onRefresh();
            }
        });
        //踢人
        mKickingService = RxBus.getDefault().register(EventBusMsg.EventBusType.KICKING_BY_SERVER.name(), String.class, AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            if (TextUtils.isEmpty(kickingRoom)) {//为空时使用默认值
                kickingRoom = "999999";
            }
            // Closes any earlier popup so only one is shown when kick events repeat.
            if (kickingPop != null) {
                kickingPop.dismissView();
            }
            kickingPop = new KickingPopWin(getContext(), getActivity());
            kickingPop.setOnDismissListener(new PoponDismissListener(getActivity()));//popwindow消失监听方法
            kickingPop.setKickingListener(new KickingPopWin.KickingListener() {
                @Override
                public void kickingSure() {
                    // Confirming posts an empty parameter map and only shows a toast for success
                    // or failure.
                    RequestImpl.getInstance().postForCustomBean("https://api.example/api/channel/postMandatoryOffline", new HashMap<>(), BaseRxBean.class, new IRequest.CallBack<BaseRxBean>() {
                        @Override
                        public void success(BaseRxBean data) {
                            ShowUtils.toast("清理课堂成功");
                        }

                        @Override
                        public void failed(String code, String msg) {
                            ShowUtils.toast("清理课堂失败");
                        }

                        @Override
                        public void complete() {

                        }

                        @Override
                        public void start(Disposable cd) {

                        }
                    });
                }

                @Override
                public void kickingCancel() {
                }
            });//设置回调
            kickingPop.showUi(kickingRoom);
            // Centered on the window, using tipView only as the anchor for its window token.
            kickingPop.showAtLocation(tipView, Gravity.CENTER, 0, 0);

        });
    }

    @Override
    public void setPresenter(BusinessContract.Presenter presenter) {

    }

    @Override
    public void showLoading(String message) {
    }

    @Override
    public void setCurrentTitle() {

    }

    @Override
    public void showLoading(String info, boolean canCel) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void showToast(int resId) {

    }

    @Override
    public void showToast(int resId, int duration) {

    }

    @Override
    public void showToast(String message, int duration) {

    }

    /**
     * Cache path: passes true so an empty or missing cached bean falls through to a network
     * request.
     */
    @Override
    public void showPage(BaseRxBean data, boolean hasData) {
        onReadData((MyInfoBean) data, true);
        setCurrentItem(UserManager.getInstance().getCurrentUserSelectedIndex());
    }

    @Override
    public void onSuccessDate(String requestCode, BaseRxBean data) {

    }

    @Override
    public void onFailData(String requestCode, String message) {
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void setActivityResult(Intent intent) {

    }

    /**
     * Same as onRefresh: starts a new network request via getData.
     */
    @Override
    public void flushData() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * Only starts the refresh indicator; it is stopped in requestDatasuccess or requestDataFail.
     */
    @Override
    public void flushComponent() {
        if (null != artLiveSwipeToLoadView) {
            artLiveSwipeToLoadView.setRefreshing(true);
        }
    }

    /**
     * Network path: stops the indicator, renders with getFromCache false, stores the bean as JSON
     * for the next cache load, then copies the avatar and name of the child at the selected index
     * into the current user and posts HEAD_FLUSH.
     */
    @Override
    public void requestDatasuccess(BaseRxBean data) {
        artLiveSwipeToLoadView.setRefreshing(false);
        MyInfoBean deliverEntity = (MyInfoBean) data;
        onReadData(deliverEntity, false);
        //缓存用户信息
        UserManager.getInstance().putMyInfo2Entity(new Gson().toJson(data));
        // Skipped when children is empty, so the stored current user keeps its old avatar and
        // name.
        if (deliverEntity != null && !deliverEntity.children.isEmpty()) {
            UserEntity.DataBean.ChildsBean currentUser = UserManager.getInstance().getCurrentUser();
            currentUser.setAvatar(deliverEntity.children.get(UserManager.getInstance().getCurrentUserSelectedIndex()).userInfo.avatar);
            currentUser.setUsername(deliverEntity.children.get(UserManager.getInstance().getCurrentUserSelectedIndex()).userInfo.username);
            UserManager.getInstance().putCurrentUser(currentUser);
            RxBus.getDefault().post("common", new BaseRxbusTag("HEAD_FLUSH"));
        }
    }

    /**
     * An empty bean from the network changes nothing on screen, while an empty cached bean starts
     * a fetch; since the network path passes false, an empty response cannot loop back into
     * another request.
     */
    private void onReadData(MyInfoBean data, boolean getFromCache) {
        if (data == null || data.children.isEmpty()) {
            if (getFromCache) {
                getData();
            }
        } else {
            // Hides the tip view before the subclass header update and the menu refill.
            onGetDataSuccess();
            updateInfo(data);
            mergeList(data);
        }
    }

    protected void onGetDataSuccess() {
        tipView.setVisibility(View.GONE);
        recycler.setVisibility(View.VISIBLE);
    }

    private void onGetDataError() {
        tipView.updateTip(CommonTipView.TIP_TYPE.DATA_ERROR);
        tipView.setVisibility(View.VISIBLE);
        recycler.setVisibility(View.GONE);
    }

    private void onNetError() {
        tipView.updateTip(CommonTipView.TIP_TYPE.NET_ERROR);
        tipView.setVisibility(View.VISIBLE);
        recycler.setVisibility(View.GONE);
    }

    @Override
    public void requestDataFail(String error) {
        artLiveSwipeToLoadView.setRefreshing(false);
        // The error string "1003" selects the network-error tip; any other string shows the
        // data-error tip, and both hide the menu list.
        if (error.equals(String.valueOf(1003))) {
            onNetError();
        } else {
            onGetDataError();
        }
    }

    protected void setListener() {
        // Tapping the tip view, whatever its type, retries the request.
        tipView.setTipListener(tipType -> onRefresh());
    }

    /**
     * Hook for subclasses with a user pager; called from showPage with the stored selected index
     * and does nothing here.
     */
    protected void setCurrentItem(int position) {
    }

    /**
     * Default hook returning no pager adapter; subclasses with a pager override it.
     */
    protected FragmentStatePagerAdapter getPagerAdapter() {
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards visibility changes to Sensors Data so hidden or shown states are tracked for
        // this fragment.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports pager visibility hints to Sensors Data after the framework records them.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets Sensors Data register the created view for automatic tracking.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}
