package com.talvirio.classroom;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.talvirio.basebusiness.bean.ClassPlanBean;
import com.talvirio.classroom.bean.ArtCommunicationV0;
import com.talvirio.testsupport.StudentSession;
import com.welravel.classroom.activity.LiveClassByStudentActivity;
import com.welravel.classroom.presenter.VerifyRoomManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * A student entering the live class of a lesson on now, with a teacher (a {@link TeacherPeer}) in
 * its room: the lesson arranged, the entry from the timetable, the live class screen built from the
 * intent the entry starts, the hello handshake, and leaving by the exit button. A test rule: before
 * each test the permissions are granted and the student (child 0) signed in.
 */
public class ClassEntry extends ExternalResource {

    public static final String STUDENT = "202001";
    public static final String TEACHER = "10901";

    private final Application app = RuntimeEnvironment.getApplication();
    public ActivityController<AppCompatActivity> host;
    public ActivityController<LiveClassByStudentActivity> live;
    public TeacherPeer teacher;
    public long start;
    public int lesson;
    public String room;

    public static ArtCommunicationV0.ArtMsgInfo v3() {
        return ArtCommunicationV0.ArtMsgInfo.newBuilder().setMsgVersion(3).build();
    }

    /** The microphone, camera and storage permissions the class asks for, granted. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Waits for the next activity the app starts (the check is asked once more after it holds: keep the intent once found). */
    public static Intent startedActivity() {
        Intent[] next = new Intent[1];
        StudentSession.idleUntil(() -> {
            if (next[0] == null) next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** The teacher's console arranges a lesson of course 301 for child 2001 that began a minute ago; answers its room. */
    public String arrangeNow() {
        start = System.currentTimeMillis() / 1000 - 60;
        lesson = TeacherPeer.arrangeLesson("2001", "301", "认识颜色", start, 45);
        room = "R" + lesson;
        return room;
    }

    /** The teacher enters the lesson's room (its video channel too, or not). */
    public TeacherPeer teacherEnters(boolean withVideo) throws Exception {
        teacher = new TeacherPeer(app, TEACHER);
        teacher.enter(app, room, withVideo);
        return teacher;
    }

    /**
     * Starts entering the room as the timetable's "enter classroom" does for the lesson on now
     * (TimetableAdapter: the plan of the lesson, room and course).
     */
    public void startEntering() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ClassPlanBean plan = new ClassPlanBean();
        plan.id = lesson;
        plan.courseid = "301";
        plan.datetime = start;
        plan.type = 2;
        VerifyRoomManager.getInstance().with(host.get()).setRoomId(room).setCourseId("301").setObject(plan).entryClassRoom("TIMETABLE");
    }

    /** Builds the live class screen from the intent the entry started. */
    public LiveClassByStudentActivity open(Intent started) {
        live = Robolectric.buildActivity(LiveClassByStudentActivity.class, started).setup();
        return live.get();
    }

    /** The teacher's user info of the hello: a teacher on Android with its id. */
    public static ArtCommunicationV0.ArtUserInfo.Builder teacherInfo() {
        return ArtCommunicationV0.ArtUserInfo.newBuilder()
                .setUserType(ArtCommunicationV0.ArtUserInfo.UserType.USERTYPE_TEACHER)
                .setPlatform(ArtCommunicationV0.ArtUserInfo.Platform.PLATFORM_ANDROID).setUserId(TEACHER);
    }

    /** Once the student said hello, the teacher answers it as info (a portrait 1080x1920 screen); waits for the student's 1009. */
    public void answerHello(ArtCommunicationV0.ArtUserInfo.Builder info) {
        StudentSession.idleUntil(() -> teacher.count(1001) > 0);
        teacher.send(2001, ArtCommunicationV0.ArtRepHello.newBuilder().setRepToUser(STUDENT).setUserInfo(info)
                .setScreenInfo(ArtCommunicationV0.ArtScreenInfo.newBuilder().setWidth(1080).setHeight(1920).setIsPortrait(true))
                .setMsgInfo(v3()).build());
        StudentSession.idleUntil(() -> teacher.count(1009) > 0);
    }

    /**
     * A lesson on now, the teacher in its room (with video), the student entering from the
     * timetable; the hello handshake done. Answers the live class screen.
     */
    public LiveClassByStudentActivity enterWithTeacher(ArtCommunicationV0.ArtUserInfo.Builder info) throws Exception {
        arrangeNow();
        teacherEnters(true);
        startEntering();
        open(startedActivity());
        answerHello(info);
        return live.get();
    }

    /** Leaves by the exit button, as a student does (the RTC and RTM channels too). */
    public void exitByTheButton() {
        live.get().findViewById(R.id.exitSystem).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.okButton).performClick();
        StudentSession.idleUntil(live.get()::isFinishing);
    }

    @Override
    protected void before() {
        grantPermissions();
        StudentSession.signIn(0);
    }

    /** A class still on is left by the exit button, so that the next starts from a room left (the video channel too); the screens end, the teacher leaves. */
    @Override
    protected void after() {
        if (live != null && !live.get().isFinishing()) exitByTheButton();
        if (live != null && !live.get().isDestroyed()) live.pause().stop().destroy();
        if (host != null) host.pause().stop().destroy();
        if (teacher != null) teacher.leave();
    }
}
