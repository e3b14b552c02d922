/*
 * Pages a fixed list of fragments, with optional tab titles set separately through setTabTitle.
 */
package com.talvirio.basebusiness.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    private String[] tabTitle;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int i) {
        // A null or empty list yields no fragment; getCount reports 0 in that case anyway.
        if (fragmentList != null && fragmentList.size() != 0) {
            return fragmentList.get(i);
        }
        return null;
    }

    public void setTabTitle(String[] titles) {
        this.tabTitle = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Null or empty titles fall back to the default, which gives no title; otherwise position
        // must lie within the titles array.
        if (tabTitle == null) {
            return super.getPageTitle(position);
        } else if (tabTitle.length == 0) {
            return super.getPageTitle(position);
        }
        return tabTitle[position];
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
