/*
 * Exercises the student main screen under Robolectric, with child 0 signed in and the device-check
 * wizard marked done before each test. start builds and sets up the activity through the
 * controller field and idles 200 ms so the work it posts can run. tearDown then pauses, stops and
 * destroys that controller before signing out. shown finds the one visible fragment in the content
 * container. Tests switch tabs by clicking radio buttons or by posting tags on RxBus's "common"
 * channel, then check the shown fragment, the dialog fragments, and the values the presenter
 * stores in Contants and MMKV.
 */
package com.talvirio.student.activity;

import android.content.Intent;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.talvirio.artversionupgradecomponent.utils.VersionUpgradeUtlis;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.activity.BaseMainActivity;
import com.talvirio.basebusiness.bean.WorkStcomDescBean;
import com.talvirio.basebusiness.contants.Contants;
import com.talvirio.basebusiness.presenter.MainActivityPresenter;
import com.talvirio.basebusiness.widget.dialog.AppEvaluateDailog;
import com.talvirio.common.devicecheckcommon.utils.DeviceCheckUtils;
import com.talvirio.otostudentfinishclassmob.fragment.FinishedClassFragment;
import com.talvirio.personalcenter.fragment.StuMineFragment;
import com.talvirio.testsupport.StudentSession;
import com.talvirio.studenthome.fragment.HomeFragment;
import com.talvirio.studenttimetable.fragment.TimetableFragment;
import com.talvirio.testsupport.Backend;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.rx.RxBus;
import com.welravel.base.utils.MMKVUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The main screen: its four tabs, the bus messages that switch them, and the hooks its presenter runs. */
@RunWith(RobolectricTestRunner.class)
public class StudentMainActivityTest {

    /**
     * Set by start; it stays null in any test that never starts the activity, which is why
     * tearDown checks it.
     */
    private ActivityController<StudentMainActivity> controller;

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Before
    public void setUp() {
        StudentSession.signIn(0);
        // The device-check wizard is not what these tests look at.
        DeviceCheckUtils.setIsDeviceChecked(true);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        StudentSession.signOut();
    }

    private StudentMainActivity start() {
        controller = Robolectric.buildActivity(StudentMainActivity.class, new Intent()).setup();
        // The idle lets the work the activity posts during setup run before the test inspects it.
        StudentSession.idle(200);
        return controller.get();
    }

