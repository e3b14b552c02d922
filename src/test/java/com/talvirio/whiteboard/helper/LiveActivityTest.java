package com.talvirio.whiteboard.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.talvirio.testsupport.Backend;
import com.talvirio.whiteboard.helper.bean.newer.ArtDrawLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtTouchPointBean;
import com.talvirio.whiteboard.helper.im.bean.CustomBean;
import com.talvirio.whiteboard.helper.im.model.CustomMessage;
import com.talvirio.whiteboard.helper.io.DataAssembleParserV0;
import com.talvirio.whiteboard.helper.view.PinchImageView;
import com.tencent.imsdk.TIMConversationType;
import com.talvirio.whiteboard.helper.utils.Config;
import com.talvirio.whiteboard.helper.utils.DeviceUtil;
import com.talvirio.whiteboard.helper.utils.FileUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live room with a peer in the same process: video over the RTC stand-in, messages over the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = MainApplication.class)
public class LiveActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    static void idleUntil(BooleanSupplier done, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    static final String ROOM = "246810";

    /** The peer device: IM client in the room's group and an RTC engine in the room's channel. */
    static class Peer extends IRtcEngineEventHandler {
        final TIMManager im = new TIMManager();
        final List<Integer> gpb = new CopyOnWriteArrayList<>();
        final List<Integer> rtcJoined = new CopyOnWriteArrayList<>();
        boolean inGroup;

        void enter() throws Exception {
            im.login("peer-pad-2", "peer-sig", new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess() {
                    new TIMGroupManager(im).createGroup(new TIMGroupManager.CreateGroupParam("ChatRoom", ROOM).setGroupId(ROOM), new TIMValueCallBack<String>() {
                        @Override
                        public void onError(int code, String desc) {
                            // 10025: the room's group is there already (made by an earlier client): join it.
                            if (code == 10025) {
                                new TIMGroupManager(im).applyJoinGroup(ROOM, "", new TIMCallBack() {
                                    @Override
                                    public void onError(int code, String desc) {
                                        inGroup = code == 10013;
                                    }

                                    @Override
                                    public void onSuccess() {
                                        inGroup = true;
                                    }
                                });
                            }
                        }

                        @Override
                        public void onSuccess(String s) {
                            inGroup = true;
                        }
                    });
                }
            });
            im.addMessageListener(msgs -> {
                for (TIMMessage m : msgs) {
                    gpb.add(new CustomMessage(m).customBean.GPBType);
                }
                return false;
            });
            idleUntil(() -> inGroup, 5000);
            RtcEngine engine = RtcEngine.create(RuntimeEnvironment.getApplication(), "peer-app", this);
            engine.enableVideo();
            engine.joinChannel(null, ROOM, "", 0);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            rtcJoined.add(uid);
        }
    }

    /** The app's device in the room's IM group, as the room screen leaves it. */
    static void appInGroup() throws InterruptedException {
        String me = DeviceUtil.generateUniqueDeviceId(MainApplication.getInstance());
        GlobalConstants.setSign("app-sig");
        final boolean[] joined = new boolean[1];
        TIMManager.getInstance().login(me, "app-sig", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                TIMGroupManager.getInstance().applyJoinGroup(ROOM, "", new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        joined[0] = code == 10013;
                    }

                    @Override
                    public void onSuccess() {
                        joined[0] = true;
                    }
                });
            }
        });
        idleUntil(() -> joined[0], 5000);
        assertTrue("app joined the room's group", joined[0]);
    }

    @Test
    public void joiningTheRoomMeetsThePeerAndAsksForItsState() throws Exception {
        Peer peer = new Peer();
        peer.enter();
        appInGroup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("room", ROOM).putExtra("remoteIp", "10.0.0.7").putExtra("remoteDeviceName", "PeerPad")
                .putExtra("userNum", 2).putExtra("hasPermissions", true);
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        idleUntil(() -> !peer.rtcJoined.isEmpty() && peer.gpb.contains(1009), 10000);
        assertTrue("peer saw the app join the video channel", !peer.rtcJoined.isEmpty());
        assertTrue("app asked the peer for the full state (1009)", peer.gpb.contains(1009));
    }

    @Test
    public void thePeersStrokeIsDrawnOnTheBoardItNames() throws Exception {
        Peer peer = new Peer();
        peer.enter();
        appInGroup();
        // The room screen saves the default whiteboard image before the room opens.
        Bitmap white = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        FileUtils.saveBitmapToSd(white);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("room", ROOM).putExtra("userNum", 2).putExtra("hasPermissions", true);
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        Field f = LiveActivity.class.getDeclaredField("defaultSketchView");
        f.setAccessible(true);
        PinchImageView board = (PinchImageView) f.get(activity);
        idleUntil(() -> peer.gpb.contains(1009) && "default_disImage".equals(board.getViewid()), 10000);
        assertEquals("the default whiteboard is shown", "default_disImage", board.getViewid());

        ArtDrawLineBean line = new ArtDrawLineBean();
        line.setWindowId("default_disImage");
        line.setUserId("peer-pad-2");
        List<ArtTouchPointBean> points = new ArrayList<>();
        points.add(new ArtTouchPointBean(null, null, "peer-pad-2", 10f, 10f, ArtTouchPointBean.STATE_DOWN, ArtTouchPointBean.ACTION_DRAW, false));
        points.add(new ArtTouchPointBean(null, null, "peer-pad-2", 40f, 30f, ArtTouchPointBean.STATE_MOVE, ArtTouchPointBean.ACTION_DRAW, false));
        points.add(new ArtTouchPointBean(null, null, "peer-pad-2", 80f, 60f, ArtTouchPointBean.STATE_UP, ArtTouchPointBean.ACTION_DRAW, false));
        line.setArtTouchPointBeanList(points);
        CustomBean bean = new CustomBean();
        bean.type = 17;
        bean.GPBType = 2;
        bean.data = DataAssembleParserV0.toData(line);
        peer.im.getConversation(TIMConversationType.Group, ROOM).sendMessage(new CustomMessage(bean).getMessage(), null);

        idleUntil(() -> board.curSketchData.strokeRecordList.size() > 0, 5000);
        assertEquals("one stroke drawn on the default board", 1, board.curSketchData.strokeRecordList.size());
    }

    @Test
    public void aStrokeDrawnInPaintModeReachesThePeer() throws Exception {
        // The splash screen stores the screen size the boards are laid out with.
        Config.Screenwidth = 1280;
        Config.Screenheight = 720;
        Peer peer = new Peer();
        peer.enter();
        appInGroup();
        Bitmap white = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        FileUtils.saveBitmapToSd(white);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("room", ROOM).putExtra("userNum", 2).putExtra("hasPermissions", true);
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        Field f = LiveActivity.class.getDeclaredField("defaultSketchView");
        f.setAccessible(true);
        PinchImageView board = (PinchImageView) f.get(activity);
        idleUntil(() -> "default_disImage".equals(board.getViewid()), 10000);

        activity.findViewById(R.id.paintIv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.yes).performClick();
        idleUntil(() -> peer.gpb.contains(1003), 5000);
        assertTrue("peer told of the paint lock (1003)", peer.gpb.contains(1003));

        long t = SystemClock.uptimeMillis();
        float cx = board.getWidth() / 2f, cy = board.getHeight() / 2f;
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, cx + 30, cy + 20, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, cx + 60, cy + 40, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, cx + 60, cy + 40, 0));
        idleUntil(() -> peer.gpb.contains(2), 5000);
        assertTrue("peer received the stroke (GPB 2)", peer.gpb.contains(2));
    }
}
