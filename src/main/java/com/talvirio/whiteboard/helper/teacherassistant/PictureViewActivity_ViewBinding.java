/*
 * Binds PictureViewActivity's views. The constructor looks up each required view in the source
 * view and casts it into the matching activity field. It also hooks the cancel and upload views to
 * debounced click listeners that call cancel() and uploadImage(). unbind reverses all of this by
 * nulling the fields and removing both listeners, and it may run only once.
 */
package com.talvirio.whiteboard.helper.teacherassistant;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvirio.whiteboard.helper.R;

import me.nereo.multi_image_selector.photoview.HackyViewPager;

public class PictureViewActivity_ViewBinding implements Unbinder {
  private PictureViewActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View cancelClickView;

  private View uploadClickView;

  @UiThread
  public PictureViewActivity_ViewBinding(PictureViewActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PictureViewActivity_ViewBinding(final PictureViewActivity target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw IllegalStateException, naming the field, when the id is
    // missing from the layout.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", HackyViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_pic_cancel, "field 'cancel' and method 'cancel'");
    target.cancel = Utils.castView(view, R.id.tv_pic_cancel, "field 'cancel'", TextView.class);
    cancelClickView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap runs cancel
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pic_upload, "field 'uploadPic' and method 'uploadImage'");
    target.uploadPic = Utils.castView(view, R.id.tv_pic_upload, "field 'uploadPic'", TextView.class);
    uploadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadImage();
      }
    });
    target.selectIv = Utils.findRequiredViewAsType(source, R.id.selectIv, "field 'selectIv'", ImageView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ImageView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.rl_select_image, "field 'layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureViewActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.cancel = null;
    target.uploadPic = null;
    target.selectIv = null;
    target.loading = null;
    target.layout = null;

    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
    uploadClickView.setOnClickListener(null);
    uploadClickView = null;
  }
}
