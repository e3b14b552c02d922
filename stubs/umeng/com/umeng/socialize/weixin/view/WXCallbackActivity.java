// Stand-in for Umeng share's WeChat callback activity (the app's wxapi.WXEntryActivity extends it).
// WeChat opens it to return a share or login result; the share stand-in answers at once, so no
// share is pending and it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
