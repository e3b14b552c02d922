/*
 * Wires LoginActivity to its layout: the constructor looks up the tab bar, pager and head image
 * under the given root and installs a click listener on backL that calls target.backL(). unbind()
 * clears these fields and the listener, and may run only once.
 */
package com.talvirio.login.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View backLView;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the window's decor view as the root, so the layout must already be set, as
        // LoginActivity does before binding.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        target.loginTabs = Utils.findRequiredViewAsType(source, com.talvirio.login.R.id.loginTabs, "field 'loginTabs'", TabLayout.class);
        target.loginViewpager = Utils.findRequiredViewAsType(source, com.talvirio.login.R.id.loginViewpager, "field 'loginViewpager'", ViewPager.class);
        target.ivLoginHead = Utils.findRequiredViewAsType(source, com.talvirio.login.R.id.iv_login_head, "field 'ivLoginHead'", ImageView.class);
        // DebouncingOnClickListener drops clicks that follow too closely on one another, so a
        // quick double tap does not run backL twice.
        view = Utils.findRequiredView(source, com.talvirio.login.R.id.backL, "method 'backL'");
        backLView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backL();
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second call throws, because target is nulled on the first; LoginActivity calls unbind
        // only from onDestroy.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loginTabs = null;
        target.loginViewpager = null;
        target.ivLoginHead = null;

        backLView.setOnClickListener(null);
        backLView = null;
    }
}
