/*
 * Binds the five views of a CourseAuthDialog by id and routes clicks on the save view to isSave()
 * through a DebouncingOnClickListener, which drops rapid repeat taps. The save view reference is
 * kept so unbind() can detach that listener; the listeners that initEvents() sets on the other
 * views are not touched here. Required lookups fail at construction when a view is missing or has
 * the wrong type.
 */
package com.talvirio.whiteboard.helper.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvirio.whiteboard.helper.R;

public class CourseAuthDialog_ViewBinding implements Unbinder {
  private CourseAuthDialog target;

  private View saveView;

  @UiThread
  public CourseAuthDialog_ViewBinding(CourseAuthDialog target, View source) {
    this.target = target;

    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.pd_img = Utils.findRequiredViewAsType(source, R.id.pd_img, "field 'pd_img'", ImageView.class);
    target.sure = Utils.findRequiredViewAsType(source, R.id.sure, "field 'sure'", TextView.class);
    // One lookup serves both the field and the click method, so its failure message names both.
    View view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'isSave'");
    target.save = Utils.castView(view, R.id.save, "field 'save'", ImageView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.isSave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseAuthDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
    target.password = null;
    target.pd_img = null;
    target.sure = null;
    target.save = null;

    // Detaches the debounced listener so the view no longer calls isSave() on the unbound dialog.
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
