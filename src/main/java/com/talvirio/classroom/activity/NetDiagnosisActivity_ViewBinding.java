/*
 * Binds NetDiagnosisActivity's views from a view tree, with one lookup per annotated field. It
 * also wires the toolbar back area and the diagnosis button to the activity's click methods. The
 * one-argument constructor uses the window's decor view as the root. unbind undoes all of this, so
 * it must run only once and only after construction.
 */
package com.talvirio.classroom.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvirio.classroom.R;

public class NetDiagnosisActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that is how a second unbind call is detected.
   */
  private NetDiagnosisActivity target;

  /**
   * Kept only so that unbind can detach the click listeners from these two views.
   */
  private View leftBarLViewRef;
  private View dialognosisViewRef;

  public NetDiagnosisActivity_ViewBinding(NetDiagnosisActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NetDiagnosisActivity_ViewBinding(final NetDiagnosisActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing or the view
    // has another type, so a layout change shows up at bind time rather than as a null later.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.baselib_toolBar, "field 'toolBar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.baselib_leftBarL, "field 'leftBarL' and method 'leftBarL'");
    target.leftBarL = Utils.castView(view, R.id.baselib_leftBarL, "field 'leftBarL'", RelativeLayout.class);
    leftBarLViewRef = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a fast double tap cannot start and then cancel a diagnosis at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.leftBarL();
      }
    });
    target.leftBarIcon = Utils.findRequiredViewAsType(source, R.id.baselib_leftBarIcon, "field 'leftBarIcon'", ImageView.class);
    target.barTitle = Utils.findRequiredViewAsType(source, R.id.baselib_barTitle, "field 'barTitle'", TextView.class);
    target.rightBarL = Utils.findRequiredViewAsType(source, R.id.baselib_rightBarL, "field 'rightBarL'", RelativeLayout.class);
    target.rightBarIcon = Utils.findRequiredViewAsType(source, R.id.baselib_rightBarIcon, "field 'rightBarIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.dialognosis, "field 'dialognosis' and method 'dialognosis'");
    target.dialognosis = Utils.castView(view, R.id.dialognosis, "field 'dialognosis'", TextView.class);
    dialognosisViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dialognosis();
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.domainName = Utils.findRequiredViewAsType(source, R.id.domainName, "field 'domainName'", EditText.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    NetDiagnosisActivity target = this.target;
    // A second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the destroyed activity from holding on to its views.
    target.toolBar = null;
    target.leftBarL = null;
    target.leftBarIcon = null;
    target.barTitle = null;
    target.rightBarL = null;
    target.rightBarIcon = null;
    target.dialognosis = null;
    target.progress = null;
    target.domainName = null;
    target.text = null;

    // The anonymous listeners capture the activity, so removing them cuts the references from the
    // views back to it.
    leftBarLViewRef.setOnClickListener(null);
    leftBarLViewRef = null;
    dialognosisViewRef.setOnClickListener(null);
    dialognosisViewRef = null;
  }
}
