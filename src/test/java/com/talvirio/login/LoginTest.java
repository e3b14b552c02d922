/*
 * Drives the login screen's two forms, password on tab 1 and SMS code on tab 0, against the local
 * backend. openOnTab builds the screen with the extras the video splash passes, selects a tab and
 * returns that tab's page. Successful sign-ins wait for the main screen to start and then read the
 * stored user from UserManager. Failures are checked by toast text and by counting backend
 * requests before and after. The back tests check that the screen returns to whichever screen
 * opened it, and the last test starts from the splash and checks that both screens finish.
 */
package com.talvirio.login;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.talvirio.basebusiness.contants.Contants;
import com.talvirio.student.activity.StuSplashActivity;
import com.talvirio.student.activity.StudentMainActivity;
import com.talvirio.studentlogin.activity.RegisterActivity;
import com.talvirio.studentlogin.activity.StuLoginActivity;
import com.talvirio.studentlogin.fragment.StuPswLoginFragment;
import com.talvirio.studentlogin.fragment.StuVCodeFragment;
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

import static com.talvirio.login.SignInSupport.click;
import static com.talvirio.login.SignInSupport.codeSent;
import static com.talvirio.login.SignInSupport.codesSent;
import static com.talvirio.login.SignInSupport.idleUntil;
import static com.talvirio.login.SignInSupport.requests;
import static com.talvirio.login.SignInSupport.waitForStart;
import static com.talvirio.login.SignInSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in from the login screen: password (tab 1) and SMS code (tab 0), as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Kept so close() can finish whichever login screen a test opened; openOnTab and the later
     * tests overwrite it.
     */
    private StuLoginActivity activity;

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Before
    public void signedOut() throws Exception {
        SignInSupport.signedOutWithSignInfo();
    }

    @After
    public void close() {
        if (activity != null) activity.finish();
    }

    /** The login screen as the video splash opens it, on the given tab (0 SMS code, 1 password). */
    private View openOnTab(int tab, Class<? extends Fragment> page) throws Exception {
        // The isShowTop and isMute extras are the ones the splash passes, so the back button
        // returns to the splash as the back test expects.
        Intent intent = new Intent(BaseApp.getApplication(), StuLoginActivity.class)
                .putExtra("isShowTop", -99).putExtra("isMute", true);
        activity = Robolectric.buildActivity(StuLoginActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.loginTabs);
        tabs.getTabAt(tab).select();
        // Half a second of idle lets the tab switch show its page before the fragments are
        // searched.
        SignInSupport.idleFor(500);
        // Returns the view of the first fragment of the requested class; if the tab has not
        // created it yet, the AssertionError below fails the test with its name.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void passwordLoginStoresTheUserAndOpensTheMainScreen() throws Exception {
        View page = openOnTab(1, StuPswLoginFragment.class);
        type(page, R.id.PhoneNo, "13800000000");
        type(page, R.id.psw, "123456");
        click(page.findViewById(R.id.funcL));

        waitForStart(StudentMainActivity.class);
        // The main screen can start before the user is saved, so the stored user is waited for and
        // not read at once.
        idleUntil("user stored", () -> UserManager.getInstance().isLogin());
        assertEquals("13800000000", UserManager.getInstance().getUserMobile());
        // The account 13800000000 has 2 children and area 86 on the backend; these come from the
        // login answer, not from the form.
        assertEquals(2, UserManager.getInstance().getChildsList().size());
        assertEquals("86", UserManager.getInstance().getUserEntity().getData().getAreaId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysSignedOut() throws Exception {
        View page = openOnTab(1, StuPswLoginFragment.class);
        type(page, R.id.PhoneNo, "13800000000");
        type(page, R.id.psw, "654321");
        click(page.findViewById(R.id.funcL));

        waitForToast("密码错误");
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void smsLoginWithTheCodeTheBackendSent() throws Exception {
        View page = openOnTab(0, StuVCodeFragment.class);
        type(page, R.id.PhoneNo, "13800000000");
        // Counting earlier codes lets codeSent return the one this click triggers and not an older
        // code for the same number.
        int before = codesSent("LOGIN", "13800000000");
        click(page.findViewById(R.id.obtainVCodeL));
        waitForToast("获取验证码成功");
        type(page, R.id.VCode, codeSent("LOGIN", "13800000000", before));
        click(page.findViewById(R.id.funcL));

        waitForStart(StudentMainActivity.class);
        idleUntil("user stored", () -> UserManager.getInstance().isLogin());
        assertEquals("13800000000", UserManager.getInstance().getUserMobile());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCodeOtherThanTheOneSentIsRefused() throws Exception {
        View page = openOnTab(0, StuVCodeFragment.class);
        type(page, R.id.PhoneNo, "13800000000");
        int before = codesSent("LOGIN", "13800000000");
        click(page.findViewById(R.id.obtainVCodeL));
        String sent = codeSent("LOGIN", "13800000000", before);
        // Adds one to the sent code modulo one million and pads it to six digits, so 123456
        // becomes 123457 and 999999 becomes 000000; the result is always six digits and never
        // equal to the sent code.
        type(page, R.id.VCode, String.format("%06d", (Integer.parseInt(sent) + 1) % 1_000_000));
        click(page.findViewById(R.id.funcL));

        waitForToast("验证码错误");
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void aCodeIsOnlySentToARegisteredMobile() throws Exception {
        View page = openOnTab(0, StuVCodeFragment.class);
        String mobile = SignInSupport.newMobile();
        type(page, R.id.PhoneNo, mobile);
        click(page.findViewById(R.id.obtainVCodeL));

        waitForToast("该手机号未注册");
        // A code request for an unregistered number is refused before any code is recorded for it.
        assertEquals(0, codesSent("LOGIN", mobile));
    }

    @Test
    public void theFormsCheckPhoneLengthPasswordLengthAndCodeLengthBeforeSending() throws Exception {
        // Request counts taken before any typing let the final assertions prove that none of the
        // invalid forms reached the backend.
        int logins = requests("/api/app/nuserLogin");
        View page = openOnTab(1, StuPswLoginFragment.class);
        // A China number has 11 digits.
        type(page, R.id.PhoneNo, "1380000000");
        type(page, R.id.psw, "123456");
        click(page.findViewById(R.id.funcL));
        // The 10-digit number is refused by the form itself, before any request is made.
        waitForToast("请输入正确的手机号码");
        // A password has at least 6 characters.
        type(page, R.id.PhoneNo, "13800000000");
        type(page, R.id.psw, "12345");
        click(page.findViewById(R.id.funcL));
        waitForToast("请输入密码");
        // The password screen is finished before the code tab is opened, since openOnTab replaces
        // the activity field.
        activity.finish();

        View codePage = openOnTab(0, StuVCodeFragment.class);
        int codes = requests("/api/app/userSend");
        type(codePage, R.id.PhoneNo, "138000000");
        click(codePage.findViewById(R.id.obtainVCodeL));
        waitForToast("请输入正确的手机号码");
        // A code has exactly 6 digits.
        type(codePage, R.id.PhoneNo, "13800000000");
        type(codePage, R.id.VCode, "12345");
        click(codePage.findViewById(R.id.funcL));
        // Same toast as a wrong code from the server, but here the five-digit code is refused
        // before sending, as the unchanged counts below show.
        waitForToast("验证码错误");

        // The one-second idle gives any stray request time to arrive before the counts are
        // compared.
        SignInSupport.idleFor(1000);
        assertEquals(logins, requests("/api/app/nuserLogin"));
        assertEquals(codes, requests("/api/app/userSend"));
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void backFromTheLoginTheSplashOpenedGoesBackToTheSplash() throws Exception {
        openOnTab(0, StuVCodeFragment.class);
        // Back on the splash-opened screen starts the splash with back and isMute set, and
        // finishes the login screen.
        click(activity.findViewById(R.id.backL));

        Intent back = waitForStart(StuSplashActivity.class);
        assertTrue(back.getBooleanExtra("back", false));
        assertTrue(back.getBooleanExtra("isMute", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromTheLoginTheRegisterPageOpenedGoesBackToTheRegisterPage() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(BaseApp.getApplication(), RegisterActivity.class)).setup().get();
        // The register page's login link starts the login screen; that intent is reused below so
        // the screen knows it came from the register page.
        click(register.findViewById(com.talvirio.studentlogin.R.id.tvLogin));
        Intent fromRegister = waitForStart(StuLoginActivity.class);
        activity = Robolectric.buildActivity(StuLoginActivity.class, fromRegister).setup().get();
        click(activity.findViewById(R.id.backL));

        waitForStart(RegisterActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTypedNumberFollowsTheSwitchBetweenTabs() throws Exception {
        View codePage = openOnTab(0, StuVCodeFragment.class);
        type(codePage, R.id.PhoneNo, "13800000000");
        TabLayout tabs = activity.findViewById(R.id.loginTabs);
        tabs.getTabAt(1).select();
        View pswPage = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof StuPswLoginFragment) pswPage = f.getView();
        }
        View page = pswPage;
        // Switching tabs copies the typed number to the password page after a delay, so the test
        // waits for it before filling in the password.
        idleUntil("number copied", () -> "13800000000".equals(((TextView) page.findViewById(R.id.PhoneNo)).getText().toString()));
        type(page, R.id.psw, "123456");
        click(page.findViewById(R.id.funcL));
        waitForStart(StudentMainActivity.class);
    }

    @Test
    public void signingInFromTheLauncherClosesTheSplashLeftBelow() throws Exception {
        shadowOf(BaseApp.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Set before the splash starts so that the splash offers the login button.
        Contants.setServiceProto(true);
        StuSplashActivity splash = Robolectric.buildActivity(StuSplashActivity.class,
                new Intent(BaseApp.getApplication(), StuSplashActivity.class)).setup().get();
        // The 2.1 s idle waits out the splash's start before its login button is clicked.
        SignInSupport.idleFor(2100);
        click(splash.findViewById(R.id.toLogin));
        Intent fromSplash = waitForStart(StuLoginActivity.class);
        activity = Robolectric.buildActivity(StuLoginActivity.class, fromSplash).setup().get();
        ((TabLayout) activity.findViewById(R.id.loginTabs)).getTabAt(1).select();
        SignInSupport.idleFor(500);
        View page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof StuPswLoginFragment) page = f.getView();
        }
        type(page, R.id.PhoneNo, "13800000000");
        type(page, R.id.psw, "123456");
        click(page.findViewById(R.id.funcL));

        waitForStart(StudentMainActivity.class);
        // Signing in finishes not only the login screen but also the splash left below it.
        assertTrue(splash.isFinishing());
        assertTrue(activity.isFinishing());
    }
}
