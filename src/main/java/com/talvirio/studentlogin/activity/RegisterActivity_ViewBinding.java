/*
 * Binds the registration screen's views to fields of RegisterActivity and wires clicks and
 * checkbox changes to the activity's handler methods. The constructor does every lookup at once,
 * and unbind later clears both the fields and the listeners. Each view that receives a listener is
 * also kept in a private field here so unbind can detach it. The back button has no activity
 * field, only its listener.
 */
package com.talvirio.studentlogin.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welravel.uicommon.cleanableeditview.CleanableEditView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.studentlogin.R;

/**
 * 学生端注册页面的视图绑定
 */
public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null afterwards marks the binding as released.
   */
  private RegisterActivity target;

  /**
   * This and the six fields below hold the views that carry listeners, kept only so unbind can
   * remove them.
   */
  private View view7f0b0468;

  private View view7f0b03aa;

  private View view7f0b05fd;

  private View view7f0b003d;

  private View view7f0b04a5;

  private View view7f0b0504;

  private View view7f0b05a4;

  /**
   * Uses the activity's decor view as the root, so every lookup searches the whole window.
   */
  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws IllegalStateException naming the field or method from the quoted
   * text when the id is missing. castView throws when the view has the wrong type. A layout change
   * therefore fails here rather than later as a null field.
   */
  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.countryNo = Utils.findRequiredViewAsType(source, R.id.countryNo, "field 'countryNo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.countryNoL, "field 'countryNoL' and method 'countryNoL'");
    target.countryNoL = Utils.castView(view, R.id.countryNoL, "field 'countryNoL'", LinearLayout.class);
    view7f0b0468 = view;
    // ButterKnife's debouncing listener drops further clicks until the main thread runs its
    // re-enable step, guarding against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.countryNoL();
      }
    });
    target.PhoneNo = Utils.findRequiredViewAsType(source, R.id.PhoneNo, "field 'PhoneNo'", CleanableEditView.class);
    target.phoneL = Utils.findRequiredViewAsType(source, R.id.phoneL, "field 'phoneL'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.obtainVCodeL, "field 'obtainVCodeL' and method 'obtainVCodeL'");
    target.obtainVCodeL = Utils.castView(view, R.id.obtainVCodeL, "field 'obtainVCodeL'", TextView.class);
    view7f0b03aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.obtainVCodeL();
      }
    });
    target.VCode = Utils.findRequiredViewAsType(source, R.id.VCode, "field 'VCode'", EditText.class);
    target.babyName = Utils.findRequiredViewAsType(source, R.id.babyName, "field 'babyName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.birthday, "field 'brithday' and method 'birthday'");
    target.brithday = Utils.castView(view, R.id.birthday, "field 'brithday'", TextView.class);
    view7f0b05fd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.birthday();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb, "field 'cb' and method 'onCheckedChanged'");
    target.cb = Utils.castView(view, R.id.cb, "field 'cb'", CheckBox.class);
    view7f0b003d = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
        SensorsDataAutoTrackHelper.trackViewOnClick(p0);
      }
    });
    target.tvAgree = Utils.findRequiredViewAsType(source, R.id.tvAgree, "field 'tvAgree'", TextView.class);
    view = Utils.findRequiredView(source, R.id.funcL, "field 'funcL' and method 'funcL'");
    target.funcL = Utils.castView(view, R.id.funcL, "field 'funcL'", TextView.class);
    view7f0b04a5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.funcL();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLogin, "field 'tvLogin' and method 'toLogin'");
    target.tvLogin = Utils.castView(view, R.id.tvLogin, "field 'tvLogin'", TextView.class);
    view7f0b0504 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toLogin();
      }
    });
    target.toMain = Utils.findRequiredViewAsType(source, R.id.toMain, "field 'toMain'", TextView.class);
    view = Utils.findRequiredView(source, R.id.backL, "method 'backL'");
    view7f0b05a4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backL();
      }
    });
  }

  /**
   * Clearing target first makes a second call throw instead of nulling fields again, so unbind
   * must be called exactly once.
   */
  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryNo = null;
    target.countryNoL = null;
    target.PhoneNo = null;
    target.phoneL = null;
    target.obtainVCodeL = null;
    target.VCode = null;
    target.babyName = null;
    target.brithday = null;
    target.cb = null;
    target.tvAgree = null;
    target.funcL = null;
    target.tvLogin = null;
    target.toMain = null;

    // Each anonymous listener holds the activity, so removing them keeps the views from holding it
    // after unbind.
    view7f0b0468.setOnClickListener(null);
    view7f0b0468 = null;
    view7f0b03aa.setOnClickListener(null);
    view7f0b03aa = null;
    view7f0b05fd.setOnClickListener(null);
    view7f0b05fd = null;
    ((CompoundButton) view7f0b003d).setOnCheckedChangeListener(null);
    view7f0b003d = null;
    view7f0b04a5.setOnClickListener(null);
    view7f0b04a5 = null;
    view7f0b0504.setOnClickListener(null);
    view7f0b0504 = null;
    view7f0b05a4.setOnClickListener(null);
    view7f0b05a4 = null;
  }
}
