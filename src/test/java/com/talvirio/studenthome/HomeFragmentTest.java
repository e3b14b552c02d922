/*
 * Tests HomeFragment, the first tab of StudentMainActivity, against data from the backend under
 * Robolectric. startHome builds the main activity, finds the fragment by its TAB_FIRST tag and
 * waits until the banner pager has pages, which shows the home data has loaded. The controller is
 * kept in a field so that tearDown can pause, stop and destroy the last activity and sign out. The
 * device check is marked done before each test. One test compares a signed-in member child with
 * and without a lesson under way, and the other checks the signed-out layout.
 */
package com.talvirio.studenthome;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.xbanner.XBanner;
import com.talvirio.basebusiness.activity.BaseMainActivity;
import com.talvirio.classroom.TeacherPeer;
import com.talvirio.common.devicecheckcommon.utils.DeviceCheckUtils;
import com.talvirio.testsupport.StudentSession;
import com.talvirio.student.activity.StudentMainActivity;
import com.talvirio.studenthome.activity.HomePlayerActivity;
import com.talvirio.studenthome.fragment.HomeFragment;
import com.talvirio.testsupport.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab: what it shows from the backend stand-in for the current child, and for a logged-out start. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Holds the controller from the latest startHome; the first test destroys its first one itself
     * and then replaces it, so tearDown only handles the second.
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
        StudentSession.signOut();
    }

    private View startHome() {
        // An empty intent, so the main activity starts with no extras; setup runs it through
        // resume.
        controller = Robolectric.buildActivity(StudentMainActivity.class, new Intent()).setup();
        HomeFragment home = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentByTag(BaseMainActivity.TAB_FIRST);
        assertNotNull(home);
        View root = home.getView();
        XBanner banner = root.findViewById(R.id.banner);
        // The banners arrive with the home data.
        StudentSession.idleUntil(() -> {
            // The banner's first child is taken as its ViewPager; a non-empty adapter means the
            // banners arrived.
            ViewPager pager = (ViewPager) banner.getChildAt(0);
            return pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
        });
        return root;
    }

    private static void layout(View v) {
        // Exact width 1080 and height at most 1920, laid out to the measured height, so only rows
        // that fit are created.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    @Test
    public void showsTheBannersEntrancesNoticesAndTheChildsNextLesson() {
        StudentSession.signIn(0);
        // The first child is a member whose seeded lessons have ended: no next lesson, the booking panel.
        View before = startHome();
        // Waits for the booking panel to show, since it appears only after the child's lessons
        // load.
        StudentSession.idleUntil(() -> before.findViewById(R.id.llLessonClass).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, before.findViewById(R.id.recent_class_root).getVisibility());
        // Destroyed by hand so the second startHome builds a new activity that fetches again after
        // the lesson is arranged.
        controller.pause().stop().destroy();

        // Seconds since the epoch minus 60, so the lesson began a minute before the page loads and
        // is under way.
        long start = System.currentTimeMillis() / 1000 - 60;
        TeacherPeer.arrangeLesson("2001", "301", "认识颜色", start, 45);
        View root = startHome();
        XBanner banner = root.findViewById(R.id.banner);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        // The banners' pictures arrive from the stand-in.
        ImageView picture = banner.getChildAt(0).findViewById(R.id.image_large);
        StudentSession.idleUntil(() -> picture.getDrawable() != null);

        // A lesson on now is the next one: the lesson block with the classroom open, no first ad.
        TextView lesson = root.findViewById(R.id.tv_class_name);
        // getText returns a CharSequence, so contentEquals compares it without converting to a
        // String first.
        StudentSession.idleUntil(() -> "认识颜色".contentEquals(lesson.getText()));
        assertEquals("老师：王老师", ((TextView) root.findViewById(R.id.tv_class_teacher_name)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.recent_class_root).getVisibility());
        TextView enter = root.findViewById(R.id.tv_class_enter);
        assertEquals("进入教室", enter.getText().toString());
        // The enter button must be clickable while the lesson is on; the first ad slot is hidden
        // and the second shown.
        assertTrue(enter.isClickable());
        assertEquals(View.GONE, root.findViewById(R.id.cv_ad_1_parent).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.cv_ad_2_parent).getVisibility());

        // Members get the three-column entrance grid and today's tips.
        GridView grid = root.findViewById(R.id.home_gridview);
        // Three columns holding four entrances for a member; the signed-out test expects four
        // columns.
        assertEquals(3, grid.getNumColumns());
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_tips_container).getVisibility());
        assertEquals("三原色是什么", ((TextView) root.findViewById(R.id.tv_tips1)).getText().toString());

        // A member's notices and video cards use the member rows.
        RecyclerView notices = root.findViewById(R.id.rv_notice_list);
        assertEquals(2, notices.getAdapter().getItemCount());
        layout(notices);
        // A non-null tv_notice_title_vip in the first row shows the member row layout was used.
        assertNotNull(notices.getChildAt(0).findViewById(R.id.tv_notice_title_vip));

        // A video card opens the home player with that video.
        RecyclerView videos = root.findViewById(R.id.rv_know_msb_video_list);
        assertEquals(2, videos.getAdapter().getItemCount());
        layout(videos);
        assertEquals("一节课怎么上", ((TextView) videos.getChildAt(0).findViewById(R.id.tv_video_title_vip)).getText().toString());
        videos.getChildAt(0).performClick();
        // The start is read from the activity's shadow; the card's video URL goes in "video-url"
        // and the type as 1.
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(HomePlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://static.example/video/about-1.mp4", started.getStringExtra("video-url"));
        assertEquals(1, started.getIntExtra("type", 0));
    }

    @Test
    public void loggedOutHomeShowsTheFirstAdInsteadOfALesson() {
        // Signed out before the activity starts, so the home loads with no current child.
        StudentSession.signOut();
        View root = startHome();
        // Waits on the first ad, which only turns visible once the home data has arrived.
        StudentSession.idleUntil(() -> root.findViewById(R.id.cv_ad_1_parent).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.ll_lesson).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_tips_container).getVisibility());
        assertEquals(4, ((GridView) root.findViewById(R.id.home_gridview)).getNumColumns());
        assertEquals("注册/登录", ((TextView) root.findViewById(R.id.logoMsg)).getText().toString());
    }
}
