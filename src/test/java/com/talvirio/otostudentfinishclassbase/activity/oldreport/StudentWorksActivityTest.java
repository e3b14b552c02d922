/*
 * Walks a reviewed lesson's works report against the test backend, signed in as student 0. It
 * opens StudentWorksActivity for works 606, waits for the title to load and checks the teacher's
 * written comment and name. It then plays the voice comment, shares through the share board and
 * follows the evaluation button. The voice length comes from a ShadowMediaPlayer provider set
 * before the activity starts, and started activities are read from the application shadow instead
 * of being run.
 */
package com.talvirio.otostudentfinishclassbase.activity.oldreport;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import yiqi.shareboard.ShareSuccessDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The works report of a reviewed lesson: the work, the teacher's comment and voice comment, share, evaluate. */
@RunWith(RobolectricTestRunner.class)
public class StudentWorksActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void worksReportShowsTheWorkPlaysTheVoiceCommentSharesAndLeadsToTheEvaluation() {
        Application app = RuntimeEnvironment.getApplication();
        StudentSession.signIn(0);
        // The voice comment plays for 12 s on the media player shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        Intent intent = new Intent(app, StudentWorksActivity.class);
        intent.putExtra("title", "森林里的小动物");
        // worksid and datetime are passed as int extras.
        intent.putExtra("worksid", 606);
        intent.putExtra("datetime", 1765850400);
        StudentWorksActivity activity = Robolectric.buildActivity(StudentWorksActivity.class, intent).setup().get();
        TextView works = activity.findViewById(R.id.tv_works_title);
        // The title text filling in is the sign that the report has loaded.
        StudentSession.idleUntil(() -> "森林里的小动物".equals(works.getText().toString()));
        assertEquals("小动物画得很生动。", ((TextView) activity.findViewById(R.id.tv_teacher_comment)).getText().toString());
        assertEquals("王老师", ((TextView) activity.findViewById(R.id.tv_teacher_name)).getText().toString());

        // The teacher's voice comment: its length, and a tap plays it with the speaker animation.
        StudentSession.idleUntil(() -> activity.findViewById(R.id.recordedLl) != null);
        // The 12000 ms from the media provider is shown as 12秒.
        assertEquals("12秒", ((TextView) activity.findViewById(R.id.voiceDuration)).getText().toString());
        activity.findViewById(R.id.recordedLl).performClick();
        // Playback shows as the play icon's drawable turning into an AnimationDrawable.
        StudentSession.idleUntil(() -> ((ImageView) activity.findViewById(R.id.playIcon)).getDrawable() instanceof AnimationDrawable);

        // Share: the board offers WeChat and Moments; WeChat takes the share and the success dialog shows.
        activity.findViewById(R.id.rightBarL).performClick();
        // The share board is a PopupWindow, found through the application shadow.
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(board);
        LinearLayout items = board.getContentView().findViewById(yiqi.shareboard.R.id.ll_share_container);
        assertEquals(2, items.getChildCount());
        // The first item is WeChat, per the comment above.
        items.getChildAt(0).performClick();
        StudentSession.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareSuccessDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Not evaluated yet: the button opens a new evaluation of this lesson.
        TextView evaluate = activity.findViewById(R.id.tv_work_evaluation);
        assertEquals("评价课程", evaluate.getText().toString());
        evaluate.performClick();
        // Under Robolectric the click only records the intent, which is read here.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseEvaluationActivity.class.getName(), next.getComponent().getClassName());
        // A comment id of "0" opens a new evaluation; 406 and 2001 are the lesson and uid behind
        // works 606.
        assertEquals("0", next.getStringExtra(CourseEvaluationActivity.LESSON_COMMENT_ID));
        assertEquals("406", next.getStringExtra(CourseEvaluationActivity.LESSON_ID));
        assertEquals("2001", next.getStringExtra(CourseEvaluationActivity.UID));
    }
}
