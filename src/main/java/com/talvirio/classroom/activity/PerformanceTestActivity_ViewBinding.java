/*
 * Looks up each annotated view of PerformanceTestActivity in a view tree, assigns it to the
 * matching field, and clears those fields on unbind. Unlike the diagnosis binding, it attaches no
 * click listeners, because the activity registers its own in initView. As a result, unbind has
 * only fields to clear.
 */
package com.talvirio.classroom.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.talvirio.classroom.R;

public class PerformanceTestActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind so that a repeated call can be detected.
   */
  private PerformanceTestActivity target;

  public PerformanceTestActivity_ViewBinding(PerformanceTestActivity target) {
    // Uses the decor view so lookups cover the whole window content set in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  public PerformanceTestActivity_ViewBinding(PerformanceTestActivity target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is missing or the view has another
    // type, so each of these ids must exist in the layout the activity sets.
    target.baselibLeftBarIcon = Utils.findRequiredViewAsType(source, R.id.baselib_leftBarIcon, "field 'baselibLeftBarIcon'", ImageView.class);
    target.baselibLeftBarL = Utils.findRequiredViewAsType(source, R.id.baselib_leftBarL, "field 'baselibLeftBarL'", RelativeLayout.class);
    target.baselibRightBarIcon = Utils.findRequiredViewAsType(source, R.id.baselib_rightBarIcon, "field 'baselibRightBarIcon'", ImageView.class);
    target.baselibTvNumber = Utils.findRequiredViewAsType(source, R.id.baselib_tvNumber, "field 'baselibTvNumber'", TextView.class);
    target.baselibRightBarL = Utils.findRequiredViewAsType(source, R.id.baselib_rightBarL, "field 'baselibRightBarL'", RelativeLayout.class);
    target.baselibBarTitle = Utils.findRequiredViewAsType(source, R.id.baselib_barTitle, "field 'baselibBarTitle'", TextView.class);
    target.baselibToolBar = Utils.findRequiredViewAsType(source, R.id.baselib_toolBar, "field 'baselibToolBar'", Toolbar.class);
    target.baselibAppBar = Utils.findRequiredViewAsType(source, R.id.baselib_app_bar, "field 'baselibAppBar'", AppBarLayout.class);
    target.deviceInfoL = Utils.findRequiredViewAsType(source, R.id.deviceInfoL, "field 'deviceInfoL'", RelativeLayout.class);
    target.voiceL = Utils.findRequiredViewAsType(source, R.id.voiceL, "field 'voiceL'", RelativeLayout.class);
    target.netL = Utils.findRequiredViewAsType(source, R.id.netL, "field 'netL'", RelativeLayout.class);
    target.netDiagnosisL = Utils.findRequiredViewAsType(source, R.id.netDiagnosisL, "field 'netDiagnosisL'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PerformanceTestActivity target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the views be collected even if the activity object is still
    // reachable; the listeners the activity set stay on the views.
    target.baselibLeftBarIcon = null;
    target.baselibLeftBarL = null;
    target.baselibRightBarIcon = null;
    target.baselibTvNumber = null;
    target.baselibRightBarL = null;
    target.baselibBarTitle = null;
    target.baselibToolBar = null;
    target.baselibAppBar = null;
    target.deviceInfoL = null;
    target.voiceL = null;
    target.netL = null;
    target.netDiagnosisL = null;
  }
}
