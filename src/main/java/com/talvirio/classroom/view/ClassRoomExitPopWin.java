/*
 * Shows a full-screen exit confirmation popup centred over the activity's window. Callers chain
 * setExitListener and then show. The inner exit panel scales in when shown and is given a
 * scale-out animation when dismissed. Either button dismisses the popup and is reported to the
 * click-tracking helper, but only the OK button invokes the listener.
 */
package com.talvirio.classroom.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.classroom.R;

public class ClassRoomExitPopWin extends PopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {
    private Activity mActivity;
    private ExitListener mExitListener;
    private LinearLayout mExitLayout;

    /**
     * Invoked only for the OK button, and before the popup is dismissed.
     */
    public interface ExitListener {
        void ok();
    }

    public ClassRoomExitPopWin(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns this so the call can be chained straight into show().
     */
    public ClassRoomExitPopWin setExitListener(ExitListener exitListener) {
        mExitListener = exitListener;
        return this;
    }

    /**
     * Each call inflates a new content view and rebinds mExitLayout, so onDismiss animates the
     * panel from the latest show.
     */
    public ClassRoomExitPopWin show() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.classroom_class_out_pop_win, null);
        view.findViewById(R.id.okButton).setOnClickListener(this);
        view.findViewById(R.id.cancelButton).setOnClickListener(this);
        mExitLayout = view.findViewById(R.id.classroom_exit);
        this.setOnDismissListener(this);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Scales from zero to full size around the panel's own centre, since both pivots are 0.5
        // relative to self; the overshoot interpolator lets it pass full size briefly before
        // settling.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(300);
        set.setFillAfter(true);
        mExitLayout.setAnimation(set);
        // Lets the popup take focus and key events rather than leaving them to the activity.
        this.setFocusable(true);
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        return this;
    }


    @Override
    public void onDismiss() {
        // Stays null until show has run, so a dismiss before any show skips the animation.
        if (mExitLayout != null) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0, 1f, 0, ScaleAnimation.RELATIVE_TO_SELF,
                    0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(scaleAnimation);
            set.setDuration(200);
            set.setFillAfter(true);
            mExitLayout.setAnimation(set);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel has no action of its own; it falls through to the shared dismiss below.
        if (id == R.id.cancelButton) {
        } else if (id == R.id.okButton) {
            if (mExitListener != null) {
                mExitListener.ok();
            }
        }
        // Runs after the listener, so ok() executes while the popup is still showing.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
