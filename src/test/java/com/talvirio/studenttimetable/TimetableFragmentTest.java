/*
 * Drives the Timetable tab inside StudentMainActivity against the running backend. startTimetable
 * opens the tab and returns the fragment's view. backendTimetable fetches the child's list
 * directly, so rows can be compared with it position by position, and book creates a booking at
 * the first free slot. The tests cover rows and opening details, cancelling a booking, booking
 * through the header popup and the popup's day-then-time selection. They also cover the logged-out
 * tip, switching child, and entering a running lesson's classroom. Some tests undo what they
 * created in finally blocks.
 */
package com.talvirio.studenttimetable;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvirio.basebusiness.activity.BaseMainActivity;
import com.talvirio.basebusiness.bean.AddLessonBean;
import com.talvirio.basebusiness.bean.ClassPlanBean;
import com.talvirio.basebusiness.bean.LessonTimeCardBean;
import com.talvirio.basebusiness.bean.TimetableBean;
import com.talvirio.basebusiness.widget.AppointmentPopupwindow;
import com.talvirio.classroom.ClassEntry;
import com.talvirio.classroom.TeacherPeer;
import com.talvirio.common.devicecheckcommon.utils.DeviceCheckUtils;
import com.talvirio.testsupport.StudentSession;
import com.talvirio.student.activity.StudentMainActivity;
import com.talvirio.studenttimetable.activity.LessonDetailActivity;
import com.talvirio.studenttimetable.fragment.TimetableFragment;
import com.talvirio.testsupport.Backend;
import com.welravel.base.net.RxNet;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserManager;
import com.welravel.classroom.activity.LiveClassByStudentActivity;
import com.welravel.uicommon.CommonTipView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Timetable tab: the current child's lessons from the backend stand-in, cancelling and booking, entering a lesson's classroom, the logged-out tip, a child switch. */
@RunWith(RobolectricTestRunner.class)
public class TimetableFragmentTest {

    /**
     * Set by startTimetable and destroyed in tearDown; it stays null in the popup-only test, which
     * never opens the activity.
     */
    private ActivityController<StudentMainActivity> controller;

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Before
    public void setUp() {
        DeviceCheckUtils.setIsDeviceChecked(true);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Always signs out, so each test establishes its own session.
        StudentSession.signOut();
    }

    /**
     * Builds the main activity, clicks the timetable radio button and idles 100 before looking the
     * fragment up by BaseMainActivity.TAB_SECOND. assertNotNull stops the test at once if the tab
     * did not attach.
     */
    private View startTimetable() {
        controller = Robolectric.buildActivity(StudentMainActivity.class, new Intent()).setup();
        controller.get().findViewById(com.talvirio.basebusiness.R.id.rb_timetable).performClick();
        StudentSession.idle(100);
        TimetableFragment timetable = (TimetableFragment) controller.get().getSupportFragmentManager().findFragmentByTag(BaseMainActivity.TAB_SECOND);
        assertNotNull(timetable);
        return timetable.getView();
    }

