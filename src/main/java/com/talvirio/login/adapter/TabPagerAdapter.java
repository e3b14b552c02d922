/*
 * Feeds a ViewPager with fragments taken in order from the list given at construction. Optional
 * tab titles can be set later through setTabTitle. A null list gives zero pages, and titles fall
 * back to the superclass when no array is set.
 */
package com.talvirio.login.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    private String[] tabTitle;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        fragmentList = list;
    }

    public void setTabTitle(String[] tabTitle) {
        this.tabTitle = tabTitle;
    }

    @Override
    public Fragment getItem(int position) {
        // An empty list returns null instead of throwing, but a position past the end of a
        // non-empty list still throws from List.get.
        if (fragmentList == null || fragmentList.size() == 0) return null;
        return fragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (null != tabTitle && tabTitle.length != 0) {
            // Titles are indexed by page position, so the array needs at least getCount() entries.
            return tabTitle[position];
        }
        return super.getPageTitle(position);
    }

    @Override
    public int getCount() {
        return null != fragmentList ? fragmentList.size() : 0;
    }
}
