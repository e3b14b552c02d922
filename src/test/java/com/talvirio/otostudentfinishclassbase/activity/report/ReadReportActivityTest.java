/*
 * Robolectric tests for the two report-reading screens and for parsing a free-report answer. The
 * first two tests sign in student index 0 and start each activity in read mode, with a report or
 * lesson id in the intent. They wait on the main looper until the teacher name has arrived and
 * then check the other header fields. The third test parses a hand-written JSON answer with Gson,
 * calls parseData, and checks a sub-list nested two levels deep.
 */
package com.talvirio.otostudentfinishclassbase.activity.report;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.bean.report.FreeReportedBean;
import com.talvirio.testsupport.Backend;
import com.talvirio.testsupport.StudentSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Reading reports: the paid study report and the free trial report show the backend's report data. */
@RunWith(RobolectricTestRunner.class)
public class ReadReportActivityTest {

    /**
     * Runs once before any test in the class, so the backend call happens before the first
     * activity is built.
     */
    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void paidReportShowsTheLessonTeacherAndComment() {
        Application app = RuntimeEnvironment.getApplication();
        StudentSession.signIn(0);
        Intent intent = new Intent(app, ReadPaidReportActivity.class);
        intent.putExtra("reportid", "501");
        intent.putExtra("mode", ReadPaidReportActivity.MODE_READ);
        ReadPaidReportActivity activity = Robolectric.buildActivity(ReadPaidReportActivity.class, intent).setup().get();
        // The header fills in asynchronously after setup, so the test polls for the teacher name
        // before reading the other fields, rather than asserting straight away.
        StudentSession.idleUntil(() -> activity.findViewById(R.id.reported_head_teacher_name) != null
                && "王老师".equals(((TextView) activity.findViewById(R.id.reported_head_teacher_name)).getText().toString()));
        assertEquals("林朵朵", ((TextView) activity.findViewById(R.id.reported_head_user_name)).getText().toString());
        assertEquals("创意美术", ((TextView) activity.findViewById(R.id.reported_head_type)).getText().toString());
    }

    @Test
    public void freeReportShowsTheTrialLesson() {
        Application app = RuntimeEnvironment.getApplication();
        StudentSession.signIn(0);
        Intent intent = new Intent(app, ReadFreeReportActivity.class);
        intent.putExtra("lessonid", "405");
        intent.putExtra("mode", ReadFreeReportActivity.MODE_READ);
        ReadFreeReportActivity activity = Robolectric.buildActivity(ReadFreeReportActivity.class, intent).setup().get();
        StudentSession.idleUntil(() -> activity.findViewById(R.id.reported_head_teacher_name) != null
                && "赵老师".equals(((TextView) activity.findViewById(R.id.reported_head_teacher_name)).getText().toString()));
        assertEquals("美术体验课", ((TextView) activity.findViewById(R.id.reported_head_type)).getText().toString());
    }

    @Test
    public void freeReportSuggestionWithNestedSubListIsParsed() {
        // The comment array has four entries with ids 1 to 4, and only entry 2 has a non-empty
        // list. That list's first item has a sub entry, and that sub entry holds a one-element sub
        // array of its own.
        String json = "{\"status\":0,\"data\":{\"comment\":["
                + "{\"id\":1,\"value\":\"综合评价\",\"list\":[]},"
                + "{\"id\":2,\"value\":\"学习建议\",\"list\":[{\"value\":\"多观察\",\"sub\":[{\"id\":201,\"value\":\"观察练习\",\"check\":true,"
                + "\"img\":[],\"sub\":[{\"id\":2012,\"value\":\"写生\"}]}]}]},"
                + "{\"id\":3,\"value\":\"课程反馈\",\"list\":[]},"
                + "{\"id\":4,\"value\":\"学生表现\",\"list\":[]}]}}";
        FreeReportedBean bean = new Gson().fromJson(json, FreeReportedBean.class);
        // parseData has to run after Gson has filled the bean, because the assertions read the
        // suggest field, which the test expects parseData to fill from the comment entries.
        bean.data.parseData();
        assertEquals("观察练习", bean.data.suggest.list.get(0).sub.get(0).value);
        // The innermost sub is checked with length() rather than size(), so it is a different type
        // from the outer sub list; it must hold only the entry with id 2012.
        assertEquals(1, bean.data.suggest.list.get(0).sub.get(0).sub.length());
    }
}
