/*
 * Teacher personal-center screen: it runs its own view creation, showing a lesson summary, a
 * level-and-equity card and a menu list fed by a Presenter. onCreateView inflates the layout,
 * creates the Presenter, finds views, attaches a TecMineAdapter, calls initRxBus, sets listeners
 * and then asks the Presenter for cached data. getData requests fresh detail for the current user;
 * a successful reply goes through requestDatasuccess into onReadData, which fills the header
 * through updateInfo and the menu through mergeList, after which the reply is cached as JSON in
 * UserManager and a HEAD_FLUSH tag is posted. Click handlers read the last stored mData to open
 * web pages.
 */
package com.talvirio.personalcenter.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.net.bean.BaseRxBean;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.ShowUtils;
import com.welravel.uicommon.CommonTipView;
import com.welravel.uicommon.FullyLinearLayoutManager;
import com.welravel.uicommon.refreshlayout.ArtLiveSwipeToLoadView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.adapter.MineMenuAdapter;
import com.talvirio.basebusiness.bean.MyInfoBean;
import com.talvirio.basebusiness.bean.TeacherMineDetailBean;
import com.talvirio.basebusiness.fragment.MineFragment;
import com.talvirio.basebusiness.mvp.contract.BusinessContract;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.imageloader.base.callback.LoadCallBack;
import com.talvirio.personalcenter.R;
import com.talvirio.personalcenter.adapter.TecMineAdapter;
import com.talvirio.personalcenter.presenter.Presenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc    : 老师端个人中心
 */
public class TchMineFragment extends MineFragment {

    /**
     * Created in onCreateView with this fragment as its view; setPresenter ignores what it is
     * given, so this field is the Presenter in use.
     */
    private Presenter mPresenter;

    /**
     * Lesson summary labels, filled from the lesson detail in updateInfo.
     */
    private TextView mMonthView, mTrialCourseView, mFormalCourseView, mSingleCourseView;
    private View mCourseDetailView;
    private View mLevelEquityView;
    private View mNoEqLayout, mEqLayout;
    private TextView mEqTeacherName, mTeacherLevel;
    private View mEqResumView;
    private TextView mTargetLevel, mProgressValueView;
    private ProgressBar mGradeProgress;
    private TextView mLeveTipView;
    private TextView mTeacherName;
    private View mResumView;
    private View mHeadLevelFlView;
    private TextView mTeacherIdView, mTeacherNoEquityIdView;
    /**
     * Last detail reply shown by updateInfo; null until the first load, which the click listeners
     * check before navigating.
     */
    private TeacherMineDetailBean mData;

    @Override
    public int getLayoutResID() {
        return R.layout.uicommon_fragment_new_mine;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResID(), container, false);
        // The Presenter must exist before loadCacheData at the end of this method; each new view
        // gets a new Presenter.
        mPresenter = new Presenter(this);

        // initView runs first because the recycler setup and setListener below use the views it
        // finds.
        initView(view);

        LinearLayoutManager norlayoutManager = new FullyLinearLayoutManager(getContext());
        norlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(norlayoutManager);
        // Stored in the base field mineMenuAdapter; mergeList refreshes it after refilling list,
        // the list the adapter was built on.
        mineMenuAdapter = (MineMenuAdapter) initAdapter();
        recycler.setAdapter(mineMenuAdapter);

        initRxBus();
        initTipViewPosition();
        setListener();

        // Runs last, once views, adapter and listeners exist; fresh data comes separately through
        // getData.
        mPresenter.loadCacheData();

