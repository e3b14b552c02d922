/*
 * Robolectric tests of the Mine tab on the student main screen. Each test signs in student index
 * 0, builds StudentMainActivity, opens the tab and waits until the menu adapter holds six entries.
 * The tests then cover the child cards in the ViewPager and the cached answer, and the switch to
 * the second child, announced on the RxBus switchUser topic. They also check that an answer
 * without children leaves the current user and the menu unchanged, and where each menu type leads,
 * ending with the clean-up popup and its success toast.
 */
package com.talvirio.personalcenter.fragment;

import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.talvirio.basebusiness.bean.MyInfoBean;
import com.talvirio.basebusiness.event.EventBusMsg;
import com.talvirio.student.activity.StudentMainActivity;
import com.talvirio.testsupport.Backend;
import com.talvirio.testsupport.StudentSession;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mine tab of the main screen: the children's cards and the menu from /api/app/myInfoV1,
 * switching to the other child, a menu entry opening its page, and the classroom clean-up.
 */
@RunWith(RobolectricTestRunner.class)
public class StuMineFragmentTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    /**
     * Shared by the three tests: clicks the tab button, idles 100 ms so the fragment transaction
     * runs, and returns the fragment by type. It fails the test if no such fragment is attached.
     */
    private static StuMineFragment mineTab(StudentMainActivity main) {
        main.findViewById(com.talvirio.basebusiness.R.id.rb_mine).performClick();
        StudentSession.idleFor(100);
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StuMineFragment) {
                return (StuMineFragment) f;
            }
        }
        throw new AssertionError("no Mine tab");
    }

    /**
     * Reads each attached row's title in child order. Callers use a title's index here as a child
     * index for clicks, so the recycler must already be laid out.
     */
    private static List<String> menuTitles(RecyclerView recycler) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            titles.add(((TextView) recycler.getChildAt(i).findViewById(com.talvirio.basebusiness.R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void mineTabShowsTheCardAndMenuAndSwitchesChild() {
        Application app = RuntimeEnvironment.getApplication();
        StudentSession.signIn(0);
        StudentMainActivity main = Robolectric.buildActivity(StudentMainActivity.class).setup().get();
        StuMineFragment mine = mineTab(main);
        RecyclerView recycler = mine.getView().findViewById(com.talvirio.personalcenter.R.id.recycler);
        StudentSession.idleUntil(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 6);
        // measure(0, 0) passes UNSPECIFIED specs and the 1080 by 1920 layout then creates the row
        // views; getChildCount counts only laid-out rows.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        assertEquals(6, recycler.getChildCount());
        assertTrue(menuTitles(recycler).contains("设置"));

        ViewPager pager = mine.getView().findViewById(com.talvirio.personalcenter.R.id.vp_user);
        StudentSession.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // The pager's adapter is driven by hand: instantiateItem creates the first child's card,
        // finishUpdate commits it, and the 200 ms idle lets the card's views fill.
        UserHeadFragment card = (UserHeadFragment) pager.getAdapter().instantiateItem(pager, 0);
        pager.getAdapter().finishUpdate(pager);
        StudentSession.idleFor(200);
        assertEquals("林朵朵", ((TextView) card.requireView().findViewById(com.talvirio.personalcenter.R.id.tv_username)).getText().toString());
        assertEquals("46", ((TextView) card.requireView().findViewById(com.talvirio.personalcenter.R.id.tv_classed_num_remain)).getText().toString());
        // The cached answer is kept for the next start.
        assertTrue(UserManager.getInstance().getMyInfo2Entity().contains("林朵朵"));

        // Switching to the second child: it becomes the current user and the other tabs are told.
        List<Integer> switched = new ArrayList<>();
        // The subscription is made before the swipe, and every announced index is collected into
        // switched.
        RxBus.getDefault().register("switchUser", Integer.class).subscribe(switched::add);
        // A swipe: the pager settles on the next page, and the switch is announced once it rests.
        pager.setCurrentItem(1, true);
        // computeScroll is called on each poll so that the smooth scroll keeps advancing. The wait
        // ends once index 1 has been announced.
        StudentSession.idleUntil(() -> {
            pager.computeScroll();
            return switched.contains(1);
        });
        // After the switch, both the selected index and the current user id follow the second
        // child, here id 2002.
        assertEquals(1, UserManager.getInstance().getCurrentUserSelectedIndex());
        assertEquals("2002", UserManager.getInstance().getCurrentUserId());
    }

    @Test
    public void anAnswerWithoutChildrenKeepsTheCurrentChild() {
        StudentSession.signIn(0);
        StudentMainActivity main = Robolectric.buildActivity(StudentMainActivity.class).setup().get();
        StuMineFragment mine = mineTab(main);
        RecyclerView recycler = mine.getView().findViewById(com.talvirio.personalcenter.R.id.recycler);
        StudentSession.idleUntil(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 6);

        // requestDatasuccess is fed an answer with empty children and features arrays, bypassing
        // the backend. The signed-in user's name and the six-entry menu must both survive it.
        mine.requestDatasuccess(new Gson().fromJson("{\"status\":0,\"children\":[],\"features\":[]}", MyInfoBean.class));
        assertEquals("林朵朵", UserManager.getInstance().getCurrentUser().getUsername());
        assertEquals(6, recycler.getAdapter().getItemCount());
    }

    @Test
    public void menuEntriesGoWhereTheirTypeSays() {
        Application app = RuntimeEnvironment.getApplication();
        StudentSession.signIn(0);
        StudentMainActivity main = Robolectric.buildActivity(StudentMainActivity.class).setup().get();
        StuMineFragment mine = mineTab(main);
        RecyclerView recycler = mine.getView().findViewById(com.talvirio.personalcenter.R.id.recycler);
        StudentSession.idleUntil(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 6);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        List<String> titles = menuTitles(recycler);
        // Drains the intents started earlier, so that each click below is matched with its own
        // intent.
        while (shadowOf(app).getNextStartedActivity() != null) { }

        // type 1: the link in the student web view.
        recycler.getChildAt(titles.indexOf("上课须知")).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertNotNull(web);
        assertEquals("com.talvirio.student.activity.StudentWebViewActivity", web.getComponent().getClassName());
        assertEquals("https://h5.paintclass.example/notice", web.getStringExtra("extra_url"));

        // type 2: the feedback page in the student web view.
        recycler.getChildAt(titles.indexOf("意见反馈")).performClick();
        Intent feedback = shadowOf(app).getNextStartedActivity();
        assertEquals("com.talvirio.student.activity.StudentWebViewActivity", feedback.getComponent().getClassName());
        assertEquals("意见反馈", feedback.getStringExtra("extra_title"));

        // type 5: the whiteboard's room-code screen, for the current child.
        recycler.getChildAt(titles.indexOf("VS测试")).performClick();
        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals("com.talvirio.whiteboard.helper.ui.room.VerityRoomActivity", room.getComponent().getClassName());
        assertEquals("林朵朵", room.getStringExtra("username"));

        // type 3: the student settings.
        recycler.getChildAt(titles.indexOf("设置")).performClick();
        assertEquals("com.talvirio.student.activity.SettingActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // type 7: the clean-up popup; confirming asks the backend to clear the classroom.
        recycler.getChildAt(titles.indexOf("清理课堂")).performClick();
        StudentSession.idleFor(200);
        // After a 200 ms idle, the popup is read from the application shadow's latest popup
        // window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        // sureL is the confirm button in the popup's layout. The toast is polled for rather than
        // checked at once.
        pop.getContentView().findViewById(com.welravel.uicommon.R.id.sureL).performClick();
        StudentSession.idleUntil(() -> "清理课堂成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
