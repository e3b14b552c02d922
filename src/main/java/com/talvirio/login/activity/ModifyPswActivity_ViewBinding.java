/*
 * Binds a ModifyPswActivity to its views. The constructor looks up each required view by id under
 * a source view, which is the activity's decor view by default. It casts each view into the
 * activity's fields and gives leftBarL and funcL debounced click listeners that call the activity
 * methods of the same names. unbind() reverses this by nulling every field and detaching both
 * listeners. It may run only once, because a second call finds target already null and throws.
 */
package com.talvirio.login.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvirio.login.R;

public class ModifyPswActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards; the null is how a repeated unbind is detected.
   */
  private ModifyPswActivity target;

  /**
   * Kept apart from target.leftBarL so its listener can still be removed in unbind after the
   * activity field has been nulled.
   */
  private View leftBarLView;

  private View funcLView;

  public ModifyPswActivity_ViewBinding(ModifyPswActivity target) {
    // The window's decor view is the lookup root, so the activity's content must already be set,
    // or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public ModifyPswActivity_ViewBinding(final ModifyPswActivity target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.baselib_toolBar, "field 'toolBar'", Toolbar.class);
    View view;
    // One lookup serves both the field and the click handler, and the description string names
    // both for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.baselib_leftBarL, "field 'leftBarL' and method 'leftBarL'");
    target.leftBarL = Utils.castView(view, R.id.baselib_leftBarL, "field 'leftBarL'", RelativeLayout.class);
    leftBarLView = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap calls leftBarL()
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftBarL();
      }
    });
    target.leftBarIcon = Utils.findRequiredViewAsType(source, R.id.baselib_leftBarIcon, "field 'leftBarIcon'", ImageView.class);
    target.barTitle = Utils.findRequiredViewAsType(source, R.id.baselib_barTitle, "field 'barTitle'", TextView.class);
    target.rightBarL = Utils.findRequiredViewAsType(source, R.id.baselib_rightBarL, "field 'rightBarL'", RelativeLayout.class);
    target.rightBarIcon = Utils.findRequiredViewAsType(source, R.id.baselib_rightBarIcon, "field 'rightBarIcon'", ImageView.class);
    // These three rows are bound as plain View, so no type check is made on them.
    target.llOldPsw = Utils.findRequiredView(source, R.id.llOldPsw, "field 'llOldPsw'");
    target.llNewPsw = Utils.findRequiredView(source, R.id.llNewPsw, "field 'llNewPsw'");
    target.llRePsw = Utils.findRequiredView(source, R.id.llRePsw, "field 'llRePsw'");
    target.oldPsw = Utils.findRequiredViewAsType(source, R.id.oldPsw, "field 'oldPsw'", EditText.class);
    target.newPsw = Utils.findRequiredViewAsType(source, R.id.newPsw, "field 'newPsw'", EditText.class);
    target.rePsw = Utils.findRequiredViewAsType(source, R.id.rePsw, "field 'rePsw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.funcL, "field 'funcL' and method 'funcL'");
    target.funcL = Utils.castView(view, R.id.funcL, "field 'funcL'", TextView.class);
    funcLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.funcL();
      }
    });
  }

  @Override
  public void unbind() {
    ModifyPswActivity target = this.target;
    // Guards against a second unbind after the bindings are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.leftBarL = null;
    target.leftBarIcon = null;
    target.barTitle = null;
    target.rightBarL = null;
    target.rightBarIcon = null;
    target.llOldPsw = null;
    target.llNewPsw = null;
    target.llRePsw = null;
    target.oldPsw = null;
    target.newPsw = null;
    target.rePsw = null;
    target.funcL = null;

    // Listeners are detached through the views held here, since the activity's own fields are
    // already null at this point.
    leftBarLView.setOnClickListener(null);
    leftBarLView = null;
    funcLView.setOnClickListener(null);
    funcLView = null;
  }
}
