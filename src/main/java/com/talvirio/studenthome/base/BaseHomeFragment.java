/*
 * Builds the student home screen: a pull-to-refresh page with a banner, an icon grid, the "today
 * tips" video cards, a recent-lesson or booking panel, two ad slots, two horizontal video lists
 * and a notice list. The HomePresenter created in initView loads data. It calls back
 * getDataSuccess, getDataFail or onNetFail, and getDataSuccess stores the HomeResult and rebuilds
 * every section from it. A separate advertising request builds an AdDialogFragment, which is shown
 * only when the login, version-upgrade, device-popup, visibility and per-user stored-id/date
 * checks all pass. An RxBus subscription on the "common" channel lets other screens trigger
 * reloads, title-bar updates and the ad dialog. The subscription is released in onDestroy.
 */
package com.talvirio.studenthome.base;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener2;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.database.message.PushMessageDAO;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.net.utils.CommonUtils;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserEntity;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.DensityUtil;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.MMKVUtils;
import com.welravel.base.utils.ShowUtils;
import com.welravel.base.utils.TimeManager;
import com.welravel.base.utils.TimeUtil;
import com.welravel.classroom.presenter.VerifyRoomManager;
import com.welravel.uicommon.CommonTipView;
import com.welravel.uicommon.NoScrollGridView;
import com.welravel.uicommon.WhiteItemDecoratioin;
import com.welravel.uicommon.circleimage.CircleImageView;
import com.welravel.uicommon.refreshlayout.ArtLiveSwipeToLoadView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.artversionupgradecomponent.utils.VersionUpgradeUtlis;
import com.talvirio.basebusiness.activity.ServiceActivity;
import com.talvirio.basebusiness.bean.ClassPlanBean;
import com.talvirio.basebusiness.fragment.BaseFragment;
import com.talvirio.basebusiness.utils.RoomUtil;
import com.talvirio.basebusiness.utils.UserUtil;
import com.talvirio.basebusiness.widget.dialog.ConnectTeacherDialog;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.imageloader.base.callback.LoadCallBack;
import com.talvirio.studenthome.R;
import com.talvirio.studenthome.activity.ArtKnowlegActivity;
import com.talvirio.studenthome.activity.HomePlayerActivity;
import com.talvirio.studenthome.adapter.HomeGridViewAdapter;
import com.talvirio.studenthome.adapter.HomeVItemAdapter;
import com.talvirio.studenthome.adapter.HomeVipEntranceAdapter;
import com.talvirio.studenthome.adapter.NoticeListAdapter;
import com.talvirio.studenthome.bean.AdBean;
import com.talvirio.studenthome.bean.HomeBannerBean;
import com.talvirio.studenthome.bean.HomeLesson;
import com.talvirio.studenthome.bean.HomePushVideoBean;
import com.talvirio.studenthome.bean.HomeResult;
import com.talvirio.studenthome.bean.HomeVItemBean;
import com.talvirio.studenthome.contract.IStudentHomeContract;
import com.talvirio.studenthome.fragment.HomeFragment;
import com.talvirio.studenthome.presenter.HomePresenter;
import com.talvirio.studenthome.view.AdDialogFragment;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for the home tab. It acts as the refresh listener for the swipe layout and as the
 * view side of the home contract, so the presenter reports results back into the callbacks below.
 */
