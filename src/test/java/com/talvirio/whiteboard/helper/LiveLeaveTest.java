/*
 * Robolectric test of leaving the live room through its exit button: the bye message to the peer,
 * the next screen and its extras, and what the backend recorded. RoomPeer.backendState returns the
 * backend's state as JSON. hasRow checks its "leaves" and "logs" arrays for an object whose field
 * has a given string value. The test polls that state twice: once after leaving, and again after
 * destroying the activity, when its log upload is expected.
 */
package com.talvirio.whiteboard.helper;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvirio.testsupport.Backend;
import com.talvirio.whiteboard.helper.ui.room.VerityRoomActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.talvirio.whiteboard.helper.RoomPeer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leaving the room: bye to the peer, the backend told, back to the room code screen, logs uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class LiveLeaveTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    /**
     * A null or non-array value gives false, so a key missing from the state just keeps the poll
     * going. Values are compared through getAsString, so a numeric 2 matches "2".
     */
    static boolean hasRow(JsonElement rows, String key, String value) {
        if (rows == null || !rows.isJsonArray()) return false;
        for (JsonElement e : (JsonArray) rows) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && value.equals(o.get(key).getAsString())) return true;
        }
        return false;
    }

    @Test
    public void leavingSaysByeTellsTheBackendReturnsToTheRoomScreenAndUploadsTheLogs() throws Exception {
        RoomPeer peer = new RoomPeer();
        // The controller is kept so the test can drive the later pause, stop and destroy itself.
        ActivityController<LiveActivity> controller = RoomPeer.openRoom(peer);
        LiveActivity activity = controller.get();

        activity.findViewById(R.id.exitSystemIv).performClick();
        // Both the bye and the finishing screen are awaited, because either can come second.
        idleUntil(() -> peer.got(1002) && activity.isFinishing(), 5000);
        assertTrue("bye sent (1002)", peer.got(1002));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerityRoomActivity.class.getName(), next.getComponent().getClassName());
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(next.getBooleanExtra("kick", true));
        assertEquals("remoteViewId", GlobalConstants.remoteDeviceId);

        // A one-element array lets the lambdas store the latest state for the assertion messages.
        JsonObject[] state = new JsonObject[1];
        idleUntil(() -> {
            // A failed fetch counts as not yet, so the poll keeps trying until its 5 s run out.
            try {
                state[0] = RoomPeer.backendState();
            } catch (Exception e) {
                return false;
            }
            return hasRow(state[0].get("leaves"), "roomid", RoomPeer.ROOM);
        }, 5000);
        assertTrue("the backend holds the leave: " + state[0], hasRow(state[0].get("leaves"), "roomid", RoomPeer.ROOM));

        // The screen goes away: its log is zipped, uploaded and recorded (logtype 2: the app's own).
        controller.pause().stop().destroy();
        // The log is expected only after destroy, so the poll starts after the lifecycle calls and
        // allows 10 s.
        idleUntil(() -> {
            try {
                state[0] = RoomPeer.backendState();
            } catch (Exception e) {
                return false;
            }
            return hasRow(state[0].get("logs"), "logtype", "2");
        }, 10000);
        assertTrue("the log was recorded: " + state[0].get("logs"), hasRow(state[0].get("logs"), "logtype", "2"));
        // The log row must also carry this room's id.
        assertTrue(hasRow(state[0].get("logs"), "roomid", RoomPeer.ROOM));
    }
}
