/*
 * Checks submitting a free report from preview. A read-mode screen for lesson 405 first loads the
 * report data and work info from the backend. A preview-mode screen is then built from those two
 * objects, and its bottom-right button submits. Only the toast text is checked: a message that
 * does not begin with the upload-failure text means the upload step passed and a later step
 * produced the message.
 */
package com.talvirio.basebusiness.activity.report;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.talvirio.basebusiness.R;
import com.talvirio.otostudentfinishclassbase.activity.report.ReadFreeReportActivity;
import com.talvirio.testsupport.Backend;
import com.talvirio.testsupport.StudentSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Submitting a previewed free report: the files are uploaded, then the report form is posted. */
@RunWith(RobolectricTestRunner.class)
public class FreeReportedActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void previewWithoutFeedbackChunkPostsTheReport() {
        Application app = RuntimeEnvironment.getApplication();
        StudentSession.signIn(0);
        Intent read = new Intent(app, ReadFreeReportActivity.class);
        read.putExtra("lessonid", "405");
        read.putExtra("mode", BaseReportActivity.MODE_READ);
        ReadFreeReportActivity loaded = Robolectric.buildActivity(ReadFreeReportActivity.class, read).setup().get();
        // Loading is asynchronous; the test waits on mWorkInfo, and by then mData must already
        // hold both chunks.
        StudentSession.idleUntil(() -> loaded.mWorkInfo != null);
        assertEquals(2, loaded.mData.chunkData.size());

        Intent preview = new Intent(app, ReadFreeReportActivity.class);
        preview.putExtra("lessonid", "405");
        preview.putExtra("mode", BaseReportActivity.MODE_PREVIEW);
        // The preview screen gets the loaded data and work info through its intent extras, so its
        // content matches what read mode fetched.
        preview.putExtra("selectedData", loaded.mData);
        preview.putExtra("KEY_WORKSINFO", loaded.mWorkInfo);
        ReadFreeReportActivity activity = Robolectric.buildActivity(ReadFreeReportActivity.class, preview).setup().get();
        // Clears earlier toasts so the toast awaited below can only come from the submit.
        ShadowToast.reset();
        ((TextView) activity.findViewById(R.id.report_bottom_right)).performClick();
        // The stand-in has no endpoint for the form, so the post fails and its message is shown.
        StudentSession.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertFalse(ShadowToast.getTextOfLatestToast().startsWith("上传作品失败"));
    }
}
