package com.talvirio.whiteboard.helper;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.talvirio.testsupport.Backend;
import com.talvirio.whiteboard.helper.bean.ArtConResolutionBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtCheckPerformanceBean;
import com.talvirio.whiteboard.helper.live.MyZoomScroll;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.talvirio.whiteboard.helper.RoomPeer.field;
import static com.talvirio.whiteboard.helper.RoomPeer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The video call of the live room with a peer over the RTC stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class LiveVideoCallTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void thePeersVideoIsShownMutedSwappedAndLeft() throws Exception {
        RoomPeer peer = new RoomPeer();
        LiveActivity activity = RoomPeer.openRoom(peer).get();
        MyZoomScroll remoteFl = activity.findViewById(R.id.remoteVideoFl);
        MyZoomScroll whiteFl = activity.findViewById(R.id.whiteVideoFl);
        TextView remoteUid = activity.findViewById(R.id.remoteUidTv);
        int peerUid = (Integer) field(peer.engine, "uid");

        // The peer's first frame binds the remote window; the app tells the peer its video profile.
        idleUntil(() -> remoteFl.getVideoModel() == MyZoomScroll.VIDEO_MODEL.LIVING && peer.got(1010), 10000);
        assertEquals(MyZoomScroll.VIDEO_MODEL.LIVING, remoteFl.getVideoModel());
        assertEquals("对方uid：" + peerUid, remoteUid.getText().toString());
        assertEquals("profile 360P sent", 3, ((ArtConResolutionBean) peer.bean(1010)).getType());
        assertTrue("peer saw the app join the channel", !peer.rtcJoined.isEmpty());

        // The app's mic off: the peer hears the mute.
        activity.findViewById(R.id.voiceOpenIv).performClick();
        idleUntil(() -> peer.audioMuted.contains(true), 5000);
        assertTrue("peer told the app muted its mic", peer.audioMuted.contains(true));

        // The peer's mic off: the app shows it.
        peer.engine.muteLocalAudioStream(true);
        TextView tip = activity.findViewById(R.id.tipTv);
        idleUntil(() -> "对方关闭了麦克风".equals(tip.getText().toString()), 5000);
        assertEquals("对方关闭了麦克风", tip.getText().toString());

        // Six taps on the watermark within 3 s: the stats panels open, and the peer is asked for its stats.
        for (int i = 0; i < 6; i++) {
            activity.findViewById(R.id.waterMarkIv).performClick();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.localInformationLl).getVisibility());
        idleUntil(() -> peer.got(1667), 5000);
        assertTrue("peer asked for its stats", ((ArtCheckPerformanceBean) peer.bean(1667)).isOpen());

        // Camera switch: the engine now uses the back camera.
        activity.findViewById(R.id.reverseCameraIv).performClick();
        Object engine = field(activity, "mRtcEngine");
        assertFalse("back camera", (Boolean) field(engine, "frontCamera"));

        // The peer stops its video: the remote view is hidden.
        SurfaceView remoteVideo = (SurfaceView) field(activity, "remoteVideo");
        peer.engine.muteLocalVideoStream(true);
        idleUntil(() -> remoteVideo.getVisibility() == View.GONE, 5000);
        assertEquals(View.GONE, remoteVideo.getVisibility());

        // A tap on the small remote window makes it the big one; the whiteboard moves to its place.
        long t = SystemClock.uptimeMillis();
        remoteFl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        remoteFl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idleUntil(remoteFl::isBigWindow, 3000);
        assertTrue("remote video is the big window", remoteFl.isBigWindow());
        assertFalse("whiteboard is small", whiteFl.isBigWindow());

        // Full screen hides the small windows and the tools.
        activity.findViewById(R.id.zoomIv).performClick();
        assertEquals(View.INVISIBLE, whiteFl.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.paintIv).getVisibility());

        // The peer leaves the channel: the remote window waits for a link again.
        peer.engine.leaveChannel();
        idleUntil(() -> remoteFl.getVideoModel() == MyZoomScroll.VIDEO_MODEL.WAIT_LINK, 5000);
        assertEquals(MyZoomScroll.VIDEO_MODEL.WAIT_LINK, remoteFl.getVideoModel());
    }
}
