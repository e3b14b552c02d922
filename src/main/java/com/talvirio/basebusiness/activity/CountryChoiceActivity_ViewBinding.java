/*
 * Connects CountryChoiceActivity to its layout. The constructor finds each required view under the
 * given root, casts it to the field's type, stores it on the activity, and wires a debounced click
 * on the back area to leftBarL. unbind reverses this by nulling the fields and removing that
 * listener, and it can run only once.
 */
package com.talvirio.basebusiness.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welravel.uicommon.bar.WaveSideBar;
import com.talvirio.basebusiness.R;

public class CountryChoiceActivity_ViewBinding implements Unbinder {
  private CountryChoiceActivity target;

  private View view2131427433;

  public CountryChoiceActivity_ViewBinding(CountryChoiceActivity target) {
    // With no explicit root, the window's decor view is searched, so setContentView must already
    // have run.
    this(target, target.getWindow().getDecorView());
  }

  public CountryChoiceActivity_ViewBinding(final CountryChoiceActivity target, View source) {
    this.target = target;

    View view;
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.baselib_toolBar, "field 'toolBar'", Toolbar.class);
    target.leftBarIcon = Utils.findRequiredViewAsType(source, R.id.baselib_leftBarIcon, "field 'leftBarIcon'", ImageView.class);
    target.barTitle = Utils.findRequiredViewAsType(source, R.id.baselib_barTitle, "field 'barTitle'", TextView.class);
    target.rightBarIcon = Utils.findRequiredViewAsType(source, R.id.baselib_rightBarIcon, "field 'rightBarIcon'", ImageView.class);
    target.contoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.contoryRecyclerView, "field 'contoryRecyclerView'", RecyclerView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'sideBar'", WaveSideBar.class);
    view = Utils.findRequiredView(source, R.id.baselib_leftBarL, "method 'leftBarL'");
    // Kept so that unbind can remove the listener from this exact view.
    view2131427433 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftBarL();
      }
    });
  }

  @Override
  public void unbind() {
    CountryChoiceActivity target = this.target;
    // target doubles as the bound flag, so a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.leftBarIcon = null;
    target.barTitle = null;
    target.rightBarIcon = null;
    target.contoryRecyclerView = null;
    target.sideBar = null;

    view2131427433.setOnClickListener(null);
    view2131427433 = null;
  }
}
