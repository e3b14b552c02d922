package com.talvirio.classroom;

import android.content.Context;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.MessageLite;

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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A teacher in the same process as the student app under test: an RTM client and an RTC engine in
 * the room's channel, sending the classroom's messages (envelope text with a protobuf payload) and
 * keeping every channel message it receives.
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
            engine = RtcEngine.create(context, "YOUR_AGORA_APP_ID", new IRtcEngineEventHandler() { });
            engine.enableVideo();
            engine.joinChannel(null, roomId, "", Integer.parseInt(uid));
        }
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
