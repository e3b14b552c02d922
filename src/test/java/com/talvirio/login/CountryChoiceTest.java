/*
 * Picks an area code in the country picker and checks that it reaches the login form and its
 * requests. The login screen's code page starts at +86, and tapping the code opens the picker with
 * that code in the intent. The picker is built from the captured intent and lists the countries
 * from the backend. Its +852 row is clicked, and the picker's result is handed back to the login
 * screen. A code request under +852 for a number registered under +86 then gets the not-registered
 * toast.
 */
package com.talvirio.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talvirio.basebusiness.activity.CountryChoiceActivity;
import com.talvirio.basebusiness.bean.NewCountryInnerEntity;
import com.talvirio.studentlogin.activity.StuLoginActivity;
import com.talvirio.studentlogin.fragment.StuVCodeFragment;
import com.talvirio.testsupport.Backend;
import com.welravel.base.BaseApp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.talvirio.login.SignInSupport.click;
import static com.talvirio.login.SignInSupport.idleUntil;
import static com.talvirio.login.SignInSupport.waitForStart;
import static com.talvirio.login.SignInSupport.waitForToast;
import static com.talvirio.testsupport.StudentSession.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The area-code picker opened from the login form: the list from init, the choice back in the form and in its requests. */
@RunWith(RobolectricTestRunner.class)
public class CountryChoiceTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Before
    public void signedOut() throws Exception {
        // Each test starts signed out with the sign-in info in place, so the login screen opens on
        // its forms.
        SignInSupport.signedOutWithSignInfo();
    }

    @Test
    public void thePickedAreaCodeComesBackToTheFormAndGoesWithItsRequests() throws Exception {
        StuLoginActivity login = Robolectric.buildActivity(StuLoginActivity.class,
                new Intent(BaseApp.getApplication(), StuLoginActivity.class)).setup().get();
        View page = null;
        // The code page is the view of the last StuVCodeFragment in the manager; page stays null
        // if there is none and the next line fails.
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f instanceof StuVCodeFragment) page = f.getView();
        }
        assertEquals("+86", ((TextView) page.findViewById(R.id.countryNo)).getText().toString());
        click(page.findViewById(R.id.countryNoL));
        // waitForStart returns the intent the click started; the picker is built from it below, so
        // it gets the same extras a real start would.
        Intent request = waitForStart(CountryChoiceActivity.class);
        assertEquals("+86", ((NewCountryInnerEntity) request.getSerializableExtra("contoryNo")).getAreaCode());

        CountryChoiceActivity picker = Robolectric.buildActivity(CountryChoiceActivity.class, request).setup().get();
        RecyclerView list = picker.findViewById(R.id.contoryRecyclerView);
        // Waits until the adapter holds the 7 countries the backend lists, then idles a little
        // more for any further updates.
        idleUntil("countries listed", () -> list.getAdapter().getItemCount() == 7);
        SignInSupport.idleFor(500);
        // Lay the list out on a phone-sized area, so its rows exist as views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View hongKong = null;
        // Only rows laid out within the 1920-pixel height are searched; the loop stops at the
        // first child containing the text +852.
        for (int i = 0; i < list.getChildCount() && hongKong == null; i++) {
            if (find(list.getChildAt(i), "+852") != null) hongKong = list.getChildAt(i);
        }
        assertTrue("no row +852 among " + list.getChildCount(), hongKong != null);
        click(hongKong.findViewById(R.id.areaL));
        // Picking a row must both finish the picker and set RESULT_OK, or the form would ignore
        // the intent.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();

        // Delivers the picker's result as the answer to the same request intent, the pairing the
        // login screen uses to route it.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals("+852", ((TextView) page.findViewById(R.id.countryNo)).getText().toString());
        // 13800000000 is registered under +86: under +852 the backend knows no such user.
        ((EditText) page.findViewById(R.id.PhoneNo)).setText("13800000000");
        click(page.findViewById(R.id.obtainVCodeL));
        waitForToast("该手机号未注册");
        // Finished by hand because this test keeps no field that an @After method could close.
        login.finish();
    }
}
