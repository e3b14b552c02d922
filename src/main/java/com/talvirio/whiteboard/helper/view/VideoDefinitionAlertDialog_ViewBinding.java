/*
 * Connects VideoDefinitionAlertDialog's seven view fields to its inflated layout. The constructor
 * looks up each text view in the source view by id and type and assigns it to the target, and
 * unbind() clears those fields again. ButterKnife.bind(this, view) in the dialog's builder()
 * reaches this constructor.
 */
package com.talvirio.whiteboard.helper.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvirio.whiteboard.helper.R;

public class VideoDefinitionAlertDialog_ViewBinding implements Unbinder {
  private VideoDefinitionAlertDialog target;

  @UiThread
  public VideoDefinitionAlertDialog_ViewBinding(VideoDefinitionAlertDialog target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is not a TextView, and the
    // quoted field name goes into that failure message.
    target.mDefinition1080 = Utils.findRequiredViewAsType(source, R.id.tv_definition_1080, "field 'mDefinition1080'", TextView.class);
    target.mDefinition720 = Utils.findRequiredViewAsType(source, R.id.tv_definition_720, "field 'mDefinition720'", TextView.class);
    target.mDefinition480 = Utils.findRequiredViewAsType(source, R.id.tv_definition_480, "field 'mDefinition480'", TextView.class);
    target.mDefinition320 = Utils.findRequiredViewAsType(source, R.id.tv_definition_320, "field 'mDefinition320'", TextView.class);
    target.mCloseOtherVideo = Utils.findRequiredViewAsType(source, R.id.tv_close_other_video, "field 'mCloseOtherVideo'", TextView.class);
    target.mCloseSelfVideo = Utils.findRequiredViewAsType(source, R.id.tv_close_self_video, "field 'mCloseSelfVideo'", TextView.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDefinitionAlertDialog target = this.target;
    // A second unbind() throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding keeps no reference to the dialog afterwards.
    this.target = null;

    target.mDefinition1080 = null;
    target.mDefinition720 = null;
    target.mDefinition480 = null;
    target.mDefinition320 = null;
    target.mCloseOtherVideo = null;
    target.mCloseSelfVideo = null;
    target.mCancel = null;
  }
}
