/*
 * Robolectric tests that drive LiveActivity's picture insertion against a RoomPeer and the backend
 * started once for the class. The first test picks two gallery pictures and has the peer allow the
 * upload. It then checks the 6 message and the stored bytes, pages in shared-screen mode, and
 * re-inserts a picture from the room's history. The second test checks that a selection undone in
 * PictureViewActivity leaves PictureSelectActivity with nothing to send, and the third registers a
 * camera app and has the peer refuse the photo. The picture helper writes the JPEG files the
 * pickers return, and pageChangesTo scans the peer's 7 messages.
 */
package com.talvirio.whiteboard.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.talvirio.testsupport.Backend;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicChangeBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicSelectBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepUploadBean;
import com.talvirio.whiteboard.helper.teacherassistant.PictureSelectActivity;
import com.talvirio.whiteboard.helper.teacherassistant.PictureViewActivity;
import com.talvirio.whiteboard.helper.view.PinchImageView;

import me.nereo.multi_image_selector.bean.ImageResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.talvirio.whiteboard.helper.RoomPeer.field;
import static com.talvirio.whiteboard.helper.RoomPeer.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inserting pictures (gallery, history, camera): asked of the peer, uploaded, the peer told; paging. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class LivePictureTest {

    /**
     * Runs once before any test of the class, so each room test can open a room at once.
     */
    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    /**
     * Kept in a field so each room test can destroy the LiveActivity it opened; the gallery test
     * builds its own controllers instead.
     */
    ActivityController<LiveActivity> controller;

    /**
     * Writes a 64x48 bitmap filled with one colour as a JPEG of quality 90 into the app's cache
     * directory and returns its path; calling it again with the same name overwrites the earlier
     * file.
     */
    static String picture(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The try-with-resources closes the stream before the path is returned, so a reader of
            // the file sees the whole JPEG.
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    /**
     * The steps depend on one another in order: the upload follows the peer's consent, the paging
     * needs the picture ids from message 6, and the history pick reuses the first picture's id and
     * URL.
     */
    @Test
    public void twoGalleryPicturesAreUploadedShownToThePeerAndPaged() throws Exception {
        RoomPeer peer = new RoomPeer();
        controller = RoomPeer.openRoom(peer);
        LiveActivity activity = controller.get();

        // Insert picture -> the picker dialog -> the gallery screen.
        activity.findViewById(R.id.selectPicturesIv).performClick();
        // The picker dialog is the latest one shown; its tv_local_camera entry starts
        // PictureSelectActivity with type 0, while tv_history_camera later starts it with type 2.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.findViewById(R.id.tv_local_camera).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PictureSelectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("type", -1));

        // Two pictures picked there.
        String first = picture("wb_pick_1.jpg", Color.RED);
        String second = picture("wb_pick_2.jpg", Color.BLUE);
        byte[] firstBytes = Files.readAllBytes(new File(first).toPath());
        // The result mirrors what the gallery returns: an image extra of 0 and the ImageResult
        // list under images; firstBytes is read now to compare with the download below.
        ArrayList<ImageResult> picked = new ArrayList<>();
        picked.add(new ImageResult(first));
        picked.add(new ImageResult(second));
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("image", 0).putExtra("images", picked));

        // Two in the room: the app asks the peer first; the peer allows it.
        idleUntil(() -> peer.got(1005), 5000);
        assertTrue("upload asked (1005)", peer.got(1005));
        ArtRepUploadBean allowed = new ArtRepUploadBean();
        allowed.setAllowed(true);
        peer.send(2005, allowed);

        // Uploaded to the storage the backend named; the peer is told where (GPB 6).
        idleUntil(() -> peer.got(6), 15000);
        // Message 6 lists the pictures in pick order: the first entry's URL serves the red
        // picture's bytes, as the download below checks.
        ArtPicImageBean told = peer.bean(6);
        List<ArtPicImageInfoBean> infos = told.getArtPicImageInfoBeanList();
        assertEquals(2, infos.size());
        String url = infos.get(0).getPicUrl();
        assertTrue(url, url.startsWith("https://oss-bucket.example/"));
        // The peer downloads the first picture from the storage at that URL: the same bytes.
        assertArrayEquals(firstBytes, new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().bytes());
        // The backend records each upload selection; only the most recent one is checked, and it
        // must be of type image.
        JsonArray selects = RoomPeer.backendState().getAsJsonArray("uploadSelects");
        assertEquals("image", selects.get(selects.size() - 1).getAsJsonObject().get("type").getAsString());

        // The peer downloads and acknowledges: the app shows the first picture, page 1 of 2.
        peer.send(1007, null);
        peer.send(1008, null);
        TextView total = activity.findViewById(R.id.totalTv);
        TextView current = activity.findViewById(R.id.curPageTv);
        // fieldOrNull lets the poll read imageSketchView while it is still unset without failing,
        // and the total of 2 must appear together with it.
        idleUntil(() -> "2".equals(total.getText().toString()) && RoomPeer.fieldOrNull(activity, "imageSketchView") != null, 5000);
        PinchImageView image = (PinchImageView) field(activity, "imageSketchView");
        // The shown view carries the first entry's picId, so page 1 is the first picture of
        // message 6.
        assertEquals(infos.get(0).getPicId(), image.getViewid());
        assertEquals("2", total.getText().toString());
        assertEquals("1", current.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pageL).getVisibility());

        // In shared-screen mode the next page is shown and the peer told of the change (GPB 7).
        activity.findViewById(R.id.paintIv).performClick();
        // paintIv opens a confirmation dialog; the next_page click is made only after its yes
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        activity.findViewById(R.id.next_page).performClick();
        String secondId = infos.get(1).getPicId();
        // pageChangesTo checks every 7 message held, so the wait ends once any of them names the
        // second picture.
        idleUntil(() -> "2".equals(current.getText().toString()) && pageChangesTo(peer, secondId), 5000);
        assertEquals("2", current.getText().toString());
        assertTrue("peer told of page 2 (GPB 7)", pageChangesTo(peer, secondId));

        // The pictures are the room's history now: the picker offers them; the first picked again
        // is shown as the last page, with no upload, and the peer told (GPB 8).
        activity.findViewById(R.id.selectPicturesIv).performClick();
        // The history entry must be visible now that the room holds uploaded pictures.
        View history = ShadowDialog.getLatestDialog().findViewById(R.id.tv_history_camera);
        assertEquals(View.VISIBLE, history.getVisibility());
        history.performClick();
        started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Type 2 asks for the history list, unlike the 0 of the first pick.
        assertEquals(2, started.getIntExtra("type", -1));
        ImageResult again = new ImageResult(first);
        // The history result carries the first picture's id and its storage URL, the data an
        // upload would otherwise produce.
        again.picId = infos.get(0).getPicId();
        again.aliossPath = url;
        ArrayList<ImageResult> fromHistory = new ArrayList<>();
        fromHistory.add(again);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("image", 2).putExtra("images", fromHistory));
        idleUntil(() -> peer.got(8), 5000);
        // Message 8 carries the selection; its first entry must name the reused picId with type 1.
        ArtPicImageInfoBean shown = ((ArtPicSelectBean) peer.bean(8)).getArtPicImageInfoBeanList().get(0);
        assertEquals(again.picId, shown.getPicId());
        assertEquals(1, shown.getType());
        assertEquals("2", current.getText().toString());
        // The count of 6 messages staying at 1 shows only the gallery upload was announced.
        assertEquals("not uploaded again", 1, peer.count(6));
        controller.destroy();
    }

    @Test
    public void aPictureUnselectedInTheViewerLeavesTheGallerySelection() throws Exception {
        // The gallery screen is built alone with type 0, and its adapter is filled directly with
        // one picture instead of the device's images.
        ActivityController<PictureSelectActivity> gallery = org.robolectric.Robolectric.buildActivity(PictureSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PictureSelectActivity.class).putExtra("type", 0)).setup();
        ArrayList<ImageResult> shown = new ArrayList<>();
        shown.add(new ImageResult(picture("wb_gallery_1.jpg", Color.GREEN)));
        PictureSelectActivity.MyAdapter adapter = (PictureSelectActivity.MyAdapter) field(gallery.get(), "myAdapter");
        adapter.setData(shown);
        adapter.notifyDataSetChanged();
        androidx.recyclerview.widget.RecyclerView grid = gallery.get().findViewById(R.id.recyclerView);
        // Measuring and laying out the grid by hand at 1080x1920 creates the item view, so
        // getChildAt(0) has a child to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        // Picked in the gallery, then unpicked in the viewer it opens: nothing is left to send.
        grid.getChildAt(0).findViewById(R.id.rl_select_image).performClick();
        // A click on the item itself, not its select area, makes the gallery start the viewer for
        // result.
        grid.getChildAt(0).performClick();
        Intent viewerIntent = shadowOf(gallery.get()).getNextStartedActivityForResult().intent;
        // The viewer is built from the exact intent the gallery started, so it gets whatever
        // extras the gallery put there.
        ActivityController<PictureViewActivity> viewer = org.robolectric.Robolectric.buildActivity(PictureViewActivity.class, viewerIntent).setup();
        viewer.get().findViewById(R.id.rl_select_image).performClick();
        // The viewer is torn down before send is pressed, so the gallery acts on the selection as
        // the viewer left it.
        viewer.pause().stop().destroy();
        gallery.get().findViewById(R.id.sendBtn).performClick();
        // The gallery staying open is what shows that nothing was sent.
        assertFalse(gallery.get().isFinishing());
        gallery.pause().stop().destroy();
    }

    /**
     * Returns true as soon as any 7 message the peer holds names picId; any exception while
     * reading them, such as a bean of another type, counts as no match, so the method can serve as
     * a polling condition.
     */
    static boolean pageChangesTo(RoomPeer peer, String picId) {
        try {
            for (Object change : peer.beans(7)) {
                if (picId.equals(((ArtPicChangeBean) change).getArtPicImageInfoBean().getPicId())) return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Test
    public void aPhotoIsOfferedToThePeerWhoMayRefuseIt() throws Exception {
        RoomPeer peer = new RoomPeer();
        controller = RoomPeer.openRoom(peer);
        LiveActivity activity = controller.get();
        // The camera permission is granted and a camera activity is registered for
        // ACTION_IMAGE_CAPTURE, so the capture intent resolves.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        activity.findViewById(R.id.selectPicturesIv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_camera).performClick();
        // The RTC engine object is read before the wait so that its videoEnabled flag can be
        // checked once the capture has been started.
        Object engine = field(activity, "mRtcEngine");
        // peek leaves the started intent in place, so the get below still returns it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 3000);
        assertFalse("video stopped for the camera", (Boolean) field(engine, "videoEnabled"));
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo's destination is handed over as a content URI, not a file path.
        assertEquals("content", output.getScheme());

        // The camera app writes the photo; the peer is asked and refuses: nothing is uploaded.
        File photo = (File) field(activity, "outFile");
        // Plays the camera app's part by copying a green JPEG to the outFile the app chose; the
        // result intent stays empty because the photo travels by the output location.
        Files.copy(new File(picture("wb_photo.jpg", Color.GREEN)).toPath(), photo.toPath());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        idleUntil(() -> peer.got(1005), 5000);
        assertTrue("upload asked (1005)", peer.got(1005));
        ArtRepUploadBean refused = new ArtRepUploadBean();
        refused.setAllowed(false);
        peer.send(2005, refused);
        // The condition never holds, so this wait lasts its whole limit, giving an upload time to
        // show up if one were made.
        idleUntil(() -> false, 2000);
        assertFalse("nothing uploaded", peer.got(6));
        controller.destroy();
    }
}
