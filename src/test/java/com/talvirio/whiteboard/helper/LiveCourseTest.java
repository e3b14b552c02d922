/*
 * Robolectric test of course material in the live room: the password dialog, a course list three
 * levels deep, and the chosen lesson's pages sent to the peer and shown. list measures and lays
 * out a dialog at 1280x720 so its RecyclerView creates row views. waitRows polls that until the
 * first row shows an expected title. The test walks series, level and lesson this way, then checks
 * what the peer received and the page counters.
 */
package com.talvirio.whiteboard.helper;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvirio.testsupport.Backend;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicSelectBean;
import com.talvirio.whiteboard.helper.utils.AESUtils;
import com.talvirio.whiteboard.helper.view.PinchImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.talvirio.whiteboard.helper.RoomPeer.field;
import static com.talvirio.whiteboard.helper.RoomPeer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Course materials behind the password, inserted as pages and sent to the peer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class LiveCourseTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    /** Lays the dialog out so its list shows rows, and returns the list. */
    static RecyclerView list(Dialog dialog) {
        View root = dialog.getWindow().getDecorView();
        // RecyclerView adds child views only during layout, so without this pass getChildCount
        // stays 0 and no row can be clicked.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        return dialog.findViewById(R.id.recyclerView);
    }

    static void waitRows(Dialog dialog, String firstTitle) throws InterruptedException {
        // The dialog is laid out again on each poll, because rows bound after data arrives appear
        // only after another layout.
        idleUntil(() -> {
            RecyclerView rv = list(dialog);
            // The title is read from the first child's R.id.title, so the row layout must have a
            // TextView with that id.
            return rv.getChildCount() > 0 && firstTitle.equals(((TextView) rv.getChildAt(0).findViewById(R.id.title)).getText().toString());
        }, 8000);
    }

    @Test
    public void aCoursesPagesAreInsertedAfterThePasswordAndSentToThePeer() throws Exception {
        GlobalConstants.save = false;
        RoomPeer peer = new RoomPeer();
        LiveActivity activity = RoomPeer.openRoom(peer).get();

        // The pictures button opens a chooser, and its course entry opens the password dialog,
        // which is taken as the latest dialog.
        activity.findViewById(R.id.selectPicturesIv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_my_course).performClick();
        Dialog auth = ShadowDialog.getLatestDialog();
        EditText password = auth.findViewById(R.id.password);

        // A wrong password: the backend's message, the dialog stays.
        password.setText("1234");
        auth.findViewById(R.id.sure).performClick();
        // The toast must carry the backend's text unchanged.
        idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(auth.isShowing());

        // The right one: the course dialog with the series.
        password.setText("8888");
        auth.findViewById(R.id.sure).performClick();
        // Success is seen as a new latest dialog replacing the password dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != auth, 5000);
        Dialog courses = ShadowDialog.getLatestDialog();
        assertNotSame(auth, courses);
        assertFalse(auth.isShowing());
        // At each level the first row is tapped only after the next level's first title has
        // appeared, because each list reloads on its own time.
        waitRows(courses, "星河画室1对1·标准课程");
        list(courses).getChildAt(0).performClick();
        waitRows(courses, "L1");
        list(courses).getChildAt(0).performClick();
        waitRows(courses, "线条练习");
        ((CheckBox) list(courses).getChildAt(0).findViewById(R.id.choose)).setChecked(true);
        // Only the first lesson is checked, so the two pages sent belong to it.
        courses.findViewById(R.id.sure).performClick();

        // The lesson's two pages go to the peer (GPB 8, course pages); the first is shown.
        idleUntil(() -> peer.got(8), 5000);
        ArtPicSelectBean sent = peer.bean(8);
        List<ArtPicImageInfoBean> pages = sent.getArtPicImageInfoBeanList();
        assertEquals(2, pages.size());
        String firstUrl = "https://static.example/whiteboard/course/11_1.png";
        assertEquals(firstUrl, pages.get(0).getPicUrl());
        assertEquals(2, pages.get(0).getType());
        String firstId = AESUtils.getMD5Code(firstUrl);
        // The page id is the MD5 of its URL from AESUtils.getMD5Code, so the test can predict
        // which board id should be shown.
        assertEquals(firstId, pages.get(0).getPicId());
        idleUntil(() -> {
            // fieldOrNull is used because the image board may not exist until the first page is
            // displayed.
            PinchImageView image = (PinchImageView) RoomPeer.fieldOrNull(activity, "imageSketchView");
            return image != null && firstId.equals(image.getViewid());
        }, 10000);
        PinchImageView image = (PinchImageView) field(activity, "imageSketchView");
        assertEquals(firstId, image.getViewid());
        // The counters show the total of 2 pages with page 1 current.
        assertEquals("2", ((TextView) activity.findViewById(R.id.totalTv)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.curPageTv)).getText().toString());
    }
}
