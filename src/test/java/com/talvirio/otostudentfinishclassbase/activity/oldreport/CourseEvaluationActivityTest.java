/*
 * Exercises the lesson evaluation screen against the test backend, signed in as student 0. A
 * comment id of "0" opens a new evaluation, where the stars choose which teacher tags are offered
 * and submitting sends the stars, the picked tags and the comment. A saved evaluation is found
 * again through lessoninfo, and its lessonCommentId is passed back into buildIntent to open the
 * same screen read-only. Each test evaluates its own lesson (406, 401, 405), and the last test
 * shows that a second evaluation of a lesson is refused.
 */
package com.talvirio.otostudentfinishclassbase.activity.oldreport;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talvirio.otostudentfinishclassbase.R;
import com.talvirio.otostudentfinishclassbase.view.YQTagFlowLayout;
import com.talvirio.testsupport.Backend;
import com.talvirio.testsupport.StudentSession;
import com.welravel.uicommon.bar.RatingBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Evaluating a lesson: stars pick the tag set, chosen tags and the comment go to the backend; the stored one is shown read-only. */
@RunWith(RobolectricTestRunner.class)
public class CourseEvaluationActivityTest {

    @BeforeClass
    public static void backend() {
        // Started once for the class, before any test signs in or posts.
        Backend.ensureStarted();
    }

    /**
     * Returns the backend's raw response string; callers pull lessonCommentId out of it with a
     * regex.
     */
    private static String lessonInfo(String worksid) {
        Map<String, String> form = new HashMap<>();
        form.put("worksid", worksid);
        form.put("title", "");
        form.put("datetime", "0");
        return StudentSession.post("https://onlineapi.example/api/app/lessoninfo", form);
    }

