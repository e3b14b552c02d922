package com.welravel.classroom;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvirio.classroom.TeacherPeer;
import com.talvirio.classroom.bean.ArtCommunicationV0;
import com.talvirio.classroom.bean.newer.ArtDrawLineBean;
import com.talvirio.classroom.presenter.WindowController;
import com.talvirio.classroom.utils.DatabaseUtil;
import com.talvirio.classroom.view.LiveDrawboardWindow;
import com.talvirio.basebusiness.bean.ClassPlanBean;
import com.talvirio.basebusiness.widget.dialog.HintDialog;
import com.talvirio.testsupport.Backend;
import com.talvirio.testsupport.StudentSession;
import com.welravel.classroom.activity.LiveClassByStudentActivity;
import com.welravel.classroom.presenter.VerifyRoomManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live class of a student: entering from the lesson's "enter classroom", the hello handshake
 * with a teacher in the same process (RTM and RTC stand-ins), the teacher's window and page, the
 * class timer, and leaving; a room another student holds.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveClassByStudentActivityTest {

    static final String STUDENT = "202001";
    static final String TEACHER = "10901";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<AppCompatActivity> host;
    private ActivityController<LiveClassByStudentActivity> live;
    private TeacherPeer teacher;

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StudentSession.signIn(0);
    }

    @After
    public void tearDown() {
        if (live != null && !live.get().isDestroyed()) live.pause().stop().destroy();
        if (host != null) host.pause().stop().destroy();
        if (teacher != null) teacher.leave();
    }

    static JsonObject post(String url, Map<String, String> form) {
        return JsonParser.parseString(StudentSession.post(url, form)).getAsJsonObject();
    }

    /** The teacher's console arranges a lesson of course 301 for child 2001 that started a minute ago. */
    static int arrangeLessonNow(long start) {
        Map<String, String> form = new HashMap<>();
        form.put("childId", "2001");
        form.put("courseId", "301");
        form.put("title", "认识颜色");
        form.put("startTime", String.valueOf(start));
        form.put("minutes", "45");
        return post("https://api.example/teacher/arrangeLesson", form).get("data").getAsInt();
    }

    /** Who the stand-in lists in the room now. */
    static JsonArray usersIn(String room) {
        Map<String, String> form = new HashMap<>();
        form.put("cname", room);
        return post("https://onlineapi.example/api/v2/verity_roomtype", form).getAsJsonObject("data").getAsJsonArray("users");
    }

    static boolean lists(JsonArray users, String uid) {
        for (JsonElement e : users) {
            if (e.getAsJsonObject().get("userid").getAsString().equals(uid)) return true;
        }
        return false;
    }

    static ArtCommunicationV0.ArtMsgInfo v3() {
        return ArtCommunicationV0.ArtMsgInfo.newBuilder().setMsgVersion(3).build();
    }

    /**
     * Enters the room as the timetable's "enter classroom" does for a lesson that is on now
     * (TimetableAdapter: the plan of the lesson, room and course); answers the live screen.
     */
    private LiveClassByStudentActivity enter(String room, int lessonId, long start) {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ClassPlanBean plan = new ClassPlanBean();
        plan.id = lessonId;
        plan.courseid = "301";
        plan.datetime = start;
        plan.type = 2;
        VerifyRoomManager.getInstance().with(host.get()).setRoomId(room).setCourseId("301").setObject(plan).entryClassRoom("TIMETABLE");
        Intent[] next = new Intent[1];
        // (The check is asked once more after it holds: keep the intent once found.)
        StudentSession.idleUntil(() -> {
            if (next[0] == null) next[0] = shadowOf(app).getNextStartedActivity();
            return next[0] != null;
        });
        assertEquals(LiveClassByStudentActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(room, next[0].getStringExtra("ROOM_ID"));
        live = Robolectric.buildActivity(LiveClassByStudentActivity.class, next[0]).setup();
        return live.get();
    }

    @Test
    public void entersHelloesWithTheTeacherRunsTheClassAndLeaves() throws Exception {
        long start = System.currentTimeMillis() / 1000 - 60;
        int lesson = arrangeLessonNow(start);
        String room = "R" + lesson;
        teacher = new TeacherPeer(app, TEACHER);
        teacher.enter(app, room, true);

        LiveClassByStudentActivity activity = enter(room, lesson, start);
        // The student is in the room for the stand-in, and says hello over the channel.
        assertTrue(lists(usersIn(room), STUDENT));
        StudentSession.idleUntil(() -> teacher.count(1001) > 0);
        assertEquals(STUDENT, teacher.last(1001).from);

        ArtCommunicationV0.ArtUserInfo me = ArtCommunicationV0.ArtUserInfo.newBuilder()
                .setUserType(ArtCommunicationV0.ArtUserInfo.UserType.USERTYPE_TEACHER)
                .setPlatform(ArtCommunicationV0.ArtUserInfo.Platform.PLATFORM_ANDROID)
                .setUserId(TEACHER).setUserName("王老师").setDeviceName("pad").setAddrIP("10.0.0.9").build();
        teacher.send(2001, ArtCommunicationV0.ArtRepHello.newBuilder().setRepToUser(STUDENT).setUserInfo(me)
                .setScreenInfo(ArtCommunicationV0.ArtScreenInfo.newBuilder().setWidth(1080).setHeight(1920).setIsPortrait(true))
                .setMsgInfo(v3()).build());
        StudentSession.idleUntil(() -> teacher.count(1009) > 0);

        teacher.send(18, ArtCommunicationV0.ArtWindowStateInfo.newBuilder()
                .addWindowInfos(ArtCommunicationV0.ArtVideoWindowInfo.newBuilder().setVideoId(Integer.parseInt(STUDENT))
                        .setStreamType(ArtCommunicationV0.EArtVideoResolution.RESOLUTION_720P).setMsgInfo(v3()))
                .addWindowInfos(ArtCommunicationV0.ArtVideoWindowInfo.newBuilder().setVideoId(Integer.parseInt(TEACHER))
                        .setStreamType(ArtCommunicationV0.EArtVideoResolution.RESOLUTION_720P).setMsgInfo(v3()))
                .setMsgInfo(v3()).build());
        teacher.send(2009, ArtCommunicationV0.ArtRepAllImage.newBuilder().setCreateTime(start).setCurrentImageid("p1").setTouserid(STUDENT)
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
        long start = System.currentTimeMillis() / 1000 - 60;
        int lesson = arrangeLessonNow(start);
        String room = "R" + lesson;
        teacher = new TeacherPeer(app, TEACHER);
        teacher.enter(app, room, false);
        LiveClassByStudentActivity activity = enter(room, lesson, start);
        StudentSession.idleUntil(() -> teacher.count(1001) > 0);

        teacher.send(16, ArtCommunicationV0.ArtCommandControl.newBuilder()
                .setCmdType(ArtCommunicationV0.ArtCommandControl.Type.CMD_KICKOUT).setToUser(STUDENT).setMsgInfo(v3()).build());
        StudentSession.idleUntil(activity::isFinishing);
    }

    @Test
    public void aRoomAnotherStudentHoldsIsNotEntered() {
        // The stand-in lists student 202002 in room C1001.
        assertTrue(lists(usersIn("C1001"), "202002"));
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        VerifyRoomManager.getInstance().with(host.get()).setRoomId("C1001").setCourseId("").setObject(null).entryClassRoom("TIMETABLE");
        StudentSession.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof HintDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(com.talvirio.basebusiness.R.id.message);
        assertEquals(app.getString(com.talvirio.classroom.R.string.classroom_student_in_room), message.getText().toString());
        assertFalse(lists(usersIn("C1001"), STUDENT));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
