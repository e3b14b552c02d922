/*
 * Student web-page screen built on the shared web view: it routes home to the student main page,
 * shows the share icon whenever that view exists, and opens the student works page with the given
 * values.
 */
package com.talvirio.student.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvirio.basebusiness.activity.WebViewActivity;

@Route(path = "/student/StudentWebViewActivity")
public class StudentWebViewActivity extends WebViewActivity {


    @Override
    protected void startMainPage() {
        ARouter.getInstance().build("/student/StudentMainActivity").navigation();
    }

    @Override
    protected void ShareIconSetting() {
        if (shareIv != null)
            shareIv.setVisibility(View.VISIBLE);
    }

    @Override

    public void studentGoToWorksActivity(String title,int worksId, int dateTime) {
        // The keys title, worksid and datetime match those the push adapter's opentype 4 branch
        // sends to the same route.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("worksid", worksId);
        bundle.putInt("datetime", dateTime);
        ARouter.getInstance().build("/studentfinish/StudentWorksActivity").with(bundle).navigation();
    }


}
