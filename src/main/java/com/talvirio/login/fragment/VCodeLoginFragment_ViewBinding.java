/*
 * Connects a VCodeLoginFragment to its inflated layout. Each id is looked up, cast and stored in
 * the fragment's fields, and the five clickable views get debounced listeners that call the
 * fragment's handler methods. unbind reverses all of this: it clears the fields and removes the
 * listeners, and it may run only once. Every id must be present in the source view, because the
 * required lookups fail when one is missing.
 */
package com.talvirio.login.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welravel.uicommon.cleanableeditview.CleanableEditView;
import com.talvirio.login.R;

public class VCodeLoginFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null means the bindings are already cleared.
   */
  private VCodeLoginFragment target;

  /**
   * Clickable views are kept so unbind can detach their listeners.
   */
  private View countryNoLClickView;
  private View obtainVCodeLClickView;
  private View funcLClickView;
  private View tvRegisterClickView;
  private View tvForgetPasswordClickView;

  public VCodeLoginFragment_ViewBinding(final VCodeLoginFragment target, View source) {
    this.target = target;

    target.phoneL = Utils.findRequiredViewAsType(source, R.id.phoneL, "field 'phoneL'", RelativeLayout.class);
    View view;
    // Views that also have a click handler are found once, cast to the field type, and remembered
    // for unbind.
    view = Utils.findRequiredView(source, R.id.countryNoL, "field 'countryNoL' and method 'countryNoL'");
    target.countryNoL = Utils.castView(view, R.id.countryNoL, "field 'countryNoL'", LinearLayout.class);
    countryNoLClickView = view;
    // The debouncing listener ignores repeat clicks that come in quick succession, so a double tap
    // opens the picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.countryNoL();
      }
    });
    target.countryNo = Utils.findRequiredViewAsType(source, R.id.countryNo, "field 'countryNo'", TextView.class);
    target.PhoneNo = Utils.findRequiredViewAsType(source, R.id.PhoneNo, "field 'PhoneNo'", CleanableEditView.class);
    view = Utils.findRequiredView(source, R.id.obtainVCodeL, "field 'obtainVCodeL' and method 'obtainVCodeL'");
    target.obtainVCodeL = Utils.castView(view, R.id.obtainVCodeL, "field 'obtainVCodeL'", TextView.class);
    obtainVCodeLClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.obtainVCodeL();
      }
    });
    target.VCode = Utils.findRequiredViewAsType(source, R.id.VCode, "field 'VCode'", EditText.class);
    target.pswL = Utils.findRequiredViewAsType(source, R.id.pswL, "field 'pswL'", RelativeLayout.class);
    target.psw = Utils.findRequiredViewAsType(source, R.id.psw, "field 'psw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.funcL, "field 'funcL' and method 'funcL'");
    target.funcL = Utils.castView(view, R.id.funcL, "field 'funcL'", TextView.class);
    funcLClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.funcL();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRegister, "field 'tvRegister' and method 'toRegisterTipsL'");
    target.tvRegister = Utils.castView(view, R.id.tvRegister, "field 'tvRegister'", TextView.class);
    tvRegisterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRegisterTipsL();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvForgetPassword, "field 'tvForgetPassword' and method 'toForgetPassword'");
    target.tvForgetPassword = Utils.castView(view, R.id.tvForgetPassword, "field 'tvForgetPassword'", TextView.class);
    tvForgetPasswordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The call dispatches virtually, so a subclass's override of the empty toForgetPassword
        // runs.
        target.toForgetPassword();
      }
    });
  }

  @Override
  public void unbind() {
    VCodeLoginFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneL = null;
    target.countryNoL = null;
    target.countryNo = null;
    target.PhoneNo = null;
    target.obtainVCodeL = null;
    target.VCode = null;
    target.pswL = null;
    target.psw = null;
    target.funcL = null;
    target.tvRegister = null;
    target.tvForgetPassword = null;

    // Removing the listeners stops the views from keeping the fragment reachable after unbind.
    countryNoLClickView.setOnClickListener(null);
    countryNoLClickView = null;
    obtainVCodeLClickView.setOnClickListener(null);
    obtainVCodeLClickView = null;
    funcLClickView.setOnClickListener(null);
    funcLClickView = null;
    tvRegisterClickView.setOnClickListener(null);
    tvRegisterClickView = null;
    tvForgetPasswordClickView.setOnClickListener(null);
    tvForgetPasswordClickView = null;
  }
}
