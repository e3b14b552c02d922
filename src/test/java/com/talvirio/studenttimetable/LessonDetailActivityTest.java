/*
 * Exercises the lesson detail screen, opened with the extras the timetable passes. It loads a
 * lesson from the running backend and shows a no-data tip for a datetime with no lesson and a
 * login tip when signed out. It closes on an RxBus message and enters the live classroom of a
 * lesson that is on. Each test signs in or out first. tearDown destroys whichever activities were
 * built and always signs out.
 */
package com.talvirio.studenttimetable;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talvirio.classroom.ClassEntry;
import com.talvirio.classroom.TeacherPeer;
import com.talvirio.testsupport.StudentSession;
import com.talvirio.studenttimetable.activity.LessonDetailActivity;
import com.talvirio.testsupport.Backend;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.rx.RxBus;
import com.welravel.classroom.activity.LiveClassByStudentActivity;
import com.welravel.uicommon.CommonTipView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lesson details: the backend's data for the lesson, the closed classroom, entering the classroom of a lesson that is on, leave through customer service, no data, logged out. */
@RunWith(RobolectricTestRunner.class)
public class LessonDetailActivityTest {

    /** Lesson 402 of the first child: 2025-12-30 10:00 (Asia/Shanghai), course 301, teacher 901. */
    private static final int DATETIME = 1767060000;

