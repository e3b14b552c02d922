/*
 * Shows a full-screen popup over an activity with a message and yes/no buttons, and reports a
 * "yes" tap through ClassAssessmentListener. Callers chain setMessage and setListener and then
 * call show, which inflates the layout, fills in the text and plays a scale-in animation on the
 * inner layout. Either button dismisses the popup, and onDismiss sets a shrink animation on the
 * same layout.
 */
package com.welravel.base.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.baselib.R;

/**
 * 反馈弹窗
 */

public class ClassAssessmentGuidePopWin extends PopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {

    /**
     * Host activity whose decor view anchors the popup.
     */
    private Activity mActivity;
    /**
     * Read only inside show(), so setMessage must come before show() for the text to appear.
     */
    private String mTextClassAssessment;
    /**
     * Assigned in show(), so it stays null until then and onDismiss checks it.
     */
    private LinearLayout classAssessmentLayout;
    private ClassAssessmentListener listener;

    public ClassAssessmentGuidePopWin(Activity activity) {
        this.mActivity = activity;
    }

    public ClassAssessmentGuidePopWin setListener(ClassAssessmentListener listener) {
        this.listener = listener;
        return this;
    }

    public ClassAssessmentGuidePopWin show() {
        View contentView = View.inflate(mActivity, R.layout.class_assessment_guide_pop_win, null);
        ((TextView) contentView.findViewById(R.id.tvClassAssessementGuid)).setText(mTextClassAssessment);
        contentView.findViewById(R.id.tv_classroomassessment_yes).setOnClickListener(this);
        contentView.findViewById(R.id.tv_classroomassessment_no).setOnClickListener(this);

        classAssessmentLayout = (LinearLayout) contentView.findViewById(R.id.llclassAssGuild);

        setOnDismissListener(this);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Scales from 0 to full size about the layout's centre; the overshoot interpolator makes
        // it grow slightly past full size before it settles.
        ScaleAnimation weworkAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(weworkAnimation);
        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(300);
        set.setFillAfter(true);
        classAssessmentLayout.setAnimation(set);

        // Focusable so the popup takes touches and the back key while it is shown.
        setFocusable(true);
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        return this;
    }

    public ClassAssessmentGuidePopWin setMessage(String message) {
        mTextClassAssessment = message;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id1 = v.getId();
        // The "no" branch does nothing of its own; like "yes", it only reaches the dismiss below.
        if (id1 == R.id.tv_classroomassessment_no) {//放弃评价

        } else if (id1 == R.id.tv_classroomassessment_yes) {//去评价
            // The listener is optional; with none set, "yes" only closes the popup.
            if (listener != null)
                listener.listener();
        }
        // Dismissal runs onDismiss, which starts the shrink animation.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public interface ClassAssessmentListener {
        void listener();
    }

    @Override
    public void onDismiss() {
        if (classAssessmentLayout != null) {
            // Mirror of the show animation: shrinks to zero about the centre over 200 ms and keeps
            // the end state.
            ScaleAnimation weworkAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(weworkAnimation);
            set.setDuration(200);
            set.setFillAfter(true);
            classAssessmentLayout.setAnimation(set);
        }
    }
}
