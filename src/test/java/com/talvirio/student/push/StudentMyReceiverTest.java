/*
 * Tests StudentMyReceiver, the app's JPush receiver, under Robolectric. The first test signs in
 * and lets AfterMainInit bind the install to child 2001. It then sends two pushes through the
 * backend's push/send endpoint, one for 2001 and one for 2002, and waits for the first to be
 * stored in PushMessageDAO. It then checks the notification, the stored row and the "BadgeNumber"
 * count in MMKV, and what firing the notification's content intent starts. The other tests
 * broadcast JPush actions straight to the app with deliver, checking which messages are stored or
 * counted and where opening one leads. Row counts and the badge are read before acting and
 * compared as differences, so the tests do not depend on rows left by earlier ones.
 */
package com.talvirio.student.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talvirio.otostudentfinishclassbase.activity.oldreport.StudentWorksActivity;
import com.talvirio.studenttimetable.activity.LessonDetailActivity;
import com.talvirio.testsupport.Backend;
import com.talvirio.testsupport.StudentSession;
import com.welravel.base.database.message.PushMessage;
import com.welravel.base.database.message.PushMessageDAO;
import com.welravel.base.utils.ConfigUtil;
import com.welravel.base.utils.MMKVUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Receiving a push: the operator sends a message to a user through the backend stand-in, the
 * JPush stand-in delivers it to the app bound to that user, StudentMyReceiver stores and counts
 * it, and opening the notification routes by opentype and marks it read.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentMyReceiverTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    /**
     * uniqid and mainid are written as JSON strings, pushtype and opentype as numbers; title, body
     * and pushtime are fixed.
     */
    private static String extras(String uniqid, int pushtype, int opentype, String mainid) {
        return "{\"uniqid\":\"" + uniqid + "\",\"pushtype\":" + pushtype + ",\"opentype\":" + opentype
                + ",\"mainid\":\"" + mainid + "\",\"title\":\"作品点评\",\"body\":\"老师点评了你的作品\",\"pushtime\":1766460000}";
    }

    private static void send(String userid, String extras) {
        Map<String, String> form = new HashMap<>();
        form.put("userid", userid);
        form.put("title", "作品点评");
        form.put("alert", "老师点评了你的作品");
        form.put("extras", extras);
        // Fails at the send itself unless the backend's reply contains "status":0, before any
        // waiting starts.
        assertTrue(StudentSession.post("https://api.example/api/push/send", form).contains("\"status\":0"));
    }

    /**
     * Empties the application's queue of started intents in order; calling it and dropping the
     * result clears earlier starts before a step.
     */
    private static List<Intent> startedActivities(Application app) {
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(next);
        }
        return started;
    }

    /**
     * Matches by component class name; intents without an explicit component are skipped, so
     * implicit intents never count as a match.
     */
    private static boolean started(List<Intent> intents, Class<?> activity) {
        for (Intent i : intents) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pushedMessageIsStoredCountedNotifiedAndOpensItsWork() {
        Application app = RuntimeEnvironment.getApplication();
        StudentSession.signIn(0);
        // The main screen's start: JPush registers and the install is bound to the current user.
        ConfigUtil.AfterMainInit(app, false);
        // signIn(0) makes the first child current, whose id 2001 is the alias the push is later
        // sent to.
        assertEquals("2001", PushMessageDAO.jpushAliasUserId);

        // Read before sending, with default 0, so the later check only needs the one delivered
        // message to add 1.
        int badge = MMKVUtils.getInstance().decodeInt("BadgeNumber", 0);
        send("2001", extras("msg-works-1", 1, 4, "606"));
        send("2002", extras("msg-other-user", 1, 4, "602"));

        PushMessageDAO dao = new PushMessageDAO(app);
        // find returns null until the row is written, so this waits for the asynchronous delivery.
        StudentSession.idleUntil(() -> find(dao, "msg-works-1") != null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Exactly one notification, so the message for 2002 added none.
        assertEquals(1, shown.size());
        assertEquals("作品点评", shadowOf(shown.get(0)).getContentTitle().toString());
        PushMessage stored = find(dao, "msg-works-1");
        assertFalse(stored.isRead());
        assertEquals("2001", stored.getUserid());
        assertEquals(badge + 1, MMKVUtils.getInstance().decodeInt("BadgeNumber", 0));

        // The other user's message never comes to this install.
        StudentSession.idleFor(2500);
        assertEquals(null, find(dao, "msg-other-user"));

        // Clears earlier starts so that opened only holds what the notification tap leads to.
        startedActivities(app);
        try {
            // Sends the PendingIntent as a tap would; a failure to send is rethrown as an
            // assertion error so the test stops here.
            shown.get(0).contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        StudentSession.idleUntil(() -> find(dao, "msg-works-1").isRead());
        List<Intent> opened = startedActivities(app);
        assertTrue(started(opened, StudentWorksActivity.class));
        for (Intent i : opened) {
            if (i.getComponent().getClassName().equals(StudentWorksActivity.class.getName())) {
                // -1 as the default tells a missing extra apart from a wrong one; 606 is the
                // mainid the push carried.
                assertEquals(606, i.getIntExtra("worksid", -1));
            }
        }
        // Default -1 means the key must exist and hold 0, so opening resets the badge rather than
        // removing it.
        assertEquals(0, MMKVUtils.getInstance().decodeInt("BadgeNumber", -1));
    }

    /**
     * Pages from 1 upward and returns the first row whose uniqid matches; the first empty page
     * ends the search with null.
     */
    private static PushMessage find(PushMessageDAO dao, String uniqid) {
        for (int page = 1; ; page++) {
            List<PushMessage> rows = dao.queryByPageNo(page);
            if (rows.isEmpty()) {
                return null;
            }
            for (PushMessage m : rows) {
                if (uniqid.equals(m.getUniqid())) {
                    return m;
                }
            }
        }
    }

    /**
     * Adds page sizes until the first empty page, giving the total number of stored rows.
     */
    private static int count(PushMessageDAO dao) {
        int n = 0;
        for (int page = 1; ; page++) {
            int rows = dao.queryByPageNo(page).size();
            if (rows == 0) {
                return n;
            }
            n += rows;
        }
    }

    /** Broadcasts as the JPush stand-in does, straight to the receiver. */
    private static void deliver(Application app, String action, String extras) {
        Intent intent = new Intent(action);
        // setPackage keeps the broadcast inside this app; the title, alert and notification id 7
        // are the same for every delivery.
        intent.setPackage(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "课程提醒");
        intent.putExtra(JPushInterface.EXTRA_ALERT, "明天上课");
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        app.sendBroadcast(intent);
        // 200 ms of idling lets the receiver finish before the caller counts rows or reads the
        // badge.
        StudentSession.idleFor(200);
    }

    @Test
    public void passThroughAndUnidentifiedMessagesAreNotStored() {
        Application app = RuntimeEnvironment.getApplication();
        PushMessageDAO dao = new PushMessageDAO(app);
        int rows = count(dao);
        int badge = MMKVUtils.getInstance().decodeInt("BadgeNumber", 0);
        // pushtype 2 only refreshes pages; a message without uniqid is dropped.
        deliver(app, JPushInterface.ACTION_MESSAGE_RECEIVED, extras("msg-pass", 2, 1, "1"));
        // The extras carry no uniqid, so nothing may be stored or counted.
        deliver(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"pushtype\":1,\"opentype\":1,\"title\":\"t\"}");
        assertEquals(rows, count(dao));
        assertEquals(badge, MMKVUtils.getInstance().decodeInt("BadgeNumber", 0));
        // The same uniqid twice is one row, counted twice on the badge.
        deliver(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras("msg-same", 1, 1, "1"));
        deliver(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras("msg-same", 1, 1, "1"));
        // Example: starting from 5 rows and a badge of 3, two deliveries of msg-same give 6 rows
        // and a badge of 5.
        assertEquals(rows + 1, count(dao));
        assertEquals(badge + 2, MMKVUtils.getInstance().decodeInt("BadgeNumber", 0));
    }

    @Test
    public void openingRoutesByOpentypeUnlessInClass() {
        Application app = RuntimeEnvironment.getApplication();
        StudentSession.signIn(0);
        startedActivities(app);
        // opentype 2: the lesson of mainid (its start time), opened for the receiving user.
        PushMessageDAO.jpushAliasUserId = "2001";
        // With opentype 2 the mainid 1767060000 must come back as the int extra "datetime"; it
        // fits in an int.
        deliver(app, JPushInterface.ACTION_NOTIFICATION_OPENED, extras("msg-lesson", 1, 2, "1767060000"));
        List<Intent> opened = startedActivities(app);
        Intent detail = null;
        for (Intent i : opened) {
            // If more than one lesson detail starts, the last one is the one checked.
            if (i.getComponent().getClassName().equals(LessonDetailActivity.class.getName())) detail = i;
        }
        assertNotNull(detail);
        assertEquals(1767060000, detail.getIntExtra("datetime", 0));
        assertTrue(detail.getBooleanExtra("isFromPush", false));
        assertEquals("2001", detail.getStringExtra("fromuid"));

        // While a live class runs, opening marks read but goes nowhere.
        MMKVUtils.getInstance().encodeBoolean("LiveClassActive", true);
        try {
            deliver(app, JPushInterface.ACTION_NOTIFICATION_OPENED, extras("msg-in-class", 1, 4, "606"));
            // Only the absence of the works page is checked; the message's read mark is not.
            assertFalse(started(startedActivities(app), StudentWorksActivity.class));
        } finally {
            MMKVUtils.getInstance().encodeBoolean("LiveClassActive", false);
        }
    }
}
