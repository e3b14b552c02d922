/*
 * Walks the device check dialog in a bare FragmentActivity through microphone, speaker, camera,
 * guide video and network steps, clicking each step's right button once it shows and is enabled.
 * setUp signs a student in, grants permissions and gives the media player shadow a 2 s duration;
 * tearDown destroys the activity and signs out. After the last step the test polls the backend
 * until a report and a log for the signed-in user appear, then checks the newest log.
 */
package com.talvirio.common.devicecheckcommon.view;

import android.Manifest;
import android.app.Application;
import android.app.DialogFragment;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvirio.common.devicecheckcommon.R;
import com.talvirio.common.devicecheckcommon.commom.DeviceCheckComponent;
import com.talvirio.common.devicecheckcommon.utils.DeviceCheckUtils;
import com.talvirio.testsupport.StudentSession;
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

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device check of the "mine" menu: opened through its route as the menu opens it, walked
 * step by step, its answers in the backend stand-in (device report and the student's device log).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCheckFragmentTest {

    /**
     * Set only once the case builds its activity; tearDown checks for null in case the case failed
     * before that.
     */
    private ActivityController<FragmentActivity> controller;

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        StudentSession.signIn(0);
        // Granted up front so that no permission request interrupts the steps.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // Recordings and the guide video last 2 s on the media player shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Takes the activity through pause, stop and destroy, so the dialog ends with its
            // activity before the next case.
            controller.pause().stop().destroy();
        }
        StudentSession.signOut();
    }

    /**
     * Waits until the button is enabled, requires performClick to return true (it does only when a
     * click listener ran), then idles 100 ms so the next step can show.
     */
    private static void click(Button b) {
        StudentSession.idleUntil(b::isEnabled);
        assertTrue(b.performClick());
        StudentSession.idle(100);
    }

    @Test
    public void allStepsAnsweredWellPassAndAreReported() {
        String userId = UserManager.getInstance().getCurrentUserId();
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Fetched by its route and cast to the platform DialogFragment, so it is shown through the
        // activity's platform fragment manager.
        DialogFragment check = (DialogFragment) ARouter.getInstance().build("/devicecheckcommon/DeviceCheckFragment").navigation();
        Bundle args = new Bundle();
        args.putBoolean("isHome", false);
        check.setArguments(args);
        check.show(controller.get().getFragmentManager(), DeviceCheckFragment.class.getSimpleName());
        // The view exists only after the show transaction has run.
        StudentSession.idleUntil(() -> check.getView() != null);
        View root = check.getView();
        DeviceCheckComponent mic = root.findViewById(R.id.checkMic);
        DeviceCheckComponent speaker = root.findViewById(R.id.checkSpeaker);
        DeviceCheckComponent camera = root.findViewById(R.id.checkCamera);
        DeviceCheckComponent guide = root.findViewById(R.id.checkGuide);
        DeviceCheckComponent net = root.findViewById(R.id.checkNet);
        assertEquals(View.VISIBLE, mic.getVisibility());

        click(mic.getBtnRight());
        // The first click starts recording: the button takes its stop text and stays disabled.
        assertEquals("停止录音", mic.getBtnRight().getText().toString());
        assertFalse(mic.getBtnRight().isEnabled());
        // 3.1 s covers the 2 s recording; the click helper still waits for the button to be
        // enabled.
        StudentSession.idle(3100);
        click(mic.getBtnRight());

        assertEquals(View.VISIBLE, speaker.getVisibility());
        assertEquals("有声音", speaker.getBtnRight().getText().toString());
        click(speaker.getBtnRight());

        assertEquals(View.VISIBLE, camera.getVisibility());
        click(camera.getBtnRight());

        // The answers open once the guide video has played to its end.
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertFalse(guide.getBtnRight().isEnabled());
        // Waits for the network check to report a nonzero quality, so the network step has a
        // result by the time it opens.
        StudentSession.idleUntil(() -> DeviceCheckFragment.AgoraNetCheckUtils.getInstance().getNetworkQuality() != 0);
        click(guide.getBtnRight());

        assertEquals(View.VISIBLE, net.getVisibility());
        assertEquals("恭喜你，网络十分流畅", net.getMainText().getText().toString());
        assertEquals("设备检测通过，进行上课毫无压力", ((TextView) net.findViewById(R.id.tvStatusUp)).getText().toString());
        assertEquals("我知道了", net.getBtnRight().getText().toString());
        click(net.getBtnRight());
        assertTrue(DeviceCheckUtils.isDeviceChecked());

        // Reports and logs reach the backend through requests, so it is polled until a log exists
        // and some report has camera and net both set to "1".
        StudentSession.idleUntil(() -> {
            BackendDeviceState.Data d = BackendDeviceState.of(userId);
            return !d.logs.isEmpty() && d.reports.stream().anyMatch(r -> "1".equals(r.get("camera")) && "1".equals(r.get("net")));
        });
        List<Map<String, String>> logs = BackendDeviceState.of(userId).logs;
        // The last log in the list is the one this check wrote.
        Map<String, String> log = logs.get(logs.size() - 1);
        assertEquals("正常", log.get("camera"));
        assertEquals("正常", log.get("microphone"));
        assertEquals("正常", log.get("speaker"));
        assertEquals("2", log.get("identity"));
    }
}
