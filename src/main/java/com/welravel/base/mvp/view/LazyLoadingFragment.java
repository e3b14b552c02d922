package com.welravel.base.mvp.view;

import androidx.fragment.app.Fragment;

/**
 * 懒加载 Fragment：第一次对用户可见时调用 loadData
 * Visible means resumed, not hidden (show/hide tabs) and, inside a ViewPager, the current page.
 * A new view (after onDestroyView) loads again the next time it becomes visible.
 */
public abstract class LazyLoadingFragment extends Fragment {

    private boolean isDataLoaded;

    protected abstract void loadData();

    @Override
    public void onResume() {
        super.onResume();
        tryLoadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            tryLoadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tryLoadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDataLoaded = false;
    }

    private void tryLoadData() {
        if (!isDataLoaded && isResumed() && !isHidden() && getUserVisibleHint()) {
            isDataLoaded = true;
            loadData();
        }
    }
}
