/*
 * Boots the app under Robolectric, resolves the first activity answering MAIN/LAUNCHER in the
 * app's own package and builds it through setup. It then runs the main looper for a while and
 * prints the visible texts of the screen and of each dialog still showing, plus the next activity
 * it started. Nothing is asserted, so the run only fails on an exception.
 */
package com.talvirio;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvirio.testsupport.Backend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not one of the tests): the backend stand-in up, the Application
 * from the manifest, then the launcher activity; prints what the first screen and the dialogs over
 * it show.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application started: " + app.getClass().getName());
        // setPackage limits the query to this app's activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // With no match the run ends quietly instead of failing.
        if (launchers.isEmpty()) {
            System.out.println("No launcher activity is declared yet.");
            return;
        }
        // Only the first match is used; asSubclass throws ClassCastException if the declared class
        // is not an Activity.
        Class<? extends Activity> cls = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        // Twenty rounds advance the looper by 250 ms each, 5 s of posted work in all, while the 50
        // ms real sleeps give background threads time to post their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        Activity shown = activity;
        // Only intents started by the launcher activity itself are seen; the printed screen stays
        // the launcher activity even if it moved on.
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("Screen: " + shown.getClass().getName());
        print(shown.getWindow().getDecorView());
        // ShadowDialog returns every dialog shown so far, so dismissed ones are filtered out.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            System.out.println("Dialog: " + d.getClass().getName());
            print(d.getWindow().getDecorView());
        }
        if (next != null) System.out.println("It went on to: " + next.getComponent());
    }

    private static void print(View v) {
        // Depth-first walk that skips whole invisible or gone subtrees; buttons and edit texts
        // print too, as they are TextViews.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
