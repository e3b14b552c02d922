/*
 * Robolectric tests of the work-upload screen in upload mode 11 and view mode 12. The upload test
 * signs in student index 1, fetches the OSS credentials, grants permissions and waits for the
 * lesson header. It returns a generated PNG through the image selector and the system picker, then
 * submits. Afterwards it queries the backend directly, through inWork and the lesson list, to
 * confirm the stored image URL and the lesson's new work status. The view test opens a stored work
 * and checks that the bottom button only switches the screen to re-upload.
 */
package com.talvirio.otostudentfinishclassbase.activity.report;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Uploading a work: the lesson's header, a picture picked, stored through OSS, its URL sent to the backend. */
@RunWith(RobolectricTestRunner.class)
public class UploadWorkActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    /**
     * Asks the backend directly for a lesson's work header, with work, report and evaluation ids
     * of zero and lesson type 1. It returns the raw response text so that callers can search it as
     * a string.
     */
    private static String inWork(String lessonId) {
        Map<String, String> form = new HashMap<>();
        form.put("lessonId", lessonId);
        form.put("workId", "0");
        form.put("reportId", "0");
        form.put("evaluationId", "0");
        form.put("lessonType", "1");
        return StudentSession.post("https://onlineapi.example/api/inWork", form);
    }

    @Test
    public void pickedPictureIsUploadedAndTheLessonWaitsForReview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StudentSession.signIn(1);
        // The splash fetches the OSS credentials the upload uses.
        OSSControl.Companion.get().questOssParamFomNet("https://api.example//api/oss/sts");
        // The wait guarantees that an access key id is set before the activity is created.
        StudentSession.idleUntil(() -> OssParam.Companion.get().getAccessKeyId() != null);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent intent = new Intent(app, UploadWorkActivity.class);
        intent.putExtra("lessonid", "407");
        intent.putExtra("workid", "607");
        intent.putExtra("mode", 11);
        intent.putExtra("lessonType", "1");
        UploadWorkActivity activity = Robolectric.buildActivity(UploadWorkActivity.class, intent).setup().get();
        TextView lesson = activity.findViewById(R.id.report_head_class_name_tv);
        // The header fills in asynchronously, so the lesson name is polled first and the teacher
        // name is read only after it.
        StudentSession.idleUntil(() -> "会飞的小鸟".equals(lesson.getText().toString()));
        assertEquals("李老师", ((TextView) activity.findViewById(R.id.report_head_teacher_name_tv)).getText().toString());

        // Pick a picture: the selector asks the system picker, which hands back our file.
        File picture = new File(app.getCacheDir(), "bird.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With the permissions already granted, the upload click is expected to start the image
        // selector as the next activity.
        activity.findViewById(R.id.upload_work_upload).performClick();
        Intent selectorIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), selectorIntent.getComponent().getClassName());
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, selectorIntent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(selector).getNextStartedActivityForResult();
        // The selector's own request is a GET_CONTENT intent. Answering it with RESULT_OK and the
        // file URI plays the system picker's part.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(selector).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        View submit = activity.findViewById(R.id.report_bottom_right);
        // The submit button is checked for visibility right after the result arrives and before it
        // is clicked, so a rejected pick fails here.
        assertEquals(View.VISIBLE, submit.getVisibility());

        submit.performClick();
        // The test waits until the activity finishes, and only then reads the latest toast.
        StudentSession.idleUntil(activity::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The backend holds the uploaded picture's URL and the lesson now waits for review.
        String header = inWork("407");
        // The header must now carry an image URL on the static host, which ties the OSS upload to
        // what the backend stored.
        assertTrue(header, header.contains("\"imageUrl\":\"https://static.example/"));
        Map<String, String> list = new HashMap<>();
        // The list is requested straight from the backend for user id 2002, page 1.
        list.put("userid", "2002");
        list.put("pageNum", "1");
        String lessons = StudentSession.post("https://api.example/api/app/v1/lessonlist", list);
        // Whitespace is stripped so that the regex can require workStatus 1 in the same JSON
        // object as id 407. The [^}]* part cannot cross that object's closing brace, so a
        // workStatus belonging to another lesson never matches.
        assertTrue(lessons.replaceAll("\\s", "").matches("(?s).*\"id\":407,[^}]*\"workStatus\":1.*"));
    }

    @Test
    public void viewModeShowsTheStoredWorkAndOffersReupload() {
        Application app = RuntimeEnvironment.getApplication();
        StudentSession.signIn(0);
        OSSControl.Companion.get().questOssParamFomNet("https://api.example//api/oss/sts");
        StudentSession.idleUntil(() -> OssParam.Companion.get().getAccessKeyId() != null);
        Intent intent = new Intent(app, UploadWorkActivity.class);
        intent.putExtra("lessonid", "405");
        intent.putExtra("workid", "605");
        // Mode 12 with work id 605 opens the stored work for lesson 405, with lesson type 0 rather
        // than the 1 used above.
        intent.putExtra("mode", 12);
        intent.putExtra("lessonType", "0");
        UploadWorkActivity activity = Robolectric.buildActivity(UploadWorkActivity.class, intent).setup().get();
        StudentSession.idleUntil(() -> "美术体验课".equals(((TextView) activity.findViewById(R.id.report_head_class_name_tv)).getText().toString()));
        // View mode: the stored picture, and the button switches to re-upload without sending anything.
        TextView button = activity.findViewById(R.id.report_bottom_right);
        assertEquals("重新上传", button.getText().toString());
        // After the click, the button is gone and the upload area is shown. Both are checked
        // synchronously, without idling the looper.
        button.performClick();
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upload_work_upload).getVisibility());
    }
}
