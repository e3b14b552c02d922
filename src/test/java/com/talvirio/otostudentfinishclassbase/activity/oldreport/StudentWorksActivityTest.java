package com.talvirio.otostudentfinishclassbase.activity.oldreport;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvirio.otostudentfinishclassbase.R;
import com.talvirio.testsupport.Backend;
import com.talvirio.testsupport.StudentSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The works report of a reviewed lesson: the work and the teacher's comment, share board, evaluate. */
@RunWith(RobolectricTestRunner.class)
public class StudentWorksActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void worksReportShowsTheWorkAndLeadsToTheEvaluation() {
        Application app = RuntimeEnvironment.getApplication();
        StudentSession.signIn(0);
        Intent intent = new Intent(app, StudentWorksActivity.class);
        intent.putExtra("title", "彩色的秋天");
        intent.putExtra("worksid", 601);
        intent.putExtra("datetime", 1766455200);
        StudentWorksActivity activity = Robolectric.buildActivity(StudentWorksActivity.class, intent).setup().get();
        TextView works = activity.findViewById(R.id.tv_works_title);
        StudentSession.idleUntil(() -> "彩色的秋天".equals(works.getText().toString()));
        assertEquals("色彩大胆，构图完整。", ((TextView) activity.findViewById(R.id.tv_teacher_comment)).getText().toString());
        assertEquals("王老师", ((TextView) activity.findViewById(R.id.tv_teacher_name)).getText().toString());

        // Share: the board offers WeChat and Moments.
        activity.findViewById(R.id.rightBarL).performClick();
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(board);
        assertEquals(2, ((LinearLayout) board.getContentView().findViewById(yiqi.shareboard.R.id.ll_share_container)).getChildCount());

        // Not evaluated yet: the button opens a new evaluation of this lesson.
        TextView evaluate = activity.findViewById(R.id.tv_work_evaluation);
        assertEquals("评价课程", evaluate.getText().toString());
        evaluate.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseEvaluationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra(CourseEvaluationActivity.LESSON_COMMENT_ID));
        assertEquals("401", next.getStringExtra(CourseEvaluationActivity.LESSON_ID));
        assertEquals("2001", next.getStringExtra(CourseEvaluationActivity.UID));
    }
}
