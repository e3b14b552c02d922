/*
 * Binds the back icon, name and content views of LocalLogViewActivity from a root view and routes
 * debounced clicks on the back icon to backL. unbind nulls those fields and detaches the listener,
 * and it throws if called a second time.
 */
package com.talvirio.basebusiness.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvirio.basebusiness.R;

public class LocalLogViewActivity_ViewBinding implements Unbinder {
  private LocalLogViewActivity target;

  private View view2131427717;

  public LocalLogViewActivity_ViewBinding(LocalLogViewActivity target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LocalLogViewActivity_ViewBinding(final LocalLogViewActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method, so the view is found once and then
    // cast to ImageView.
    view = Utils.findRequiredView(source, R.id.logsViewBackL, "field 'logsViewBackL' and method 'backL'");
    target.logsViewBackL = Utils.castView(view, R.id.logsViewBackL, "field 'logsViewBackL'", ImageView.class);
    view2131427717 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backL();
      }
    });
    target.logName = Utils.findRequiredViewAsType(source, R.id.logName, "field 'logName'", TextView.class);
    target.logCon = Utils.findRequiredViewAsType(source, R.id.logCon, "field 'logCon'", TextView.class);
  }

  @Override
  public void unbind() {
    LocalLogViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logsViewBackL = null;
    target.logName = null;
    target.logCon = null;

    // Removing the listener here keeps the view from calling backL on a target that has been
    // cleared.
    view2131427717.setOnClickListener(null);
    view2131427717 = null;
  }
}
