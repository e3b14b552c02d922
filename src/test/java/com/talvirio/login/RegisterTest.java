/*
 * Drives the registration screen end to end against a running test backend. The backend starts
 * once for the class, each test gets a fresh, signed-out RegisterActivity from open(), and close()
 * finishes it. The form is filled through its views, and outcomes are checked through toasts, the
 * backend's log of SMS codes and requests, and the user that UserManager stores. The long test
 * goes on past registration into the main screen, the profile and settings, so each of its later
 * steps relies on the earlier ones having stored the new user.
 */
package com.talvirio.login;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvirio.basebusiness.activity.BaseMainActivity;
import com.talvirio.common.devicecheckcommon.utils.DeviceCheckUtils;
import com.talvirio.personalcenter.fragment.StuMineFragment;
import com.talvirio.personalcenter.fragment.UserHeadFragment;
import com.talvirio.student.activity.SettingActivity;
import com.talvirio.student.activity.StudentMainActivity;
import com.talvirio.studentlogin.R;
import com.talvirio.studentlogin.activity.RegisterActivity;
import com.talvirio.studentlogin.activity.StudentModifyUserInfoActivity;
import com.talvirio.testsupport.Backend;
import com.welravel.base.BaseApp;
import com.welravel.base.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.talvirio.login.SignInSupport.click;
import static com.talvirio.login.SignInSupport.codeSent;
import static com.talvirio.login.SignInSupport.codesSent;
import static com.talvirio.login.SignInSupport.idleFor;
import static com.talvirio.login.SignInSupport.idleUntil;
import static com.talvirio.login.SignInSupport.requests;
import static com.talvirio.login.SignInSupport.waitForStart;
import static com.talvirio.login.SignInSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Register: SMS code, the child's name and birthday, the agreement; then signed in, the new user's home, timetable, Mine tab, profile and logout. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * The registration screen under test; a new one is built before each test and finished after
     * it.
     */
    private RegisterActivity activity;

    @BeforeClass
    public static void backend() {
        // Runs once for the class and must come before open(), which posts the init request; the
        // tests also read this backend's log for SMS codes and request counts.
        Backend.ensureStarted();
    }

    @Before
    public void open() throws Exception {
        // Runs before the activity is built, so the screen starts with no stored user and with the
        // sign info that the splash would normally have loaded.
        SignInSupport.signedOutWithSignInfo();
        Intent intent = new Intent(BaseApp.getApplication(), RegisterActivity.class).putExtra("isMute", true);
        // setup() runs create, start and resume, so the screen can take clicks as soon as the test
        // starts.
        activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    @After
    public void close() {
        activity.finish();
    }

    /**
     * Sets the field's text directly; nothing reaches the backend until a button is clicked.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the birthday picker and turns its year wheel to the given year. */
    private void pickBirthYear(int year) {
        // Clicking the birthday field opens the picker dialog, which ShadowDialog then reports as
        // the latest dialog.
        click(activity.findViewById(R.id.birthday));
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // The wheels are nested inside the dialog, so its whole view tree is walked; the list
        // keeps depth-first layout order.
        collect(picker.getWindow().getDecorView(), wheels);
        // The first wheel is the year; a user's turn reports the change (setValueInternal with notify).
        ReflectionHelpers.callInstanceMethod(wheels.get(0), "setValueInternal",
                ClassParameter.from(int.class, year), ClassParameter.from(boolean.class, true));
        // The tests read the birthday text only after this dismissal, and the default-month test
        // shows that dismissing is enough to fill it.
        picker.dismiss();
    }

    /**
     * Depth-first walk: a NumberPicker is collected without searching inside it, other groups are
     * searched child by child, and any other leaf view is skipped.
     */
    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void registerWithTheSmsCodeAddsTheUserAndSignsIn() throws Exception {
        String mobile = SignInSupport.newMobile();
        type(R.id.PhoneNo, mobile);
        // Counting the codes already logged for this mobile lets codeSent return the one caused by
        // this click, not an older one.
        int before = codesSent("REG", mobile);
        click(activity.findViewById(R.id.obtainVCodeL));
        // The toast confirms that the code request was answered before the log is read.
        waitForToast("获取验证码成功");
        type(R.id.VCode, codeSent("REG", mobile, before));
        type(R.id.babyName, "王小画");
        pickBirthYear(2018);
        // The screen writes the year first and then 年, so this prefix shows that the wheel's
        // change reached the form.
        assertTrue(((TextView) activity.findViewById(R.id.birthday)).getText().toString().startsWith("2018年"));
        ((CheckBox) activity.findViewById(R.id.cb)).setChecked(true);
        // funcL submits; with every field filled and the box ticked, the registration is sent.
        click(activity.findViewById(R.id.funcL));

        waitForStart(StudentMainActivity.class);
        // The user may be stored after the main screen's start is recorded, hence the wait.
        idleUntil("user stored", () -> UserManager.getInstance().isLogin());
        assertEquals(mobile, UserManager.getInstance().getUserMobile());
        assertEquals("王小画", UserManager.getInstance().getCurrentUser().getUsername());
        // The stored birth uses a dash after the year, unlike the 年 shown on screen.
        assertTrue(UserManager.getInstance().getCurrentUser().getBirth().startsWith("2018-"));
        assertTrue(activity.isFinishing());
        // The backend now holds the user (registered without a password: a password login is refused as such).
        assertEquals("密码错误", SignInSupport.passwordLogin(mobile, "123456").msg);

        // The new user's main screen: the home (no member: the first ad), the timetable (no
        // lessons yet) and the Mine tab (its card and menu) answer for the new child.
        DeviceCheckUtils.setIsDeviceChecked(true);
        // Built with the device-check flag set just above.
        StudentMainActivity main = Robolectric.buildActivity(StudentMainActivity.class, new Intent()).setup().get();
        // The home fragment is found by the tag BaseMainActivity gives the first tab; its view
        // exists only because setup() has run.
        View home = main.getSupportFragmentManager().findFragmentByTag(BaseMainActivity.TAB_FIRST).getView();
        // The first ad's container turning visible is the sign that the home has loaded.
        idleUntil("home", () -> home.findViewById(com.talvirio.studenthome.R.id.cv_ad_1_parent).getVisibility() == View.VISIBLE);
        click(main.findViewById(com.talvirio.basebusiness.R.id.rb_timetable));
        // The second tab's fragment is looked up only after the click that selects it.
        View timetable = main.getSupportFragmentManager().findFragmentByTag(BaseMainActivity.TAB_SECOND).getView();
        // rl_tel_hint is what the timetable shows when it has no lessons.
        idleUntil("timetable", () -> timetable.findViewById(com.talvirio.studenttimetable.R.id.rl_tel_hint).getVisibility() == View.VISIBLE);
        click(main.findViewById(com.talvirio.basebusiness.R.id.rb_mine));
        StuMineFragment mine = null;
        // The Mine fragment is found by type; if more than one matched, the last would win, and
        // none would make the next line throw.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StuMineFragment) mine = (StuMineFragment) f;
        }
        RecyclerView menu = mine.getView().findViewById(com.talvirio.personalcenter.R.id.recycler);
        ViewPager cards = mine.getView().findViewById(com.talvirio.personalcenter.R.id.vp_user);
        // Both adapters fill asynchronously; the card pager must hold exactly one card, for the
        // one child.
        idleUntil("mine", () -> menu.getAdapter() != null && menu.getAdapter().getItemCount() > 0
                && cards.getAdapter() != null && cards.getAdapter().getCount() == 1);
        // instantiateItem followed by finishUpdate makes the pager create and attach the card
        // fragment without a layout pass; idleFor then lets its view bind the user.
        UserHeadFragment card = (UserHeadFragment) cards.getAdapter().instantiateItem(cards, 0);
        cards.getAdapter().finishUpdate(cards);
        idleFor(200);
        assertEquals("王小画", ((TextView) card.requireView().findViewById(com.talvirio.personalcenter.R.id.tv_username)).getText().toString());

        // The card's edit button opens the profile; a gender chosen there is saved.
        while (SignInSupport.nextStarted() != null) { }
        // The loop above drains the starts already recorded, so the waitForStart below finds the
        // start that this click causes.
        click(card.requireView().findViewById(com.talvirio.personalcenter.R.id.iv_edit_modify));
        // Under Robolectric the click only records the intent, so the profile activity is built
        // from it by hand.
        StudentModifyUserInfoActivity profile = Robolectric.buildActivity(StudentModifyUserInfoActivity.class, waitForStart(StudentModifyUserInfoActivity.class)).setup().get();
        click(profile.findViewById(R.id.rl_gender));
        click(ShadowDialog.getLatestDialog().findViewById(com.welravel.uicommon.R.id.sex_man));
        Map<String, String> form = new HashMap<>();
        form.put("userid", UserManager.getInstance().getCurrentUserId());
        // The save is asynchronous, so myInfoV1 is polled until the record, with whitespace
        // stripped, shows the same username followed by gender 1 inside the same object.
        idleUntil("gender saved", () -> com.talvirio.testsupport.StudentSession.post("https://api.service.example/api/app/myInfoV1", form)
                .replaceAll("\\s", "").matches("(?s).*\"username\":\"王小画\",[^}]*\"gender\":\"1\".*"));

        // 设置 in the menu, then logout: signed out.
        menu.measure(0, 0);
        // The menu was never laid out by a window, so measuring and laying it out here is what
        // gives the RecyclerView its bound row views.
        menu.layout(0, 0, 1080, 1920);
        // Each bound row's title is compared with 设置, and only that row is clicked, which opens
        // SettingActivity.
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if ("设置".contentEquals(((TextView) row.findViewById(com.talvirio.basebusiness.R.id.tv_title)).getText())) click(row);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, waitForStart(SettingActivity.class)).setup().get();
        // btnExit opens a confirmation dialog; tv_right in that dialog confirms the logout.
        click(settings.findViewById(com.talvirio.basebusiness.R.id.btnExit));
        click(ShadowDialog.getLatestDialog().findViewById(com.welravel.uicommon.R.id.tv_right));
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void aMobileAlreadyRegisteredGetsNoCode() throws Exception {
        // The toast below shows that the backend already holds this mobile.
        type(R.id.PhoneNo, "13800000000");
        int before = codesSent("REG", "13800000000");
        click(activity.findViewById(R.id.obtainVCodeL));

        waitForToast("该手机号已注册，请直接登录");
        // The unchanged count shows the refusal came before any code was sent.
        assertEquals(before, codesSent("REG", "13800000000"));
    }

    @Test
    public void theFormAsksForEachFieldBeforeSending() throws Exception {
        // Counted first, so the end of the test can tell whether any registration reached the
        // backend.
        int registrations = requests("/api/app/nuserReg");
        String mobile = SignInSupport.newMobile();
        type(R.id.PhoneNo, mobile);
        type(R.id.VCode, "123456");
        click(activity.findViewById(R.id.funcL));
        waitForToast("请输入宝贝姓名");
        type(R.id.babyName, "王小画");
        click(activity.findViewById(R.id.funcL));
        waitForToast("请选择宝贝生日");
        pickBirthYear(2017);
        click(activity.findViewById(R.id.funcL));
        waitForToast("请勾选：我已阅读并同意《画乐园1对1用户注册协议》和《画乐园1对1用户隐私协议》");
        // The box is still unticked here, yet the code toast shows. So the code check runs before
        // the agreement check, and the six-digit 123456 passed it earlier.
        type(R.id.VCode, "12345");
        click(activity.findViewById(R.id.funcL));
        waitForToast("请输入正确的验证码");

        // A short idle gives any stray request time to reach the log before the count is compared.
        SignInSupport.idleFor(500);
        assertEquals(registrations, requests("/api/app/nuserReg"));
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void theBirthdayPickersDefaultMonthIsTakenWithoutTurningAWheel() throws Exception {
        int registrations = requests("/api/app/nuserReg");
        type(R.id.PhoneNo, SignInSupport.newMobile());
        type(R.id.VCode, "123456");
        type(R.id.babyName, "王小画");
        click(activity.findViewById(R.id.birthday));
        ShadowDialog.getLatestDialog().dismiss();
        // Closing the picker untouched still fills the birthday, with the year 2012.
        assertTrue(((TextView) activity.findViewById(R.id.birthday)).getText().toString().startsWith("2012年"));
        ((CheckBox) activity.findViewById(R.id.cb)).setChecked(true);
        click(activity.findViewById(R.id.funcL));

        // Only the request count is checked; 123456 was never sent by the backend, so its
        // acceptance is not asserted.
        idleUntil("registration sent", () -> requests("/api/app/nuserReg") == registrations + 1);
    }

    @Test
    public void aWrongCodeIsRefusedAndNothingIsRegistered() throws Exception {
        String mobile = SignInSupport.newMobile();
        type(R.id.PhoneNo, mobile);
        int before = codesSent("REG", mobile);
        click(activity.findViewById(R.id.obtainVCodeL));
        String sent = codeSent("REG", mobile, before);
        // Keeps six digits but differs from the sent code: one is added, the result wraps modulo
        // 1,000,000 and is zero-padded. For example, 004211 becomes 004212 and 999999 becomes
        // 000000.
        type(R.id.VCode, String.format("%06d", (Integer.parseInt(sent) + 1) % 1_000_000));
        type(R.id.babyName, "王小画");
        pickBirthYear(2018);
        ((CheckBox) activity.findViewById(R.id.cb)).setChecked(true);
        click(activity.findViewById(R.id.funcL));

        waitForToast("验证码错误");
        assertFalse(UserManager.getInstance().isLogin());
        // The backend's answer for an unknown mobile shows that no user was created.
        assertEquals("该手机号未注册", SignInSupport.passwordLogin(mobile, "123456").msg);
    }
}