    /**
     * Tab fragments stay added and are hidden or shown, so the not-hidden check picks the current
     * tab; it returns null if none matches.
     */
    private static Fragment shown(StudentMainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.fl_content) return f;
        }
        return null;
    }

    @Test
    public void routeOpensTheMainScreenWithItsFourTabs() {
        // ARouter resolves the path to the activity class; the started intent proves it, and start
        // then builds the activity separately, because Robolectric records the launch without
        // running it.
        ARouter.getInstance().build("/student/StudentMainActivity").navigation();
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StudentMainActivity.class.getName(), started.getComponent().getClassName());

        StudentMainActivity activity = start();
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_index)).isChecked());
        assertTrue(shown(activity) instanceof HomeFragment);

        activity.findViewById(R.id.rb_timetable).performClick();
        StudentSession.idle(100);
        assertTrue(shown(activity) instanceof TimetableFragment);
        // The position is zero-based, so the timetable, the second tab, is 1.
        assertEquals(1, activity.currentTabPosition);

        activity.findViewById(R.id.rb_finish_class).performClick();
        StudentSession.idle(100);
        assertTrue(shown(activity) instanceof FinishedClassFragment);

        activity.findViewById(R.id.rb_mine).performClick();
        StudentSession.idle(100);
        assertTrue(shown(activity) instanceof StuMineFragment);

        // Back to the first tab: the same Home fragment is shown again, none is added twice.
        activity.findViewById(R.id.rb_index).performClick();
        StudentSession.idle(100);
        assertTrue(shown(activity) instanceof HomeFragment);
        FragmentManager fm = activity.getSupportFragmentManager();
        assertNotNull(fm.findFragmentByTag(BaseMainActivity.TAB_FOURTH));
        // After each tab has been visited and Home shown again, the container holds exactly four
        // fragments, one per tab.
        assertEquals(4, fm.getFragments().stream().filter(f -> f.getId() == R.id.fl_content).count());
    }

    @Test
    public void busMessagesSwitchTabs() {
        StudentMainActivity activity = start();

        // Each tag on the "common" channel moves to its tab and checks the matching radio button
        // as well.
        RxBus.getDefault().post("common", new BaseRxbusTag("GOTO_TIMETABLEFRAGMENT"));
        StudentSession.idle(100);
        assertTrue(shown(activity) instanceof TimetableFragment);
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_timetable)).isChecked());

        RxBus.getDefault().post("common", new BaseRxbusTag("TYPE_JUMP_INDEX"));
        StudentSession.idle(100);
        assertTrue(shown(activity) instanceof HomeFragment);
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_index)).isChecked());

        // The home tab's "more lessons" posts this one.
        RxBus.getDefault().post("common", new BaseRxbusTag("EVENT_CLASS_LIST"));
        StudentSession.idle(100);
        assertTrue(shown(activity) instanceof TimetableFragment);
    }

    @Test
    public void startFetchesTheLessonCountAndTheEvaluationTags() {
        // Both values are cleared so that the waits below can only pass once the presenter has
        // written them during start.
        Contants.setStudentClassNum(0);
        MMKVUtils.getInstance().removeByKey(MainActivityPresenter.WORK_STCOM_DESC_KEY);
        start();
        // The first child has four finished lessons in the backend stand-in.
        StudentSession.idleUntil(() -> Contants.getStudentClassNum() == 4);
        StudentSession.idleUntil(() -> MMKVUtils.getInstance().decodeString(MainActivityPresenter.WORK_STCOM_DESC_KEY) != null);
        // The cached string must parse as a WorkStcomDescBean with its data filled.
        WorkStcomDescBean cached = new Gson().fromJson(MMKVUtils.getInstance().decodeString(MainActivityPresenter.WORK_STCOM_DESC_KEY), WorkStcomDescBean.class);
        assertNotNull(cached.data);
    }

    @Test
    public void mineTabOffersTheRatingPromptOnlyToAStudentWithLessons() {
        // A stored type of 0 leaves the prompt eligible; the end of the test stores 10 to show
        // that it then stays away.
        MMKVUtils.getInstance().encodeInt(AppEvaluateDailog.KEY_APP_EVA_DIALOG_TYPE, 0);
        StudentMainActivity activity = start();
        StudentSession.idleUntil(() -> Contants.getStudentClassNum() == 4);
        // No upgrade dialog is pending (the prompt yields to one).
        VersionUpgradeUtlis.getInstance().UpdateDialogState = 0;

        // Forced back to 0 after the presenter set it to 4, so the first visit to Mine covers a
        // student with no lessons.
        Contants.setStudentClassNum(0);
        activity.findViewById(R.id.rb_mine).performClick();
        StudentSession.idle(200);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(AppEvaluateDailog.class.getSimpleName()));

        activity.findViewById(R.id.rb_index).performClick();
        Contants.setStudentClassNum(4);
        // Cleared again before the second visit, so a pending upgrade dialog cannot explain a
        // missing prompt.
        VersionUpgradeUtlis.getInstance().UpdateDialogState = 0;
        activity.findViewById(R.id.rb_mine).performClick();
        StudentSession.idle(200);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(AppEvaluateDailog.class.getSimpleName()));

        // Answered "ignore": not offered again within 90 days.
        activity.findViewById(R.id.rb_index).performClick();
        StudentSession.idle(200);
        // Switching to Home removes the rating dialog fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(AppEvaluateDailog.class.getSimpleName()));
        MMKVUtils.getInstance().encodeInt(AppEvaluateDailog.KEY_APP_EVA_DIALOG_TYPE, 10);
        activity.findViewById(R.id.rb_mine).performClick();
        StudentSession.idle(200);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(AppEvaluateDailog.class.getSimpleName()));
    }

    @Test
    public void deviceCheckPromptComesWhenTheDeviceIsNotCheckedYet() {
        StudentMainActivity activity = start();
        // Cleared only after start, so only the bus message below sees an unchecked device.
        DeviceCheckUtils.setIsDeviceChecked(false);
        RxBus.getDefault().post("common", new BaseRxbusTag("devicecheck"));
        // Shown three seconds later.
        StudentSession.idle(1000);
        // At 1 s, still inside the three-second delay, the fragment must not have been added yet.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DeviceCheckFragment"));
        StudentSession.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("DeviceCheckFragment") != null);
    }

    @Test
    public void checkedDeviceGetsTheAdSignalInstead() {
        StudentMainActivity activity = start();
        boolean[] ad = new boolean[1];
        // The test subscribes to the same channel to catch the showAdDialog tag; the one-element
        // array lets the lambda record what it saw.
        RxBus.getDefault().register("common", BaseRxbusTag.class).subscribe(tag -> {
            if ("showAdDialog".equals(tag.getType())) ad[0] = true;
        });
        RxBus.getDefault().post("common", new BaseRxbusTag("devicecheck"));
        StudentSession.idleUntil(() -> ad[0]);
        // 3.5 s runs past the three-second delay of the unchecked case, so a missing device-check
        // fragment cannot be explained by the test looking too early.
        StudentSession.idle(3500);
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("DeviceCheckFragment") != null);
    }
}
