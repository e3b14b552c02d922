/*
 * Checks that a natively played courseware video reports its watch time. The page's
 * playVideoWithNative bridge action opens CoursewareVideoActivity with the video URL, course,
 * lesson and video type. The main looper is advanced three seconds, and the activity is taken
 * through pause, stop and destroy. The backend's recorded state is then polled until a report
 * object for lesson 3011 appears, and its teacher, course and watchPageTime fields are checked.
 */
package com.talvirio.basebusiness.activity.video;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.talvirio.student.activity.StudentWebViewActivity;
import com.talvirio.testsupport.Backend;
import com.talvirio.testsupport.StudentSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The courseware video a web page plays natively; leaving it reports how far it was watched. */
@RunWith(RobolectricTestRunner.class)
public class CoursewareVideoActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void leavingThePlayerReportsTheWatchedSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        StudentSession.signIn(0);
        Intent page = new Intent(app, StudentWebViewActivity.class);
        page.putExtra("extra_url", "https://vip.paintclass.example/course/301");
        StudentWebViewActivity web = Robolectric.buildActivity(StudentWebViewActivity.class, page).setup().get();
        // Empties the activities started while the page loaded, so the next intent read is the
        // player's.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        web.invokeMethod("playVideoWithNative", "{\"action\":\"playVideoWithNative\",\"params\":{\"videoUrl\":\"https://video.example/course/301/3011.mp4\","
                + "\"courseId\":\"301\",\"lessonId\":\"3011\",\"videoType\":\"2\"}}");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(CoursewareVideoActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<CoursewareVideoActivity> player = Robolectric.buildActivity(CoursewareVideoActivity.class, open).setup();
        // Three seconds of playing (the player's clock is the main looper's), then back out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        player.pause().stop().destroy();

        // Matches one flat JSON object (no nested braces) in which lessonId 3011 is directly
        // followed by watchPageTime, and captures its digits.
        Pattern watch = Pattern.compile("\\{[^}]*\"lessonId\":\"3011\",\"watchPageTime\":\"(\\d+)\"[^}]*\\}");
        // A one-slot array, so the polling lambda can keep the match across its calls.
        String[] seen = new String[1];
        StudentSession.idleUntil(() -> {
            // Whitespace is stripped so the pattern matches however the state is formatted.
            Matcher m = watch.matcher(StudentSession.post("https://onlineapi.example/_state/basebusiness", Collections.emptyMap()).replaceAll("\\s", ""));
            if (m.find()) seen[0] = m.group();
            return seen[0] != null;
        });
        assertTrue(seen[0], seen[0].contains("\"teacherId\":\"2001\"") && seen[0].contains("\"courseId\":\"301\""));
        long seconds = Long.parseLong(seen[0].replaceAll(".*\"watchPageTime\":\"(\\d+)\".*", "$1"));
        // Three seconds were idled; the check accepts 2 or 3, one second below the idled time.
        assertTrue(seen[0], seconds >= 2 && seconds <= 3);
    }
}
