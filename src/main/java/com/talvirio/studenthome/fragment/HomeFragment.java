/*
 * Supplies the home screen's layout resource to the shared home-fragment base class and adds
 * nothing else.
 */
package com.talvirio.studenthome.fragment;

import com.talvirio.studenthome.R;
import com.talvirio.studenthome.base.BaseHomeFragment;

/**
 *  only fragment
 */
public class HomeFragment extends BaseHomeFragment{

    @Override
    public int getLayoutID() {
        return R.layout.studenthome_fragment_home;
    }
}
