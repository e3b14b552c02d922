/*
 * Serves fragments from a list to FragmentStatePagerAdapter by position; a null list counts as
 * zero pages, so the pager requests no items.
 */
package com.talvirio.basebusiness.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class MainActivityAdapter(fm: FragmentManager, private val mList: List<Fragment>?) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return mList!![position]
    }

    override fun getCount(): Int {
        return mList?.size ?: 0
    }
}
