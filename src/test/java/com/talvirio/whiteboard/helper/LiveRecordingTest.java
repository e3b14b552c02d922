/*
 * Robolectric tests for recording driven by the peer's 10 message, whose type 1 starts recording
 * and type 2 stops it. RxJava's computation scheduler is swapped for a TestScheduler, so 41 s of
 * frame timer pass at once, and the @After reset restores the default handler. The timers helper
 * counts LiveActivity's CompositeDisposable to see the frame timer added and removed. The first
 * test then leaves the room and runs ExecuteVideoService by hand to compose the class video from
 * the frames.
 */
package com.talvirio.whiteboard.helper;

import android.content.Intent;

import com.talvirio.testsupport.Backend;
import com.talvirio.whiteboard.helper.bean.newer.ArtVideoRecordBean;
import com.talvirio.whiteboard.helper.ui.room.VerityRoomActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static com.talvirio.whiteboard.helper.RoomPeer.field;
import static com.talvirio.whiteboard.helper.RoomPeer.fieldOrNull;
import static com.talvirio.whiteboard.helper.RoomPeer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording the class on the peer's command; the video composed after leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class LiveRecordingTest {

    @BeforeClass
    public static void backend() {
        // Called once for the class, before any test opens a room.
        Backend.ensureStarted();
    }

    @After
    public void schedulers() {
        // @After runs even when a test fails, so the swapped scheduler never leaks into later
        // tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void thePeerStartsRecordingAFrameIsTakenEvery20sAndTheVideoIsComposedAfterLeaving() throws Exception {
        RoomPeer peer = new RoomPeer();
        LiveActivity activity = RoomPeer.openRoom(peer).get();
        // Frames go under videoServicePath/camera; 000.png is written when the room opens, before
        // any recording starts.
        String videoPath = (String) field(activity, "videoServicePath");
        File frames = new File(videoPath, "camera");
        idleUntil(() -> new File(frames, "000.png").exists(), 5000);
        assertTrue("cover frame in place", new File(frames, "000.png").exists());

        TestScheduler clock = new TestScheduler();
        // The handler is set after the room is open, so only computation schedulers requested from
        // now on use the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // The baseline count lets the wait below notice the frame timer being added.
        int timers = timers(activity);
        ArtVideoRecordBean start = new ArtVideoRecordBean();
        start.setType(1);
        peer.send(10, start);
        idleUntil(() -> timers(activity) > timers, 5000);
        assertTrue(GlobalConstants.isRecordVideo);
        // At one frame every 20 s, 41 s covers the ticks at 20 and 40, writing 001.png and
        // 002.png; obtainPngCount is 2 although 000.png also exists.
        clock.advanceTimeBy(41, TimeUnit.SECONDS);
        idleUntil(() -> activity.obtainPngCount() == 2, 5000);
        assertEquals("two frames in 41 s", 2, activity.obtainPngCount());
        assertTrue(new File(frames, "001.png").exists() && new File(frames, "002.png").exists());

        // Leaving while recording: the room code screen composes the class video.
        activity.findViewById(R.id.exitSystemIv).performClick();
        // Leaving while recording finishes the screen and starts VerityRoomActivity.
        idleUntil(activity::isFinishing, 5000);
        Intent back = shadowOf(activity).getNextStartedActivity();
        // The frame directory's parent travels to VerityRoomActivity in the video_path extra.
        assertEquals(videoPath, back.getStringExtra("video_path"));
        VerityRoomActivity room = Robolectric.buildActivity(VerityRoomActivity.class, back).setup().get();
        Intent[] service = new Intent[1];
        // The one-slot array lets the lambda keep the service intent it polls for.
        idleUntil(() -> (service[0] = shadowOf(room).getNextStartedService()) != null, 5000);
        assertEquals(ExecuteVideoService.class.getName(), service[0].getComponent().getClassName());
        ExecuteVideoService composer = Robolectric.buildService(ExecuteVideoService.class, service[0]).create().get();
        // onHandleIntent is not public, so it is reached by reflection on the created service and
        // runs the composition on the test thread.
        java.lang.reflect.Method handle = ExecuteVideoService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(composer, service[0]);
        assertTrue("class video composed", new File(videoPath, "class_video.mp4").length() > 0);
    }

    @Test
    public void stoppingTheRecordingStopsTheFramesButNotTheClassClock() throws Exception {
        RoomPeer peer = new RoomPeer();
        ActivityController<LiveActivity> controller = RoomPeer.openRoom(peer);
        LiveActivity activity = controller.get();
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        int timers = timers(activity);
        ArtVideoRecordBean start = new ArtVideoRecordBean();
        start.setType(1);
        peer.send(10, start);
        idleUntil(() -> timers(activity) > timers, 5000);
        ArtVideoRecordBean stop = new ArtVideoRecordBean();
        stop.setType(2);
        peer.send(10, stop);
        // The count falling back to the baseline or below shows the stop removed the frame timer.
        idleUntil(() -> timers(activity) <= timers, 5000);

        int frames = activity.obtainPngCount();
        clock.advanceTimeBy(41, TimeUnit.SECONDS);
        // The condition never holds, so this waits its whole limit to give any late frame a chance
        // to appear.
        idleUntil(() -> false, 500);
        assertEquals("no frames after the stop", frames, activity.obtainPngCount());
        int cnt = (Integer) field(activity, "cnt");
        // The test clock is not advanced again here, so cnt growing shows the class clock runs
        // without it.
        idleUntil(() -> ((Integer) fieldOrNull(activity, "cnt")) > cnt, 3000);
        assertTrue("the class clock still ticks", (Integer) field(activity, "cnt") > cnt);
        controller.pause().stop().destroy();
    }

    /** The screen's timers; the 20 s frame timer joins them once the record switch ran. */
    static int timers(LiveActivity activity) {
        // Returns -1 when the field cannot be read, so a failed lookup ends in a value instead of
        // an exception inside the polling lambdas.
        try {
            return ((io.reactivex.disposables.CompositeDisposable) field(activity, "mCompositeDisposable")).size();
        } catch (Exception e) {
            return -1;
        }
    }
}