    /**
     * Set by open and destroyed in tearDown; null if a test fails before opening.
     */
    private ActivityController<LessonDetailActivity> controller;
    /**
     * Only set by the live-class test, which builds that activity from the intent the detail
     * screen started.
     */
    private ActivityController<LiveClassByStudentActivity> live;

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    /**
     * Destroys the live class before the detail screen that started it. Signing out every time
     * means each test begins from its own signIn or signOut.
     */
    @After
    public void tearDown() {
        if (live != null) {
            live.pause().stop().destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        StudentSession.signOut();
    }

    /**
     * Builds the activity through setup with fixed teacher 901, course 301, lessontype 2 and
     * lessonTimeType 2. Only datetime varies between tests, and unknownLessonShowsNoData shifts it
     * by 60 seconds to reach no lesson.
     */
    private LessonDetailActivity open(int datetime) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonDetailActivity.class);
        intent.putExtra("datetime", datetime);
        intent.putExtra("teacherId", "901");
        intent.putExtra("cid", "301");
        intent.putExtra("lessontype", "2");
        intent.putExtra("lessonTimeType", 2);
        controller = Robolectric.buildActivity(LessonDetailActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void showsTheLessonAndSendsLeaveToCustomerService() {
        StudentSession.signIn(0);
        LessonDetailActivity activity = open(DATETIME);
        TextView title = activity.findViewById(R.id.tv_student_timetable_title);
        // The title is awaited because the lesson arrives asynchronously; the other fields are
        // read once it has.
        StudentSession.idleUntil(() -> "海底世界".contentEquals(title.getText()));
        assertEquals("认识冷暖色，用色块表现季节与场景。", ((TextView) activity.findViewById(R.id.tv_lesson_target_des)).getText().toString());
        assertEquals("油画棒、A4 画纸、湿纸巾", ((TextView) activity.findViewById(R.id.tv_lesson_tool)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llContent).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llBottom).getVisibility());
        // The lesson has a share page.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rightBarL).getVisibility());
        // Long past: the classroom stays closed.
        TextView enter = activity.findViewById(R.id.tv_lesson_enter_room);
        // The enter control is not clickable and keeps the text it shows when the classroom is not
        // open.
        assertFalse(enter.isClickable());
        assertEquals("课程未开始", enter.getText().toString());

        // The services answer allows leave; less than a day before (here: after) the start,
        // leave goes through customer service's page.
        TextView leave = activity.findViewById(R.id.tv_ask_leave);
        // The leave control only becomes clickable once the services answer has arrived, so the
        // click waits for it.
        StudentSession.idleUntil(leave::isClickable);
        leave.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming with the dialog's yes button starts a web activity whose extras must contain
        // the customer service chat address.
        dialog.findViewById(com.talvirio.basebusiness.R.id.yes).performClick();
        StudentSession.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(web.getExtras()), String.valueOf(web.getExtras()).contains("https://h5.example/service/chat"));
    }

    @Test
    public void unknownLessonShowsNoData() {
        StudentSession.signIn(0);
        // Sixty seconds after the seeded lesson there is none. The tip turns to NO_DATA and both
        // content and bottom bar are hidden.
        LessonDetailActivity activity = open(DATETIME + 60);
        CommonTipView tip = activity.findViewById(R.id.timetableTipView);
        StudentSession.idleUntil(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(CommonTipView.TIP_TYPE.NO_DATA, tip.getTipType());
        assertEquals(View.GONE, activity.findViewById(R.id.llContent).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llBottom).getVisibility());
    }

    @Test
    public void loggedOutShowsTheLoginTip() {
        // With no session the tip must show UN_LOGIN.
        StudentSession.signOut();
        LessonDetailActivity activity = open(DATETIME);
        CommonTipView tip = activity.findViewById(R.id.timetableTipView);
        StudentSession.idleUntil(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(CommonTipView.TIP_TYPE.UN_LOGIN, tip.getTipType());
    }

    @Test
    public void closeMessageReturnsToTheTimetableTab() {
        StudentSession.signIn(0);
        LessonDetailActivity activity = open(DATETIME);
        // The close tag goes out on the "common" channel. The screen then finishes, raises
        // BaseMainActivity.gotoClass and starts StudentMainActivity.
        RxBus.getDefault().post("common", new BaseRxbusTag("LESSON_DETAIL_CLOSE"));
        StudentSession.idle(100);
        assertTrue(activity.isFinishing());
        assertTrue(com.talvirio.basebusiness.activity.BaseMainActivity.gotoClass);
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.talvirio.student.activity.StudentMainActivity", main.getComponent().getClassName());
        // gotoClass is static, so it is reset here to keep its value from reaching later tests.
        com.talvirio.basebusiness.activity.BaseMainActivity.gotoClass = false;
    }

    @Test
    public void enteringALessonThatIsOnOpensTheLiveClass() {
        ClassEntry.grantPermissions();
        StudentSession.signIn(0);
        // The teacher arranged a lesson of course 301 (teacher 901) for the child that began a minute ago.
        long start = System.currentTimeMillis() / 1000 - 60;
        // The lesson began 60 seconds before now, so it is on while the detail screen is open.
        // arrangeLesson returns its id, which reappears below as room "R" plus the id and as the
        // class plan id.
        int lesson = TeacherPeer.arrangeLesson("2001", "301", "认识颜色", start, 45);
        // The start is narrowed to int to fit the datetime extra that open sends.
        LessonDetailActivity activity = open((int) start);
        TextView enter = activity.findViewById(R.id.tv_lesson_enter_room);
        StudentSession.idleUntil(enter::isClickable);
        assertEquals("进入教室", enter.getText().toString());

        // The room is verified and joined, then the live class opens with the lesson's room and plan.
        enter.performClick();
        Intent next = ClassEntry.startedActivity();
        assertEquals(LiveClassByStudentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("R" + lesson, next.getStringExtra("ROOM_ID"));
        assertEquals(lesson, ((com.talvirio.basebusiness.bean.ClassPlanBean) next.getSerializableExtra("CLASS_PLAN")).id);
        // The live class is built from the very intent that was started, so it joins the lesson's
        // room. It is kept in live so tearDown destroys it.
        live = Robolectric.buildActivity(LiveClassByStudentActivity.class, next).setup();
        // In the class: the stand-in lists the student in the lesson's room.
        StudentSession.idleUntil(() -> TeacherPeer.lists(TeacherPeer.usersIn("R" + lesson), "202001"));
        // The activity is still running after the student shows up in the room, so joining did not
        // close it.
        assertFalse(live.get().isFinishing());
    }
}
