/*
 * Gives the base finished-class fragment a vertical linear layout manager, so its recycler view
 * shows items in a single scrolling column.
 */
package com.talvirio.otostudentfinishclassmob.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvirio.otostudentfinishclassbase.base.BaseFinishedClassFragment;

public class FinishedClassFragment extends BaseFinishedClassFragment {



 @Override
 protected void recyclerViewSetting() {
  LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
  layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
  recyclerView.setLayoutManager(layoutManager);
 }
}
