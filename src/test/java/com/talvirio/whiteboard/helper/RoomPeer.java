package com.talvirio.whiteboard.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.talvirio.whiteboard.helper.bean.newer.ArtDrawLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtTouchPointBean;
import com.talvirio.whiteboard.helper.im.bean.CustomBean;
import com.talvirio.whiteboard.helper.im.model.CustomMessage;
import com.talvirio.whiteboard.helper.io.DataAssembleParserV0;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;
import com.talvirio.whiteboard.helper.utils.Config;
import com.talvirio.whiteboard.helper.utils.DeviceUtil;
import com.talvirio.whiteboard.helper.utils.FileUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other device of a whiteboard room, for tests: an IM client in the room's group that keeps
 * every custom message it receives and sends the protocol's messages, and an RTC engine in the
 * room's channel that records what it hears. Also opens the room screen as the room code screen
 * leaves it.
 */
class RoomPeer extends IRtcEngineEventHandler {
    static final String ROOM = "246810";
    static final String ID = "peer-pad-2";

    final TIMManager im = new TIMManager();
    final List<CustomMessage> received = new CopyOnWriteArrayList<>();
    final List<Integer> rtcJoined = new CopyOnWriteArrayList<>();
    final List<Integer> rtcOffline = new CopyOnWriteArrayList<>();
    final List<Boolean> audioMuted = new CopyOnWriteArrayList<>();
    RtcEngine engine;
    boolean inGroup;

    static void idleUntil(BooleanSupplier done, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    /** Logs in, joins (or makes) the room's group, and joins the room's video channel. */
    RoomPeer enter() throws Exception {
        im.login(ID, "peer-sig", new TIMCallBack() {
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
                received.add(new CustomMessage(m));
            }
            return false;
        });
        idleUntil(() -> inGroup, 5000);
        engine = RtcEngine.create(RuntimeEnvironment.getApplication(), "peer-app", this);
        engine.enableVideo();
        engine.joinChannel(null, ROOM, "", 0);
        return this;
    }

    boolean got(int gpb) {
        return last(gpb) != null;
    }

    int count(int gpb) {
        int n = 0;
        for (CustomMessage m : received) {
            if (m.customBean.GPBType == gpb) n++;
        }
        return n;
    }

    CustomMessage last(int gpb) {
        CustomMessage found = null;
        for (CustomMessage m : received) {
            if (m.customBean.GPBType == gpb) found = m;
        }
        return found;
    }

    /** The payload of the last message of this type, parsed as the app parses it. */
    @SuppressWarnings("unchecked")
    <T extends ProtobufMessageListener> T bean(int gpb) throws Exception {
        return (T) DataAssembleParserV0.toBean(gpb, last(gpb).customBean.data);
    }

    /** The payloads of all messages of this type, in order. */
    @SuppressWarnings("unchecked")
    <T extends ProtobufMessageListener> List<T> beans(int gpb) throws Exception {
        List<T> all = new ArrayList<>();
        for (CustomMessage m : received) {
            if (m.customBean.GPBType == gpb) all.add((T) DataAssembleParserV0.toBean(gpb, m.customBean.data));
        }
        return all;
    }

    /** A stroke of three points (down, move, up) drawn by the peer on the named board. */
    static ArtDrawLineBean stroke(String windowId) {
        ArtDrawLineBean line = new ArtDrawLineBean();
        line.setWindowId(windowId);
        line.setUserId(RoomPeer.ID);
        List<ArtTouchPointBean> points = new ArrayList<>();
        points.add(new ArtTouchPointBean(null, null, RoomPeer.ID, 10f, 10f, ArtTouchPointBean.STATE_DOWN, ArtTouchPointBean.ACTION_DRAW, false));
        points.add(new ArtTouchPointBean(null, null, RoomPeer.ID, 40f, 30f, ArtTouchPointBean.STATE_MOVE, ArtTouchPointBean.ACTION_DRAW, false));
        points.add(new ArtTouchPointBean(null, null, RoomPeer.ID, 80f, 60f, ArtTouchPointBean.STATE_UP, ArtTouchPointBean.ACTION_DRAW, false));
        line.setArtTouchPointBeanList(points);
        return line;
    }

    /** Sends a message of this type to the room's group, with the bean as its payload (or none). */
    void send(int gpb, ProtobufMessageListener payload) {
        CustomBean bean = new CustomBean();
        bean.type = 17;
        bean.GPBType = gpb;
        if (payload != null) bean.data = DataAssembleParserV0.toData(payload);
        im.getConversation(TIMConversationType.Group, ROOM).sendMessage(new CustomMessage(bean).getMessage(), null);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        rtcJoined.add(uid);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        rtcOffline.add(uid);
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        audioMuted.add(muted);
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

    /**
     * A peer in the room, then the app in its group and the room screen opened for two users as
     * the room code screen opens it (after the splash screen stored the screen size and the room
     * screen saved the default whiteboard image); waits until the app asked the peer for its state.
     */
    static ActivityController<LiveActivity> openRoom(RoomPeer peer) throws Exception {
        Config.Screenwidth = 1280;
        Config.Screenheight = 720;
        peer.enter();
        appInGroup();
        Bitmap white = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        FileUtils.saveBitmapToSd(white);
        GlobalConstants.setRoomId(Long.parseLong(ROOM));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("room", ROOM).putExtra("remoteIp", "10.0.0.7").putExtra("remoteDeviceName", "PeerPad")
                .putExtra("userNum", 2).putExtra("hasPermissions", true);
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        idleUntil(() -> peer.got(1009), 10000);
        return controller;
    }

    /** What the backend stand-in holds for the whiteboard rooms. */
    static com.google.gson.JsonObject backendState() throws Exception {
        String body = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://apivip.example/_state/whiteboard").build()).execute().body().string();
        return com.google.gson.JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
    }

    /** The field's value, or null where it can't be read (for waiting on it). */
    static Object fieldOrNull(Object target, String name) {
        try {
            return field(target, name);
        } catch (Exception e) {
            return null;
        }
    }

    static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
