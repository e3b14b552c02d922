/*
 * Fills the five TextView fields of a CameraAlertDialog from an inflated view by resource id, and
 * clears them again on unbind. Each lookup is required: a missing view or one of the wrong type
 * fails during construction, and the quoted field name appears in the error message.
 */
package com.talvirio.whiteboard.helper.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvirio.whiteboard.helper.R;

public class CameraAlertDialog_ViewBinding implements Unbinder {
  private CameraAlertDialog target;

  @UiThread
  public CameraAlertDialog_ViewBinding(CameraAlertDialog target, View source) {
    this.target = target;

    target.mTakeCamera = Utils.findRequiredViewAsType(source, R.id.tv_take_camera, "field 'mTakeCamera'", TextView.class);
    target.mLocalCamera = Utils.findRequiredViewAsType(source, R.id.tv_local_camera, "field 'mLocalCamera'", TextView.class);
    target.mHistoryCamera = Utils.findRequiredViewAsType(source, R.id.tv_history_camera, "field 'mHistoryCamera'", TextView.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mCancel'", TextView.class);
    target.course = Utils.findRequiredViewAsType(source, R.id.tv_my_course, "field 'course'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraAlertDialog target = this.target;
    // A second unbind() throws instead of passing silently, because the first call sets target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTakeCamera = null;
    target.mLocalCamera = null;
    target.mHistoryCamera = null;
    target.mCancel = null;
    target.course = null;
  }
}
