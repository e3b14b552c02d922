/*
 * Binds the views of a LocalLogsActivity layout to that activity's fields and wires three of them
 * to click handlers, and unbind reverses all of it. The constructor looks up each required view
 * under a root view, casts it to the field's type and stores it in the activity. Each of the three
 * clickable views is also kept in a field here so that unbind can detach its listener. unbind
 * works once per binding, because a second call throws.
 */
package com.talvirio.basebusiness.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvirio.basebusiness.R;

public class LocalLogsActivity_ViewBinding implements Unbinder {
  private LocalLogsActivity target;

  private View view7f0b0186;

  private View view7f0b0281;

  private View view7f0b00ad;

  public LocalLogsActivity_ViewBinding(LocalLogsActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public LocalLogsActivity_ViewBinding(final LocalLogsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under source; the description string is used
    // only in that error message.
    view = Utils.findRequiredView(source, R.id.logsbBackL, "field 'logsbBackL' and method 'logsbBackL'");
    target.logsbBackL = Utils.castView(view, R.id.logsbBackL, "field 'logsbBackL'", ImageView.class);
    view7f0b0186 = view;
    // The debouncing listener forwards the click to the activity's method of the same name.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logsbBackL();
      }
    });
    target.roomId = Utils.findRequiredViewAsType(source, R.id.roomId, "field 'roomId'", EditText.class);
    view = Utils.findRequiredView(source, R.id.searchL, "field 'searchL' and method 'searchL'");
    target.searchL = Utils.castView(view, R.id.searchL, "field 'searchL'", TextView.class);
    view7f0b0281 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchL();
      }
    });
    view = Utils.findRequiredView(source, R.id.cleanL, "field 'cleanL' and method 'cleanL'");
    target.cleanL = Utils.castView(view, R.id.cleanL, "field 'cleanL'", TextView.class);
    view7f0b00ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cleanL();
      }
    });
    target.localLogs = Utils.findRequiredViewAsType(source, R.id.localLogs, "field 'localLogs'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LocalLogsActivity target = this.target;
    // The first call nulls target, so any later call fails here rather than clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are nulled so nothing touches them after unbinding.
    target.logsbBackL = null;
    target.roomId = null;
    target.searchL = null;
    target.cleanL = null;
    target.localLogs = null;

    // Detaching the listeners drops the anonymous classes' hold on the activity before the stored
    // views are released.
    view7f0b0186.setOnClickListener(null);
    view7f0b0186 = null;
    view7f0b0281.setOnClickListener(null);
    view7f0b0281 = null;
    view7f0b00ad.setOnClickListener(null);
    view7f0b00ad = null;
  }
}
