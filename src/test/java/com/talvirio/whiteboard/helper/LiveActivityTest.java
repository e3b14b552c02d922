/*
 * Robolectric tests of the live room screen with a RoomPeer in the same process; the backend
 * server is started once for the class. Each test makes a fresh peer, opens the room and waits
 * with idleUntil until the peer has recorded messages (got, beans) or until private state read
 * with field changes. The tests cover joining, an incoming stroke drawn on the board it names,
 * local strokes in paint mode sent out, a one-finger pan of a zoomed board, and the camera switch
 * in a room opened without permissions.
 */
package com.talvirio.whiteboard.helper;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.talvirio.testsupport.Backend;
import com.talvirio.whiteboard.helper.bean.newer.ArtDrawLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicScaleInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPointInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtTouchPointBean;
import com.talvirio.whiteboard.helper.view.PinchImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.talvirio.whiteboard.helper.RoomPeer.field;
import static com.talvirio.whiteboard.helper.RoomPeer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The live room with a peer in the same process: joining, and strokes both ways over the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = MainApplication.class)
public class LiveActivityTest {

    @BeforeClass
    public static void backend() {
        // Runs before any test in the class, so the room's network calls reach a running server.
        Backend.ensureStarted();
    }

    @Test
    public void joiningTheRoomMeetsThePeerAndAsksForItsState() throws Exception {
        RoomPeer peer = new RoomPeer();
        RoomPeer.openRoom(peer);
        // Joining the video channel is asynchronous, so the wait allows up to 10 s.
        idleUntil(() -> !peer.rtcJoined.isEmpty(), 10000);
        assertTrue("peer saw the app join the video channel", !peer.rtcJoined.isEmpty());
        // 1009 is the message type the assertion text names as the request for the full state.
        assertTrue("app asked the peer for the full state (1009)", peer.got(1009));
    }

    @Test
    public void thePeersStrokeIsDrawnOnTheBoardItNames() throws Exception {
        RoomPeer peer = new RoomPeer();
        LiveActivity activity = RoomPeer.openRoom(peer).get();
        // The board is private, so it is read reflectively, and the test then works on the view
        // itself.
        PinchImageView board = (PinchImageView) field(activity, "defaultSketchView");
        // The board gets its id only once the room has set up, so the stroke must wait for it.
        idleUntil(() -> "default_disImage".equals(board.getViewid()), 10000);
        assertEquals("the default whiteboard is shown", "default_disImage", board.getViewid());

        // The stroke is sent as message type 2 and names the default board's id. The board's
        // stroke record list should then grow to exactly one.
        peer.send(2, RoomPeer.stroke("default_disImage"));
        idleUntil(() -> board.curSketchData.strokeRecordList.size() > 0, 5000);
        assertEquals("one stroke drawn on the default board", 1, board.curSketchData.strokeRecordList.size());
    }

    @Test
    public void aStrokeDrawnInPaintModeReachesThePeer() throws Exception {
        RoomPeer peer = new RoomPeer();
        LiveActivity activity = RoomPeer.openRoom(peer).get();
        PinchImageView board = (PinchImageView) field(activity, "defaultSketchView");
        idleUntil(() -> "default_disImage".equals(board.getViewid()), 10000);

        // The paint button opens a confirmation dialog. Clicking yes on the latest dialog turns on
        // paint mode, which the peer sees as 1003.
        activity.findViewById(R.id.paintIv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        idleUntil(() -> peer.got(1003), 5000);
        assertTrue("peer told of the paint lock (1003)", peer.got(1003));

        // All events share downTime t and step 20 ms apart. They start at the board's centre so
        // the points fall on the image.
        long t = SystemClock.uptimeMillis();
        float cx = board.getWidth() / 2f, cy = board.getHeight() / 2f;
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, cx + 30, cy + 20, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, cx + 60, cy + 40, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, cx + 60, cy + 40, 0));
        idleUntil(() -> peer.got(2), 5000);
        assertTrue("peer received the stroke (GPB 2)", peer.got(2));
        // The condition never holds, so this serves as a plain wait of up to 1000 ms. It lets any
        // further stroke messages reach the peer before beans(2) is read.
        idleUntil(() -> false, 1000);
        // A stroke's points may be split over several type 2 messages. They are joined so the
        // first can be checked as DOWN and the last as UP.
        List<ArtTouchPointBean> sentPoints = new ArrayList<>();
        for (Object o : peer.beans(2)) {
            ArtDrawLineBean sent = (ArtDrawLineBean) o;
            assertEquals("default_disImage", sent.getWindowId());
            sentPoints.addAll(sent.getArtTouchPointBeanList());
        }
        assertEquals(ArtTouchPointBean.STATE_DOWN, sentPoints.get(0).getState());
        assertEquals(ArtTouchPointBean.STATE_UP, sentPoints.get(sentPoints.size() - 1).getState());

