/*
 * Student personal-center screen built on MineFragment: it binds the swipe-refresh list, the menu
 * adapter and a horizontally paged header showing one page per child from the loaded info.
 * updateInfo rebuilds the dot indicators and the pager's child list from data.children, and the
 * page listener keeps the dots, UserManager's selected index and mUserPosition in step. When
 * scrolling settles, delayAction waits 300 ms on the main thread and posts the selected position
 * over RxBus. setListener must run after initView, since it uses mVpUserHead and creates the lists
 * updateInfo fills.
 */
package com.talvirio.personalcenter.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserManager;
import com.welravel.uicommon.CommonTipView;
import com.welravel.uicommon.refreshlayout.ArtLiveSwipeToLoadView;
import com.welravel.uicommon.viewpager.WrapContentViewPager;
import com.talvirio.basebusiness.bean.MyInfoBean;
import com.talvirio.basebusiness.fragment.MineFragment;
import com.talvirio.personalcenter.R;
import com.talvirio.personalcenter.adapter.MineChildsPagerAdapter;
import com.talvirio.personalcenter.adapter.StuMineMenuAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 学生端- 个人中心Fragment
 */
public class StuMineFragment extends MineFragment {

    /**
     * Last info passed to updateInfo; written only there.
     */
    private MyInfoBean mData;

    @Override
    public int getLayoutResID() {
        return R.layout.uicommon_stu_fragment_mine;
    }

    @Override
    public void initView(View view) {
        // Load-more is turned off, so the swipe layout only offers pull-to-refresh, with this
        // fragment as the listener.
        artLiveSwipeToLoadView = (ArtLiveSwipeToLoadView) view.findViewById(R.id.swipeToLoadView);
        artLiveSwipeToLoadView.setOnRefreshListener(this);
        artLiveSwipeToLoadView.setLoadMoreEnabled(false);
        tipView = (CommonTipView) view.findViewById(R.id.tipView);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);

        mVpUserHead = (WrapContentViewPager) view.findViewById(R.id.vp_user);
        mVpUserHead.setPadding(60, 0, 60, 0);//设置padding，就会预留出空间
        // Page margin and padding are raw pixels, not dp, so the visible gap differs with screen
        // density.
        mVpUserHead.setPageMargin(20);
        mIndicatorLayout = (LinearLayout) view.findViewById(R.id.indicator_horizontal);
    }

    @Override
    public RecyclerView.Adapter initAdapter() {
        return new StuMineMenuAdapter(getActivity(), list);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The children list is created before getPagerAdapter, because the pager adapter is built
        // on this same instance and later sees updateInfo's changes through notifyDataSetChanged.
        mChildrenList = new ArrayList<>();
        mViewList = new ArrayList<>();
        mPagerAdapter = getPagerAdapter();
        mVpUserHead.setAdapter(mPagerAdapter);
        mVpUserHead.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page index is stored in UserManager so updateInfo can restore the
                // same child after a reload.
                UserManager.getInstance().setCurrentUserSelectedIndex(position);
                for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                    // The position modulo the page count picks the dot: with 3 children and
                    // position 4, dot 1 is selected. mViewList needs one view per page, which
                    // updateInfo provides by adding one dot per child.
                    if (position % mPagerAdapter.getCount() == i) {
                        mViewList.get(i).setBackgroundResource(R.drawable.uicommon_viewpager_indicator_selected);
                    } else {
                        mViewList.get(i).setBackgroundResource(R.drawable.uicommon_viewpager_indicator_unselect);
                    }
                }
                // Remembered for delayAction, which only posts when it is not -1.
                mUserPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is ViewPager's idle state, so the posts go out once a swipe settles
                // rather than on every page change.
                if (state == 0) {
                    delayAction();
                }
            }
        });

    }

    @Override
    protected void setCurrentItem(int index) {
        if (null != mVpUserHead) {
            // If setting the page throws, the pager falls back to page 0 and the exception is only
            // printed.
            try {
                mVpUserHead.setCurrentItem(index);
            } catch (Exception e) {
                mVpUserHead.setCurrentItem(0);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateInfo(MyInfoBean data) {
        mData = data;
        // Old dots are removed and mViewList cleared so that index i in mViewList matches dot i in
        // the layout.
        mIndicatorLayout.removeAllViews();
        mViewList.clear();
        for (int i = 0; i < data.children.size(); i++) {
            View view = new View(getActivity());
            // Each dot is a plain 12 x 12 px View with 15 px margins on both sides; the
            // WRAP_CONTENT values are overwritten by the explicit size.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = 15;
            params.rightMargin = 15;
            params.height = 12;
            params.width = 12;
            // The dot matching UserManager's saved index starts selected; if that index is past
            // the last child, no dot starts selected.
            if (i == UserManager.getInstance().getCurrentUserSelectedIndex()) {
                view.setBackgroundResource(R.drawable.uicommon_viewpager_indicator_selected);
            } else {
                view.setBackgroundResource(R.drawable.uicommon_viewpager_indicator_unselect);
            }
            mIndicatorLayout.addView(view, params);
            mViewList.add(view);
        }
        mChildrenList.clear();
        // Children are copied into the list shared with the pager adapter, which is then told to
        // refresh.
        mChildrenList.addAll(data.children);
        // 更新adapter
        mPagerAdapter.notifyDataSetChanged();
        // Dots and restoring the saved page apply only with two or more children; with one or none
        // the indicator is hidden and the pager's page is left unchanged.
        if (data.children.size() >= 2) {
            mIndicatorLayout.setVisibility(View.VISIBLE);
            setCurrentItem(UserManager.getInstance().getCurrentUserSelectedIndex());
        } else {
            mIndicatorLayout.setVisibility(View.GONE);
        }
    }

    private void delayAction() {
        // Observable.timer emits once after 300 ms on the Android main thread; then the position
        // goes out on "switchUser" and a SWITCH_USER_DATA tag on "common".
        Observable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> {
            if (mUserPosition != -1) {
                RxBus.getDefault().post("switchUser", mUserPosition);
                // 切换孩子后拉取不同的课时数据
                RxBus.getDefault().post("common", new BaseRxbusTag("SWITCH_USER_DATA"));
            }
        });
    }

    @Override
    protected FragmentStatePagerAdapter getPagerAdapter() {
        // The adapter receives mChildrenList itself, so this must be called after that list is
        // created in setListener.
        FragmentStatePagerAdapter pagerAdapter = new MineChildsPagerAdapter(getChildFragmentManager(), mChildrenList);
        return pagerAdapter;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public String initIndentity() {
        // Student screens report identity "1"; TchMineFragment reports "0" and sends its value as
        // the identity request parameter.
        return "1";
    }
}
