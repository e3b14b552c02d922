/*
 * Robolectric tests for how LiveActivity exchanges room state with a RoomPeer. The first test
 * walks one session in order. The peer's 2009 and 2004 replies set the class timer and replay a
 * stroke, and the app answers the peer's 1009 with its lines and current picture. A hello is
 * refused while two are in and accepted after a 1002, the peer's performance figures are shown,
 * and a 1668 sends the app to VerityRoomActivity. The second test splits both replies with parts
 * under one shared id and sends the pieces interleaved.
 */
package com.talvirio.whiteboard.helper;

import android.content.Intent;
import android.widget.TextView;

import com.talvirio.testsupport.Backend;
import com.talvirio.whiteboard.helper.bean.newer.ArtCheckPerformanceBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtLineDicBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepAllImageBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepHelloBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepPerformanceBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtSayHelloBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtScreenInfoBean;
import com.talvirio.whiteboard.helper.im.bean.CustomBean;
import com.talvirio.whiteboard.helper.im.model.CustomMessage;
import com.talvirio.whiteboard.helper.io.DataAssembleParserV0;
import com.talvirio.whiteboard.helper.ui.room.VerityRoomActivity;
import com.talvirio.whiteboard.helper.view.PinchImageView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.talvirio.whiteboard.helper.RoomPeer.field;
import static com.talvirio.whiteboard.helper.RoomPeer.fieldOrNull;
import static com.talvirio.whiteboard.helper.RoomPeer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** State sync, presence and performance probes with the peer; being kicked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class LivePresenceTest {

    @BeforeClass
    public static void backend() {
        // Called once for the class, before any test opens a room.
        Backend.ensureStarted();
    }

    @Test
    public void theRoomsStateIsSyncedBothWaysAndThePeerIsGreetedProbedAndKicksTheApp() throws Exception {
        RoomPeer peer = new RoomPeer();
        LiveActivity activity = RoomPeer.openRoom(peer).get();
        // The default board is read by reflection; its view id becoming default_disImage marks it
        // ready before any reply is sent.
        PinchImageView board = (PinchImageView) field(activity, "defaultSketchView");
        idleUntil(() -> "default_disImage".equals(board.getViewid()), 10000);

        // The peer answers the app's 1009 with its state: the class started 90 s ago, one stroke
        // on the default whiteboard.
        ArtRepAllImageBean all = new ArtRepAllImageBean();
        // createTime is in seconds, 90 s back, so the cnt check below accepts values from 90 up
        // to, but not including, 120.
        all.setCreateTime(System.currentTimeMillis() / 1000 - 90);
        all.setCurrentImageId("default_disImage");
        peer.send(2009, all);
        ArtLineDicBean dic = new ArtLineDicBean();
        dic.setWindowId("default_disImage");
        dic.setArtDrawLineBeanList(new ArrayList<>(Collections.singletonList(RoomPeer.stroke("default_disImage"))));
        ArtRepLineBean lines = new ArtRepLineBean();
        lines.setArtLineDicBeanList(new ArrayList<>(Collections.singletonList(dic)));
        // The line reply is addressed to this device through its uniqueDeviceId.
        lines.setRepToUserList(new ArrayList<>(Collections.singletonList(GlobalConstants.uniqueDeviceId)));
        peer.send(2004, lines);
        idleUntil(() -> board.curSketchData.strokeRecordList.size() == 1, 5000);
        assertEquals("the peer's stroke replayed", 1, board.curSketchData.strokeRecordList.size());
        int cnt = (Integer) field(activity, "cnt");
        // The 30 s margin covers delivery and idling between sending 2009 and reading cnt.
        assertTrue("class timer follows the peer's start: " + cnt, cnt >= 90 && cnt < 120);

        // The synced lines are stored as this device's (on a background thread).
        idleUntil(() -> GlobalConstants.userId.equals(board.getArtPicImageInfoBean().getArtDrawLineBeanList().get(0).getUserId()), 5000);

        // The peer asks for the app's state: the default board's lines go back, merged into one
        // line of this device's points.
        peer.send(1009, null);
        // The app answers 1009 with the same pair of messages the peer sent above, 2004 and 2009.
        idleUntil(() -> peer.got(2004) && peer.got(2009), 5000);
        ArtRepLineBean echo = peer.bean(2004);
        ArtLineDicBean defaultDic = null;
        // If several entries share the window id, the last one found is checked.
        for (ArtLineDicBean d : echo.getArtLineDicBeanList()) {
            if ("default_disImage".equals(d.getWindowId())) defaultDic = d;
        }
        assertNotNull("the default board's lines sent back", defaultDic);
        assertEquals(1, defaultDic.getArtDrawLineBeanList().size());
        assertEquals(GlobalConstants.userId, defaultDic.getArtDrawLineBeanList().get(0).getUserId());
        // The single merged line holds 3 points.
        assertEquals(3, defaultDic.getArtDrawLineBeanList().get(0).getArtTouchPointBeanList().size());
        assertEquals("default_disImage", ((ArtRepAllImageBean) peer.bean(2009)).getCurrentImageId());

        // A hello while two are in the room is turned away.
        ArtScreenInfoBean screen = new ArtScreenInfoBean();
        // Only the refusal matters for this hello; its address is checked on remoteIpTv after the
        // second one is accepted.
        screen.setWidth(2048);
        screen.setHeight(1536);
        ArtSayHelloBean hello = new ArtSayHelloBean();
        hello.setArtScreenInfoBean(screen);
        hello.setAddrIP("10.0.0.9");
        hello.setDeviceName("PeerPad2");
        peer.send(1001, hello);
        idleUntil(() -> peer.got(2001), 5000);
        assertFalse("room full", ((ArtRepHelloBean) peer.bean(2001)).isEnterable());

        // Bye: the room is for one again; a new hello is accepted and answered.
        peer.send(1002, null);
        // (the peer comes back through the room code screen: its new remote board has loaded by then)
        idleUntil(() -> (Integer) fieldOrNull(activity, "userNum") == 1 && fieldOrNull(activity, "remoteVideoSketchView") != null
                && ((PinchImageView) fieldOrNull(activity, "remoteVideoSketchView")).getArtPicImageInfoBean() != null, 5000);
        // userNum back at 1 after the bye is what lets the second hello through.
        assertEquals(1, (int) (Integer) field(activity, "userNum"));
        peer.send(1001, hello);
        // Waiting on the count rather than got, because a 2001 from the refused hello is already
        // held.
        idleUntil(() -> peer.count(2001) == 2, 5000);
        ArtRepHelloBean rep = peer.bean(2001);
        assertTrue("peer may enter", rep.isEnterable());
        assertEquals(RoomPeer.ID, rep.getRepToUser());
        // Accepting the hello stores the peer's id as the remote device.
        assertEquals(RoomPeer.ID, GlobalConstants.remoteDeviceId);
        assertTrue(((TextView) activity.findViewById(R.id.remoteIpTv)).getText().toString().contains("10.0.0.9"));

        // Network check and performance probes.
        peer.send(1666, null);
        ArtCheckPerformanceBean open = new ArtCheckPerformanceBean();
        open.setOpen(true);
        // 1666 has no payload; 1667 with open set asks the app for its performance, which must
        // come back as 2667.
        peer.send(1667, open);
        idleUntil(() -> peer.got(2666) && peer.got(2667), 8000);
        assertTrue("network check answered", peer.got(2666));
        assertTrue("performance sent once asked", peer.got(2667));
        ArtRepPerformanceBean perf = new ArtRepPerformanceBean();
        perf.setCpu("cpu37%");
        // The app shows the part after the dash: the network quality gives 差 and the io figure
        // 120-340 gives 340, as asserted below.
        perf.setNetQuality("好-差");
        perf.setIoBytes("120-340");
        peer.send(2667, perf);
        TextView remoteCpu = activity.findViewById(R.id.remoteCpuStatusTv);
        idleUntil(() -> "cpu37%".equals(remoteCpu.getText().toString()), 5000);
        assertEquals("cpu37%", remoteCpu.getText().toString());
        assertEquals("差", ((TextView) activity.findViewById(R.id.remoteNetWorkLoadStatusTv)).getText().toString());
        assertEquals("340", ((TextView) activity.findViewById(R.id.remoteSpeedLoadTv)).getText().toString());

        // Kicked: back to the room code screen with the kick notice.
        peer.send(1668, null);
        // Kicked by 1668, the screen finishes and starts VerityRoomActivity with the kick extra
        // set.
        idleUntil(activity::isFinishing, 5000);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerityRoomActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("kick notice", next.getBooleanExtra("kick", false));
        // After the kick the stored remote device is no longer the peer.
        assertFalse(GlobalConstants.remoteDeviceId.equals(RoomPeer.ID));
    }

    /** Sends the payload in two parts under one id, as a sender splits a long one. */
    static List<CustomMessage> parts(int gpb, byte[] data, long timeId) {
        List<CustomMessage> parts = new ArrayList<>();
        // Integer division puts an odd byte into the second part: 11 bytes split into 5 and 6.
        int half = data.length / 2;
        for (int i = 0; i < 2; i++) {
            // Each part carries its index i, the total of 2, the given gpb and the shared timeId.
            CustomBean bean = new CustomBean(17, gpb, i, 2, timeId);
            // copyOfRange's end is exclusive, so the ranges from 0 to half and from half to the
            // length cover every byte once.
            bean.data = Arrays.copyOfRange(data, i == 0 ? 0 : half, i == 0 ? half : data.length);
            parts.add(new CustomMessage(bean));
        }
        return parts;
    }

    @Test
    public void theSyncRepliesSplitInPartsUnderTheSameIdAreEachPutBackTogether() throws Exception {
        RoomPeer peer = new RoomPeer();
        LiveActivity activity = RoomPeer.openRoom(peer).get();
        PinchImageView board = (PinchImageView) field(activity, "defaultSketchView");
        idleUntil(() -> "default_disImage".equals(board.getViewid()), 10000);

        ArtRepAllImageBean all = new ArtRepAllImageBean();
        // 300 s back, so the timer check below accepts values from 300 up to, but not including,
        // 330.
        all.setCreateTime(System.currentTimeMillis() / 1000 - 300);
        all.setCurrentImageId("default_disImage");
        ArtLineDicBean dic = new ArtLineDicBean();
        dic.setWindowId("default_disImage");
        dic.setArtDrawLineBeanList(new ArrayList<>(Collections.singletonList(RoomPeer.stroke("default_disImage"))));
        ArtRepLineBean lines = new ArtRepLineBean();
        lines.setArtLineDicBeanList(new ArrayList<>(Collections.singletonList(dic)));
        // Both replies of one sync taken in the same millisecond; their parts arrive interleaved.
        long id = System.currentTimeMillis();
        // DataAssembleParserV0.toData turns each bean into the bytes that parts splits.
        List<CustomMessage> images = parts(2009, DataAssembleParserV0.toData(all), id);
        List<CustomMessage> strokes = parts(2004, DataAssembleParserV0.toData(lines), id);
        // The parts go straight through the peer's group conversation instead of peer.send, so
        // their split and order stay under the test's control.
        TIMConversation room = peer.im.getConversation(TIMConversationType.Group, RoomPeer.ROOM);
        // Sending order is 2009 part 0, 2004 part 0, 2009 part 1, then 2004 part 1.
        for (int i = 0; i < 2; i++) {
            room.sendMessage(images.get(i).getMessage(), null);
            room.sendMessage(strokes.get(i).getMessage(), null);
        }
        idleUntil(() -> board.curSketchData.strokeRecordList.size() == 1, 5000);
        assertEquals("the stroke of the 2004 reply drawn", 1, board.curSketchData.strokeRecordList.size());
        int cnt = (Integer) field(activity, "cnt");
        // cnt in this range shows the 2009 payload was rebuilt intact despite the interleaving.
        assertTrue("class timer from the 2009 reply: " + cnt, cnt >= 300 && cnt < 330);
    }

}
