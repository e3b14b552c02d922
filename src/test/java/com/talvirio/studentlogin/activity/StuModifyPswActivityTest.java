/*
 * Drives the password-change screen against the running backend with a signed-in student. The type
 * helper fills the three fields and clicks the submit control. The single test then checks three
 * attempts in order: a mismatched repeat, a wrong old password, and a correct change. Its last
 * step posts the change back directly rather than through the screen.
 */
package com.talvirio.studentlogin.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.talvirio.login.SignInSupport;
import com.talvirio.testsupport.Backend;
import com.talvirio.testsupport.StudentSession;
import com.welravel.base.net.bean.BaseRxBean;
import com.welravel.base.user.UserEntity;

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

/** Change password from the settings: the backend checks the old one (relative api/app/userPwd). */
@RunWith(RobolectricTestRunner.class)
public class StuModifyPswActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    /**
     * Fills old, new and repeated passwords and lets StudentSession idle for 400 before clicking
     * funcL. It then idles a further 10 so the click's first effects run before the caller
     * asserts.
     */
    private static void type(StuModifyPswActivity activity, String old, String pwd, String repeat) {
        ((EditText) activity.findViewById(com.talvirio.login.R.id.oldPsw)).setText(old);
        ((EditText) activity.findViewById(com.talvirio.login.R.id.newPsw)).setText(pwd);
        ((EditText) activity.findViewById(com.talvirio.login.R.id.rePsw)).setText(repeat);
        StudentSession.idleFor(400);
        // Clearing earlier toasts here means getTextOfLatestToast afterwards can only reflect the
        // click below.
        ShadowToast.reset();
        activity.findViewById(com.talvirio.login.R.id.funcL).performClick();
        StudentSession.idle(10);
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndTheRightOneChangesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StudentSession.signIn(0);
        StuModifyPswActivity activity = Robolectric.buildActivity(StuModifyPswActivity.class, new Intent(app, StuModifyPswActivity.class)).setup().get();

        // The repeat differs from the new password, so the screen answers with a toast without the
        // old password mattering.
        type(activity, "654321", "draw2024", "draw2025");
        assertEquals("密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());

        type(activity, "654321", "draw2024", "draw2024");
        // The submit control stays enabled during the refused attempt; the backend's refusal toast
        // is then awaited.
        assertTrue(activity.findViewById(com.talvirio.login.R.id.funcL).isEnabled());
        StudentSession.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // Signing in with draw2024 still fails after the refusal, proving the password was not
        // changed.
        assertEquals("密码错误", SignInSupport.passwordLogin(StudentSession.MOBILE, "draw2024").msg);

        // With the seeded old password the change is accepted and the screen finishes on its own.
        type(activity, StudentSession.PASSWORD, "draw2024", "draw2024");
        StudentSession.idleUntil(activity::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        UserEntity again = SignInSupport.passwordLogin(StudentSession.MOBILE, "draw2024");
        // Status 0 from a fresh login with the new password confirms the backend stored it.
        assertEquals(0, again.status);

        // Back to the seeded password, which the other tests sign in with.
        SignInSupport.signIn(again);
        // Posted directly because the activity has already finished; status 0 means the old
        // password is back.
        Map<String, Object> back = new HashMap<>();
        back.put("oldPwd", "draw2024");
        back.put("pwd", StudentSession.PASSWORD);
        back.put("repwd", StudentSession.PASSWORD);
        assertEquals(0, StudentSession.post("https://api.service.example/api/app/userPwd", back, BaseRxBean.class).status);
    }
}
