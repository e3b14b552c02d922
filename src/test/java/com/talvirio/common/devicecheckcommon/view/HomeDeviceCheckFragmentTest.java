/*
 * Walks the main screen's device-check wizard answer by answer and checks where its result ends
 * up. The shared setup signs in a student and clears the checked flag, so the wizard opens after
 * the version check. It also grants the media and camera permissions and gives every recording a 2
 * s playback. walkToTheNetworkStep drives the wizard to its network step. The tests then read the
 * local backend's recorded reports and device logs through backendState, or the device table
 * through storedReports. One test stops the backend process and restarts it in a finally block, so
 * later tests still find it listening.
 */
package com.talvirio.common.devicecheckcommon.view;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvirio.common.devicecheckcommon.R;
import com.talvirio.common.devicecheckcommon.database.DeviceBatchBean;
import com.talvirio.common.devicecheckcommon.database.DeviceBatchDB;
import com.talvirio.common.devicecheckcommon.utils.DeviceCheckUtils;
import com.talvirio.common.devicecheckcommon.utils.UploadDeviceUtil;
import com.talvirio.testsupport.StudentSession;
import com.talvirio.student.activity.StudentMainActivity;
import com.talvirio.testsupport.Backend;
import com.welravel.base.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device-check wizard the main screen opens after its version check, walked on Robolectric's
 * media and camera shadows; its result in the backend stand-in, or, with the stand-in stopped,
 * kept in the device table and sent in a batch on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDeviceCheckFragmentTest {

    /**
     * Set by startMainScreen and torn down in tearDown; a test that starts the main screen twice
     * must destroy the first controller itself, since the second start overwrites this field.
     */
    private ActivityController<StudentMainActivity> controller;

    @BeforeClass
    public static void backend() {
        // Started once for the class; stopBackend and startBackend below rely on the process this
        // call leaves in Backend.
        Backend.ensureStarted();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Signing in before clearing the flag means the next main-screen start finds an unchecked
        // device and opens the wizard.
        StudentSession.signIn(0);
        DeviceCheckUtils.setIsDeviceChecked(false);
        // The installed version is the backend's latest, so no upgrade dialog comes first.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Without matching the backend's latest version, an upgrade dialog would come before the
        // wizard and the waits on the wizard would time out.
        info.versionCode = 2;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Every recording plays back for 2 s on the media player shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the activity down through pause, stop and destroy so no screen from one test
            // keeps posting work into the next.
            controller.pause().stop().destroy();
            controller = null;
        }
        StudentSession.signOut();
    }

    private StudentMainActivity startMainScreen() {
        // setup() takes the activity through create, start and resume, which is what starts the
        // version check.
        controller = Robolectric.buildActivity(StudentMainActivity.class, new Intent()).setup();
        return controller.get();
    }

    private static HomeDeviceCheckFragment wizard(StudentMainActivity activity) {
        // The wizard is looked up under the simple name of DeviceCheckFragment but cast to
        // HomeDeviceCheckFragment; null until the wizard has been added.
        return (HomeDeviceCheckFragment) activity.getSupportFragmentManager().findFragmentByTag(DeviceCheckFragment.class.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id) {
        Button b = root.findViewById(id);
        // Waits for the button to enable first, because several wizard buttons stay disabled for a
        // while and a click on a disabled button would not count.
        StudentSession.idleUntil(b::isEnabled);
        assertTrue(b.performClick());
        // A short idle after the click lets the step change the click posts run before the next
        // assertion reads the texts.
        StudentSession.idle(100);
    }

    /** Opens the wizard from the main screen and answers: heard the recording, camera as given, understood the guide. */
    private View walkToTheNetworkStep(boolean cameraSeen) {
        StudentMainActivity activity = startMainScreen();
        // The version check's answer posts the device check; the wizard opens 3 s later.
        StudentSession.idleUntil(() -> wizard(activity) != null && wizard(activity).getView() != null);
        View root = wizard(activity).getView();
        assertEquals("声音检测", text(root, R.id.title));
        assertEquals("开始录音", text(root, R.id.rightBtn));

        click(root, R.id.rightBtn);
        assertEquals("停止录音", text(root, R.id.rightBtn));
        // Stop is allowed after 3 s of recording.
        assertFalse(root.findViewById(R.id.rightBtn).isEnabled());
        // 3100 ms gets just past the 3 s minimum recording time, so the stop click below finds the
        // button enabled.
        StudentSession.idle(3100);
        click(root, R.id.rightBtn);

        assertEquals("扬声器检测", text(root, R.id.checkMsg01));
        assertEquals("有声音", text(root, R.id.rightBtn));
        click(root, R.id.rightBtn);

        assertEquals("视频检测", text(root, R.id.title));
        click(root, cameraSeen ? R.id.rightBtn : R.id.leftBtn);

        assertEquals("支架检测", text(root, R.id.title));
        assertEquals("看懂了", text(root, R.id.rightBtn));
        // Enabled once the guide video is prepared; the network test has answered by then.
        StudentSession.idleUntil(() -> DeviceCheckFragment.AgoraNetCheckUtils.getInstance().getNetworkQuality() != 0);
        click(root, R.id.rightBtn);

        assertEquals("网络检测", text(root, R.id.title));
        // The network step's button only enables once a result is shown, so the caller can read
        // the result texts at once.
        StudentSession.idleUntil(() -> root.findViewById(R.id.rightBtn).isEnabled());
        return root;
    }

    private static BackendDeviceState.Data backendState(String userId) {
        return BackendDeviceState.of(userId);
    }

    private static Map<String, String> report(String userId, String action) {
        Map<String, String> found = null;
        // The loop keeps the last matching report, so after several uploads the most recent one
        // with that action is returned, or null if none matches.
        for (Map<String, String> r : backendState(userId).reports) {
            if (action.equals(r.get("action"))) found = r;
        }
        return found;
    }

    private static List<DeviceBatchBean> storedReports() {
        // queryDataAll hands its rows to a callback, so they are collected into a holder list and
        // the caller idles until the first delivery arrives.
        List<List<DeviceBatchBean>> out = new ArrayList<>();
        DeviceBatchDB.getInstance().queryDataAll(out::add);
        StudentSession.idleUntil(() -> !out.isEmpty());
        return out.get(0);
    }

    @Test
    public void theAnswersClickedAreUploadedAsTheDeviceReport() {
        String userId = UserManager.getInstance().getCurrentUserId();
        // Counts taken before the walk let the waits below match exactly one new report and one
        // new log from this test.
        int before = backendState(userId).reports.size();
        int logsBefore = backendState(userId).logs.size();
        View root = walkToTheNetworkStep(false);

        // The stand-in answers at once: the best level; the camera answer still fails the check.
        assertEquals("恭喜你，网络十分流畅", text(root, R.id.checkMsg02));
        assertEquals("设备检测未通过", text(root, R.id.checkMsg03));
        assertEquals("关闭", text(root, R.id.rightBtn));
        click(root, R.id.rightBtn);

        assertTrue(DeviceCheckUtils.isDeviceChecked());
        StudentSession.idleUntil(() -> backendState(userId).reports.size() == before + 1);
        Map<String, String> r = report(userId, "Device_Detection");
        assertEquals("1", r.get("mic"));
        assertEquals("1", r.get("speaker"));
        // The camera was answered through the left button, which reports 2; every other answer,
        // including the best network level, reports 1.
        assertEquals("2", r.get("camera"));
        assertEquals("1", r.get("guide"));
        assertEquals("1", r.get("net"));
        assertEquals("0", r.get("support"));
        assertEquals("APP_ANDROID", r.get("from"));
        assertEquals("com.talvirio", r.get("bundle_id"));
        // The student's device log (/api/putDeviceLog) with the same answers.
        StudentSession.idleUntil(() -> backendState(userId).logs.size() == logsBefore + 1);
        // Index logsBefore is the first log added after the walk started.
        Map<String, String> log = backendState(userId).logs.get(logsBefore);
        assertEquals("正常", log.get("microphone"));
        assertEquals("正常", log.get("speaker"));
        assertEquals("异常", log.get("camera"));
        assertEquals(userId, log.get("userId"));
    }

    @Test
    public void withTheServerDownTheReportIsKeptAndSentOnTheNextStart() throws Exception {
        String userId = UserManager.getInstance().getCurrentUserId();
        // Stopping before the walk makes the network test and the upload both fail, which is the
        // case where the report goes to the device table.
        stopBackend();
        try {
            View root = walkToTheNetworkStep(true);
            // Nothing answers the network test: level 2 of 7, the check fails.
            assertEquals("当前网络环境较差，建议移动设备靠近路由器", text(root, R.id.checkMsg02));
            assertEquals("设备检测未通过", text(root, R.id.checkMsg03));
            click(root, R.id.rightBtn);
            StudentSession.idleUntil(() -> storedReports().size() == 1);
            assertTrue(storedReports().get(0).getJsonData().contains("\"action\":\"Device_Detection\""));
        } finally {
            // Restarting in finally keeps the backend up for later tests even if an assertion
            // above failed.
            startBackend();
        }
        // This controller must be destroyed here, because startMainScreen below replaces the field
        // and tearDown only sees the second one.
        controller.pause().stop().destroy();
        controller = null;

        // The next start of the main screen sends what was kept, and the table is emptied.
        startMainScreen();
        // A report with batch set to 1 is the one sent from the kept rows on this start, not a
        // direct upload from the wizard.
        StudentSession.idleUntil(() -> report(userId, "Device_Detection") != null
                && "1".equals(report(userId, "Device_Detection").get("batch")));
        Map<String, String> r = report(userId, "Device_Detection");
        // These are the answers from the offline walk: the camera was seen this time, and the
        // network result is the one shown with nothing answering.
        assertEquals("5", r.get("net"));
        assertEquals("1", r.get("camera"));
        assertEquals("1", r.get("mic"));
        StudentSession.idleUntil(() -> storedReports().isEmpty());
    }

    @Test
    public void twoReportsSentWhileTheServerIsDownAreBothKept() throws Exception {
        // Emptying the table first makes the count of 2 below refer only to these two uploads.
        DeviceBatchDB.getInstance().deleDataAll();
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> ping = new HashMap<>();
        ping.put("action", "Network_Group_Ping");
        Map<String, Object> check = new HashMap<>();
        check.put("action", "Device_Detection");
        stopBackend();
        try {
            UploadDeviceUtil.uploadDeviceCheck(app, ping, null, 1);
            UploadDeviceUtil.uploadDeviceCheck(app, check, null, 1);
            StudentSession.idleUntil(() -> storedReports().size() == 2);
        } finally {
            startBackend();
        }
        List<DeviceBatchBean> rows = storedReports();
        // The rows are joined because their order is not asserted; each action only has to appear
        // somewhere.
        String kept = rows.get(0).getJsonData() + rows.get(1).getJsonData();
        assertTrue(kept, kept.contains("\"action\":\"Network_Group_Ping\""));
        assertTrue(kept, kept.contains("\"action\":\"Device_Detection\""));
        // Cleared again so the kept rows cannot be sent in a batch by a later test's main screen.
        DeviceBatchDB.getInstance().deleDataAll();
    }

    // ---- the backend stand-in's process, as started by testsupport.Backend for this test run ----

    private static void stopBackend() throws Exception {
        // Reads Backend's private static process field to find the process this run started; null
        // means it was started elsewhere, and the assertion stops the test.
        Field f = Backend.class.getDeclaredField("process");
        f.setAccessible(true);
        Process p = (Process) f.get(null);
        assertNotNull("the backend stand-in must have been started by this test run", p);
        p.destroy();
        // waitFor returns false if the process has not exited within 10 s, which fails the test.
        assertTrue(p.waitFor(10, TimeUnit.SECONDS));
        // Polls up to 100 times at 100 ms, about 10 s, until the port stops accepting connections,
        // since exit and port release need not happen together.
        for (int i = 0; i < 100 && listening(); i++) {
            Thread.sleep(100);
        }
        assertFalse(listening());
    }

    private static void startBackend() throws Exception {
        // Sets Backend's static checked flag back to false through reflection, then makes the same
        // ensureStarted call as the class setup.
        Field checked = Backend.class.getDeclaredField("checked");
        checked.setAccessible(true);
        checked.set(null, false);
        Backend.ensureStarted();
    }

    private static boolean listening() {
        // try-with-resources closes the socket after a successful connect, so each probe leaves no
        // open connection.
        try (Socket s = new Socket()) {
            // A connect to local port 443 within 200 ms counts as listening; any exception,
            // including a timeout or refusal, counts as not listening.
            s.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
