package com.talvirio.whiteboard.helper.ui.room;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.talvirio.login.SignInSupport;
import com.talvirio.testsupport.Backend;
import com.talvirio.whiteboard.helper.LiveActivity;
import com.talvirio.whiteboard.helper.MainApplication;
import com.talvirio.whiteboard.helper.R;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepHelloBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtScreenInfoBean;
import com.talvirio.whiteboard.helper.im.bean.CustomBean;
import com.talvirio.whiteboard.helper.im.model.CustomMessage;
import com.talvirio.whiteboard.helper.io.DataAssembleParserV0;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Room-code entry: the keypad, the room check, the IM group and the hello handshake with the peer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class VerityRoomActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    /**
     * Returns when done holds or when maxMs of wall time has passed, without failing; each caller
     * asserts afterwards. Each round idles the main looper for 200 ms of simulated time and sleeps
     * 20 ms so callbacks from other threads can land.
     */
    static void idleUntil(BooleanSupplier done, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    @Test
    public void leavingTheSplashDuringItsWaitOpensNoNextScreen() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.android.controller.ActivityController<com.talvirio.whiteboard.helper.SplashActivity> splash =
                Robolectric.buildActivity(com.talvirio.whiteboard.helper.SplashActivity.class).setup();
        // Drains every activity the splash has started so far, so the null check below only sees a
        // start queued after the splash is destroyed.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        splash.pause().stop().destroy();
        // Four seconds of simulated time cover any delayed step the splash posted; a start it
        // still made would show up in the next line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A second client in this process: the peer device of the room. */
    static class Peer {
        /**
         * Its own TIMManager instance, not the app's shared one, so the peer has a separate login
         * and message listener.
         */
        final TIMManager client = new TIMManager();
        final List<Integer> received = new ArrayList<>();
        /**
         * Set only by the group callbacks; it stays false if the login fails, because that onError
         * does nothing.
         */
        boolean ready;

        Peer(String id, String room) throws InterruptedException {
            client.login(id, "peer-sig", new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess() {
                    new TIMGroupManager(client).createGroup(new TIMGroupManager.CreateGroupParam("ChatRoom", room).setGroupId(room), new TIMValueCallBack<String>() {
                        @Override
                        public void onError(int code, String desc) {
                            // 10025: the room's group is there already (made by an earlier client): join it.
                            if (code == 10025) {
                                new TIMGroupManager(client).applyJoinGroup(room, "", new TIMCallBack() {
                                    @Override
                                    public void onError(int code, String desc) {
                                        // Code 10013 is taken as being in the group, the same as
                                        // success.
                                        ready = code == 10013;
                                    }

                                    @Override
                                    public void onSuccess() {
                                        ready = true;
                                    }
                                });
                            }
                        }

                        @Override
                        public void onSuccess(String s) {
                            ready = true;
                        }
                    });
                }
            });
            // Records the type of every incoming message in arrival order; only type 1001 gets an
            // answer.
            client.addMessageListener(msgs -> {
                for (TIMMessage m : msgs) {
                    CustomMessage in = new CustomMessage(m);
                    received.add(in.customBean.GPBType);
                    if (in.customBean.GPBType == 1001) {
                        // Answers the hello as the peer's app does: its screen, enterable.
                        ArtRepHelloBean rep = new ArtRepHelloBean();
                        // Addresses the reply to the hello's sender, the app's own login id.
                        rep.setRepToUser(m.getSender());
                        rep.setEnterable(true);
                        rep.setAddrIP("10.0.0.7");
                        rep.setDeviceName("PeerPad");
                        ArtScreenInfoBean screen = new ArtScreenInfoBean();
                        screen.setWidth(2048);
                        screen.setHeight(1536);
                        screen.setIOS(true);
                        rep.setScreenInfo(screen);
                        CustomBean bean = new CustomBean();
                        bean.type = 17;
                        // The reply travels as GPB type 2001, its bytes made by
                        // DataAssembleParserV0, the parser the app reads payloads with.
                        bean.GPBType = 2001;
                        bean.data = DataAssembleParserV0.toData(rep);
                        client.getConversation(TIMConversationType.Group, room).sendMessage(new CustomMessage(bean).getMessage(), null);
                    }
                }
                return false;
            });
            // Blocks the constructor up to 5 s until the peer is in the group; the test asserts
            // ready right after it.
            idleUntil(() -> ready, 5000);
        }
    }

    @Test
    public void roomCodeWithPeerOpensTheLiveRoom() throws Exception {
        Peer peer = new Peer("peer-pad-1", "246810");
        assertTrue("peer created the room's group", peer.ready);

        // Counts the /weixina requests made so far, so the check below only passes on a request
        // made by this screen.
        int asked = SignInSupport.requests("/weixina");
        VerityRoomActivity activity = Robolectric.buildActivity(VerityRoomActivity.class).setup().get();
        // The keypad is only used once the app's shared IM client is logged in, since entering a
        // room needs the group.
        idleUntil(() -> !TIMManager.getInstance().getLoginUser().isEmpty(), 10000);
        assertTrue("app logged in to IM", !TIMManager.getInstance().getLoginUser().isEmpty());
        // The WeChat row follows the switch at http://api.vip.example/weixina (on in the stand-in's
        // data); a failed request would hide it.
        idleUntil(() -> SignInSupport.requests("/weixina") > asked, 5000);
        assertTrue("switch asked", SignInSupport.requests("/weixina") > asked);
        // A condition that never holds makes this a fixed one-second idle, letting the switch's
        // answer reach the views.
        idleUntil(() -> false, 1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.link_weixin).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bootom_line).getVisibility());

        // Types 246810, the same code the peer used for its group id.
        for (int id : new int[]{R.id.num_2, R.id.num_4, R.id.num_6, R.id.num_8, R.id.num_1, R.id.num_0}) {
            activity.findViewById(id).performClick();
        }
        final Intent[] next = new Intent[1];
        // The lambda stores each peek in a one-element array because it can't assign a local; the
        // loop stops as soon as any start is queued.
        idleUntil(() -> (next[0] = shadowOf(activity).peekNextStartedActivity()) != null, 15000);

        // 1001 is the hello the app sent into the group; the extras below come from the peer's
        // 2001 reply.
        assertTrue("peer got the hello", peer.received.contains(1001));
        assertNotNull("a screen was started", next[0]);
        assertEquals(LiveActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("246810", next[0].getStringExtra("room"));
        assertEquals(2, next[0].getIntExtra("userNum", 0));
        assertEquals("10.0.0.7", next[0].getStringExtra("remoteIp"));
        assertEquals("PeerPad", next[0].getStringExtra("remoteDeviceName"));
        // 2048 is the width from the peer's reply, so the reply's screen info was stored on the
        // application.
        assertEquals(2048f, MainApplication.getInstance().rootScreenInfo.getScreenInfo().getWidth(), 0.01);
    }

    /**
     * A code the server doesn't know: the room check's status is not read, the IM group doesn't
     * exist, so this device creates it and enters the room alone (userNum 1).
     */
    @Test
    public void unknownRoomCodeCreatesTheGroupAndEntersAlone() throws Exception {
        VerityRoomActivity activity = Robolectric.buildActivity(VerityRoomActivity.class).setup().get();
        idleUntil(() -> !TIMManager.getInstance().getLoginUser().isEmpty(), 10000);
        // 975312 has no peer group in this test, so no hello reply can come.
        for (int id : new int[]{R.id.num_9, R.id.num_7, R.id.num_5, R.id.num_3, R.id.num_1, R.id.num_2}) {
            activity.findViewById(id).performClick();
        }
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).peekNextStartedActivity()) != null, 10000);
        assertNotNull("a screen was started", next[0]);
        assertEquals(LiveActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("975312", next[0].getStringExtra("room"));
        // userNum 1 because the device entered without a peer.
        assertEquals(1, next[0].getIntExtra("userNum", 0));
        String state = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url("https://apivip.example/_state/whiteboard").build()).execute().body().string();
        assertTrue(state, state.contains("\"roomid\":\"975312\",\"ok\":false"));
    }
}
