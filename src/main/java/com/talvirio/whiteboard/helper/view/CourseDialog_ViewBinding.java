/*
 * Connects a CourseDialog's view fields to the views inside a given root view and later releases
 * them. The constructor looks up eight ids in the source view and stores each typed view in the
 * matching field of the target. Unbind clears those same fields and the stored target, so it can
 * run only once per binding.
 */
package com.talvirio.whiteboard.helper.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvirio.whiteboard.helper.R;

public class CourseDialog_ViewBinding implements Unbinder {
  private CourseDialog target;

  @UiThread
  public CourseDialog_ViewBinding(CourseDialog target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of another class, makes the call throw, so
    // the layout must hold all eight ids with these types.
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.sure_ll = Utils.findRequiredViewAsType(source, R.id.sure_ll, "field 'sure_ll'", LinearLayout.class);
    target.sure = Utils.findRequiredViewAsType(source, R.id.sure, "field 'sure'", TextView.class);
    target.one = Utils.findRequiredViewAsType(source, R.id.one, "field 'one'", TextView.class);
    target.two = Utils.findRequiredViewAsType(source, R.id.two, "field 'two'", TextView.class);
    target.three = Utils.findRequiredViewAsType(source, R.id.three, "field 'three'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes any second call to unbind hit the exception
    // above.
    this.target = null;

    target.close = null;
    target.title = null;
    target.recyclerView = null;
    target.sure_ll = null;
    target.sure = null;
    target.one = null;
    target.two = null;
    target.three = null;
  }
}
