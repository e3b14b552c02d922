/*
 * Tests the student web view's JavaScript bridge under Robolectric. The first test signs in and
 * taps the classmates' works entry on the finished-classes tab. It builds the web activity from
 * the intent that tap started and then calls the object registered as "jsInterface" through call,
 * checking the view, toast or started activity that each action leaves behind. The second test
 * opens a page on another host and checks that a bridge call made to it is ignored.
 * Backend.ensureStarted runs once before either test so both can reach the backend URLs.
 */
package com.talvirio.student.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talvirio.basebusiness.activity.BaseMainActivity;
import com.talvirio.basebusiness.activity.ServiceActivity;
import com.talvirio.basebusiness.activity.WebViewActivity;
import com.talvirio.imageloader.base.activity.ViewBigImageActivity;
import com.talvirio.otostudentfinishclassbase.activity.oldreport.StudentWorksActivity;
import com.talvirio.otostudentfinishclassbase.activity.report.ReadPaidReportActivity;
import com.talvirio.testsupport.Backend;
import com.talvirio.testsupport.StudentSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student web view: loads the page; its JS bridge acts only for the own site's pages, as the works wall the app opens. */
@RunWith(RobolectricTestRunner.class)
public class StudentWebViewActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    /**
     * Builds the activity with the URL and title extras and runs it through create, start and
     * resume; only the second test uses it, while the first builds from the intent the app itself
     * started.
     */
    private static StudentWebViewActivity open(Application app, String url) {
        Intent intent = new Intent(app, StudentWebViewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", "作品墙");
        return Robolectric.buildActivity(StudentWebViewActivity.class, intent).setup().get();
    }

    /** Bridge calls as the page makes them: jsInterface.invokeMethod(action, {action, params}). */
    private static void call(WebViewActivity bridge, String action, String params) {
        // The payload is built by string concatenation, so params must already be a JSON literal;
        // the 100 ms idle lets work the bridge posts to the main looper finish before the caller
        // asserts.
        bridge.invokeMethod(action, "{\"action\":\"" + action + "\",\"params\":" + params + "}");
        StudentSession.idle(100);
    }

    @Test
    public void theWorksWallTheAppOpensDrivesTheBridge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permission and a mounted external storage are set up front for the later
        // saveImage call, which writes the picture out.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StudentSession.signIn(0);
        // The finished-classes tab opens the works wall of a lesson with classmates' works.
        StudentMainActivity main = Robolectric.buildActivity(StudentMainActivity.class).setup().get();
        // Clicking the third tab's button brings up the fragment looked up next by the TAB_THIRD
        // tag.
        main.findViewById(com.talvirio.basebusiness.R.id.rb_finish_class).performClick();
        StudentSession.idleFor(100);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(BaseMainActivity.TAB_THIRD);
        RecyclerView list = tab.getView().findViewById(com.talvirio.otostudentfinishclassbase.R.id.recyclerView);
        StudentSession.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // A height spec of 0 is UNSPECIFIED, so the list is measured at width 1080 to its full
        // content height; the layout then creates the rows that getChildAt(0) reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Drains every start recorded so far, so the next getNextStartedActivity returns the one
        // the click below starts.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        list.getChildAt(0).findViewById(com.talvirio.otostudentfinishclassbase.R.id.rl_classmate_works).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        StudentWebViewActivity web = Robolectric.buildActivity(StudentWebViewActivity.class, page).setup().get();
        WebView view = web.findViewById(com.talvirio.basebusiness.R.id.bussiness_webView);
        String loaded = shadowOf(view).getLastLoadedUrl();
        // Only the host suffix is checked, so any page served under that domain passes.
        assertTrue(loaded, Uri.parse(loaded).getHost().endsWith(".paintclass.example"));
        // The stand-in serves the page (a real WebView would run its script, which calls the bridge).
        assertTrue(new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(loaded).build()).execute().body().string().contains("<html>"));
        // The registered interface is cast to WebViewActivity, so the activity object is itself
        // the bridge.
        WebViewActivity bridge = (WebViewActivity) shadowOf(view).getJavascriptInterface("jsInterface");

        call(bridge, "showShare", "{\"is_show\":1}");
        assertEquals(View.VISIBLE, web.findViewById(com.talvirio.basebusiness.R.id.shareIv).getVisibility());
        // saveImage: the picture is fetched from its URL and saved.
        call(bridge, "saveImage", "{\"imgUrl\":\"https://static.example/works/601.png\"}");
        // Saving downloads the picture asynchronously, so this waits until a toast containing the
        // save word appears and then checks its exact text.
        StudentSession.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("保存"));
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        call(bridge, "showFullScreenPicture", "{\"img\":\"0\",\"imgList\":[\"https://static.example/works/601.png\"]}");
        // img is the index "0" into imgList, so the single listed picture is the one opened full
        // screen.
        assertEquals(ViewBigImageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        call(bridge, "jumpStudyReport", "{\"reportID\":\"501\"}");
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(ReadPaidReportActivity.class.getName(), report.getComponent().getClassName());
        // The reportID param comes back on the started intent as the "reportid" extra.
        assertEquals("501", report.getStringExtra("reportid"));
        call(bridge, "gotoCustomerService", "{}");
        assertEquals(ServiceActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // viewWorkDetail(index, work, workType): the student page reads them as works id and time.
        bridge.viewWorkDetail(601, "彩色的秋天", 1766455200);
        Intent works = shadowOf(app).getNextStartedActivity();
        assertEquals(StudentWorksActivity.class.getName(), works.getComponent().getClassName());
        assertEquals(601, works.getIntExtra("worksid", 0));

        call(bridge, "closeWebview", "{}");
        assertTrue(web.isFinishing());
    }

    @Test
    public void otherSitesCannotDriveTheBridge() {
        Application app = RuntimeEnvironment.getApplication();
        // This host does not end in ".paintclass.example", unlike the page the works wall loads.
        StudentWebViewActivity web = open(app, "https://h5.example/notice");
        // No idling follows, so the check below runs straight after the call returns.
        web.invokeMethod("closeWebview", "{\"action\":\"closeWebview\"}");
        assertFalse(web.isFinishing());
    }
}
