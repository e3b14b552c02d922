/*
 * Configures the shared login screen for students. It supplies the verification-code and password
 * fragments, the logo, identity "1", target "student", the login endpoint, and the routes for the
 * main and splash screens.
 */
package com.talvirio.studentlogin.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talvirio.login.activity.LoginActivity;
import com.talvirio.studentlogin.R;
import com.talvirio.studentlogin.fragment.StuPswLoginFragment;
import com.talvirio.studentlogin.fragment.StuVCodeFragment;

@Route(path = "/studentlogin/StuLoginActivity")
public class StuLoginActivity extends LoginActivity {



    @Override
    public Fragment initCodeFragment() {
        return new StuVCodeFragment();
    }

    @Override
    public Fragment initPwsFragment() {
        return new StuPswLoginFragment();
    }

    @Override
    public void initLogo() {
        ivLoginHead.setImageResource( R.drawable.stulogin_login_logo);
    }

    /**
     * Same identity code as the student forget-password screen.
     */
    @Override
    public String initIdentity() {
        return "1";
    }

    @Override
    public String initTarget() {
        return  "student";
    }

    @Override
    public String initServerUrl() {
        return "https://onlineapi.example/api/app/nuserLogin";
    }

    /**
     * Activity results arrive at the activity, so they are passed on to the login fragment of the
     * currently selected tab. Nothing is forwarded while the adapter or the tabs are null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter!=null &&loginTabs!=null ) {
            Fragment fragment=  adapter.getItem(loginTabs.getSelectedTabPosition());
            if (fragment instanceof StuVCodeFragment) {
                ((StuVCodeFragment) fragment).onActivityResult(requestCode, resultCode, data);
            }else if(fragment instanceof StuPswLoginFragment){
                ((StuPswLoginFragment) fragment).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public String toMainActivity() {
        return "/student/StudentMainActivity";
    }

    /**
     * No guide screen route is supplied for students.
     */
    @Override
    public String toGuidePagerActivity() {
        return null;
    }

    @Override
    public String backSplah() {
        return "/student/StuSplashActivity";
    }
}
