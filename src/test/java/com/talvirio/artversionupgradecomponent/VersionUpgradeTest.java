/*
 * Tests the main screen's version check. setUp signs in, marks the device check as done, resets
 * UpdateDialogState to -1 and clears the stored version, MD5 and download keys; tearDown destroys
 * the upgrade helper, the activity and the session. As the assertions here use it,
 * UpdateDialogState reads 0 when no update is offered, 1 while the dialog shows, 2 after accepting
 * a suggested update and 3 after turning it down.
 */
package com.talvirio.artversionupgradecomponent;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvirio.artversionupgradecomponent.utils.VersionUpgradeUtlis;
import com.talvirio.artversionupgradecomponent.view.UpgradePopWin;
import com.talvirio.common.devicecheckcommon.utils.DeviceCheckUtils;
import com.welravel.base.utils.MMKVUtils;
import com.talvirio.testsupport.StudentSession;
import com.talvirio.student.activity.StudentMainActivity;
import com.talvirio.testsupport.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The version check of the main screen against the backend stand-in, whose latest version record
 * (data-device.json: version 2, "1.1.0", a suggested update) is newer than the installed 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemDownloadService.class)
public class VersionUpgradeTest {

    /**
     * Kept so tearDown can end the activity a test started; null when a test built none.
     */
    private ActivityController<StudentMainActivity> controller;

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Before
    public void setUp() {
        StudentSession.signIn(0);
        // The device-check wizard that follows the version check is not looked at here.
        DeviceCheckUtils.setIsDeviceChecked(true);
        // -1 means no answer yet; the tests wait for 0 or for the dialog.
        VersionUpgradeUtlis.getInstance().UpdateDialogState = -1;
        // Key/values outlive a test in this process: no version turned down, nothing downloaded yet.
        MMKVUtils.getInstance().removeKeys("2", "MD5", "downloadId");
    }

    @After
    public void tearDown() {
        VersionUpgradeUtlis.getInstance().destory();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        StudentSession.signOut();
    }

    private StudentMainActivity startMainScreen() {
        // setup runs create, start and resume, which starts the version check.
        controller = Robolectric.buildActivity(StudentMainActivity.class, new Intent()).setup();
        return controller.get();
    }

    private static UpgradePopWin upgradeDialog(StudentMainActivity activity) {
        // The dialog is looked up by its class's simple name as tag and counts only while its
        // Dialog exists and is showing, so a dismissed fragment yields null.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(UpgradePopWin.class.getSimpleName());
        return f instanceof UpgradePopWin && ((UpgradePopWin) f).getDialog() != null
                && ((UpgradePopWin) f).getDialog().isShowing() ? (UpgradePopWin) f : null;
    }

    private static void installedVersion(int versionCode) {
        Application app = RuntimeEnvironment.getApplication();
        // Changes the versionCode the package manager reports for the app; 2 matches the latest
        // record, so nothing newer is offered.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = versionCode;
    }

    private static String md5(File file) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Lower-case hex, two digits per byte, the same form as the md5 in the version record.
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void newerVersionShowsTheDialogDownloadsTheApkAndStartsItsInstall() throws Exception {
        StudentMainActivity activity = startMainScreen();
        // The dialog is committed 5 s after the answer.
        StudentSession.idleUntil(() -> upgradeDialog(activity) != null);
        UpgradePopWin dialog = upgradeDialog(activity);
        assertEquals(1, VersionUpgradeUtlis.getInstance().UpdateDialogState);
        assertEquals("当前最新版本：1.1.0", ((TextView) dialog.getView().findViewById(R.id.lastVersion)).getText().toString());
        assertTrue(((TextView) dialog.getView().findViewById(R.id.upgradeMessage)).getText().toString().contains("设备检测更准确"));
        // Read from the record the dialog was given, before the download starts, to compare with
        // the file on disk.
        String md5 = UpgradePopWin.versionUpgrade.md5;

        dialog.getView().findViewById(R.id.sureL).performClick();
        // A suggested update closes the dialog and downloads in the background.
        assertEquals(2, VersionUpgradeUtlis.getInstance().UpdateDialogState);
        Application app = RuntimeEnvironment.getApplication();
        // Where the download is expected to land: update.apk in the app's external Downloads
        // directory.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        Intent[] install = new Intent[1];
        // The download runs on the download shadow's own thread, so time keeps moving while every
        // started intent is drained and the last ACTION_VIEW one is kept.
        StudentSession.idleUntil(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) install[0] = next;
            }
            return install[0] != null;
        });
        assertTrue(apk.isFile());
        assertEquals(md5, md5(apk));
        // The install intent points at the APK through a content URI of the app's file provider,
        // with read access granted and a new task requested.
        assertEquals("content", install[0].getData().getScheme());
        assertEquals("com.talvirio.fileProvider", install[0].getData().getAuthority());
        assertTrue(install[0].getData().getPath().endsWith("update.apk"));
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue((install[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void sameVersionAsInstalledShowsNoDialog() {
        installedVersion(2);
        StudentMainActivity activity = startMainScreen();
        StudentSession.idleUntil(() -> VersionUpgradeUtlis.getInstance().UpdateDialogState == 0);
        // Six seconds of idle time outlast the 5 s delay before the dialog would be committed, so
        // a missing dialog here means none was scheduled.
        StudentSession.idle(6000);
        assertNull(upgradeDialog(activity));
        assertNull(VersionUpgradeUtlis.getInstance().getUpgradePopWin());
    }

    @Test
    public void aSuggestedVersionTurnedDownIsNotOfferedAgain() {
        StudentMainActivity activity = startMainScreen();
        StudentSession.idleUntil(() -> upgradeDialog(activity) != null);
        // Turning down a suggested update sets state 3 and records the refusal under the key that
        // setUp clears.
        upgradeDialog(activity).getView().findViewById(R.id.cancelL).performClick();
        StudentSession.idle(100);
        assertEquals(3, VersionUpgradeUtlis.getInstance().UpdateDialogState);
        assertNull(upgradeDialog(activity));

        // The first screen is ended by hand so a fresh one runs the whole check again; the stored
        // refusal must keep it from showing the dialog.
        VersionUpgradeUtlis.getInstance().destory();
        controller.pause().stop().destroy();
        StudentMainActivity again = startMainScreen();
        StudentSession.idleUntil(() -> VersionUpgradeUtlis.getInstance().UpdateDialogState == 0);
        StudentSession.idle(6000);
        assertNull(upgradeDialog(again));
    }
}
