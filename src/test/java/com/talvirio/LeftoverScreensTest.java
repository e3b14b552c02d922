/*
 * Five independent Robolectric tests, each building one activity or dialog from an Intent, driving
 * it with clicks and checking its texts, finishing state, toasts or started intents.
 * StudentSession's idle helpers advance time where the screen works asynchronously.
 */
package com.talvirio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.activity.PreviewImageActivity;
import com.talvirio.basebusiness.activity.WebViewActivity;
import com.talvirio.basebusiness.contants.Contants;
import com.talvirio.basebusiness.activity.report.BmpCombineTestAct;
import com.talvirio.onetoone.wxapi.WXEntryActivity;
import com.talvirio.testsupport.Backend;
import com.talvirio.student.widget.ServiceProtoDialog;
import com.talvirio.testsupport.StudentSession;
import com.talvirio.whiteboard.helper.teacherassistant.VideoUploadingActivity;
import com.welravel.base.BaseApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import me.nereo.multi_image_selector.bean.ImageResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens that nothing in the app opens, started from their Intents; the start's consent dialog. */
@RunWith(RobolectricTestRunner.class)
public class LeftoverScreensTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void previewImageShowsTheGivenPictureAndCountsPages() {
        // The index extra is the string "1" and counts from zero, so the second page opens and the
        // label reads "2/3".
        Intent intent = new Intent(BaseApp.getApplication(), PreviewImageActivity.class)
                .putExtra("index", "1")
                .putStringArrayListExtra("dataList", new ArrayList<>(Arrays.asList(
                        "https://static.example/works/1.png", "https://static.example/works/2.png", "https://static.example/works/3.png")));
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, intent).setup().get();
        TextView index = preview.findViewById(R.id.tv_index);
        ViewPager pager = preview.findViewById(R.id.vp_images);
        assertEquals("2/3", index.getText().toString());
        assertEquals(1, pager.getCurrentItem());
        // The label follows the page change at once, without idling the looper.
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
        preview.findViewById(R.id.iv_back).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void bmpCombineTestRefusesAFrameThatIsNoNinePatch() throws Exception {
        // A plain picture where the screen expects its nine-patch frame.
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        // A 4×4 PNG carries no nine-patch chunk, so the frame check is expected to fail with the
        // toast waited for below.
        try (FileOutputStream out = new FileOutputStream(new File(root, "hk34a.png"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BmpCombineTestAct act = Robolectric.buildActivity(BmpCombineTestAct.class).setup().get();
        Button button = act.findViewById(R.id.cmb_btn);
        assertEquals("Start", button.getText().toString());
        // The click switches the label to "Stop" and starts the rounds whose first result is that
        // toast.
        button.performClick();
        assertEquals("Stop", button.getText().toString());
        StudentSession.idleUntil(() -> ".9图不合法".equals(ShadowToast.getTextOfLatestToast()));
        button.performClick();
        assertEquals("Start", button.getText().toString());
        // Stopped: no more rounds.
        int shown = ShadowToast.shownToastCount();
        // Three seconds of idle time with an unchanged toast count show that the second click
        // cancelled any pending round.
        StudentSession.idle(3000);
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void videoUploadingListsTheVideosWithTheirLengths() {
        ArrayList<ImageResult> videos = new ArrayList<>();
        // Durations in milliseconds: 125000 is 2 min 5 s, expected as "02:05"; 3725000 is 1 h 2
        // min 5 s, expected as "01:02:05", so the hour field appears only in the longer case.
        for (long duration : new long[]{125_000, 3_725_000}) {
            ImageResult video = new ImageResult("/sdcard/upload/video/" + duration + ".mp4");
            video.duration = duration;
            videos.add(video);
        }
        Intent intent = new Intent(BaseApp.getApplication(), VideoUploadingActivity.class).putExtra("imageResult", videos);
        VideoUploadingActivity act = Robolectric.buildActivity(VideoUploadingActivity.class, intent).setup().get();
        RecyclerView rows = act.findViewById(R.id.recyclerView);
        // Without a manual measure and layout the RecyclerView creates no row views and
        // getChildCount stays 0.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1920, 1080);
        assertEquals(2, rows.getChildCount());
        assertEquals("02:05", ((TextView) rows.getChildAt(0).findViewById(R.id.videoTimeTv)).getText().toString());
        assertEquals("01:02:05", ((TextView) rows.getChildAt(1).findViewById(R.id.videoTimeTv)).getText().toString());
        Button upload = rows.getChildAt(1).findViewById(R.id.uploadBtn);
        // Clicking the second row's upload button changes that button's own label.
        upload.performClick();
        assertEquals("暂停", upload.getText().toString());
        act.findViewById(R.id.cancelTv).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void serviceProtoDialogStaysUntilAnsweredAndItsLinksOpenTheTexts() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ServiceProtoDialog dialog = new ServiceProtoDialog(host);
        dialog.show();
        // A back press must not close the dialog; only its buttons do.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans does not promise text order, so below each URL is placed by comparing the two
        // span starts, the earlier span's URL going to index 0.
        assertEquals(2, links.length);
        String[] urls = new String[2];
        for (int i = 0; i < 2; i++) {
            links[i].onClick(content);
            // getNextStartedActivity removes the intent it returns, so each loop pass reads the
            // one its own click started.
            Intent web = shadowOf(BaseApp.getApplication()).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            urls[text.getSpanStart(links[i]) < text.getSpanStart(links[1 - i]) ? 0 : 1] = web.getStringExtra("extra_url");
        }
        assertEquals("http://vip.artschool.example/proto", urls[0]);
        assertEquals("https://vip.artschool.example/secret", urls[1]);
        // Agreeing stores the consent flag read back through Contants and dismisses the dialog.
        dialog.findViewById(R.id.yes).performClick();
        assertTrue(Contants.getServiceProto());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void weChatCallbackWithNoShareWaitingCloses() {
        Intent intent = new Intent(BaseApp.getApplication(), WXEntryActivity.class);
        // Only create runs: given an Intent without extras, the activity is expected to finish
        // inside onCreate.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing());
    }
}
