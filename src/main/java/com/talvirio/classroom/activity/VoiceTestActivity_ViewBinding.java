/*
 * Binds the activity's toolbar views and buttons to fields and wires the five click handlers,
 * following ButterKnife's Unbinder contract. The single-argument constructor uses the window's
 * decor view as the search root. Each required lookup throws if the id is missing or has the wrong
 * type, and the quoted description names the field or method involved. unbind nulls every bound
 * field and detaches every click listener. A second unbind call throws.
 */
package com.talvirio.classroom.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvirio.classroom.R;

public class VoiceTestActivity_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can clear the activity's fields. When it is null, the bindings have already
     * been cleared.
     */
    private VoiceTestActivity target;

    /**
     * These click views are held only so unbind can remove their listeners.
     */
    private View leftBarLClickView;
    private View recordClickView;
    private View stopClickView;
    private View playClickView;
    private View resetClickView;

    public VoiceTestActivity_ViewBinding(VoiceTestActivity target) {
        // Using the decor view means lookups search the whole window content.
        this(target, target.getWindow().getDecorView());
    }

    public VoiceTestActivity_ViewBinding(final VoiceTestActivity target, View source) {
        this.target = target;

        // Fails with the quoted description when the id is absent or the view is not a Toolbar.
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.baselib_toolBar, "field 'toolBar'", Toolbar.class);
        View view;
        // Fetched as a plain View first, because the same view is both cast into the field and
        // given the click listener.
        view = Utils.findRequiredView(source, R.id.baselib_leftBarL, "field 'leftBarL' and method 'leftBarL'");
        target.leftBarL = Utils.castView(view, R.id.baselib_leftBarL, "field 'leftBarL'", RelativeLayout.class);
        leftBarLClickView = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks, so a quick double tap calls
        // leftBarL only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.leftBarL(
                );
            }
        });

        target.leftBarIcon = Utils.findRequiredViewAsType(source, R.id.baselib_leftBarIcon, "field 'leftBarIcon'", ImageView.class);
        target.barTitle = Utils.findRequiredViewAsType(source, R.id.baselib_barTitle, "field 'barTitle'", TextView.class);
        target.rightBarL = Utils.findRequiredViewAsType(source, R.id.baselib_rightBarL, "field 'rightBarL'", RelativeLayout.class);
        target.rightBarIcon = Utils.findRequiredViewAsType(source, R.id.baselib_rightBarIcon, "field 'rightBarIcon'", ImageView.class);
        // Record, stop, play and reset follow the same pattern: find, cast into the field,
        // remember, attach a debounced click.
        view = Utils.findRequiredView(source, R.id.record, "field 'record' and method 'record'");
        target.record = Utils.castView(view, R.id.record, "field 'record'", Button.class);
        recordClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.record(
                );
            }
        });

        view = Utils.findRequiredView(source, R.id.stop, "field 'stop' and method 'stop'");
        target.stop = Utils.castView(view, R.id.stop, "field 'stop'", Button.class);
        stopClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.stop(
                );
            }
        });

        view = Utils.findRequiredView(source, R.id.play, "field 'play' and method 'play'");
        target.play = Utils.castView(view, R.id.play, "field 'play'", Button.class);
        playClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.play(
                );
            }
        });

        view = Utils.findRequiredView(source, R.id.reset, "field 'reset' and method 'reset'");
        target.reset = Utils.castView(view, R.id.reset, "field 'reset'", Button.class);
        resetClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reset(
                );
            }
        });

    }

    @Override
    public void unbind() {
        VoiceTestActivity target = this.target;
        // A repeat unbind throws here, because target was nulled on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the field resets, so a repeat call reaches the check above.
        this.target = null;

        target.toolBar = null;
        target.leftBarL = null;
        target.leftBarIcon = null;
        target.barTitle = null;
        target.rightBarL = null;
        target.rightBarIcon = null;
        target.record = null;
        target.stop = null;
        target.play = null;
        target.reset = null;

        // Detaching the listeners drops the anonymous classes that hold the activity through
        // target.
        leftBarLClickView.setOnClickListener(null);
        leftBarLClickView = null;
        recordClickView.setOnClickListener(null);
        recordClickView = null;
        stopClickView.setOnClickListener(null);
        stopClickView = null;
        playClickView.setOnClickListener(null);
        playClickView = null;
        resetClickView.setOnClickListener(null);
        resetClickView = null;

    }
}