        // A stroke lifted outside the image, then one begun outside and dragged in.
        int records = board.curSketchData.strokeRecordList.size();
        // The first extra stroke is lifted at y = -100, above the view. The second starts there
        // and is dragged back to the centre.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_DOWN, cx, cy, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, cx, -100, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_DOWN, cx, -100, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_MOVE, cx, cy, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 160, MotionEvent.ACTION_UP, cx, cy, 0));
        idleUntil(() -> false, 1000);
        // These counts cover every type 2 message of the whole test, including the first stroke,
        // so 3 DOWN and 3 UP points mean each of the three strokes began and ended on the peer.
        int downs = 0, ups = 0;
        for (Object o : peer.beans(2)) {
            for (ArtTouchPointBean p : ((ArtDrawLineBean) o).getArtTouchPointBeanList()) {
                downs += p.getState() == ArtTouchPointBean.STATE_DOWN ? 1 : 0;
                ups += p.getState() == ArtTouchPointBean.STATE_UP ? 1 : 0;
            }
        }
        assertEquals("each stroke starts on the peer", 3, downs);
        assertEquals("each stroke ends on the peer", 3, ups);
        // Both edge-crossing strokes must still add a record to the local board.
        assertEquals("two more strokes on the board", records + 2, board.curSketchData.strokeRecordList.size());
    }

    @Test
    public void aOneFingerDragPansTheZoomedBoard() throws Exception {
        RoomPeer peer = new RoomPeer();
        LiveActivity activity = RoomPeer.openRoom(peer).get();
        PinchImageView board = (PinchImageView) field(activity, "defaultSketchView");
        idleUntil(() -> "default_disImage".equals(board.getViewid()), 10000);
        // Scale 2 at offset (0, 0) is applied as if the peer had sent it, so the image is larger
        // than the view and can be panned.
        ArtPicScaleInfoBean zoom = new ArtPicScaleInfoBean();
        zoom.setScale(2);
        zoom.setOffset(new ArtPointInfoBean(0, 0));
        board.setReceiveScale(zoom);
        // The left edge of the image is recorded before the drag, so only the change is checked.
        float left = board.getImageBound(null).left;

        long t = SystemClock.uptimeMillis();
        float cx = board.getWidth() / 2f, cy = board.getHeight() / 2f;
        // This is a 30 px horizontal drag with one finger and paint mode off. The assertion
        // expects the image edge to move by the same 30 px, within 0.5.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, cx + 30, cy, 0));
        idleUntil(() -> false, 600);
        assertEquals(left + 30, board.getImageBound(null).left, 0.5f);
    }

    @Test
    public void theCameraFlipsInARoomOpenedWithoutPermissions() throws Exception {
        // The static screen size is set before the room is built, because this test does not go
        // through openRoom.
        com.talvirio.whiteboard.helper.utils.Config.Screenwidth = 1280;
        com.talvirio.whiteboard.helper.utils.Config.Screenheight = 720;
        // This repeats the room setup by hand: the peer enters, the app joins the group, the room
        // id is set, and the activity is built with hasPermissions false.
        new RoomPeer().enter();
        RoomPeer.appInGroup();
        GlobalConstants.setRoomId(Long.parseLong(RoomPeer.ROOM));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("room", RoomPeer.ROOM).putExtra("userNum", 2).putExtra("hasPermissions", false);
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();

        activity.findViewById(R.id.reverseCameraIv).performClick();
        // isFrontCamera is read reflectively and must be false after one click on the switch.
        assertEquals("the back camera chosen", false, field(activity, "isFrontCamera"));
    }
}
