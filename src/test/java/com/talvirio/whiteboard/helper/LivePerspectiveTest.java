/*
 * Robolectric test of perspective correction in the live room, in both directions. The app's
 * correction of the peer's video is sent to the peer as type 9 messages, and the peer's type 9
 * messages set the app's own flip state. The test waits for the remote video to be live and shows
 * correction refused while the whiteboard is the big window. It then makes the remote video big,
 * starts, flips and confirms a correction, and finally plays the peer sending a saved correction
 * and a restore. State is checked through private fields read with field.
 */
package com.talvirio.whiteboard.helper;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talvirio.testsupport.Backend;
import com.talvirio.whiteboard.helper.bean.newer.ArtVideoPerspectiveBean;
import com.talvirio.whiteboard.helper.live.MyZoomScroll;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.talvirio.whiteboard.helper.RoomPeer.field;
import static com.talvirio.whiteboard.helper.RoomPeer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Perspective correction of the peer's video (sent to the peer) and of the app's own (from the peer). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class LivePerspectiveTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void correctingThePeersVideoIsSentAndThePeersCorrectionIsApplied() throws Exception {
        RoomPeer peer = new RoomPeer();
        LiveActivity activity = RoomPeer.openRoom(peer).get();
        MyZoomScroll remoteFl = activity.findViewById(R.id.remoteVideoFl);
        // Correction needs the remote video, so the test first waits up to 10 s for it to be live.
        idleUntil(() -> remoteFl.getVideoModel() == MyZoomScroll.VIDEO_MODEL.LIVING, 10000);

        // Off while the whiteboard is the big window.
        activity.findViewById(R.id.perspectiveIv).performClick();
        // With the whiteboard as the big window, the click must leave isPerspective false.
        assertFalse((Boolean) field(activity, "isPerspective"));

        // The peer's video made big, then correction started: the peer gets the start (type 3).
        long t = SystemClock.uptimeMillis();
        // A tap at (5, 5), with down and up 50 ms apart, makes the remote video the big window.
        remoteFl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        remoteFl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idleUntil(remoteFl::isBigWindow, 3000);
        activity.findViewById(R.id.perspectiveIv).performClick();
        // Confirming the dialog starts correction: mainVideoFl becomes visible and the peer should
        // get type 3.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue((Boolean) field(activity, "isPerspective"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainVideoFl).getVisibility());
        idleUntil(() -> peer.got(9), 5000);
        ArtVideoPerspectiveBean begun = peer.bean(9);
        assertEquals(3, begun.getType());
        assertEquals(1, begun.getWindowStatus());

        // Flip (old mode: 1 -> 2) and confirm: the peer gets the saved correction (type 2, flipped).
        activity.findViewById(R.id.reverseTv).performClick();
        // reverseTv flips, in the old mode from 1 to 2, then sureTv confirms. The peer's second
        // type 9 message should be the saved correction, and mainVideoFl should hide again.
        activity.findViewById(R.id.sureTv).performClick();
        idleUntil(() -> peer.count(9) == 2, 5000);
        ArtVideoPerspectiveBean saved = peer.bean(9);
        assertEquals(2, saved.getType());
        assertEquals(2, saved.getWindowStatus());
        assertFalse((Boolean) field(activity, "isPerspective"));
        assertEquals(View.GONE, activity.findViewById(R.id.mainVideoFl).getVisibility());

        // The peer corrects the app's own video: saved with the new-mode flip, then restored.
        ArtVideoPerspectiveBean theirs = new ArtVideoPerspectiveBean();
        // Type 2 with window status 3 is the peer's saved correction, which should set both
        // isReverse and oldIsReverse to 3.
        theirs.setType(2);
        theirs.setWindowStatus(3);
        peer.send(9, theirs);
        idleUntil(() -> (Integer) RoomPeer.fieldOrNull(activity, "oldIsReverse") == 3, 5000);
        assertEquals(3, (int) (Integer) field(activity, "isReverse"));
        assertEquals(3, (int) (Integer) field(activity, "oldIsReverse"));
        ArtVideoPerspectiveBean restore = new ArtVideoPerspectiveBean();
        // Type 1 restores the saved state, so isReverse should still be 3 afterward.
        restore.setType(1);
        restore.setWindowStatus(1);
        peer.send(9, restore);
        // This works as a plain wait of up to 1000 ms so the restore message is handled before the
        // check.
        idleUntil(() -> false, 1000);
        assertEquals("restored to the saved flip", 3, (int) (Integer) field(activity, "isReverse"));
    }
}
