package com.welravel.classroom;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvirio.classroom.ClassEntry;
import com.talvirio.classroom.TeacherPeer;
import com.talvirio.classroom.bean.ArtCommunicationV0;
import com.talvirio.classroom.bean.newer.ArtDrawLineBean;
import com.talvirio.classroom.presenter.WindowController;
import com.talvirio.classroom.utils.DatabaseUtil;
import com.talvirio.classroom.view.LiveDrawboardWindow;
import com.talvirio.basebusiness.widget.dialog.ForceOfflinePopWin;
import com.talvirio.basebusiness.widget.dialog.HintDialog;
import com.talvirio.testsupport.Backend;
import com.talvirio.testsupport.StudentSession;
import com.welravel.classroom.activity.LiveClassByStudentActivity;
import com.welravel.classroom.presenter.VerifyRoomManager;

import io.agora.rtm.RtmKickingRules;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.talvirio.classroom.ClassEntry.STUDENT;
import static com.talvirio.classroom.ClassEntry.TEACHER;
import static com.talvirio.classroom.ClassEntry.v3;
import static com.talvirio.classroom.TeacherPeer.lists;
import static com.talvirio.classroom.TeacherPeer.usersIn;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live class of a student: entering from the lesson's "enter classroom", the hello handshake
 * with a teacher in the same process (RTM and RTC stand-ins), the teacher's window and page, the
 * class timer, the microphone and network reports, and leaving; what the student sees when the
 * room is held by another student, the signalling login is refused, the student's other device
 * takes the id over (while entering, in the class) or the signalling service drops the student.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveClassByStudentActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final ClassEntry entry = new ClassEntry();
    private TeacherPeer teacher;
    /** The student's other device (the same RTM id). */
    private TeacherPeer otherDevice;

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @After
    public void tearDown() {
        if (otherDevice != null) otherDevice.leave();
    }

    static JsonObject post(String url, Map<String, String> form) {
        return JsonParser.parseString(StudentSession.post(url, form)).getAsJsonObject();
    }

    /** Enters the room of the lesson arranged and answers the live screen. */
    private LiveClassByStudentActivity enter() {
        entry.startEntering();
        Intent next = ClassEntry.startedActivity();
        assertEquals(LiveClassByStudentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(entry.room, next.getStringExtra("ROOM_ID"));
        LiveClassByStudentActivity activity = entry.open(next);
        // Joined the video channel: the local window is up (its setup is done before the test acts).
        StudentSession.idleUntil(() -> WindowController.getInstance().getWindowById(STUDENT) != null);
        return activity;
    }

    /** A lesson on now, the teacher in its room; the student enters and says hello. */
    private LiveClassByStudentActivity enterWithTeacher(boolean withVideo) throws Exception {
        entry.arrangeNow();
        teacher = entry.teacherEnters(withVideo);
        LiveClassByStudentActivity activity = enter();
        StudentSession.idleUntil(() -> teacher.count(1001) > 0);
        return activity;
    }

    /** The "forced offline" window the entry shows on the screen it was entered from, once it is up. */
    private boolean forceOfflineShown() {
        DialogFragment pop = (DialogFragment) entry.host.get().getSupportFragmentManager().findFragmentByTag(ForceOfflinePopWin.class.getSimpleName());
        return pop != null && pop.getDialog() != null && pop.getDialog().isShowing();
    }

    @Test
    public void entersHelloesWithTheTeacherRunsTheClassAndLeaves() throws Exception {
        String room = entry.arrangeNow();
        teacher = entry.teacherEnters(true);

        LiveClassByStudentActivity activity = enter();
        // The student is in the room for the stand-in, and says hello over the channel.
        assertTrue(lists(usersIn(room), STUDENT));
        StudentSession.idleUntil(() -> teacher.count(1001) > 0);
        assertEquals(STUDENT, teacher.last(1001).from);
        entry.answerHello(ClassEntry.teacherInfo().setUserName("王老师").setDeviceName("pad").setAddrIP("10.0.0.9"));

        teacher.send(18, ArtCommunicationV0.ArtWindowStateInfo.newBuilder()
                .addWindowInfos(ArtCommunicationV0.ArtVideoWindowInfo.newBuilder().setVideoId(Integer.parseInt(STUDENT))
                        .setStreamType(ArtCommunicationV0.EArtVideoResolution.RESOLUTION_720P).setMsgInfo(v3()))
                .addWindowInfos(ArtCommunicationV0.ArtVideoWindowInfo.newBuilder().setVideoId(Integer.parseInt(TEACHER))
                        .setStreamType(ArtCommunicationV0.EArtVideoResolution.RESOLUTION_720P).setMsgInfo(v3()))
                .setMsgInfo(v3()).build());
        teacher.send(2009, ArtCommunicationV0.ArtRepAllImage.newBuilder().setCreateTime(entry.start).setCurrentImageid("p1").setTouserid(STUDENT)
                .addInfos(ArtCommunicationV0.ArtPicImageInfo.newBuilder().setPicId("p1").setPicUrl("https://static.example/course/p1.png")
                        .setPicWidth(800).setPicHeight(600).setType(ArtCommunicationV0.ArtPicImageInfo.Type.PIC_TYPE_COURSE)
                        .setCourseType(ArtCommunicationV0.ArtPicImageInfo.CourseType.COURSE_IMG))
                .setMsgInfo(v3()).build());

        // The teacher's video window appeared, the class timer runs, and the page is on the board.
        StudentSession.idleUntil(() -> WindowController.getInstance().getWindowById(TEACHER) != null);
        TextView timer = activity.findViewById(com.talvirio.classroom.R.id.classroom_student_upclass_time);
        StudentSession.idleUntil(() -> timer.getText().toString().startsWith("正在上课"));
        LiveDrawboardWindow board = activity.findViewById(com.talvirio.classroom.R.id.classroom_activity_live_class_draw_board);
        StudentSession.idleUntil(() -> "p1".equals(board.getDrawboardView().getTag()));

        // A stroke of the teacher on that page is drawn on the student's board and kept.
        teacher.send(2, ArtCommunicationV0.ArtDrawLine.newBuilder().setWindowId("p1").setUserId(TEACHER)
                .addLine(ArtCommunicationV0.ArtTouchPoint.newBuilder().setX(0.1f).setY(0.1f).setState(ArtCommunicationV0.ArtTouchPoint.State.TP_STATE_DOWN))
                .addLine(ArtCommunicationV0.ArtTouchPoint.newBuilder().setX(0.2f).setY(0.3f).setState(ArtCommunicationV0.ArtTouchPoint.State.TP_STATE_MOVE))
                .addLine(ArtCommunicationV0.ArtTouchPoint.newBuilder().setX(0.4f).setY(0.5f).setState(ArtCommunicationV0.ArtTouchPoint.State.TP_STATE_UP))
                .setMsgInfo(v3()).build());
        StudentSession.idleUntil(() -> {
            List<ArtDrawLineBean> kept = DatabaseUtil.loadArtDrawLinesById("p1");
            return !kept.isEmpty() && kept.get(0).getArtTouchPointBeanList().size() == 3;
        });

        // Leaving by the exit button: bye to the teacher, the stand-in no longer lists the student.
        activity.findViewById(com.talvirio.classroom.R.id.exitSystem).performClick();
        PopupWindow exit = shadowOf(app).getLatestPopupWindow();
        assertNotNull(exit);
        exit.getContentView().findViewById(com.talvirio.classroom.R.id.okButton).performClick();
        StudentSession.idleUntil(() -> teacher.count(1002) > 0);
        StudentSession.idleUntil(() -> !lists(usersIn(room), STUDENT));
        StudentSession.idleUntil(activity::isFinishing);
    }

    @Test
    public void aKickFromTheTeacherEndsTheClass() throws Exception {
        LiveClassByStudentActivity activity = enterWithTeacher(false);

        teacher.send(16, ArtCommunicationV0.ArtCommandControl.newBuilder()
                .setCmdType(ArtCommunicationV0.ArtCommandControl.Type.CMD_KICKOUT).setToUser(STUDENT).setMsgInfo(v3()).build());
        StudentSession.idleUntil(activity::isFinishing);
    }

    @Test
    public void aRoomAnotherStudentHoldsIsNotEntered() {
        // The stand-in lists student 202002 in room C1001.
        assertTrue(lists(usersIn("C1001"), "202002"));
        entry.host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        VerifyRoomManager.getInstance().with(entry.host.get()).setRoomId("C1001").setCourseId("").setObject(null).entryClassRoom("TIMETABLE");
        StudentSession.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof HintDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(com.talvirio.basebusiness.R.id.message);
        assertEquals(app.getString(com.talvirio.classroom.R.string.classroom_student_in_room), message.getText().toString());
        assertFalse(lists(usersIn("C1001"), STUDENT));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRefusedSignallingLoginIsShownAndTheRoomNotEntered() {
        String room = entry.arrangeNow();
        // The signalling service bans the student's id.
        RtmKickingRules.ban(STUDENT);
        try {
            entry.startEntering();
            StudentSession.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof HintDialog && ShadowDialog.getLatestDialog().isShowing());
            Dialog hint = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(com.talvirio.classroom.R.string.classroom_into_room_error, room),
                    ((TextView) hint.findViewById(com.talvirio.basebusiness.R.id.title)).getText().toString());
            assertEquals("信令登录失败(2)", ((TextView) hint.findViewById(com.talvirio.basebusiness.R.id.message)).getText().toString());
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            RtmKickingRules.lift(STUDENT);
        }
    }

    @Test
    public void theOtherDeviceTakingTheIdBackWhileEnteringForcesThisOneOffline() throws Exception {
        String room = entry.arrangeNow();
        // The student is in this class on another device: the stand-in lists it, and it is online.
        Map<String, String> in = new HashMap<>();
        in.put("lessonTimeId", String.valueOf(entry.lesson));
        in.put("userId", "2001");
        in.put("identity", "2");
        in.put("roomId", room);
        in.put("courseId", "301");
        post("https://api.example/api/v1/inRoom", in);
        otherDevice = new TeacherPeer(app, STUDENT);
        otherDevice.enter(app, room, false);

        // Still listed: this device logs in all the same (the other one is aborted) and waits.
        entry.startEntering();
        StudentSession.idleUntil(() -> otherDevice.connectionStates.contains(5));
        // The other device logs in again; once it is connected, this one has been aborted.
        otherDevice.relogin();
        for (int i = 0; i < 250 && otherDevice.connectionStates.lastIndexOf(3) < otherDevice.connectionStates.indexOf(5); i++) {
            Thread.sleep(20);
        }
        StudentSession.idleUntil(this::forceOfflineShown);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theOtherDeviceLoggingInDuringTheClassEndsItHere() throws Exception {
        LiveClassByStudentActivity activity = enterWithTeacher(false);

        otherDevice = new TeacherPeer(app, STUDENT);
        otherDevice.enter(app, entry.room, false);
        // Forced offline: this device leaves the class, and tells so over the screen it came from.
        StudentSession.idleUntil(activity::isFinishing);
        StudentSession.idleUntil(() -> !lists(usersIn(entry.room), STUDENT));
        StudentSession.idleUntil(this::forceOfflineShown);
    }

    @Test
    public void theMicSwitchAndTheNetworkReportsReachTheTeacher() throws Exception {
        LiveClassByStudentActivity activity = enterWithTeacher(true);

        activity.findViewById(com.talvirio.classroom.R.id.classroom_student_switch_voice).performClick();
        StudentSession.idleUntil(() -> Boolean.TRUE.equals(teacher.audioMuted.get(Integer.parseInt(STUDENT))));
        // Each network-quality report of the video channel goes to the teacher as 2667.
        StudentSession.idleUntil(() -> teacher.count(2667) > 0);
        ArtCommunicationV0.ArtRepPerformance report = ArtCommunicationV0.ArtRepPerformance.parseFrom(teacher.last(2667).payload);
        assertEquals("1-1", report.getNetQuality());
        assertEquals(Integer.parseInt(STUDENT), report.getVideoId());
    }

    @Test
    public void aBanOfTheStudentDuringTheClassShowsTheDroppedTip() throws Exception {
        LiveClassByStudentActivity activity = enterWithTeacher(false);

        // The signalling service aborts the student's connection (not a login elsewhere).
        RtmKickingRules.ban(STUDENT);
        try {
            TextView tip = activity.findViewById(com.talvirio.classroom.R.id.tipTv);
            StudentSession.idleUntil(() -> "你已经掉线了，请确认网络是否良好".contentEquals(tip.getText()));
            assertFalse(activity.isFinishing());
        } finally {
            RtmKickingRules.lift(STUDENT);
        }
    }
}