    /** Touches the n-th star as a finger would. */
    private static void tapStar(RatingBar bar, int n) {
        // The stars are the bar's children in order, so star n is child n-1.
        android.view.View star = bar.getChildAt(n - 1);
        // The x is the star's horizontal centre; getLeft and getRight are relative to the bar,
        // which is the coordinate space dispatchTouchEvent uses. The y of 5 lies near the top
        // edge.
        float x = (star.getLeft() + star.getRight()) / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point, so the bar sees a complete tap.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void evaluationIsSubmittedWithStarsTagsAndCommentAndThenShown() {
        Application app = RuntimeEnvironment.getApplication();
        StudentSession.signIn(0);
        // The second to fourth arguments are the comment id, lesson id and uid, matching the
        // extras that StudentWorksActivityTest reads back.
        Intent intent = CourseEvaluationActivity.buildIntent(app, "0", "406", "2001", "1", "901", "王老师", "");
        CourseEvaluationActivity activity = Robolectric.buildActivity(CourseEvaluationActivity.class, intent).setup().get();
        YQTagFlowLayout teacherTags = activity.findViewById(R.id.tag_flow_teacher);
        // Five stars to start with: the "perfect" tags.
        StudentSession.idleUntil(() -> teacherTags.getChildCount() == 3);
        assertEquals("讲解清楚", ((TextView) teacherTags.getChildAt(0)).getText().toString());

        // Three stars: the "common" tags; pick the second.
        RatingBar stars = activity.findViewById(R.id.rb_star_teacher);
        tapStar(stars, 3);
        // The tag set is swapped during the tap itself, so no idling is needed before counting.
        assertEquals(2, teacherTags.getChildCount());
        teacherTags.getChildAt(1).performClick();
        assertTrue(teacherTags.getChildAt(1).isSelected());
        ((EditText) activity.findViewById(R.id.et_teacher_desc)).setText("希望多一些互动");
        // An accepted submission finishes the screen, which is what the next wait looks for.
        activity.findViewById(R.id.tv_submit).performClick();
        StudentSession.idleUntil(activity::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

        // The backend holds it: the lesson now names its evaluation, which is read back.
        String info = lessonInfo("606");
        // Keeps only the digits after lessonCommentId; for example, a response containing
        // "lessonCommentId":57 gives "57".
        String id = info.replaceAll("(?s).*\"lessonCommentId\":(\\d+).*", "$1");
        assertFalse("0".equals(id));
        Intent view = CourseEvaluationActivity.buildIntent(app, id, "406", "2001", "1", "901", "王老师", "");
        CourseEvaluationActivity shown = Robolectric.buildActivity(CourseEvaluationActivity.class, view).setup().get();
        YQTagFlowLayout shownTags = shown.findViewById(R.id.tag_flow_teacher);
        // Read-only, only the picked tag is listed, and it is marked selected.
        StudentSession.idleUntil(() -> shownTags.getChildCount() == 1);
        assertEquals("互动太少", ((TextView) shownTags.getChildAt(0)).getText().toString());
        assertTrue(shownTags.getChildAt(0).isSelected());
        assertEquals("希望多一些互动", ((TextView) shown.findViewById(R.id.tv_teacher_desc)).getText().toString());
        // Three stars read back as 一般.
        assertEquals("一般", ((TextView) shown.findViewById(R.id.tv_rb_describe)).getText().toString());
        // In read-only form the submit button reads 已评价.
        assertEquals("已评价", ((TextView) shown.findViewById(R.id.tv_submit)).getText().toString());
    }

    @Test
    public void tagsPickedBeforeTheStarsChangedAreNotSubmitted() {
        Application app = RuntimeEnvironment.getApplication();
        StudentSession.signIn(0);
        Intent intent = CourseEvaluationActivity.buildIntent(app, "0", "401", "2001", "1", "901", "王老师", "");
        CourseEvaluationActivity activity = Robolectric.buildActivity(CourseEvaluationActivity.class, intent).setup().get();
        YQTagFlowLayout teacherTags = activity.findViewById(R.id.tag_flow_teacher);
        StudentSession.idleUntil(() -> teacherTags.getChildCount() == 3);
        // A "perfect" tag at five stars, then three stars: the "common" tags, none of them picked.
        teacherTags.getChildAt(0).performClick();
        tapStar(activity.findViewById(R.id.rb_star_teacher), 3);
        assertEquals(2, teacherTags.getChildCount());
        // Submits with nothing picked among the new tag set.
        activity.findViewById(R.id.tv_submit).performClick();
        StudentSession.idleUntil(activity::isFinishing);

        String id = lessonInfo("601").replaceAll("(?s).*\"lessonCommentId\":(\\d+).*", "$1");
        Intent view = CourseEvaluationActivity.buildIntent(app, id, "401", "2001", "1", "901", "王老师", "");
        CourseEvaluationActivity shown = Robolectric.buildActivity(CourseEvaluationActivity.class, view).setup().get();
        TextView teacher = shown.findViewById(R.id.tv_teacher_name);
        // With no tags expected, the teacher's name filling in serves as the sign that the data
        // arrived.
        StudentSession.idleUntil(() -> "王老师".equals(teacher.getText().toString()));
        assertEquals("一般", ((TextView) shown.findViewById(R.id.tv_rb_describe)).getText().toString());
        // No tags at all: the tag picked before the stars changed was dropped.
        assertEquals(0, ((ViewGroup) shown.findViewById(R.id.tag_flow_teacher)).getChildCount());
    }

    @Test
    public void emojiCommentIsRefusedAndASecondEvaluationIsRejected() {
        Application app = RuntimeEnvironment.getApplication();
        StudentSession.signIn(0);
        Intent intent = CourseEvaluationActivity.buildIntent(app, "0", "405", "2001", "0", "902", "赵老师", "");
        CourseEvaluationActivity activity = Robolectric.buildActivity(CourseEvaluationActivity.class, intent).setup().get();
        YQTagFlowLayout teacherTags = activity.findViewById(R.id.tag_flow_teacher);
        StudentSession.idleUntil(() -> teacherTags.getChildCount() == 3);
        ((EditText) activity.findViewById(R.id.et_teacher_desc)).setText("很好\uD83D\uDE00");
        activity.findViewById(R.id.tv_submit).performClick();
        // A fixed idle lets the toast post; the screen must stay open after the refusal.
        StudentSession.idleFor(300);
        assertEquals("不支持表情图案噢", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A plain comment goes through once; the same lesson a second time is refused by the backend.
        ((EditText) activity.findViewById(R.id.et_teacher_desc)).setText("很好");
        activity.findViewById(R.id.tv_submit).performClick();
        StudentSession.idleUntil(activity::isFinishing);
        // The same intent, with comment id still "0", so this screen again offers a new evaluation
        // of lesson 405.
        CourseEvaluationActivity again = Robolectric.buildActivity(CourseEvaluationActivity.class, intent).setup().get();
        StudentSession.idleUntil(() -> ((ViewGroup) again.findViewById(R.id.tag_flow_teacher)).getChildCount() == 3);
        again.findViewById(R.id.tv_submit).performClick();
        // The backend refuses the repeat, and the screen stays open.
        StudentSession.idleUntil(() -> "已评价过该课程".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }
}
