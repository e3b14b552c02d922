package com.talvirio.classroom;

import android.content.Context;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.MessageLite;
import com.talvirio.testsupport.StudentSession;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A teacher in the same process as the student app under test: an RTM client and an RTC engine in
 * the room's channel, sending the classroom's messages (envelope text with a protobuf payload) and
 * keeping every channel message it receives. With a student's id it is that student's other device.
 */
public class TeacherPeer implements RtmClientListener, RtmChannelListener {

    /** One received channel message. */
    public static class Received {
        public final String from;
        public final int gpbType;
        public final byte[] payload;

        Received(String from, int gpbType, byte[] payload) {
            this.from = from;
            this.gpbType = gpbType;
            this.payload = payload;
        }
    }

    public final String uid;
    public final List<Received> received = new CopyOnWriteArrayList<>();
    public final List<Integer> connectionStates = new CopyOnWriteArrayList<>();
    /** RTC uid -> whether that user's microphone is muted, as the video channel told. */
    public final Map<Integer, Boolean> audioMuted = new ConcurrentHashMap<>();
    private final RtmClient client;
    private RtmChannel channel;
    private RtcEngine engine;
    private volatile boolean joined;

    public TeacherPeer(Context context, String uid) throws Exception {
        this.uid = uid;
        client = RtmClient.createInstance(context, "YOUR_AGORA_APP_ID", this);
    }

    /** Logs in, joins the RTM channel and the RTC channel of the room (the video). */
    public void enter(Context context, String roomId, boolean withVideo) throws Exception {
        client.login(null, uid, null);
        channel = client.createChannel(roomId, this);
        final boolean[] done = new boolean[1];
        channel.join(new ResultCallback<Void>() {
            @Override public void onSuccess(Void v) { joined = true; done[0] = true; }
            @Override public void onFailure(ErrorInfo e) { done[0] = true; }
        });
        for (int i = 0; i < 100 && !done[0]; i++) Thread.sleep(10);
        if (!joined) throw new IllegalStateException("teacher could not join " + roomId);
        if (withVideo) {
            engine = RtcEngine.create(context, "YOUR_AGORA_APP_ID", new IRtcEngineEventHandler() {
                @Override
                public void onUserMuteAudio(int uid, boolean muted) {
                    audioMuted.put(uid, muted);
                }
            });
            engine.enableVideo();
            engine.joinChannel(null, roomId, "", Integer.parseInt(uid));
        }
    }

    /** The teacher's console arranges a lesson of a course for a child (backend stand-in); answers its id, its room is "R" + id. */
    public static int arrangeLesson(String childId, String courseId, String title, long startSeconds, int minutes) {
        Map<String, String> form = new HashMap<>();
        form.put("childId", childId);
        form.put("courseId", courseId);
        form.put("title", title);
        form.put("startTime", String.valueOf(startSeconds));
        form.put("minutes", String.valueOf(minutes));
        return JsonParser.parseString(StudentSession.post("https://api.example/teacher/arrangeLesson", form)).getAsJsonObject().get("data").getAsInt();
    }

    /** Who the stand-in lists in the room now. */
    public static JsonArray usersIn(String room) {
        Map<String, String> form = new HashMap<>();
        form.put("cname", room);
        return JsonParser.parseString(StudentSession.post("https://onlineapi.example/api/v2/verity_roomtype", form)).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("users");
    }

    public static boolean lists(JsonArray users, String uid) {
        for (JsonElement e : users) {
            if (e.getAsJsonObject().get("userid").getAsString().equals(uid)) return true;
        }
        return false;
    }

    /** Logs in again with the same id, as its app does after another device took the id over. */
    public void relogin() {
        client.login(null, uid, null);
    }

    public void leave() {
        if (engine != null) {
            engine.leaveChannel();
            engine = null;
        }
        if (channel != null) {
            channel.leave(null);
            channel.release();
            channel = null;
        }
        client.logout(null);
        client.release();
    }

    /** Sends a classroom message: GPB type and (null for none) its protobuf payload. */
    public void send(int gpbType, MessageLite payload) {
        JsonObject env = new JsonObject();
        env.addProperty("index", 0);
        env.addProperty("total", 0);
        env.addProperty("version", 3);
        env.addProperty("channel", "0");
        env.addProperty("type", 17);
        if (payload != null) {
            env.addProperty("msgBase64", Base64.encodeToString(payload.toByteArray(), Base64.NO_WRAP));
        }
        env.addProperty("GPBType", gpbType);
        RtmMessage m = client.createMessage();
        m.setText(env.toString());
        channel.sendMessage(m, null);
    }

    public Received last(int gpbType) {
        Received found = null;
        for (Received r : received) {
            if (r.gpbType == gpbType) found = r;
        }
        return found;
    }

    public int count(int gpbType) {
        int n = 0;
        for (Received r : received) {
            if (r.gpbType == gpbType) n++;
        }
        return n;
    }

    @Override
    public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {
        JsonObject env = JsonParser.parseString(message.getText()).getAsJsonObject();
        byte[] payload = env.has("msgBase64") && !env.get("msgBase64").isJsonNull()
                ? Base64.decode(env.get("msgBase64").getAsString(), Base64.NO_WRAP) : new byte[0];
        received.add(new Received(fromMember.getUserId(), env.get("GPBType").getAsInt(), payload));
    }

    @Override public void onConnectionStateChanged(int state, int reason) { connectionStates.add(state); }
    @Override public void onMessageReceived(RtmMessage message, String peerId) { }
    @Override public void onTokenExpired() { }
    @Override public void onMemberCountUpdated(int memberCount) { }
    @Override public void onAttributesUpdated(List<RtmChannelAttribute> attributeList) { }
    @Override public void onMemberJoined(RtmChannelMember member) { }
    @Override public void onMemberLeft(RtmChannelMember member) { }
}
