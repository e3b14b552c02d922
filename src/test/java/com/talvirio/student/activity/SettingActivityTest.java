/*
 * Checks the student settings screen under Robolectric with a signed-in session. open signs in
 * child 0, builds SettingActivity and drains the started-activity queue, so that each later
 * nextStarted call returns only the intent caused by the test's own click. The tests click rows,
 * the title or dialog buttons, then inspect the next started intent, the login state or whether
 * the screen is finishing.
 */
package com.talvirio.student.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.talvirio.basebusiness.activity.LocalLogsActivity;
import com.talvirio.basebusiness.activity.WebViewActivity;
import com.talvirio.studentlogin.activity.StuLoginActivity;
import com.talvirio.studentlogin.activity.StuModifyPswActivity;
import com.talvirio.testsupport.Backend;
import com.talvirio.testsupport.StudentSession;
import com.welravel.base.user.UserManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student settings: change password, privacy page, the hidden local logs, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Runs once before the class; the signed-in session and the screen's data come from this
     * backend.
     */
    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    private static SettingActivity open(Application app) {
        StudentSession.signIn(0);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        // The empty body is intentional: each call pops one started intent, and the loop ends when
        // none are left, including any the activity started during setup.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        return settings;
    }

    /**
     * Each call consumes one intent from the queue and returns its class name, or null when
     * nothing was started.
     */
    private static String nextStarted(Application app) {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void passwordPrivacyAndTheLogsBehindTwelveQuickTaps() {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity settings = open(app);
        // The account row shows the phone number of the session that open signed in.
        assertEquals("13800000000", ((TextView) settings.findViewById(com.talvirio.basebusiness.R.id.setting_user_no_tv)).getText().toString());

        settings.findViewById(com.talvirio.basebusiness.R.id.rlModifyPassword).performClick();
        assertEquals(StuModifyPswActivity.class.getName(), nextStarted(app));

        settings.findViewById(com.talvirio.basebusiness.R.id.tvAgreement).performClick();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://vip.example/secret", privacy.getStringExtra("extra_url"));

        // Taps count only while each comes within 2 s of the one before: a pause starts over.
        TextView title = settings.findViewById(com.talvirio.basebusiness.R.id.baselib_barTitle);
        for (int i = 0; i < 5; i++) title.performClick();
        StudentSession.idleFor(2100);
        // Trace: five taps, then 2.1 s of idle time, resets the count; eleven more taps reach 11
        // and open nothing, and the twelfth reaches 12 and opens the logs.
        for (int i = 0; i < 11; i++) title.performClick();
        assertNull(nextStarted(app));
        title.performClick();
        assertEquals(LocalLogsActivity.class.getName(), nextStarted(app));
    }

    @Test
    public void theSharedStartHelperOpensTheStudentSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // The start helper belongs to the shared base class, yet it must start the student
        // subclass, which the class-name check tells apart.
        com.talvirio.basebusiness.activity.SettingActivity.start(app);
        assertEquals(SettingActivity.class.getName(), nextStarted(app));
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity settings = open(app);
        settings.findViewById(com.talvirio.basebusiness.R.id.btnExit).performClick();
        // The confirm button of the logout dialog is its right-hand text view.
        ShadowDialog.getLatestDialog().findViewById(com.welravel.uicommon.R.id.tv_right).performClick();

        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(StuLoginActivity.class.getName(), nextStarted(app));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aChildSavedJustBeforeLogoutStaysSignedOut() {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity settings = open(app);
        // Background work waits until the logout is done.
        TestScheduler io = new TestScheduler();
        // A TestScheduler holds all work scheduled on the io scheduler until triggerActions is
        // called, so the save queued below runs only after logout has finished.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        try {
            // Re-saving the current user queues a background write that, once run, must not sign
            // the user back in.
            UserManager.getInstance().putCurrentUser(UserManager.getInstance().getCurrentUser());
            settings.findViewById(com.talvirio.basebusiness.R.id.btnExit).performClick();
            ShadowDialog.getLatestDialog().findViewById(com.welravel.uicommon.R.id.tv_right).performClick();
            io.triggerActions();
        } finally {
            // Reset in finally, so the swapped scheduler cannot leak into later tests even if a
            // click throws.
            RxJavaPlugins.reset();
        }
        assertFalse(UserManager.getInstance().isLogin());
    }
}
