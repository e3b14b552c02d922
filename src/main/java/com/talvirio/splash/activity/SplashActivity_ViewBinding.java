/*
 * Connects SplashActivity's view fields and click handlers to its layout. The constructor finds
 * each required view by id under the given root, casts it and stores it in the activity. For six
 * clickable views it also keeps the view and sets a debouncing listener that calls the matching
 * activity method. unbind undoes both steps, and it may run only once.
 */
package com.talvirio.splash.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvirio.R;

public class SplashActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  private SplashActivity target;

  private View rlAdvClickTarget;

  private View voiceBtnClickTarget;

  private View toLoginClickTarget;

  private View toRegisterClickTarget;

  private View toViewClickTarget;

  private View splashTimeClickTarget;

  public SplashActivity_ViewBinding(SplashActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // The description text appears in the exception thrown when the id is missing or the view has
    // the wrong type.
    view = Utils.findRequiredView(source, R.id.rl_adv, "field 'rl_adv' and method 'rl_adv'");
    target.rl_adv = Utils.castView(view, R.id.rl_adv, "field 'rl_adv'", RelativeLayout.class);
    rlAdvClickTarget = view;
    // Debouncing keeps rapid repeat taps from calling the handler more than once in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_adv();
      }
    });
    // videoL, advertisementTime and advertisement are only assigned and get no click listener.
    target.videoL = Utils.findRequiredViewAsType(source, R.id.videoL, "field 'videoL'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.voiceBtn, "field 'voiceBtn' and method 'voiceBtn'");
    target.voiceBtn = Utils.castView(view, R.id.voiceBtn, "field 'voiceBtn'", ImageView.class);
    voiceBtnClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voiceBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.toLogin, "field 'toLogin' and method 'toLogin'");
    target.toLogin = Utils.castView(view, R.id.toLogin, "field 'toLogin'", TextView.class);
    toLoginClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.toRegister, "field 'toRegister' and method 'toRegister'");
    target.toRegister = Utils.castView(view, R.id.toRegister, "field 'toRegister'", TextView.class);
    toRegisterClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.toView, "field 'toView' and method 'toView'");
    target.toView = Utils.castView(view, R.id.toView, "field 'toView'", TextView.class);
    toViewClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toView();
      }
    });
    target.advertisementTime = Utils.findRequiredViewAsType(source, R.id.advertisementTime, "field 'advertisementTime'", LinearLayout.class);
    // A tap on splashTime calls jumpMain, not a method named after the field.
    view = Utils.findRequiredView(source, R.id.splashTime, "field 'splashTime' and method 'jumpMain'");
    target.splashTime = Utils.castView(view, R.id.splashTime, "field 'splashTime'", TextView.class);
    splashTimeClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpMain();
      }
    });
    target.advertisement = Utils.findRequiredViewAsType(source, R.id.advertisement, "field 'advertisement'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // A second call throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled fields make the activity's null checks skip these views after unbinding.
    target.rl_adv = null;
    target.videoL = null;
    target.voiceBtn = null;
    target.toLogin = null;
    target.toRegister = null;
    target.toView = null;
    target.advertisementTime = null;
    target.splashTime = null;
    target.advertisement = null;

    // Listeners are removed so the views no longer hold a reference to the activity.
    rlAdvClickTarget.setOnClickListener(null);
    rlAdvClickTarget = null;
    voiceBtnClickTarget.setOnClickListener(null);
    voiceBtnClickTarget = null;
    toLoginClickTarget.setOnClickListener(null);
    toLoginClickTarget = null;
    toRegisterClickTarget.setOnClickListener(null);
    toRegisterClickTarget = null;
    toViewClickTarget.setOnClickListener(null);
    toViewClickTarget = null;
    splashTimeClickTarget.setOnClickListener(null);
    splashTimeClickTarget = null;
  }
}
