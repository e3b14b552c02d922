/*
 * Resets a password through the forgot-password screen against the local backend. Each test
 * registers its own new mobile, so a changed password affects no other test. openWithCode fills in
 * the mobile, requests a FORGET code and types the code the backend recorded. The tests then
 * submit passwords and check the toast, whether the screen finishes, and a password login made
 * straight to the backend.
 */
package com.talvirio.login;

import android.content.Intent;
import android.widget.EditText;

import com.talvirio.studentlogin.activity.StuForgetPasswordActivity;
import com.talvirio.testsupport.Backend;
import com.welravel.base.BaseApp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.talvirio.login.SignInSupport.click;
import static com.talvirio.login.SignInSupport.codeSent;
import static com.talvirio.login.SignInSupport.codesSent;
import static com.talvirio.login.SignInSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Forgot password: a code sent to the mobile, then the new password twice. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * A new mobile for each test, set in aUserOfItsOwn and read by openWithCode and the login
     * checks.
     */
    private String mobile;

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Before
    public void aUserOfItsOwn() throws Exception {
        SignInSupport.signedOutWithSignInfo();
        mobile = SignInSupport.newMobile();
        // The account is registered directly with the backend, not through the app, so only the
        // password screen is under test.
        SignInSupport.registerThroughBackend(mobile, "李小彩");
    }

    private StuForgetPasswordActivity openWithCode() throws Exception {
        Intent intent = new Intent(BaseApp.getApplication(), StuForgetPasswordActivity.class);
        StuForgetPasswordActivity activity = Robolectric.buildActivity(StuForgetPasswordActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.PhoneNo)).setText(mobile);
        // Counting FORGET codes before the click lets codeSent pick the code this request adds.
        int before = codesSent("FORGET", mobile);
        click(activity.findViewById(R.id.obtainVCodeL));
        waitForToast("获取验证码成功");
        ((EditText) activity.findViewById(R.id.VCode)).setText(codeSent("FORGET", mobile, before));
        return activity;
    }

    @Test
    public void forgotPasswordSetsTheNewPasswordWithTheSmsCode() throws Exception {
        StuForgetPasswordActivity activity = openWithCode();
        ((EditText) activity.findViewById(R.id.psw)).setText("draw2024");
        ((EditText) activity.findViewById(R.id.psw_new)).setText("draw2024");
        click(activity.findViewById(R.id.btn));

        waitForToast("密码设置成功");
        assertTrue(activity.isFinishing());
        // A status of 0 from a direct password login shows the backend accepted the new password.
        assertEquals(0, SignInSupport.passwordLogin(mobile, "draw2024").status);
    }

    @Test
    public void theRepeatMustMatchAndTheCodeMustBeTheOneSent() throws Exception {
        StuForgetPasswordActivity activity = openWithCode();
        ((EditText) activity.findViewById(R.id.psw)).setText("draw2024");
        ((EditText) activity.findViewById(R.id.psw_new)).setText("draw2025");
        click(activity.findViewById(R.id.btn));
        waitForToast("两次输入的密码不一致");

        ((EditText) activity.findViewById(R.id.psw_new)).setText("draw2024");
        ((EditText) activity.findViewById(R.id.VCode)).setText("000000".equals(SignInSupport.codes("FORGET", mobile).get(0)) ? "111111" : "000000");
        click(activity.findViewById(R.id.btn));
        waitForToast("验证码错误");

        assertFalse(activity.isFinishing());
        // The password-error message on a direct login shows that neither failed submit changed
        // the password.
        assertEquals("密码错误", SignInSupport.passwordLogin(mobile, "draw2024").msg);
        // Finished by hand, since this class has no @After to close the screen.
        activity.finish();
    }
}
