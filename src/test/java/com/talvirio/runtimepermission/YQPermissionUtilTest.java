/*
 * Robolectric tests of YQPermissionUtil.canDoNext with the storage and audio permissions. Before
 * each test a plain activity is built and the recorded dialogs are reset. The canDoNext helper
 * idles the main looper after the call, so that dialogs and reports posted by the util become
 * visible. The tests cover both permissions granted, a refusal that may be asked again with its
 * warning and retry loop, and a permanent refusal that leads to the no-permission dialog.
 */
package com.talvirio.runtimepermission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * canDoNext: what the app does with the answers to a runtime permission request (the device's
 * granted permissions and "ask again" flags as Robolectric keeps them).
 */
@RunWith(RobolectricTestRunner.class)
public class YQPermissionUtilTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    private Application app;
    private Activity activity;
    /**
     * Collects each PermissionsReport the util passes to the callback. JUnit makes a new instance
     * for each test, so the list starts empty every time.
     */
    private final List<PermissionsReport> reports = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing Robolectric's recorded latest dialog lets a test assert that no dialog was
        // shown.
        ShadowDialog.reset();
    }

    /**
     * Returns canDoNext's immediate answer. The looper is idled only after that answer is taken,
     * so reports and dialogs posted later do not change it.
     */
    private boolean canDoNext() {
        boolean now = YQPermissionUtil.canDoNext(activity, reports::add, STORAGE, AUDIO);
        shadowOf(Looper.getMainLooper()).idle();
        return now;
    }

    private static String shownText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Reads the desc text view, where both dialog types in these tests show their message.
        return ((TextView) d.findViewById(R.id.desc)).getText().toString();
    }

    @Test
    public void grantedPermissionsGoOnWithoutAskingOrDialogs() {
        shadowOf(app).grantPermissions(STORAGE, AUDIO);
        assertTrue(canDoNext());
        assertTrue(reports.isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRefusalThatMayBeAskedAgainWarnsAndRetriesUntilGranted() {
        shadowOf(app).grantPermissions(AUDIO);
        shadowOf(app).denyPermissions(STORAGE);
        // With the rationale flag true, the refusal is not permanent, so the report says neither
        // all granted nor permanently denied.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        assertFalse(canDoNext());
        assertEquals(1, reports.size());
        assertFalse(reports.get(0).areAllPermissionsGranted());
        assertFalse(reports.get(0).isAnyPermissionPermanentlyDenied());
        Dialog warn = ShadowDialog.getLatestDialog();
        assertTrue(warn instanceof PermissionWarnDialog);
        assertEquals(app.getString(R.string.rp_permission_warn_external_storage), shownText());

        // Refused again: another request, another warning.
        warn.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(warn.isShowing());
        assertEquals(2, reports.size());
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof PermissionWarnDialog && again != warn);

        // Allowed now: the retry finds everything granted and goes on quietly.
        shadowOf(app).grantPermissions(STORAGE);
        again.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, reports.size());
        assertTrue(ShadowDialog.getLatestDialog() == again);
    }

    @Test
    public void aPermanentRefusalSendsTheUserToTheSettings() {
        shadowOf(app).denyPermissions(STORAGE, AUDIO);
        // Storage's rationale flag is false, which marks its refusal as permanent, while audio may
        // still be asked again. The one permanent refusal is enough for
        // isAnyPermissionPermanentlyDenied.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, true);
        assertFalse(canDoNext());
        assertTrue(reports.get(0).isAnyPermissionPermanentlyDenied());
        Dialog noPermission = ShadowDialog.getLatestDialog();
        assertTrue(noPermission instanceof NoPermissionDialog);
        // The text names the first permanently refused permission.
        assertEquals(app.getString(R.string.rp_no_permission_external_storage), shownText());
    }
}
