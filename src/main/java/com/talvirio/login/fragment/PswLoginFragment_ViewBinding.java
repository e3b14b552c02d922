/*
 * Binds a PswLoginFragment to its inflated views. The constructor finds each required view by id
 * under source and assigns the fragment's fields. It also attaches debounced listeners so that
 * funcL calls login(), tvRegister calls toRegisterTipsL(), tvForgetPassword calls
 * toForgetPassword() and countryNoL calls countryNoL(). unbind() clears every field and listener,
 * and a second call throws. The four clicked views are held here so their listeners can be removed
 * after the fragment fields are nulled.
 */
package com.talvirio.login.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welravel.uicommon.cleanableeditview.CleanableEditView;
import com.talvirio.login.R;

public class PswLoginFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the binding as cleared.
   */
  private PswLoginFragment target;

  private View loginView;

  private View tvRegisterView;

  private View tvForgetPasswordView;

  private View countryNoLView;

  /**
   * Unlike the activity binding, this has no one-argument form: source must be the fragment's
   * inflated root, and any missing id makes the lookup throw.
   */
  public PswLoginFragment_ViewBinding(final PswLoginFragment target, View source) {
    this.target = target;

    target.phoneL = Utils.findRequiredViewAsType(source, R.id.phoneL, "field 'phoneL'", RelativeLayout.class);
    target.countryNo = Utils.findRequiredViewAsType(source, R.id.countryNo, "field 'countryNo'", TextView.class);
    target.PhoneNo = Utils.findRequiredViewAsType(source, R.id.PhoneNo, "field 'PhoneNo'", CleanableEditView.class);
    target.vCodeL = Utils.findRequiredViewAsType(source, R.id.vCodeL, "field 'vCodeL'", RelativeLayout.class);
    target.pswL = Utils.findRequiredViewAsType(source, R.id.pswL, "field 'pswL'", RelativeLayout.class);
    target.psw = Utils.findRequiredViewAsType(source, R.id.psw, "field 'psw'", EditText.class);
    View view;
    // funcL is both a field and the login trigger, so one lookup serves both and the error text
    // names both.
    view = Utils.findRequiredView(source, R.id.funcL, "field 'funcL' and method 'login'");
    target.funcL = Utils.castView(view, R.id.funcL, "field 'funcL'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRegister, "field 'tvRegister' and method 'toRegisterTipsL'");
    target.tvRegister = Utils.castView(view, R.id.tvRegister, "field 'tvRegister'", TextView.class);
    tvRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRegisterTipsL();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvForgetPassword, "field 'tvForgetPassword' and method 'toForgetPassword'");
    target.tvForgetPassword = Utils.castView(view, R.id.tvForgetPassword, "field 'tvForgetPassword'", TextView.class);
    tvForgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toForgetPassword();
      }
    });
    // countryNoL has a click handler but no field, so this holder is the only reference kept to
    // it.
    view = Utils.findRequiredView(source, R.id.countryNoL, "method 'countryNoL'");
    countryNoLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.countryNoL();
      }
    });
  }

  @Override
  public void unbind() {
    PswLoginFragment target = this.target;
    // A second unbind fails here with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneL = null;
    target.countryNo = null;
    target.PhoneNo = null;
    target.vCodeL = null;
    target.pswL = null;
    target.psw = null;
    target.funcL = null;
    target.tvRegister = null;
    target.tvForgetPassword = null;

    // Listeners are removed through the held views, since the fragment fields are already null at
    // this point.
    loginView.setOnClickListener(null);
    loginView = null;
    tvRegisterView.setOnClickListener(null);
    tvRegisterView = null;
    tvForgetPasswordView.setOnClickListener(null);
    tvForgetPasswordView = null;
    countryNoLView.setOnClickListener(null);
    countryNoLView = null;
  }
}
