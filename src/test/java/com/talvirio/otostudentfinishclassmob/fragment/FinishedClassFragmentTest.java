/*
 * Robolectric tests of the finished-classes tab and its list adapter. The first test signs in
 * student index 0, opens the main screen, switches to the tab and waits for a first page of three
 * lessons. It calls onLoadMore to get the fourth, then clicks two rows' buttons and checks the
 * intents they start. The second test binds one hand-built lesson into the adapter and checks that
 * an empty works count hides the classmate-works area.
 */
package com.talvirio.otostudentfinishclassmob.fragment;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.talvirio.otostudentfinishclassbase.activity.report.ReadPaidReportActivity;
import com.talvirio.otostudentfinishclassbase.activity.report.UploadWorkActivity;
import com.talvirio.otostudentfinishclassbase.adapter.FinishedClassAdapter;
import com.talvirio.otostudentfinishclassbase.bean.FinishedClassBean;
import com.talvirio.student.activity.StudentMainActivity;
import com.talvirio.testsupport.Backend;
import com.talvirio.testsupport.StudentSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The finished-classes tab: the backend's finished lessons of the current child, paged, each row's button. */
@RunWith(RobolectricTestRunner.class)
public class FinishedClassFragmentTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    /**
     * Measures the list at an exact 1080 pixel width with an UNSPECIFIED height spec (the 0), lays
     * it out so the recycler creates its row views, and returns the attached row whose title
     * matches. It throws an AssertionError when no attached row has that title.
     */
    private static View row(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Only attached children are searched, so a lesson the adapter holds but has not laid out
        // is not found here.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView t = row.findViewById(com.talvirio.otostudentfinishclassbase.R.id.tv_student_timetable_title);
            if (title.equals(t.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void finishedListShowsTheBackendsLessonsAndRoutesTheirButtons() {
        Application app = RuntimeEnvironment.getApplication();
        StudentSession.signIn(0);
        StudentMainActivity main = Robolectric.buildActivity(StudentMainActivity.class).setup().get();
        // Clicking the tab-bar button creates the tab, and the fragment is then found by type in
        // the fragment manager, because the test holds no direct reference to it.
        main.findViewById(com.talvirio.basebusiness.R.id.rb_finish_class).performClick();
        StudentSession.idleFor(100);
        FinishedClassFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FinishedClassFragment) tab = (FinishedClassFragment) f;
        }
        RecyclerView list = tab.getView().findViewById(com.talvirio.otostudentfinishclassbase.R.id.recyclerView);
        // Page 1 holds three of the child's four lessons, newest first; load more brings the last.
        StudentSession.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        ((OnLoadMoreListener) tab).onLoadMore();
        StudentSession.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        // Layout is redone after the fourth item arrives, so that child 0 reflects the updated
        // data.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        assertEquals("彩色的秋天", ((TextView) list.getChildAt(0).findViewById(
                com.talvirio.otostudentfinishclassbase.R.id.tv_student_timetable_title)).getText().toString());
        // Drains the intents started so far, so that each getNextStartedActivity below returns the
        // intent from the click just before it.
        while (shadowOf(app).getNextStartedActivity() != null) { }

        // Not uploaded yet: upload mode 11 for that lesson.
        TextView upload = row(list, "冬天的雪人").findViewById(com.talvirio.otostudentfinishclassbase.R.id.tv_student_look_work);
        assertEquals("上传作品", upload.getText().toString());
        upload.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UploadWorkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("404", next.getStringExtra("lessonid"));
        assertEquals("604", next.getStringExtra("workid"));
        // Mode 11 is the same mode that UploadWorkActivityTest passes for a fresh upload.
        assertEquals(11, next.getIntExtra("mode", 0));

        // Reviewed paid lesson with a report: the study report.
        TextView report = row(list, "彩色的秋天").findViewById(com.talvirio.otostudentfinishclassbase.R.id.tv_student_look_work);
        assertEquals("学习报告", report.getText().toString());
        report.performClick();
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(ReadPaidReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("reportid"));
    }

    @Test
    public void aPaidLessonWithoutAWorksCountShowsNoClassmateWorks() {
        Application app = RuntimeEnvironment.getApplication();
        FinishedClassBean.DataEntity lesson = new FinishedClassBean.DataEntity();
        lesson.title = "彩色的秋天";
        lesson.courseCode = 1;
        lesson.workStatus = 0;
        // The empty string is the edge case under test: binding must still complete, and the
        // classmate-works area must end up hidden.
        lesson.worksNumber = "";
        // The adapter is exercised without any activity, using a bare RecyclerView as the parent
        // and view type 0.
        FinishedClassAdapter adapter = new FinishedClassAdapter(app, Collections.singletonList(lesson));
        FinishedClassAdapter.ViewHolder holder = adapter.onCreateViewHolder(new RecyclerView(app), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.rl_classmate_works.getVisibility());
    }
}