    /**
     * Reads the child's timetable straight from the backend by uid. The tests treat entry i as the
     * screen's row i + 1.
     */
    private static TimetableBean backendTimetable(String uid) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        return StudentSession.post("https://lessons-api.example/api/v1/stulessons", params, TimetableBean.class);
    }

    /**
     * Linear search by uOrderNo that returns null when nothing matches; the cancel test relies on
     * that null to prove removal.
     */
    private static TimetableBean.ListEntity find(TimetableBean bean, String orderNo) {
        for (TimetableBean.ListEntity e : bean.list) {
            if (orderNo.equals(e.uOrderNo)) return e;
        }
        return null;
    }

    /** A booking for the child at the first free time of the week, made through the backend. */
    private static String book(String userId) {
        // Fetches the week's time card through RxNet and waits on the Result's done flag. It then
        // walks days and slots in order and books the first slot whose lessonTimesType is 1.
        // Status 1 counts as success here, and data is the order number that find and cancelLesson
        // take. With no free slot the AssertionError ends the test.
        Map<String, Object> p = new HashMap<>();
        p.put("userId", userId);
        StudentSession.Result<LessonTimeCardBean> card = new StudentSession.Result<>();
        RxNet.getInstance().post("https://api.artclass.example/api/getLessonTimeCard", p, LessonTimeCardBean.class, card);
        StudentSession.idleUntil(() -> card.done);
        for (LessonTimeCardBean.DateLableBean day : card.data.dateLable) {
            for (LessonTimeCardBean.DayTimesListBean slot : day.dayTimesList) {
                if (slot.lessonTimesType != 1) continue;
                Map<String, Object> add = new HashMap<>();
                add.put("userId", userId);
                add.put("dayTime", day.datetime);
                add.put("hourTime", slot.value);
                AddLessonBean added = StudentSession.post("https://api.artclass.example/api/student/addLessonTimes", add, AddLessonBean.class);
                assertEquals(1, added.status);
                return added.data;
            }
        }
        throw new AssertionError("no free time");
    }

    /**
     * Forces a measure and layout at 1080 by 4000 pixels so the RecyclerView creates child rows
     * that getChildAt can reach.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    @Test
    public void listsTheChildsLessonsAndOpensTheirDetails() {
        StudentSession.signIn(0);
        TimetableBean backend = backendTimetable("2001");
        View root = startTimetable();
        RecyclerView list = root.findViewById(R.id.recyclerView);
        // Booking is open for this child: the "book a lesson" header comes first.
        StudentSession.idleUntil(() -> list.getAdapter().getItemCount() == backend.list.size() + 1);
        layout(list);
        assertNotNull(list.getChildAt(0).findViewById(R.id.btnAppointment));
        for (int i = 0; i < backend.list.size(); i++) {
            TimetableBean.ListEntity e = backend.list.get(i);
            View row = list.getChildAt(i + 1);
            assertEquals(e.title, ((TextView) row.findViewById(R.id.tv_student_timetable_title)).getText().toString());
            assertEquals(e.lessontime, ((TextView) row.findViewById(R.id.tv_student_timetable_time)).getText().toString());
            TextView action = row.findViewById(R.id.tv_ask_leave);
            TextView room = row.findViewById(R.id.tv_student_look_work);
            // lessonTimeType 1 marks a booking still being arranged, which offers a cancel action
            // and a status text in the room slot. Other rows offer leave and the room button.
            if (e.lessonTimeType == 1) {
                assertEquals("取消排课", action.getText().toString());
                assertEquals("排课中", room.getText().toString());
            } else {
                assertEquals("我要请假", action.getText().toString());
                assertEquals("进入教室", room.getText().toString());
                // The seeded lessons are long past: the classroom is closed.
                assertFalse(room.isClickable());
            }
        }

        // Keeps the last index whose lessonTimeType is 2. If there is none, arranged stays -1 and
        // get throws.
        int arranged = -1;
        for (int i = 0; i < backend.list.size(); i++) {
            if (backend.list.get(i).lessonTimeType == 2) arranged = i;
        }
        TimetableBean.ListEntity lesson = backend.list.get(arranged);
        // Clicking rlUserInfo starts LessonDetailActivity with datetime, cid as a string,
        // teacherId and lessonTimeType 2. These are the same extras LessonDetailActivityTest sets
        // by hand.
        list.getChildAt(arranged + 1).findViewById(R.id.rlUserInfo).performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LessonDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(lesson.datetime, started.getIntExtra("datetime", 0));
        assertEquals(String.valueOf(lesson.cid), started.getStringExtra("cid"));
        assertEquals(lesson.teacher_id, started.getStringExtra("teacherId"));
        assertEquals(2, started.getIntExtra("lessonTimeType", 0));
    }

    @Test
    public void cancellingALessonBeingArrangedRemovesIt() {
        StudentSession.signIn(0);
        // Booking first and reading the backend afterwards puts the new order into backend.list,
        // so the screen's count can match it.
        String orderNo = book("2001");
        TimetableBean backend = backendTimetable("2001");
        View root = startTimetable();
        RecyclerView list = root.findViewById(R.id.recyclerView);
        StudentSession.idleUntil(() -> list.getAdapter().getItemCount() == backend.list.size() + 1);
        layout(list);
        int row = backend.list.indexOf(find(backend, orderNo)) + 1;
        // The cancel action lives in ll_ask_leave, and the dialog's yes button confirms it.
        list.getChildAt(row).findViewById(R.id.ll_ask_leave).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.talvirio.basebusiness.R.id.yes).performClick();

        // After cancelling, the adapter holds backend.list.size() items: the header plus one
        // lesson fewer. The backend is read again to confirm the order is gone.
        StudentSession.idleUntil(() -> list.getAdapter().getItemCount() == backend.list.size());
        assertNull(find(backendTimetable("2001"), orderNo));
    }

    @Test
    public void bookingFromTheHeaderAddsALessonTime() {
        StudentSession.signIn(0);
        TimetableBean before = backendTimetable("2001");
        View root = startTimetable();
        // Fetched here because its appPopWin field is read and written below.
        TimetableFragment timetable = (TimetableFragment) controller.get().getSupportFragmentManager().findFragmentByTag(BaseMainActivity.TAB_SECOND);
        RecyclerView list = root.findViewById(R.id.recyclerView);
        StudentSession.idleUntil(() -> list.getAdapter().getItemCount() == before.list.size() + 1);
        layout(list);
        list.getChildAt(0).findViewById(R.id.btnAppointment).performClick();
        StudentSession.idleUntil(() -> timetable.appPopWin != null && timetable.appPopWin.isShowing());

        // The week's free times come from the backend; the first free one is chosen.
        Map<String, Object> p = new HashMap<>();
        p.put("userId", "2001");
        StudentSession.Result<LessonTimeCardBean> card = new StudentSession.Result<>();
        RxNet.getInstance().post("https://api.artclass.example/api/getLessonTimeCard", p, LessonTimeCardBean.class, card);
        StudentSession.idleUntil(() -> card.done);
        // Only the first free slot is kept: the slot == null guard stops later free slots from
        // replacing it, and day comes from the same pass. With no free slot both stay null and the
        // writes below throw.
        LessonTimeCardBean.DateLableBean day = null;
        LessonTimeCardBean.DayTimesListBean slot = null;
        for (LessonTimeCardBean.DateLableBean d : card.data.dateLable) {
            for (LessonTimeCardBean.DayTimesListBean s : d.dayTimesList) {
                if (slot == null && s.lessonTimesType == 1) {
                    day = d;
                    slot = s;
                }
            }
        }
        // The popup's selection fields are set directly instead of by clicking, with weekLable and
        // lessonWeek both taking the day's label. tv_sure then submits them.
        timetable.appPopWin.weekLable = day.weekLable;
        timetable.appPopWin.lessonWeek = day.weekLable;
        timetable.appPopWin.dayTime = day.datetime;
        timetable.appPopWin.lessonTime = slot.value;
        timetable.appPopWin.getContentView().findViewById(com.talvirio.basebusiness.R.id.tv_sure).performClick();

        // The list is fetched again and shows the new booking.
        StudentSession.idleUntil(() -> list.getAdapter().getItemCount() == before.list.size() + 2);
        // The screen reached before + 2 items, the header plus the new lesson, and the backend
        // list grew by exactly one.
        TimetableBean after = backendTimetable("2001");
        assertEquals(before.list.size() + 1, after.list.size());
        String dayTime = day.datetime;
        String hour = slot.value;
        // The new entry is matched by type 1, hour and time. Time is the card's yyyyMMdd datetime
        // rewritten with dashes, so 20251201 becomes 2025-12-01.
        TimetableBean.ListEntity added = after.list.stream()
                .filter(e -> e.lessonTimeType == 1 && e.hour.equals(hour) && e.time.equals(dayTime.substring(0, 4) + "-" + dayTime.substring(4, 6) + "-" + dayTime.substring(6)))
                .findFirst().orElse(null);
        assertNotNull(added);

        // Opened again, the popup shows that time of that day as booked (已约).
        layout(list);
        // Holding the old popup lets the wait below tell a newly built popup from the one already
        // shown.
        AppointmentPopupwindow first = timetable.appPopWin;
        list.getChildAt(0).findViewById(R.id.btnAppointment).performClick();
        StudentSession.idleUntil(() -> timetable.appPopWin != first && timetable.appPopWin.isShowing());
        RecyclerView weeks = timetable.appPopWin.getContentView().findViewById(com.talvirio.basebusiness.R.id.week_recycler);
        RecyclerView times = timetable.appPopWin.getContentView().findViewById(com.talvirio.basebusiness.R.id.time_recycler);
        // The week row is laid out 4000 wide so every day gets a cell and the day's index in
        // dateLable equals its child index.
        weeks.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        weeks.layout(0, 0, 4000, 300);
        weeks.getChildAt(card.data.dateLable.indexOf(day)).findViewById(com.talvirio.basebusiness.R.id.select_week).performClick();
        layout(times);
        // Collects each time cell's text; the booked time is expected as the hour followed by its
        // booked suffix.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < times.getChildCount(); i++) {
            shown.add(((TextView) times.getChildAt(i).findViewById(com.talvirio.basebusiness.R.id.tv_time)).getText().toString());
        }
        assertTrue(shown.toString(), shown.contains(hour + "(已约)"));
    }

    @Test
    public void aTimeChosenAfterChangingDayIsTaken() {
        // A fixed two-day card with one free slot per day tests the popup without the backend or a
        // session.
        LessonTimeCardBean card = new com.google.gson.Gson().fromJson("{\"dateLable\":["
                + "{\"weekLable\":\"周一\",\"datetime\":\"20251201\",\"dayTimesList\":[{\"value\":\"10:00\",\"lessonTimesType\":1}]},"
                + "{\"weekLable\":\"周二\",\"datetime\":\"20251202\",\"dayTimesList\":[{\"value\":\"11:00\",\"lessonTimesType\":1}]}]}",
                LessonTimeCardBean.class);
        AppointmentPopupwindow pop = new AppointmentPopupwindow(RuntimeEnvironment.getApplication(), card);
        RecyclerView weeks = pop.getContentView().findViewById(com.talvirio.basebusiness.R.id.week_recycler);
        RecyclerView times = pop.getContentView().findViewById(com.talvirio.basebusiness.R.id.time_recycler);
        layout(weeks);
        layout(times);
        // After picking 10:00 on the first day, switching to the second day and picking its only
        // slot must move both lessonWeek and lessonTime to that day's values.
        times.getChildAt(0).findViewById(com.talvirio.basebusiness.R.id.time_bg).performClick();
        assertEquals("10:00", pop.lessonTime);

        weeks.getChildAt(1).findViewById(com.talvirio.basebusiness.R.id.select_week).performClick();
        // Laid out again so the times list shows the second day's slot before child 0 is read.
        layout(times);
        times.getChildAt(0).findViewById(com.talvirio.basebusiness.R.id.time_bg).performClick();
        assertEquals("周二", pop.lessonWeek);
        assertEquals("11:00", pop.lessonTime);
    }

    @Test
    public void loggedOutStartShowsTheLoginTip() {
        StudentSession.signOut();
        View root = startTimetable();
        CommonTipView tip = root.findViewById(R.id.timetable_tip);
        StudentSession.idleUntil(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(CommonTipView.TIP_TYPE.UN_LOGIN, tip.getTipType());
        assertEquals(View.GONE, root.findViewById(R.id.recyclerView).getVisibility());
        // Clicking the login tip must start StuLoginActivity with pageFrom 2.
        tip.performClick();
        Intent started = shadowOf(controller.get().getApplication()).getNextStartedActivity();
        assertEquals("com.talvirio.studentlogin.activity.StuLoginActivity", started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("pageFrom", 0));
    }

    @Test
    public void switchingToAChildWithoutLessonsShowsTheNoLessonHint() {
        StudentSession.signIn(0);
        View root = startTimetable();
        RecyclerView list = root.findViewById(R.id.recyclerView);
        // More than one item means the first child's lessons have loaded beyond the header.
        StudentSession.idleUntil(() -> list.getAdapter().getItemCount() > 1);

        // As the Mine tab does when another child is chosen.
        UserManager.getInstance().setCurrentUserSelectedIndex(1);
        RxBus.getDefault().post("switchUser", 1);
        StudentSession.idleUntil(() -> root.findViewById(R.id.rl_tel_hint).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        // No planner to call for this child.
        assertEquals(View.GONE, root.findViewById(R.id.tv_call_teacher).getVisibility());
        assertEquals("还未领取试听课，\n请耐心等待课程顾问来电哦！", ((TextView) root.findViewById(R.id.tv_no_lesson)).getText().toString());
    }

    @Test
    public void headerGoesWhenTheNextChildCannotBook() {
        StudentSession.signIn(0);
        // Booking for the second child before the tab opens gives that child exactly one row after
        // the switch. The finally block cancels it by order number even when an assertion fails.
        String orderNo = book("2002");
        try {
            View root = startTimetable();
            RecyclerView list = root.findViewById(R.id.recyclerView);
            StudentSession.idleUntil(() -> list.getAdapter().getItemCount() > 1);
            layout(list);
            assertNotNull(list.getChildAt(0).findViewById(R.id.btnAppointment));

            UserManager.getInstance().setCurrentUserSelectedIndex(1);
            RxBus.getDefault().post("switchUser", 1);
            // The second child has its one booking and may not book itself: no header.
            StudentSession.idleUntil(() -> list.getAdapter().getItemCount() == 1);
            layout(list);
            // With a count of 1 there is no header, so the only item is that child's lesson.
            assertEquals("趣味涂鸦 入门", ((TextView) list.getChildAt(0).findViewById(R.id.tv_student_timetable_title)).getText().toString());
        } finally {
            Map<String, Object> p = new HashMap<>();
            p.put("orderNo", orderNo);
            StudentSession.post("https://api.example/api/student/cancelLesson", p, Object.class);
        }
    }

    @Test
    public void enteringTheClassroomOfALessonThatIsOn() {
        ClassEntry.grantPermissions();
        StudentSession.signIn(0);
        // The lesson started 60 seconds ago, so its row's room button is live. The finally block
        // puts it on leave through automaticAskLeave for teacher 901, which takes it off the
        // timetable for the tests that follow.
        long start = System.currentTimeMillis() / 1000 - 60;
        int lesson = TeacherPeer.arrangeLesson("2001", "301", "认识颜色", start, 45);
        try {
            TimetableBean backend = backendTimetable("2001");
            View root = startTimetable();
            RecyclerView list = root.findViewById(R.id.recyclerView);
            StudentSession.idleUntil(() -> list.getAdapter().getItemCount() == backend.list.size() + 1);
            layout(list);
            // Walks the backend list to the entry whose lessonTimeId is the new lesson. It throws
            // past the end if that entry is absent.
            int row = 0;
            while (backend.list.get(row).lessonTimeId != lesson) row++;
            TextView room = list.getChildAt(row + 1).findViewById(R.id.tv_student_look_work);
            assertEquals("进入教室", room.getText().toString());
            room.performClick();

            Intent next = ClassEntry.startedActivity();
            assertEquals(LiveClassByStudentActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("R" + lesson, next.getStringExtra("ROOM_ID"));
            assertEquals("301", next.getStringExtra("COURSE_ID"));
            ClassPlanBean plan = (ClassPlanBean) next.getSerializableExtra("CLASS_PLAN");
            assertEquals(lesson, plan.id);
            // plan.datetime equals the long start given to arrangeLesson, so the plan carries the
            // start in seconds.
            assertEquals(start, plan.datetime);
        } finally {
            // The lesson goes to leave, off the timetable.
            Map<String, Object> p = new HashMap<>();
            p.put("userId", "2001");
            p.put("teacherId", "901");
            p.put("timesId", lesson);
            StudentSession.post("https://api.example/api/automaticAskLeave", p, Object.class);
        }
    }
}