        return view;
    }

    @Override
    protected void setListener() {
        super.setListener();
        mCourseDetailView.setOnClickListener(v -> {
            // Both early returns still record the click with the Sensors tracker, so each click is
            // tracked whether or not a page opens.
            if (mData == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (mData.getData() == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            String lessionUrl = mData.getData().getLessonDetail().getLessonDetailUrl();
            // A null or empty lesson URL shows a toast instead of opening the web view.
            if (!TextUtils.isEmpty(lessionUrl)) {
                UmengEventBean.getInstance().umengEvent(getContext(), "1_4_6_click_keshimingxi");
                jumpWebView(lessionUrl, "课时明细");
            } else {
                ShowUtils.toast("未获取到有效链接");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The two résumé entries, one on the equity card and one on the no-equity card, open the
        // same résumé URL.
        mEqResumView.setOnClickListener(v -> {
            if (mData != null) {
                jumpWebView(mData.getData().getResume(), "简历");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });


        mResumView.setOnClickListener(v -> {
            if (mData != null) {
                jumpWebView(mData.getData().getResume(), "简历");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mLevelEquityView.setOnClickListener(v -> {
            if (mData != null) {
                jumpWebView(mData.getData().getRankEquity(), "等级权益");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void initView(View view) {

        // Load-more is disabled; this fragment handles pull-to-refresh itself.
        artLiveSwipeToLoadView = (ArtLiveSwipeToLoadView) view.findViewById(R.id.swipeToLoadView);
        artLiveSwipeToLoadView.setOnRefreshListener(this);
        artLiveSwipeToLoadView.setLoadMoreEnabled(false);

        tipView = (CommonTipView) view.findViewById(R.id.tipView);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);

        // 老师cell-----------------------------------------------
        mAvatarByTeacher = (ImageView) view.findViewById(R.id.iv_teacher);

        mCourseDetailView = view.findViewById(R.id.teacher_mine_course_detail_ll);
        mMonthView = (TextView) view.findViewById(R.id.month_tv);
        mTrialCourseView = (TextView) view.findViewById(R.id.course_trial_tv);
        mFormalCourseView = (TextView) view.findViewById(R.id.course_formal_tv);
        mSingleCourseView = (TextView) view.findViewById(R.id.course_single_tv);

        // Two alternative header cards; updateInfo shows exactly one of them depending on status.
        mNoEqLayout = view.findViewById(R.id.teacher_no_equity_ll);
        mEqLayout = view.findViewById(R.id.teacher_equity_ll);

        mEqTeacherName = (TextView) view.findViewById(R.id.equity_teacher_nama_tv);
        mTeacherLevel = (TextView) view.findViewById(R.id.equity_teacher_level);
        mEqResumView = view.findViewById(R.id.equity_resume_ll);
        mTargetLevel = (TextView) view.findViewById(R.id.equity_level_value_tv);
        mProgressValueView = (TextView) view.findViewById(R.id.equity_level_progress_tv);
        mLevelEquityView = view.findViewById(R.id.level_equity_tv);
        mGradeProgress = (ProgressBar) view.findViewById(R.id.equity_level_progress_view);
        mLeveTipView = (TextView) view.findViewById(R.id.level_tip_tv);

        mTeacherName = (TextView) view.findViewById(R.id.teacher_nama_tv);
        mResumView = view.findViewById(R.id.resume_ll);
        mHeadLevelFlView = view.findViewById(R.id.teacher_level_fl);

        mTeacherIdView = (TextView) view.findViewById(R.id.teacher_id);
        mTeacherNoEquityIdView = (TextView) view.findViewById(R.id.teacher_no_equity_id);

    }

    @Override
    public RecyclerView.Adapter initAdapter() {
        return new TecMineAdapter(getActivity(), list);
    }

    protected void mergeList(TeacherMineDetailBean data) {
        // list is the adapter's backing list, so it is cleared and refilled in place and then
        // notifyDataSetChanged brings the menu in step.
        list.clear();
        if (data.getData().getFeatures() != null) {
            List<MyInfoBean.FeaturesEntity> features = data.getData().getFeatures();
            for (MyInfoBean.FeaturesEntity feature : features) {
                // Features of type 4 are dropped: features of types 1, 4 and 5 leave 1 and 5 in
                // the menu.
                if (feature.type != 4) {
                    list.add(feature);
                }
            }
        }
        mineMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestDatasuccess(BaseRxBean baseRxBean) {
        // The refresh spinner stops before the data is processed.
        artLiveSwipeToLoadView.setRefreshing(false);
        // Passing false means a null reply is ignored rather than retried.
        onReadData((TeacherMineDetailBean) baseRxBean, false);
        // The whole reply is cached as JSON in UserManager, then "common" subscribers get a
        // HEAD_FLUSH tag.
        UserManager.getInstance().putMyInfo2Entity(new Gson().toJson(baseRxBean));
        RxBus.getDefault().post("common", new BaseRxbusTag("HEAD_FLUSH"));
    }

    private void onReadData(TeacherMineDetailBean data, boolean isRequestAgain) {
        // 为防止disconnectNet的情况出现给用户清空当前展示列表的情况，所以如果data为null，什么都不处理跳出去。
        if (null == data) {
            // Only a caller passing true triggers a new fetch on null; requestDatasuccess passes
            // false.
            if (isRequestAgain) {
                getData();
            }
            return;
        }
        onGetDataSuccess();
        updateInfo(data);
        // The menu list is rebuilt after the header, from the same reply.
        mergeList(data);
    }

    @Override
    public void getData() {
        Map<String, Object> params = new HashMap<>();
        // The request carries the current user's id and this fragment's identity, "0" for
        // teachers.
        params.put("userId", UserManager.getInstance().getCurrentUserId());
        params.put("identity", initIndentity());
        mPresenter.requestTeacherDetail(params);
    }

    private void updateInfo(TeacherMineDetailBean data) {
        mData = data;
        // 课程相关UI信息赋值
        TeacherMineDetailBean.DataBean.LessonDetailBean lessonDetail = data.getData().getLessonDetail();

        // The month gets the 月 suffix, so 5 shows as 5月; the three lesson counts show as plain
        // numbers.
        mMonthView.setText(lessonDetail.getMonth() + "月");
        mTrialCourseView.setText(String.valueOf(lessonDetail.getLesson()));
        mFormalCourseView.setText(String.valueOf(lessonDetail.getLessonex()));
        mSingleCourseView.setText(String.valueOf(lessonDetail.getNum()));

        // 等级相关UI信息赋值
        TeacherMineDetailBean.DataBean realData = data.getData();
        // kickingRoom, a base-class field, is reset from the user's room on every update.
        kickingRoom = realData.getUserinfo().getRoom();
        // Status 0 shows the no-equity card with name and id and hides the header level badge; any
        // other status shows the equity card with level and progress, plus the badge.
        if (realData.getStatus() == 0) {
            mEqLayout.setVisibility(View.GONE);
            mNoEqLayout.setVisibility(View.VISIBLE);
            mTeacherName.setText(realData.getUserinfo().getUsername());
            mHeadLevelFlView.setVisibility(View.GONE);

            // The teacher id is placed into the uicommon_teacher_id string resource.
            mTeacherNoEquityIdView.setText(String.format(getString(R.string.uicommon_teacher_id, realData.getUserinfo().getId())));
        } else {
            mEqLayout.setVisibility(View.VISIBLE);
            mNoEqLayout.setVisibility(View.GONE);
            mHeadLevelFlView.setVisibility(View.VISIBLE);

            mEqTeacherName.setText(realData.getUserinfo().getUsername());
            // Level 12 is treated as the top: the tip says finishing everything keeps the level
            // and the target is blank. Below 12 the target shows Lv plus next_level, so level 5
            // with next_level 6 shows Lv6.
            mLeveTipView.setText(realData.getLevel() == 12 ? "全部完成即可保级" : "全部完成即可升级");
            mTeacherLevel.setText("Lv" + realData.getLevel());
            mTargetLevel.setText(realData.getLevel() == 12 ? "" : "Lv" + realData.getNext_level());
            // Text and bar share num and total_num: with num 3 and total_num 10 the text reads
            // 3/10 and the bar is 30% full.
            mProgressValueView.setText(realData.getNum() + "/" + realData.getTotal_num());
            // Max is set before progress because ProgressBar clamps progress to the current max.
            mGradeProgress.setMax(realData.getTotal_num());
            mGradeProgress.setProgress(realData.getNum());

            mTeacherIdView.setText(String.format(getString(R.string.uicommon_teacher_id, realData.getUserinfo().getId())));
        }
        // The avatar skips both disk and memory cache, so it is fetched again on each update; it
        // is cropped to a circle, with the default head icon as placeholder and on error.
        ImageLoader.with(getContext()).load(mData.getData().getUserinfo().getAvatar())
                .scaleType("FitCenter")
                .placeholder(R.drawable.uicommon_icon_mine_head)
                .error(R.drawable.uicommon_icon_mine_head)
                .diskCacheStrategy("None")
                .skipMemoryCache(true)
                .transform("Circle")
                .into(new LoadCallBack<Drawable>() {

                    @Override
                    public void onLoadSuccess(Drawable data) {
                        // getCurrent gives the drawable's currently shown state, which the
                        // ImageView receives.
                        Drawable current = data.getCurrent();
                        mAvatarByTeacher.setImageDrawable(current);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholderDrawable) {

                    }

                    @Override
                    public void onLoadError(Drawable errorDrawable, Exception e) {
                        // On failure the error drawable, the default head icon, is shown.
                        mAvatarByTeacher.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });

    }


    /**
     * Uses the same extra_url and extra_title keys and teacher web-view route as
     * TchMineMenuAdapter.jumpWebView.
     */
    private void jumpWebView(String url, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", url);
        bundle.putString("extra_title", name);
        ARouter.getInstance().build("/teacer/TeacherWebViewActivity").with(bundle).navigation();
    }

    @Override
    public String initIndentity() {
        // Teacher identity "0", sent as the identity parameter in getData.
        return "0";
    }

    @Override
    public void showLoading(String text) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setPresenter(BusinessContract.Presenter presenter) {

    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void updateInfo(MyInfoBean data) {

    }

}
