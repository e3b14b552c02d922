// Stand-in for FloatingView (com.imuxuan.floatingview): one app-wide floating view. add() makes
// it (from the custom layout, showing the icon in its image view); attach(activity) puts it over
// the activity's content at the given layout params; detach(activity) takes it off again.
package com.imuxuan.floatingview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Keeps one shared view that moves between activities' content frames. Unlike the library, whose
 * floating view can be dragged by touch and snaps to the screen edge, the view here has no touch
 * handling and stays where its layout params place it.
 */
public class FloatingView {

    private static final FloatingView INSTANCE = new FloatingView();

    private int iconRes;
    private int layoutRes;
    private FrameLayout.LayoutParams layoutParams;
    private boolean added;
    private View view;
    private FrameLayout container;

    public static FloatingView get() {
        return INSTANCE;
    }

    public FloatingView icon(int resId) {
        iconRes = resId;
        if (view != null) {
            showIcon(view);
        }
        return this;
    }

    public FloatingView customView(int layoutId) {
        layoutRes = layoutId;
        return this;
    }

    public FloatingView layoutParams(FrameLayout.LayoutParams params) {
        layoutParams = params;
        if (view != null) {
            view.setLayoutParams(params);
        }
        return this;
    }

    /** Makes the floating view; it is created from the application context on the next attach. */
    public FloatingView add() {
        added = true;
        return this;
    }

    public FloatingView attach(Activity activity) {
        if (!added || activity == null) {
            return this;
        }
        FrameLayout content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (content == null) {
            return this;
        }
        if (view == null) {
            view = createView(activity.getApplicationContext());
        }
        if (view.getParent() == content) {
            return this;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        content.addView(view, layoutParams != null ? layoutParams
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container = content;
        return this;
    }

    public FloatingView detach(Activity activity) {
        if (view != null && activity != null && container != null && view.getParent() == container
                && container == activity.getWindow().getDecorView().findViewById(android.R.id.content)) {
            container.removeView(view);
            container = null;
        }
        return this;
    }

    private View createView(Context context) {
        View v = layoutRes != 0 ? LayoutInflater.from(context).inflate(layoutRes, null, false) : new ImageView(context);
        showIcon(v);
        return v;
    }

    private void showIcon(View v) {
        if (iconRes == 0) {
            return;
        }
        ImageView image = findImage(v);
        if (image != null) {
            image.setImageResource(iconRes);
        }
    }

    private static ImageView findImage(View v) {
        if (v instanceof ImageView) {
            return (ImageView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = findImage(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