public abstract class BaseHomeFragment extends BaseFragment<IStudentHomeContract.IHomePresenter, Object, Object> implements
        OnRefreshListener, IStudentHomeContract.IHomeView {
    /**
     * The log tag is taken from HomeFragment's simple name, not from this class.
     */
    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Created in initView after the views are bound. The reload paths that may run before it
     * exists check it for null first.
     */
    private HomePresenter mPresenter;
    private ArtLiveSwipeToLoadView artLiveSwipeToLoadView;
    private NestedScrollView mScrollView;

    private CommonTipView tipView;
    private XBanner convenientBanner;
    private NoScrollGridView mNoScrollGridView;

    //今日干货
    private LinearLayout ll_todaytips_more;
    private LinearLayout ll_tips_container;
    private CircleImageView ci_tips1;
    private CircleImageView ci_tips2;
    private TextView tv_tips1;
    private TextView tv_tips2;
    private TextView tv_tipsname1;
    private TextView tv_tipsname2;
    private ImageView iv_tips1;
    private ImageView iv_tips2;
    private CardView cv_tips1;
    private CardView cv_tips2;

    //leson module
    private LinearLayout mLlClassMore;
    private TextView mPrepareClass;
    private TextView mTvDistanceClassTime;
    private ImageView mIvTeacherPortrait;
    private TextView mTvClassName;
    private TextView mTvClassTeacherName;
    private TextView mTvClassTime;
    private TextView mTvClassEnter;
    private View recentRoot;
    private View recentClassRoot;
    private View noRecentClassRoot;

    // 没有已约课
    private ConstraintLayout llLessonClass;
    private TextView btnAppointment;
    /**
     * Last successful home result. It is assigned before the sections are built, so initLesson and
     * the booking button read the current response and not the previous one.
     */
    private HomeResult result;


    //=== msb know模块
    private RecyclerView mRvKnowMsbList;
    private RecyclerView mRvTeacherMienList;

    //=== 公告模块
    private RelativeLayout mRl_notice_more;
    private RecyclerView mRvNoticeList;
    private LinearLayout mLlNoticeMore;

    // === ad模块
    private View mAd1Parent;
    private ImageView mIvAd1;
    private View mAd2Parent;
    private ImageView mIvAd2;

    //head title
    private CircleImageView logo;
    private TextView logoMsg;
    private RelativeLayout noticeL;
    private ImageView notice;
    private TextView noticeNum;
    private RelativeLayout rlBarRootView;


    /**
     * Null until advertising data with a non-empty resource URL arrives. It is reset to null on
     * refresh and when the fragment is hidden, so a stale dialog is never shown for new data.
     */
    public AdDialogFragment adDialogFragment = null;
    /**
     * Tracks hidden/shown state from onHiddenChanged. Both the resume path and the ad-data
     * callback need it to be true before they request or show the ad dialog.
     */
    public boolean isHomeFragmentShow = true;

    /**
     * Kept so onDestroy can unregister the bus subscription. Without that, events would keep
     * reaching this fragment's views after it is destroyed.
     */
    private Disposable rxbusDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View view) {
        // Views must be bound before viewSetting, which sets the scroll listener and notice icon
        // on them.
        findView(view);
        viewSetting();

        initRxbus();
        // Created last, after the views exist. Presenter callbacks such as getDataSuccess touch
        // those views directly.
        mPresenter = new HomePresenter(this);

    }

    /**
     * Subscribes to BaseRxbusTag events on the "common" channel and branches on the tag's type
     * string. Types not listed here are ignored.
     */
    private void initRxbus() {
        rxbusDisposable = RxBus.getDefault().register("common", BaseRxbusTag.class).subscribe(tag -> {
            switch (tag.getType()) {
                case "HEAD_FLUSH":
                    LoggerUtil.e("HEAD_FLUSH======");
                    setHeadBarUserInfo(logoMsg, logo);
                    break;
                case "BUNDLE_TITLE_USER":
                    LoggerUtil.e("BUNDLE_TITLE_USER====");
                    setHeadBarUserInfoPreform(tag.getBundle(),logoMsg, logo);
                    break;
                case "BUNDLE_TITLE_MESSAGE":
                    LoggerUtil.e("BUNDLE_TITLE_MESSAGE====");
                    // The payload for this type is cast to Integer, so the sender must put an
                    // unread count in the data field.
                    showMsgIconAndNumByRed((Integer) tag.getData());
                    break;
                // HOME_FLUSH and SWITCH_USER_DATA share this branch: both reload the page and then
                // re-sync push state for the current user.
                case "HOME_FLUSH":case "SWITCH_USER_DATA":
                    LoggerUtil.e("HOME_FLUSH======");
                    if(mPresenter!=null) mPresenter.requestData();
                    updatePushCountAndState();
                    break;
                case "StudentMainPageMsg":
                    if(mPresenter!=null) {
                        mPresenter.requestData();
                    }
                    break;
                case "showAdDialog":
                    // This path is stricter than the one in getAdvertisingDataSuccess. The
                    // upgrade-dialog state and device popup type must both equal 0 here, while
                    // that method only excludes certain values. It also does not check
                    // isHomeFragmentShow.
                    if (adDialogFragment != null && UserManager.getInstance().isLogin() && VersionUpgradeUtlis.getInstance().UpdateDialogState == 0
                            && UserManager.getInstance().checkDevicePopType == 0
                            && isCanShowAdvertisingDialog(id_2)) {
                        adDialogFragment.showNow(getFragmentManager(), AdDialogFragment.class.getSimpleName());
                    }

                    break;
            }

        });
    }

    /**
     * First asks other listeners to refresh the push-message count. It then resumes or stops push
     * delivery depending on whether the current user is the one the push alias was bound to. If no
     * alias user id is recorded, push state is left unchanged.
     */
    private void updatePushCountAndState() {
        RxBus.getDefault().post("common",new BaseRxbusTag("UPDATE_PUSH_MESSAGE"));
        if (PushMessageDAO.jpushAliasUserId != null) {
            if (PushMessageDAO.jpushAliasUserId.equals(UserManager.getInstance().getCurrentUserId())) {
                //当前用户是绑定极光的用户
                if (JPushInterface.isPushStopped(getContext())) {
                    JPushInterface.resumePush(getContext());
                }
            } else {
                //当前用户不是绑定极光的用户
                if (!JPushInterface.isPushStopped(getContext())) {
                    JPushInterface.stopPush(getContext());
                }
            }
        }
    }

    /**
     * Loads the notice icon as a background, hooks title scaling to scrolling, then fills the
     * title bar.
     */
    void viewSetting() {
        CommonUtils.loadBackground(notice, ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.uicommon_notice_icon, null));
        mScrollView.setOnScrollChangeListener(new OnScrollListener());
        titleBarSetting();

    }

    @Override
    public void titleBarSetting() {
        super.titleBarSetting();
        // The unread count arrives through a callback, so the red badge is updated whenever that
        // callback runs, not before this method returns.
        UserUtil.getUnRedCount(getActivity(), i -> showMsgIconAndNumByRed(i));
    }

    /**
     * Passes the same red drawable family for all three badge styles, so only the count decides
     * what showMsgIconAndNum displays.
     */
    private void showMsgIconAndNumByRed(int i) {
        showMsgIconAndNum(i,notice, noticeNum, R.drawable.basebusiness_shape_ff3300, R.drawable.basebusiness_shape_ff3300r, R.drawable.basebusiness_shape_ff3300r);
    }

    private void findView(View view) {
        recentRoot = view.findViewById(R.id.ll_lesson);
        recentClassRoot = view.findViewById(R.id.recent_class_root);
        noRecentClassRoot = view.findViewById(R.id.no_recent_class_root);
        llLessonClass = view.findViewById(R.id.llLessonClass);
        mIvAd1 = view.findViewById(R.id.iv_ad_1);
        mAd1Parent = view.findViewById(R.id.cv_ad_1_parent);
        mIvAd2 = view.findViewById(R.id.iv_ad_2);
        mAd2Parent = view.findViewById(R.id.cv_ad_2_parent);
        mLlNoticeMore = view.findViewById(R.id.ll_notice_more);
        mRl_notice_more = view.findViewById(R.id.Rl_notice_more);
        mRvNoticeList = view.findViewById(R.id.rv_notice_list);

        mRvKnowMsbList = view.findViewById(R.id.rv_know_msb_video_list);
        mRvTeacherMienList = view.findViewById(R.id.rv_teacher_mien_video_list);
        // Both video lists scroll horizontally and get a 16dp item decoration. The dp-to-px
        // conversion depends on screen density.
        mRvKnowMsbList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRvKnowMsbList.addItemDecoration(new WhiteItemDecoratioin(DensityUtil.dip2px(getContext(),16)));
        mRvTeacherMienList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRvTeacherMienList.addItemDecoration(new WhiteItemDecoratioin(DensityUtil.dip2px(getContext(),16)));

        mTvDistanceClassTime = view.findViewById(R.id.tv_distance_class_time);
        mPrepareClass = view.findViewById(R.id.tv_class_prepare);
        mIvTeacherPortrait = view.findViewById(R.id.iv_teacher_portrait);
        mTvClassName = view.findViewById(R.id.tv_class_name);
        mTvClassTeacherName = view.findViewById(R.id.tv_class_teacher_name);
        mTvClassTime = view.findViewById(R.id.tv_class_time);
        mTvClassEnter = view.findViewById(R.id.tv_class_enter);

        mLlClassMore = view.findViewById(R.id.ll_class_more);

        artLiveSwipeToLoadView = view.findViewById(R.id.swipeToLoadView);
        artLiveSwipeToLoadView.setOnRefreshListener(this);
        // Only pull-to-refresh is used on this page. Load-more is turned off.
        artLiveSwipeToLoadView.setLoadMoreEnabled(false);

        mScrollView = view.findViewById(R.id.home_scrollview);
        tipView = view.findViewById(R.id.tipView);
        convenientBanner = view.findViewById(R.id.banner);
        //设置动画
        convenientBanner.setPageTransformer(Transformer.Default);
        // The banner's page indicator points are hidden.
        convenientBanner.setPointsIsVisible(false);

        mNoScrollGridView = view.findViewById(R.id.home_gridview);

        //今日干货
        ll_tips_container = view.findViewById(R.id.ll_tips_container);
        ll_todaytips_more = view.findViewById(R.id.ll_todaytips_more);
        ci_tips1 = view.findViewById(R.id.ci_tips1);
        ci_tips2 = view.findViewById(R.id.ci_tips2);
        tv_tips1 = view.findViewById(R.id.tv_tips1);
        tv_tips2 = view.findViewById(R.id.tv_tips2);
        tv_tipsname1 = view.findViewById(R.id.tv_tipsname1);
        tv_tipsname2 = view.findViewById(R.id.tv_tipsname2);
        iv_tips1 = view.findViewById(R.id.iv_tips1);
        iv_tips2 = view.findViewById(R.id.iv_tips2);
        cv_tips1 = view.findViewById(R.id.cv_tips1);
        cv_tips2 = view.findViewById(R.id.cv_tips2);

        btnAppointment = view.findViewById(R.id.btnAppointment);

        //head title
        logo = view.findViewById(R.id.logo);
        logoMsg = view.findViewById(R.id.logoMsg);
        noticeL = view.findViewById(R.id.noticeL);
        notice = view.findViewById(R.id.notice);
        noticeNum = view.findViewById(R.id.noticeNum);
        rlBarRootView = view.findViewById(R.id.rl_barrootview);
        setListener(view);


        // Banner auto-play is paused while the user starts a pull and resumed if the pull is
        // cancelled. A completed refresh resumes it in the data callbacks instead.
        artLiveSwipeToLoadView.setOnRefreshListener2(new OnRefreshListener2() {
            @Override
            public void prepare() {
                if (null != convenientBanner) {
                    convenientBanner.stopAutoPlay();
                }
            }

            @Override
            public void cancel() {
                if (null != convenientBanner) {
                    convenientBanner.startAutoPlay();
                }
            }
        });
    }

    /**
     * Ends the refresh spinner, restarts the banner and switches from the tip view back to
     * content. It then rebuilds each section from the response. The lesson slot depends on whether
     * there is a current lesson and, if not, on VIP status.
     */
    @Override
    public void getDataSuccess(HomeResult result) {
        this.result = result;
        artLiveSwipeToLoadView.setRefreshing(false);
        if (null != convenientBanner) {
            convenientBanner.startAutoPlay();
        }
        onGetDataSuccess();
        initBanner(result.indexbanner);
        initIcon(result.indexicon, result.userData);
        initTodayTips(result);
        // With a current lesson, ad slot 1 is hidden and the lesson card is shown. A non-VIP user
        // without a lesson gets ad slot 1 instead of the lesson area. A VIP without a lesson gets
        // the no-lesson or booking panel from initLesson(null).
        if (result.currentLesson != null) {
            mAd1Parent.setVisibility(View.GONE);
            initLesson(result.currentLesson);
        }else{
            if(!result.isVip()){
                recentRoot.setVisibility(View.GONE);
                mAd1Parent.setVisibility(View.VISIBLE);
                initAd(result.ad, mIvAd1, mAd1Parent);
            }else{
                initLesson(null);
                mAd1Parent.setVisibility(View.GONE);
            }
        }
        // Ad slot 2 and the lists below are filled in every case, independent of the lesson
        // branch.
        initAd(result.adTwo, mIvAd2, mAd2Parent);
        initVList(result.aboutMsb, mRvKnowMsbList);
        initVList(result.teacherProfile, mRvTeacherMienList);
        initNotice(result.notices, result.noticemore);
    }


    /**
     * Server-side failure: the message is shown as a toast and the data-error tip replaces the
     * content.
     */
    @Override
    public void getDataFail(String msg) {
        artLiveSwipeToLoadView.setRefreshing(false);
        if (null != convenientBanner) {
            convenientBanner.startAutoPlay();
        }
        ShowUtils.toast(msg);
        onGetDataError();
    }

    /**
     * Network failure: same cleanup as getDataFail, but with the network-error tip and no toast.
     */
    @Override
    public void onNetFail() {
        artLiveSwipeToLoadView.setRefreshing(false);
        if (null != convenientBanner) {
            convenientBanner.startAutoPlay();
        }
        onNetError();
    }

    /**
     * Builds a new dialog from the first-page advert only when that advert has a resource URL.
     * Otherwise it returns and leaves adDialogFragment as it was.
     */
    @Override
    public void getAdvertisingDataSuccess(AdBean adBean) {
        LoggerUtil.e("GET_AD_INFO===="+adDialogFragment);
        if (adBean.firstPageAdvert == null || TextUtils.isEmpty(adBean.firstPageAdvert.resourceUrl)) {
            return ;
        }
        adDialogFragment = new AdDialogFragment();

        // The advert id is stored in id_2 so the bus-triggered "showAdDialog" path can repeat the
        // stored-id/date check later.
        id_2 = adBean.firstPageAdvert.id;
        Bundle bundle = new Bundle();
        bundle.putInt("id", adBean.firstPageAdvert.id);
        bundle.putString("resourceUrl", adBean.firstPageAdvert.resourceUrl);
        bundle.putString("otherUrl", adBean.firstPageAdvert.otherUrl);
        bundle.putString("clickReportUrl", adBean.firstPageAdvert.clickReportUrl);
        adDialogFragment.setArguments(bundle);

        // All callbacks are empty, so this request's only effect is the image loader's own loading
        // and full disk caching of the ad image.
        ImageLoader.with(mContext).load(adBean.firstPageAdvert.resourceUrl).diskCacheStrategy("All").dontAnimate().scaleType("CenterCrop").into(new LoadCallBack<Drawable>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                //空实现
            }

            @Override
            public void onProgress(int progress, String attachInfo) {
                //空实现
            }

            @Override
            public void onLoadSuccess(Drawable resource) {
                //空实现
            }

            @Override
            public void onLoadError(Drawable errorDrawable, Exception e) {
                //空实现

            }
        });
        // Shows the dialog immediately only when the upgrade-dialog state is none of -1, 1 or 4,
        // the device popup type is not -1, the user is logged in, the fragment is visible, and
        // isCanShowAdvertisingDialog allows this id.
        if(adDialogFragment!=null && (VersionUpgradeUtlis.getInstance().UpdateDialogState != -1 && VersionUpgradeUtlis.getInstance().UpdateDialogState != 1 && VersionUpgradeUtlis.getInstance().UpdateDialogState != 4)
                && UserManager.getInstance().checkDevicePopType != -1
                && UserManager.getInstance().isLogin() && isHomeFragmentShow && isCanShowAdvertisingDialog(id_2)){
            adDialogFragment.showNow(getFragmentManager(), AdDialogFragment.class.getSimpleName());
        }
    }

    private void setListener(View view) {
        // Any action on the tip view runs a full refresh, the same as a pull.
        tipView.setTipListener(type -> onRefresh());

        // Logged-in users go to the push message screen. Everyone else goes to login. The click is
        // tracked in both cases.
        noticeL.setOnClickListener(v -> {
            if (UserManager.getInstance().isLogin()) {
                UmengEventBean.getInstance().umengEvent(getContext(),"1_4_5_click_index_info");
                ARouter.getInstance().build("/student/StudentPushMessageActivity").navigation();
            } else {
                gotoLoginActivity();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    /**
     * The extras are passed to the login route exactly as given. Their meaning is defined by the
     * login screen.
     */
    private void gotoLoginActivity() {
        Bundle loginBundle = new Bundle();
        loginBundle.putBoolean("isMute", false);
        loginBundle.putInt("pageFrom", -9);
        loginBundle.putInt("isShowTop", -99);

        ARouter.getInstance().build("/studentlogin/StuLoginActivity").with(loginBundle).navigation();
    }

    private void gotoWebViewActivity(String url, String title) {
        Bundle webIntent = new Bundle();
        webIntent.putString("extra_url", url);
        webIntent.putString("extra_title", title);
        ARouter.getInstance().build("/student/StudentWebViewActivity").with(webIntent).navigation();
    }

    /**
     * Clears the current ad dialog so that the advertising request started here builds a fresh
     * one. Page data and ad data are then requested together.
     */
    @Override
    public void onRefresh() {
        adDialogFragment=null;
        if(null!=mPresenter) {
            mPresenter.requestData();
            mPresenter.requestAdvertisingData(mContext);
        }
    }

    /**
     * 初始化轮播图
     */
    private void initBanner(final List<HomeBannerBean> mList) {
        if (mList == null) {
            return;
        }
        convenientBanner.setPageChangeDuration(6000);
        convenientBanner.setAutoPlayAble(mList.size() > 1);
        convenientBanner.setBannerData(R.layout.studenthome_item_xbanner, mList);
        convenientBanner.loadImage((banner, model, view, position) -> {
            HomeBannerBean bannerBean = (HomeBannerBean) model;
            ImageView bannerImxageView = (ImageView) view.findViewById(R.id.image_large);
            ImageLoader.with(getContext()).load(bannerBean.icon).into(bannerImxageView);
        });
        // The banner height is half the screen width, for example 540 px on a 1080 px wide screen.
        convenientBanner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.getScreenWidth(getContext()) / 2));
        convenientBanner.setOnItemClickListener((banner, model, view, position) -> {
            HomeBannerBean bannerBean = (HomeBannerBean) model;
            Map<String, String> data1 = new HashMap<>();
            // The reported position is 1-based, so the first banner is sent as "1".
            data1.put("weizhi", String.valueOf((position + 1)));
            UmengEventBean.getInstance().umengEvent(getContext(), "1_4_0_click_index_banner", data1);
            // Type 5 opens customer service regardless of login state. Other types need login when
            // regtype is non-zero, and do nothing when the URL is empty.
            if (bannerBean.type == 5) {
                // 打开在线客服
                UmengEventBean.getInstance().umengEvent(getContext(),"click_service");
                ServiceActivity.start(getContext());
            } else {
                if (!UserManager.getInstance().isLogin() && bannerBean.regtype != 0) {
                    gotoLoginActivity();
                    return;
                } else if (TextUtils.isEmpty(bannerBean.url)) {
                    return;
                }
                // 上报advertisementId
                mPresenter.advertisementClickReport(bannerBean.id + "");

                gotoWebViewActivity(bannerBean.url, bannerBean.title);
            }
        });
        //没有banner时隐藏
        if (mList.size() == 0) {
            convenientBanner.setVisibility(View.GONE);
        } else {
            convenientBanner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * VIP users (isVip equal to "1") get a three-column grid with the VIP entrance adapter.
     * Everyone else, including a null user block, gets a four-column grid with the standard
     * adapter.
     */
    private void initIcon(final List<HomeBannerBean> mList, HomeResult.IsVip homeUserData) {
        BaseAdapter adapter = null;
        if (homeUserData != null && homeUserData.isVip != null && "1".equals(homeUserData.isVip)) {
            // 是否是会员
            mNoScrollGridView.setNumColumns(3);
            adapter = new HomeVipEntranceAdapter(getContext(), mList);
        } else {
            mNoScrollGridView.setNumColumns(4);
            adapter = new HomeGridViewAdapter(getContext(), mList);
        }
        mNoScrollGridView.setAdapter(adapter);
        mNoScrollGridView.setOnItemClickListener((parent, view, position, id) -> {
            HomeBannerBean bannerBean = (HomeBannerBean) parent.getItemAtPosition(position);
            Map<String, String> data1 = new HashMap<>();
            data1.put("title", bannerBean.title);
            UmengEventBean.getInstance().umengEvent(getContext(),"1_4_0_click_index_icon",data1);

            // Three specific titles send extra analytics events on top of the generic icon event.
            // Navigation below does not depend on them.
            if ("邀请有礼".equals(bannerBean.title)){
                UmengEventBean.getInstance().umengEvent(getContext(),"1_9_0_msb1v1_hp_yqyl");
                UmengEventBean.getInstance().umengEvent(getContext(), "1_9_0_app_ff_syyqyl");
            }
            if ("金币商城".equals(bannerBean.title)) {
                UmengEventBean.getInstance().umengEvent(getContext(), "1_9_0_app_ff_syjbsc");
            }
            if ("学习报告".equals(bannerBean.title)) {
                UmengEventBean.getInstance().umengEvent(getContext(), "1_9_0_app_ff_syxxbg");
            }
            // An icon with a non-zero regtype sends logged-out users to login instead of the web
            // page. Tracking runs on both paths.
            if (!UserManager.getInstance().isLogin() && bannerBean.regtype != 0) {
                gotoLoginActivity();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
            gotoWebViewActivity(bannerBean.url, bannerBean.title);
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
    }

    /**
     * 今日干货
     */
    private void initTodayTips(HomeResult result) {
        if (result == null || !result.isVip() || result.pushVideo == null || result.pushVideo.isEmpty()) {
            ll_tips_container.setVisibility(View.GONE);
            return;
        }
        ll_todaytips_more.setOnClickListener(view -> {
            // With no video list URL, the "more" link shows a toast instead of opening the list.
            if (TextUtils.isEmpty(result.publishVideoUrl)) {
                Toast.makeText(getContext(), "小知识视频列表为空", Toast.LENGTH_SHORT).show();
            }else {
                UmengEventBean.getInstance().umengEvent(getContext(),"1_9_5_app_sy_mrxzs_ckgd");
                // -1 opens the knowledge video list without a specific video. The cards below pass
                // their own video id.
                gotoArtKnowledgeVideoList(-1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        HomePushVideoBean homePushVideoBean1 = result.pushVideo.get(0);
        ll_tips_container.setVisibility(View.VISIBLE);
        tv_tips1.setText(homePushVideoBean1.title);
        tv_tipsname1.setText(homePushVideoBean1.name);
        ImageLoader.with(getContext()).load(homePushVideoBean1.cover).placeholder(R.drawable.studenthome_icon).error(R.drawable.studenthome_icon).into(iv_tips1);
        ImageLoader.with(getContext()).load(homePushVideoBean1.avatar).placeholder(R.drawable.uicommon_icon_mine_head).error(R.drawable.uicommon_icon_mine_head).into(ci_tips1);
        cv_tips1.setOnClickListener(view -> {
            gotoArtKnowledgeVideoList(homePushVideoBean1.id);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // The second card is filled only when a second video exists. With a single video, the
        // second card's views are not touched here.
        if (result.pushVideo.size() > 1) {
            HomePushVideoBean homePushVideoBean2 = result.pushVideo.get(1);
            tv_tips2.setText(homePushVideoBean2.title);
            tv_tipsname2.setText(homePushVideoBean2.name);
            ImageLoader.with(getContext()).load(homePushVideoBean2.cover).placeholder(R.drawable.studenthome_icon).error(R.drawable.studenthome_icon).into(iv_tips2);
            ImageLoader.with(getContext()).load(homePushVideoBean2.avatar).placeholder(R.drawable.uicommon_icon_mine_head).error(R.drawable.uicommon_icon_mine_head).into(ci_tips2);
            cv_tips2.setOnClickListener(view -> {
                gotoArtKnowledgeVideoList(homePushVideoBean2.id);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }



    /**
     * A null or empty list returns early, so the RecyclerView keeps whatever adapter it already
     * had.
     */
    private void initVList(List<HomeVItemBean> data, RecyclerView view) {
        if (data == null || data.size() <= 0) {
            return;
        }
        HomeVItemAdapter adapter = new HomeVItemAdapter(data);
        adapter.setOnVItemClickListener((homeVItemBean, pos) -> {
            // The list is chosen by view id. The first list reports event suffix pos+1 and player
            // type 1; the second reports pos+5 and player type 2. For example, tapping item 0 in
            // the second list sends suffix 5 and opens the player with type 2, position 1.
            if(view.getId() == R.id.rv_know_msb_video_list){
                UmengEventBean.getInstance().umengEvent(getContext(),"1_4_5_click_vidoe"+(pos+1));
                HomePlayerActivity.start(getContext(), homeVItemBean.title, homeVItemBean.url,1,pos+1);
            }else if(view.getId() == R.id.rv_teacher_mien_video_list){
                UmengEventBean.getInstance().umengEvent(getContext(),"1_4_5_click_vidoe"+(pos+5));
                HomePlayerActivity.start(getContext(), homeVItemBean.title, homeVItemBean.url,2,pos+1);
            }
        });
        view.setAdapter(adapter);
    }

    /**
     * A null list leaves the notice section as it was. An empty list hides both the header and the
     * list.
     */
    private void initNotice(List<HomeBannerBean> data, final String url) {
        if (data == null) {
            return;
        }

        // One map is shared by both click handlers. Each handler overwrites the "dianji" key
        // before sending, so each event carries only its own value.
        Map<String, String> data1 = new HashMap<>();
        mLlNoticeMore.setOnClickListener(v -> {
            data1.put("dianji","gengduo");
            UmengEventBean.getInstance().umengEvent(getContext(),"1_4_0_click_index_notice",data1);
            gotoWebViewActivity(url, "");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mRvNoticeList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        NoticeListAdapter adapter = new NoticeListAdapter(data);
        adapter.setOnNoticeItemClickListener(item -> {
            data1.put("dianji","liebiao");
            UmengEventBean.getInstance().umengEvent(getContext(),"1_4_0_click_index_notice",data1);
            gotoWebViewActivity(item.url,"");
            // Notice clicks are reported by id after the web page is opened. The "more" link is
            // not reported this way.
            mPresenter.noticeReport(item.id +"");
        });
        mRvNoticeList.setAdapter(adapter);
        if (data.size() == 0) {
            mRl_notice_more.setVisibility(View.GONE);
            mRvNoticeList.setVisibility(View.GONE);
        } else {
            mRl_notice_more.setVisibility(View.VISIBLE);
            mRvNoticeList.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Content and tip view are mutually exclusive. Success hides the tip, and each error path
     * hides the content.
     */
    private void onGetDataSuccess() {
        tipView.setVisibility(View.GONE);
        artLiveSwipeToLoadView.setVisibility(View.VISIBLE);
    }

    private void onGetDataError() {
        tipView.updateTip(CommonTipView.TIP_TYPE.DATA_ERROR);
        tipView.setVisibility(View.VISIBLE);
        artLiveSwipeToLoadView.setVisibility(View.GONE);
    }

    private void onNetError() {
        tipView.updateTip(CommonTipView.TIP_TYPE.NET_ERROR);
        tipView.setVisibility(View.VISIBLE);
        artLiveSwipeToLoadView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        RxBus.getDefault().unregister(rxbusDisposable);

    }

    /**
     * Page data is reloaded on every resume. The ad request runs only while the fragment is marked
     * as visible, so a hidden home tab does not fetch or pop up ads.
     */
    @Override
    public void onResume() {
        LoggerUtil.e("homeFragment onResume=====");
        super.onResume();
        if (null != mPresenter) {
            mPresenter.requestData();
            if(isHomeFragmentShow){
                mPresenter.requestAdvertisingData(mContext);
            }
        }
        // Paired with stopAutoPlay in onPause, so the banner only cycles while the page is in the
        // foreground.
        convenientBanner.startAutoPlay();
        MobclickAgent.onPageStart(HomeFragment.class.getName()); //统计页面
    }


    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page session opened in onResume under the same page name.
        convenientBanner.stopAutoPlay();
        MobclickAgent.onPageEnd(HomeFragment.class.getName());
    }

    /**
     * Feeds the vertical scroll offset to the inherited title-scaling method, so the header bar
     * reacts as the page scrolls.
     */
    private class OnScrollListener implements NestedScrollView.OnScrollChangeListener {

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            scaleTitleViewByScrollY(scrollY,rlBarRootView,logo,logoMsg);
        }
    }

    /**
     * Applies a new child profile to this page's own logo and name views after the base class has
     * handled it.
     */
    @Override
    public void changeTitleUserInfo(UserEntity.DataBean.ChildsBean newInfo) {
        super.changeTitleUserInfo(newInfo);
        LoggerUtil.e("home changeTitleUserInfo==== ");
        changeTitleUserInfo(logo,logoMsg,newInfo);
    }

    /**
     * Shows the slot only when the bean has a non-empty image URL; otherwise the slot is hidden.
     * The click handler branches on which ImageView was tapped.
     */
    private void initAd(HomeBannerBean homeBannerBean, ImageView adImage, View adParent) {
        if (homeBannerBean != null && !TextUtils.isEmpty(homeBannerBean.icon)) {
            adParent.setVisibility(View.VISIBLE);
            ImageLoader.with(getContext()).load(homeBannerBean.icon).placeholder(R.mipmap.banner).error(R.mipmap.banner).into(adImage);
            adImage.setOnClickListener(v -> {
                int viewId = v.getId();
                // Slot 1 sends logged-out users to login when regtype is non-zero, with an extra
                // event only when regtype is 1. Logged-in users get a different event. Type 5 then
                // opens customer service instead of a web page.
                if (viewId == R.id.iv_ad_1) {
                    if (!UserManager.getInstance().isLogin()  && homeBannerBean.regtype != 0) {
                        if (1 == homeBannerBean.regtype) {
                            Map<String, String> data1 = new HashMap<>();
                            data1.put("leixing", "mianfeilinqu");
                            UmengEventBean.getInstance().umengEvent(getContext(), "1_4_0_click_index_freeget", data1);
                        }
                        gotoLoginActivity();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    } else if (UserManager.getInstance().isLogin()) {
                        Map<String, String> data1 = new HashMap<>();
                        data1.put("leixing", "lianxikechengguwen");
                        UmengEventBean.getInstance().umengEvent(getContext(), "1_4_0_click_index_freeget", data1);
                    }
                    if (homeBannerBean.type == 5) {
                        // 打开在线客服
                        ServiceActivity.start(getContext());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                } else if (viewId == R.id.iv_ad_2) {
                    // Slot 2 sends only its own event and always goes to the web page.
                    UmengEventBean.getInstance().umengEvent(getContext(), "1_4_3_click_index_operation");
                }
                gotoWebViewActivity(homeBannerBean.url,homeBannerBean.title);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            });
        } else {
            adParent.setVisibility(View.GONE);
        }
    }


    /**
     * Always makes the lesson area visible. With a lesson it fills the recent-lesson card; with
     * null it shows either the empty panel or the booking panel, chosen from the stored result.
     */
    private void initLesson(HomeLesson currentLesson) {
        recentRoot.setVisibility(View.VISIBLE);
        if (currentLesson != null) {
            // 展示最近课程,隐藏联系课程
            recentClassRoot.setVisibility(View.VISIBLE);
            noRecentClassRoot.setVisibility(View.GONE);
            llLessonClass.setVisibility(View.GONE);
            // The prepare button looks enabled only when the lesson has a course id. The listener
            // checks cid again because setting a click listener makes the view clickable again.
            changeTextUI(mPrepareClass, currentLesson.cid != 0);
            mPrepareClass.setOnClickListener(view -> {
                if (currentLesson.cid != 0) {
                    Bundle courseBundle = new Bundle();
                    // datetime is a long and is cast to int for this extra.
                    courseBundle.putInt("datetime", (int) currentLesson.datetime);
                    courseBundle.putString("teacherId", currentLesson.teacher_id + "");
                    courseBundle.putString("cid", currentLesson.cid + "");
                    courseBundle.putString("lessontype", currentLesson.lessontype + "");

                    UmengEventBean.getInstance().umengEvent(getContext(),"1_9_0_app_sy_sykqyx");
                    ARouter.getInstance().build("/studenttimetable/LessonDetailActivity").with(courseBundle).navigation();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });

            // details data
            ImageLoader.with(getContext())
                    .load(currentLesson.cover)
                    .transform("CropCircle")
                    .radius(8)
                    .placeholder(R.drawable.studenthome_recent_class_default_work)
                    .error(R.drawable.studenthome_recent_class_default_work)
                    .into(mIvTeacherPortrait);

            long currentTime = TimeManager.getCurrentTime();

            // datetime is in seconds and is scaled to milliseconds before subtracting the current
            // time. For example, a datetime of 1000 s and a current time of 400000 ms gives 600000
            // ms until class.
            String duration = TimeUtil.formatDuration(getContext(), (currentLesson.datetime * 1000L) - currentTime);
            String text = String.format(getContext().getString(R.string.studenthome_recent_class_distance), duration);
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff3300"));
            // Everything from character index 5 to the end is coloured red. For a 12-character
            // text, characters 5 to 11 are coloured.
            spannableString.setSpan(colorSpan, 5, text.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvDistanceClassTime.setText(spannableString);
            mTvClassTeacherName.setText(String.format(getContext().getString(R.string.studenthome_recent_class_teacher), currentLesson.teacherName));
            mTvClassName.setText(currentLesson.title);
            mTvClassTime.setText(String.format(getContext().getString(R.string.studenthome_recent_class_time), currentLesson.lessontime));
            // The enter button is active only when RoomUtil.joinRoom accepts the room, start time
            // and length. Otherwise it shows the alternate label and is greyed out.
            if (RoomUtil.joinRoom(currentLesson.room, currentLesson.datetime, currentLesson.timelength)) {
                mTvClassEnter.setText(getResources().getString(R.string.uicommon_text_enter_class));
                changeTextUI(mTvClassEnter, true);
                mTvClassEnter.setOnClickListener(view -> {
                    ClassPlanBean classPlanBean = new ClassPlanBean();
                    classPlanBean.id = currentLesson.lessonTimeId;
                    classPlanBean.courseid = String.valueOf(currentLesson.cid);
                    classPlanBean.datetime = currentLesson.datetime;
                    classPlanBean.endtime = 0;
                    // Lesson type 1 maps to plan type 1. Every other lesson type maps to 2.
                    // endtime is always 0 here.
                    if (currentLesson.lessontype == 1) {
                        classPlanBean.type = 1;
                    } else {
                        classPlanBean.type = 2;
                    }

                    HashMap<String, String> data1 = new HashMap<>();
                    data1.put("dianji", "jinrujiaoshi");
                    UmengEventBean.getInstance().umengEvent(getContext(), "1_4_3_click_gengduo_jinrujiaoshi", data1);



                    VerifyRoomManager.getInstance()
                            .with(getActivity())
                            .setRoomId(currentLesson.room)
                            .setCourseId(String.valueOf(currentLesson.cid))
                            .setObject(classPlanBean)
                            .entryClassRoom("FROM_HOME");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
            } else {
                mTvClassEnter.setText(getResources().getString(R.string.uicommon_text_enter_class2));
                changeTextUI(mTvClassEnter, false);
            }
        } else {

            recentClassRoot.setVisibility(View.GONE);
            // Without a result, user data or the open-order flag, the plain no-lesson panel is
            // shown. With the flag set, the booking panel is shown instead.
            if (result == null || result.userData == null || !result.userData.openOrderTimes) {
                noRecentClassRoot.setVisibility(View.VISIBLE);
                llLessonClass.setVisibility(View.GONE);
            } else {
                noRecentClassRoot.setVisibility(View.GONE);
                llLessonClass.setVisibility(View.VISIBLE);
                // The remaining class count is captured when the button is bound. A later change
                // only takes effect after the next data load rebinds it.
                int remainClassNum = (int) result.userData.remainClassNum;
                btnAppointment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no classes left, a teacher-contact dialog with the user's mobile
                        // number is shown. Otherwise booking eligibility is fetched.
                        if (remainClassNum == 0) {
                            if (result != null && result.userData != null) {
                                ConnectTeacherDialog connectTeacherDialog = new ConnectTeacherDialog(getContext(), result.userData.mobile, 0);
                                connectTeacherDialog.show();
                            }
                        } else {
                            //获取预约资格数据
                            getAppointmentData();

                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
        mLlClassMore.setOnClickListener(view -> {
            HashMap<String, String> data1 = new HashMap<>();
            data1.put("dianji", "gengduo");
            UmengEventBean.getInstance().umengEvent(getContext(), "1_4_3_click_gengduo_jinrujiaoshi", data1);
            UmengEventBean.getInstance().umengEvent(getContext(), "1_9_0_app_sy_syjqkcgd");

            // Switching to the class list is requested over the bus; this fragment does not
            // navigate itself.
            RxBus.getDefault().post("common",new BaseRxbusTag("EVENT_CLASS_LIST"));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

    }

    /**
     * Toggles clickability, text colour and background together, so the enabled and disabled looks
     * stay consistent.
     */
    private void changeTextUI(TextView textView, boolean enterClass) {
        if (enterClass) {
            textView.setClickable(true);
            textView.setTextColor(getResources().getColor(R.color.basebusiness_ff3300));
            textView.setBackground(getContext().getResources().getDrawable(R.drawable.studenthome_recent_class_btn_enable_bg));
        } else {
            textView.setClickable(false);
            textView.setTextColor(getResources().getColor(R.color.color999999));
            textView.setBackground(getContext().getResources().getDrawable(R.drawable.studenthome_recent_class_btn_disable_bg));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void loadData() {

    }

    /**
     * After the base class handles the inserted time, a teacher-contact dialog is shown with mode
     * 1.
     */
    @Override
    protected void insertData(String week, String day, String time) {
        super.insertData(week,day,time);
        ConnectTeacherDialog connectTeacherDialog = new ConnectTeacherDialog(getContext(),1);
        connectTeacherDialog.show();
    }

    /**
     * Hiding the tab hides a visible ad dialog and drops it. Showing the tab again requests new ad
     * data.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isHomeFragmentShow = true;
            // 重新显示时再次请求广告数据
            mPresenter.requestAdvertisingData(mContext);
        } else {
            if (adDialogFragment != null && adDialogFragment.getDialog() != null && adDialogFragment.getDialog().isShowing()) {
                adDialogFragment.getDialog().hide();
                // Writing -1 as this user's stored ad id makes isCanShowAdvertisingDialog see a
                // different id next time, unless the advert id itself is -1.
                MMKVUtils.getInstance().encodeInt("advertisingID" + UserManager.getInstance().getCurrentUserId(), -1);
            }
            isHomeFragmentShow = false;
            adDialogFragment =null;
        }
    }

    /**
     * Opens the knowledge video list with the given id as the "videoId" extra.
     */
    public void gotoArtKnowledgeVideoList(int vedio_id) {
        Intent intent = new Intent(getActivity(), ArtKnowlegActivity.class);
        intent.putExtra("videoId",vedio_id);
        startActivity(intent);
    }

    /**
     * Id of the most recent first-page advert. It is set in getAdvertisingDataSuccess and checked
     * by both dialog-show paths.
     */
    private int id_2;

    /**
     * Allows the dialog when this user's stored ad id differs from the given id, with -1 as the
     * default when nothing is stored. If the ids match, it allows the dialog only when the stored
     * date string differs from today's stampToDate value. For example, stored id 7 with stored
     * date equal to today blocks id 7 but allows id 8.
     */
    private boolean isCanShowAdvertisingDialog(int id) {
        String uerId = UserManager.getInstance().getCurrentUserId();
        int oldId = MMKVUtils.getInstance().decodeInt("advertisingID" + uerId, -1);
        if (oldId != id) {
            return true;
        }

        String storeDate = MMKVUtils.getInstance().decodeString("showAdDialogTime" + uerId, null);
        if (!TextUtils.equals(storeDate, TimeManager.stampToDate(System.currentTimeMillis()))) {
            return true;
        }
        return false;
    }

}
