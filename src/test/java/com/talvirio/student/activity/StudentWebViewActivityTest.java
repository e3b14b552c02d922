package com.talvirio.student.activity;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.talvirio.otostudentfinishclassbase.activity.oldreport.StudentWorksActivity;
import com.talvirio.testsupport.Backend;
import com.talvirio.testsupport.StudentSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student web view: loads the page; its JS bridge acts only for the own site's pages. */
@RunWith(RobolectricTestRunner.class)
public class StudentWebViewActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    private static StudentWebViewActivity open(Application app, String url) {
        Intent intent = new Intent(app, StudentWebViewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", "作品墙");
        return Robolectric.buildActivity(StudentWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void ownSitePageOpensWorksAndClosesThroughTheBridge() {
        Application app = RuntimeEnvironment.getApplication();
        StudentSession.signIn(0);
        StudentWebViewActivity web = open(app, "https://vip.paintclass.example/works/wall?courseId=301");
        WebView view = web.findViewById(com.talvirio.basebusiness.R.id.bussiness_webView);
        assertEquals("https://vip.paintclass.example/works/wall?courseId=301", shadowOf(view).getLastLoadedUrl());
        while (shadowOf(app).getNextStartedActivity() != null) { }

        // viewWorkDetail(index, work, workType): the student page reads them as works id and time.
        web.viewWorkDetail(601, "彩色的秋天", 1766455200);
        Intent works = shadowOf(app).getNextStartedActivity();
        assertEquals(StudentWorksActivity.class.getName(), works.getComponent().getClassName());
        assertEquals(601, works.getIntExtra("worksid", 0));

        web.invokeMethod("closeWebview", "{\"action\":\"closeWebview\"}");
        assertTrue(web.isFinishing());
    }

    @Test
    public void otherSitesCannotDriveTheBridge() {
        Application app = RuntimeEnvironment.getApplication();
        StudentWebViewActivity web = open(app, "https://h5.example/notice");
        web.invokeMethod("closeWebview", "{\"action\":\"closeWebview\"}");
        assertFalse(web.isFinishing());
    }
}
