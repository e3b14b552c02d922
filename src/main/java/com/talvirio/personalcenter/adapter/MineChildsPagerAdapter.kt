/*
 * Supplies one UserHeadFragment per child entry to a FragmentStatePagerAdapter and keeps the
 * created fragments in a list indexed by page position. getItem either replaces an existing slot
 * or appends a new one.
 */
package com.talvirio.personalcenter.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.talvirio.basebusiness.bean.MyInfoBean
import com.talvirio.personalcenter.fragment.UserHeadFragment

import java.util.ArrayList

class MineChildsPagerAdapter(
    fm: FragmentManager,
    private val mChildList: List<MyInfoBean.ChildrenEntity>
) :
    FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        // A new fragment replaces the cached one, with arguments from the child at this
        // position.
        if (userHeadFragments.size > position) {
            val fragment = UserHeadFragment.newInstance(mChildList[position])
            userHeadFragments[position] = fragment
            val bundle = Bundle()
            // Assigning a new Bundle replaces any arguments that newInstance set, leaving only the
            // child under "childsBean".
            bundle.putSerializable("childsBean", mChildList[position])
            fragment.arguments = bundle
            return fragment
        } else {
            // The new fragment lands at index `position` only when position equals the list's
            // current size.
            userHeadFragments.add(UserHeadFragment.newInstance(mChildList[position]))
            return userHeadFragments[position]
        }
    }

    /**
     * Although declared after getItem, this initializer runs during construction, so the list
     * exists before the first getItem call.
     */
    private var userHeadFragments = ArrayList<UserHeadFragment>()

    override fun getCount(): Int {
        return if (mChildList.isEmpty()) 0 else mChildList.size
    }

    override fun getItemPosition(`object`: Any): Int {
        // Reporting every page as gone makes notifyDataSetChanged recreate all pages rather than
        // reuse them.
        return POSITION_NONE
    }
}
