/*
 * Robolectric test of the screen that replaces the picture of an existing report. It signs in
 * student index 1, fetches the OSS credentials and waits for them, grants storage, camera and
 * audio permissions, and opens the activity in mode 12 for report 502. It then returns a generated
 * PNG through the image selector. Pressing the bottom-right button must finish the activity, and
 * the report fetched again from the backend must then hold a new full-image URL in place of the
 * work's stored ones.
 */
package com.talvirio.otostudentfinishclassbase.activity.report;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.talvirio.imageselector.ImageSelectorActivity;
import com.talvirio.oss.sts.oss.OSSControl;
import com.talvirio.oss.sts.utils.OssParam;
import com.talvirio.otostudentfinishclassbase.R;
import com.talvirio.testsupport.Backend;
import com.talvirio.testsupport.StudentSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing a report's picture: a new picture, framed with the report's frame, its three images sent to the report. */
@RunWith(RobolectricTestRunner.class)
public class UpdateReportActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void newPictureReplacesTheReportsImages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StudentSession.signIn(1);
        // The credentials are fetched first, and the idle loop below blocks until an access key id
        // is set, so the activity is built only after they exist.
        OSSControl.Companion.get().questOssParamFomNet("https://api.example//api/oss/sts");
        StudentSession.idleUntil(() -> OssParam.Companion.get().getAccessKeyId() != null);
        // The permissions are granted before the activity starts, and the test then expects the
        // replace click to start ImageSelectorActivity directly.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent intent = new Intent(app, UpdateReportActivity.class);
        intent.putExtra("reportid", "502");
        intent.putExtra("lessonType", "1");
        intent.putExtra("mode", 12);
        intent.putExtra("workid", "602");
        intent.putExtra("lessonid", "403");
        UpdateReportActivity activity = Robolectric.buildActivity(UpdateReportActivity.class, intent).setup().get();
        TextView lesson = activity.findViewById(R.id.report_head_class_name_tv);
        // The lesson name appears only once the report data has loaded, so waiting on it puts the
        // later clicks after the load.
        StudentSession.idleUntil(() -> "我的小房子".equals(lesson.getText().toString()));

        // An 80 by 60 PNG written into the cache directory is the file the picker result hands
        // back below.
        File picture = new File(app.getCacheDir(), "house.png");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.report_class_work_replce).performClick();
        Intent selectorIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), selectorIntent.getComponent().getClassName());
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, selectorIntent).setup().get();
        // The selector itself asks another activity for a result. Answering that request with
        // RESULT_OK and the file's URI completes the pick.
        ShadowActivity.IntentForResult pick = shadowOf(selector).getNextStartedActivityForResult();
        shadowOf(selector).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // No visible state is polled here; a fixed 500 ms idle runs pending main-looper work
        // before the submit click.
        StudentSession.idleFor(500);

        activity.findViewById(R.id.report_bottom_right).performClick();
        // The test treats the activity finishing as the end of the submit, and only then reads the
        // report back from the backend.
        StudentSession.idleUntil(activity::isFinishing);
        Map<String, String> form = new HashMap<>();
        form.put("reportId", "502");
        String report = StudentSession.post("https://onlineapi.paintschool.example/api/v2/getReportData", form);
        // The first and third checks fail if the work 602 image URLs are still present. The regex
        // between them requires some fullImage URL on the static host, so the images must have
        // been replaced, not just removed.
        assertFalse(report, report.contains("\"fullImage\":\"https://static.example/works/602-full.png\""));
        assertTrue(report, report.matches("(?s).*\"fullImage\":\"https://static\\.example/[^\"]+\".*"));
        assertFalse(report.contains("\"originImage\":\"https://static.example/works/602.png\""));
    }
}
