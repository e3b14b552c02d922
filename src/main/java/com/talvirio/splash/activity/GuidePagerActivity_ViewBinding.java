/*
 * ButterKnife binding that finds viewpager and tipView under a source view, by default the
 * activity's decor view, and assigns them to the activity's fields, throwing if either is missing
 * or of another type. unbind clears both fields once; a second call throws because target is
 * already null.
 */
package com.talvirio.splash.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.uicommon.CommonTipView;
import com.talvirio.R;

public class GuidePagerActivity_ViewBinding implements Unbinder {
  private GuidePagerActivity target;

  @UiThread
  public GuidePagerActivity_ViewBinding(GuidePagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuidePagerActivity_ViewBinding(GuidePagerActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tipView = Utils.findRequiredViewAsType(source, R.id.tipView, "field 'tipView'", CommonTipView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuidePagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tipView = null;
  }
}
