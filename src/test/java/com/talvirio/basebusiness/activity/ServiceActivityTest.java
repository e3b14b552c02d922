/*
 * Drives customer service end to end under Robolectric. A signed-in student's web page calls the
 * bridge action that opens ServiceActivity, and that screen fills its adviser title, name and
 * phone from the backend. The test then clicks the call and copy buttons and checks their results.
 * Order matters: the started-activity queue is emptied before the bridge call, so the next intent
 * read is the one the bridge started, and the adviser views are read only after the load has
 * filled them.
 */
package com.talvirio.basebusiness.activity;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.talvirio.basebusiness.R;
import com.talvirio.student.activity.StudentWebViewActivity;
import com.talvirio.testsupport.Backend;
import com.talvirio.testsupport.StudentSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer service, opened by a web page's bridge: the adviser from /api/services, dial, copy the number. */
@RunWith(RobolectricTestRunner.class)
public class ServiceActivityTest {

    @BeforeClass
    public static void backend() {
        // Starts the backend once for the whole class, before any test signs in.
        Backend.ensureStarted();
    }

    @Test
    public void theAdviserFromTheBackendCanBeDialledAndCopied() {
        Application app = RuntimeEnvironment.getApplication();
        StudentSession.signIn(0);
        Intent page = new Intent(app, StudentWebViewActivity.class);
        page.putExtra("extra_url", "https://vip.paintclass.example/course/301");
        StudentWebViewActivity web = Robolectric.buildActivity(StudentWebViewActivity.class, page).setup().get();
        // Empties the queue of activities the page started while loading; without it, the intent
        // read after the bridge call could be an earlier one.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        web.invokeMethod("gotoCustomerService", "{\"action\":\"gotoCustomerService\"}");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ServiceActivity.class.getName(), open.getComponent().getClassName());

        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class, open).setup().get();
        TextView adviser = service.findViewById(R.id.nameo);
        // The adviser data arrives asynchronously after setup, so the test idles until the title
        // view has text before reading any of the three fields.
        StudentSession.idleUntil(() -> adviser.getText().length() > 0);
        assertEquals("课程顾问", adviser.getText().toString());
        assertEquals("张规划师", ((TextView) service.findViewById(R.id.uname)).getText().toString());
        assertEquals("400-800-1234", ((TextView) service.findViewById(R.id.phoneo)).getText().toString());

        // Puts the SIM in the ready state before the call button is clicked, so the click runs
        // with a usable SIM.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        service.findViewById(R.id.callo).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        // The call button opens the dialler (ACTION_DIAL) with a tel: URI built from the shown
        // number; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());

        service.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("400-800-1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also pops a dialog, whose right button text is checked below.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("打开微信", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.welravel.uicommon.R.id.tv_right)).getText().toString());
    }
}
