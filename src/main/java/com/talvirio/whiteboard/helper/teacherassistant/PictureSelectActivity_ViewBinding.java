/*
 * Connects the view fields and the click method of PictureSelectActivity to views found under a
 * source view, and undoes that link on unbind. ButterKnife.bind(this) in onCreate creates this
 * object through the one-argument constructor, which searches the window's decor view. The
 * activity keeps the object as its Unbinder and calls unbind in onDestroy.
 */
package com.talvirio.whiteboard.helper.teacherassistant;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvirio.whiteboard.helper.R;

public class PictureSelectActivity_ViewBinding implements Unbinder {
  private PictureSelectActivity target;

  private View backClickView;
  private View cancelClickView;

  @UiThread
  public PictureSelectActivity_ViewBinding(PictureSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PictureSelectActivity_ViewBinding(final PictureSelectActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type, so the
    // layout must contain every bound id.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.sendBtn = Utils.findRequiredViewAsType(source, R.id.sendBtn, "field 'sendBtn'", Button.class);
    view = Utils.findRequiredView(source, R.id.tv_pic_back, "field 'back' and method 'back'");
    target.back = Utils.castView(view, R.id.tv_pic_back, "field 'back'", TextView.class);
    backClickView = view;
    // The debouncing listener ignores repeat clicks that come in quick succession before calling
    // back().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // The cancel view routes to the same back() method as the back view, matching the id array in
    // @OnClick.
    view = Utils.findRequiredView(source, R.id.tv_pic_cancel, "field 'cancel' and method 'back'");
    target.cancel = Utils.castView(view, R.id.tv_pic_cancel, "field 'cancel'", TextView.class);
    cancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.layout = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'layout'", RelativeLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureSelectActivity target = this.target;
    // A second call throws; target is cleared before the fields so that this check catches any
    // later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.sendBtn = null;
    target.back = null;
    target.cancel = null;
    target.layout = null;
    target.loading = null;
    target.title = null;

    // Removing the two listeners stops those views from holding a reference to the activity.
    backClickView.setOnClickListener(null);
    backClickView = null;
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
  }
}
