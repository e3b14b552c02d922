/*
 * Robolectric tests that open each device-test screen through its ARouter path from a bare host
 * activity and then drive that screen's views. Every controller the tests build goes into one
 * list, and tearDown walks that list after each test. startNext takes the intent the last
 * navigation or click recorded on the shadow application, checks its target class and builds that
 * activity from it, so each call uses up one recorded start. The backend is started once for the
 * class, and the permissions are granted again before every test.
 */
package com.talvirio.classroom.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvirio.classroom.R;
import com.talvirio.testsupport.Backend;
import com.talvirio.testsupport.StudentSession;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The classroom's device tests, each started by its route: the menu and device facts, the voice test, the network diagnosis. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTestScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every controller built by route or startNext, hosts included, so that tearDown can end
     * all of them.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // Controllers are paused, stopped and destroyed in the order they were started, so each
        // route host goes before the screen it opened.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    /** Starts what the last navigation started. */
    private <T extends Activity> T startNext(Class<T> type) {
        // Reading the next started intent removes it from the shadow's queue, so a second call
        // with no new navigation gets null and fails the assertNotNull.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the new activity through create, start, resume and visible, so its views
        // can be found and clicked at once.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    private <T extends Activity> T route(String path, Class<T> type) {
        // A plain activity gives ARouter a context to navigate from; it is kept in started only so
        // that tearDown destroys it.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        started.add(host);
        ARouter.getInstance().build(path).navigation(host.get());
        return startNext(type);
    }

    @Test
    public void performanceMenuOpensTheDeviceFactsAndTheOtherTests() {
        PerformanceTestActivity menu = route("/classroom/PerformanceTestActivity", PerformanceTestActivity.class);
        assertEquals("性能测试", ((TextView) menu.findViewById(R.id.baselib_barTitle)).getText().toString());

        // Each row click records one intent, and startNext is called right after each click, so
        // the intents are read in the order the rows were clicked.
        menu.findViewById(R.id.deviceInfoL).performClick();
        DeviceInfoActivity info = startNext(DeviceInfoActivity.class);
        String facts = ((TextView) info.findViewById(R.id.classroom_device_info_text)).getText().toString();
        // The passed message is the whole text, so a failure shows what the screen actually
        // listed.
        assertTrue(facts, facts.contains("型号：" + android.os.Build.MODEL));
        assertTrue(facts, facts.contains("CPU 核数：" + Runtime.getRuntime().availableProcessors()));

        menu.findViewById(R.id.voiceL).performClick();
        startNext(VoiceTestActivity.class);
        menu.findViewById(R.id.netDiagnosisL).performClick();
        startNext(NetDiagnosisActivity.class);
    }

    @Test
    public void voiceTestRecordsThenPlaysBack() {
        VoiceTestActivity voice = route("/classroom/VoiceTestActivity", VoiceTestActivity.class);
        Button record = voice.findViewById(R.id.record);
        Button stop = voice.findViewById(R.id.stop);
        Button play = voice.findViewById(R.id.play);
        assertTrue(record.isEnabled());
        assertFalse(play.isEnabled());

        // Each wait runs the main looper: 100 ms for the record click to take effect, 1200 ms of
        // recording, then 300 ms for stop to enable play.
        record.performClick();
        StudentSession.idleFor(100);
        assertFalse(record.isEnabled());
        assertTrue(stop.isEnabled());
        StudentSession.idleFor(1200);
        stop.performClick();
        StudentSession.idleFor(300);
        assertTrue(play.isEnabled());
        play.performClick();
        // (ButterKnife drops a second click before the main looper runs again.)
        StudentSession.idleFor(300);
        // Reset must bring back the starting state: play disabled and record enabled.
        voice.findViewById(R.id.reset).performClick();
        assertFalse(play.isEnabled());
        assertTrue(record.isEnabled());
    }

    @Test
    public void netDiagnosisRunsOnTheTypedDomainAndShowsItsLog() {
        NetDiagnosisActivity diag = route("/classroom/NetDiagnosisActivity", NetDiagnosisActivity.class);
        EditText domain = diag.findViewById(R.id.domainName);
        // The domain field starts filled, and it is replaced so the test can tell the typed domain
        // appears in the log.
        assertEquals("api.demo.example", domain.getText().toString());
        domain.setText("api.example");
        TextView start = diag.findViewById(R.id.dialognosis);
        start.performClick();
        TextView log = diag.findViewById(R.id.text);
        // The run counts as finished when the button shows its start label again and the log holds
        // some text.
        StudentSession.idleUntil(() -> "开始诊断".contentEquals(start.getText()) && log.getText().length() > 0);
        assertTrue(log.getText().toString(), log.getText().toString().contains("api.example"));
    }

    @Test
    public void aRunningNetDiagnosisOffersAnEnabledStop() {
        NetDiagnosisActivity diag = route("/classroom/NetDiagnosisActivity", NetDiagnosisActivity.class);
        TextView button = diag.findViewById(R.id.dialognosis);
        button.performClick();
        // Checked right after the click, with no idling, while the diagnosis is still running.
        assertEquals("停止诊断", button.getText().toString());
        assertTrue(button.isEnabled());
        // (ButterKnife takes clicks again once the main looper has run.)
        StudentSession.idle(0);
    }
}
