/*
 * Drives the student's live classroom against a teacher client in the same process. Each case
 * enters the class through the ClassEntry rule, which supplies the teacher peer and the activity
 * controller that the fields keep, and then has the teacher send numbered protobuf messages built
 * by the static helpers. The student handles messages asynchronously, so every check polls with
 * StudentSession.idleUntil until the board reaches the expected state. The board view's tag gives
 * the open picture's id, its last line point gives where a stroke ended, and its zoom value gives
 * the scale. What the student sends back is read from the teacher's per-number counts and last
 * payloads, and kept strokes are read from DatabaseUtil.
 */
package com.talvirio.classroom.course;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvirio.classroom.R;
import com.talvirio.classroom.ClassEntry;
import com.talvirio.classroom.TeacherPeer;
import com.talvirio.classroom.activity.PictureSelectActivity;
import com.talvirio.classroom.activity.PictureViewActivity;
import com.talvirio.classroom.bean.ArtCommunicationV0;
import com.talvirio.classroom.bean.newer.ArtDrawLineBean;
import com.talvirio.classroom.livesdk.LiveSdkFactory;
import com.talvirio.classroom.livesdk.LiveSdkResolutionTool;
import com.talvirio.classroom.presenter.WindowController;
import com.talvirio.classroom.bean.newer.ArtPicImageBean;
import com.talvirio.classroom.utils.DatabaseUtil;
import com.talvirio.classroom.view.DrawboardView;
import com.talvirio.classroom.view.LiveDrawboardWindow;
import com.talvirio.testsupport.Backend;
import com.talvirio.testsupport.StudentSession;
import com.welravel.base.utils.MMKVUtils;
import com.welravel.base.utils.MergeVideoFileUtils;
import com.welravel.classroom.activity.LiveClassByStudentActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import static com.talvirio.classroom.ClassEntry.STUDENT;
import static com.talvirio.classroom.ClassEntry.TEACHER;
import static com.talvirio.classroom.ClassEntry.v3;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Teaching on the live class's board: the teacher's pages, strokes and zoom shown on the student's
 * board, the pen handed to the student whose strokes then reach the teacher, and a picture the
 * student inserts reaching the teacher (a teacher client in the same process).
 */
@RunWith(RobolectricTestRunner.class)
public class TeachingBoardTest {

    /**
     * Course page addresses for p1 and p2; the history picture h1 reuses PAGE_2, so that case can
     * check the URL comes back unchanged.
     */
    static final String PAGE_1 = "https://static.example/course/301/1.png";
    static final String PAGE_2 = "https://static.example/course/301/2.png";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Prepares the lesson and, once entered, exposes the teacher peer, the live activity
     * controller and the room used as the key for kept pictures.
     */
    @Rule
    public final ClassEntry entry = new ClassEntry();
    /**
     * Set by enterClass, or set directly in the early-lines case; they stay null until then, so
     * helpers that use them must run after entering.
     */
    private ActivityController<LiveClassByStudentActivity> live;
    private TeacherPeer teacher;

    /**
     * Starts the shared backend once for the whole class, before any case enters.
     */
    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    /**
     * Returns the builder rather than a built message, so callers can override fields (the history
     * case changes the type) before adding it; width and height are the teacher-side picture size.
     */
    static ArtCommunicationV0.ArtPicImageInfo.Builder page(String id, String url, int w, int h) {
        return ArtCommunicationV0.ArtPicImageInfo.newBuilder().setPicId(id).setPicUrl(url).setPicWidth(w).setPicHeight(h)
                .setType(ArtCommunicationV0.ArtPicImageInfo.Type.PIC_TYPE_COURSE)
                .setCourseType(ArtCommunicationV0.ArtPicImageInfo.CourseType.COURSE_IMG);
    }

    /**
     * Builds one teacher stroke from x,y pairs given as fractions of the picture; xy must hold
     * whole pairs, since each step reads xy[i + 1].
     */
    static ArtCommunicationV0.ArtDrawLine stroke(String windowId, float... xy) {
        ArtCommunicationV0.ArtDrawLine.Builder line = ArtCommunicationV0.ArtDrawLine.newBuilder().setWindowId(windowId).setUserId(TEACHER);
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair gets state 1, the last pair 3 and every pair between them 2; six
            // floats give points 1, 2, 3, four floats give 1, 3, and because i == 0 is tested
            // first a single pair gets 1.
            int state = i == 0 ? 1 : i == xy.length - 2 ? 3 : 2;
            line.addLine(ArtCommunicationV0.ArtTouchPoint.newBuilder().setX(xy[i]).setY(xy[i + 1])
                    .setState(ArtCommunicationV0.ArtTouchPoint.State.forNumber(state)));
        }
        return line.setMsgInfo(v3()).build();
    }

    /**
     * Commands are built complete; cases that need a behavior rebuild them through toBuilder.
     * toUser is the student's id, or empty as when the pen goes to nobody.
     */
    static ArtCommunicationV0.ArtCommandControl command(ArtCommunicationV0.ArtCommandControl.Type type, String toUser) {
        return ArtCommunicationV0.ArtCommandControl.newBuilder().setCmdType(type).setToUser(toUser).setMsgInfo(v3()).build();
    }

    /** The points kept for a page (the database answers a page's lines as one). */
    static int keptPoints(String page) {
        // Counts only the first line's points, relying on the database returning a page's strokes
        // merged; two three-point strokes on p2 give 6, and a page with nothing kept gives 0.
        List<ArtDrawLineBean> lines = DatabaseUtil.loadArtDrawLinesById(page);
        return lines.isEmpty() ? 0 : lines.get(0).getArtTouchPointBeanList().size();
    }

    /**
     * A lesson of course 301 on now, the teacher in its room; the student enters from the
     * timetable and the hello handshake completes. Answers the student's board.
     */
    private LiveDrawboardWindow enterClass() throws Exception {
        // Enters with the teacher already in the room; the rule's teacher and live are only filled
        // after this, which is why they are copied here.
        entry.enterWithTeacher(ClassEntry.teacherInfo());
        teacher = entry.teacher;
        live = entry.live;
        return live.get().findViewById(R.id.classroom_activity_live_class_draw_board);
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with equal down and event times, sent through dispatchTouchEvent
        // so the view's whole touch path runs; it is recycled because obtain takes it from a pool.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void teacherPagesStrokesAndZoomShowAndTheStudentsPenReachesTheTeacher() throws Exception {
        LiveDrawboardWindow board = enterClass();
        DrawboardView view = board.getDrawboardView();
        TextView pageNumber = live.get().findViewById(R.id.page_number);

        // Two pictures: the student says it downloads them, opens the first, then says it is done.
        teacher.send(6, ArtCommunicationV0.ArtPicImage.newBuilder()
                .addImageInfo(page("p1", PAGE_1, 800, 600)).addImageInfo(page("p2", PAGE_2, 600, 800)).setMsgInfo(v3()).build());
        // The tag holds the open picture's id, so this waits until p1 is shown.
        StudentSession.idleUntil(() -> "p1".equals(view.getTag()));
        // Exactly one message of each number must have reached the teacher, the replies described
        // in the comment above.
        StudentSession.idleUntil(() -> teacher.count(1007) == 1 && teacher.count(1008) == 1);
        // The counter reads open page over page count, here the first of two.
        assertEquals("1/2", pageNumber.getText().toString());
        // Both are kept as the room's pictures.
        ArtPicImageBean kept = DatabaseUtil.loadHistoryArtPicImageData(entry.room);
        kept.resetMArtPicImageInfoBeanList();
        assertEquals(2, kept.getMArtPicImageInfoBeanList().size());

        // The teacher turns to the second page and draws two strokes on it.
        teacher.send(7, ArtCommunicationV0.ArtPicChange.newBuilder().setImageInfo(page("p2", PAGE_2, 600, 800)).setMsgInfo(v3()).build());
        StudentSession.idleUntil(() -> "p2".equals(view.getTag()));
        assertEquals("2/2", pageNumber.getText().toString());
        // Strokes travel as message number 2; both are drawn on p2, the page now open.
        teacher.send(2, stroke("p2", 0.1f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f));
        teacher.send(2, stroke("p2", 0.5f, 0.5f, 0.6f, 0.6f, 0.75f, 0.25f));
        // Two three-point strokes kept as one line give 6 points.
        StudentSession.idleUntil(() -> keptPoints("p2") == 6);
        // The second stroke ends on the board where it ended on the teacher's page.
        StudentSession.idleUntil(() -> Math.abs(view.getLastLinePoint()[0] - 0.75f * view.getDrawable().getIntrinsicWidth()) < 0.5f);
        assertEquals(0.25f * view.getDrawable().getIntrinsicHeight(), view.getLastLinePoint()[1], 0.5f);

        // The teacher zooms the page to twice its fitted size.
        teacher.send(4, ArtCommunicationV0.ArtPicScale.newBuilder().setPicId("p2")
                .addScaleInfo(ArtCommunicationV0.ArtPicScaleInfo.newBuilder()
                        .setState(ArtCommunicationV0.ArtPicScaleInfo.State.SCALE_STATE_MOVE).setScale(2)
                        .setOffset(ArtCommunicationV0.ArtPointInfo.newBuilder().setInfoX(0.25f).setInfoY(0.25f)))
                .setMsgInfo(v3()).build());
        // Only the scale is checked: the first zoom value must come within 0.001 of 2.
        StudentSession.idleUntil(() -> Math.abs(view.getZoomValue()[0] - 2) < 0.001f);

        // The teacher hands the pen to the student, whose stroke reaches the teacher.
        teacher.send(16, command(ArtCommunicationV0.ArtCommandControl.Type.CMD_BRUSH, STUDENT));
        View insert = live.get().findViewById(R.id.classroom_selectPicturesButton);
        // The insert button is enabled only while the student holds the pen, so its enabling shows
        // the command was handled.
        StudentSession.idleUntil(insert::isEnabled);
        // Touches start at the view's centre so that the whole stroke lands on the board.
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, cx, cy);
        touch(view, MotionEvent.ACTION_MOVE, cx + 40, cy + 40);
        touch(view, MotionEvent.ACTION_MOVE, cx + 60, cy + 50);
        touch(view, MotionEvent.ACTION_UP, cx + 70, cy + 60);
        StudentSession.idleUntil(() -> teacher.count(2) > 0);
        // The student's stroke is parsed from the last payload the teacher got under number 2, the
        // same number the teacher uses for strokes.
        ArtCommunicationV0.ArtDrawLine mine = ArtCommunicationV0.ArtDrawLine.parseFrom(teacher.last(2).payload);
        assertEquals("p2", mine.getWindowId());
        assertEquals(ArtCommunicationV0.ArtTouchPoint.State.TP_STATE_DOWN, mine.getLine(0).getState());
        assertEquals(ArtCommunicationV0.ArtTouchPoint.State.TP_STATE_UP, mine.getLine(mine.getLineCount() - 1).getState());
        // The student's own points are kept on p2 as well, on top of the teacher's six.
        StudentSession.idleUntil(() -> keptPoints("p2") == 6 + mine.getLineCount());
    }

    @Test
    public void aPhotoTheStudentTakesIsUploadedAndReachesTheTeacher() throws Exception {
        LiveDrawboardWindow board = enterClass();
        teacher.send(16, command(ArtCommunicationV0.ArtCommandControl.Type.CMD_BRUSH, STUDENT));
        View insert = live.get().findViewById(R.id.classroom_selectPicturesButton);
        StudentSession.idleUntil(insert::isEnabled);

        // Insert picture → take a photo with the system camera.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Robolectric's package manager resolves no intent by default, so a camera activity is
        // registered for ACTION_IMAGE_CAPTURE to let the capture intent resolve.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(capture, camera);
        insert.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.classroom_tv_take_camera).performClick();
        // A one-element array lets the lambda below store the request it finds.
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        StudentSession.idleUntil(() -> {
            // Drains every activity started for a result and keeps the capture request, so
            // requests the app started earlier are skipped.
            for (ShadowActivity.IntentForResult r; (r = shadowOf(live.get()).getNextStartedActivityForResult()) != null; ) {
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(r.intent.getAction())) asked[0] = r;
            }
            return asked[0] != null;
        });
        Uri output = asked[0].intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes the photo where the uri points (the app's cache, artchat/).
        File photo = new File(MergeVideoFileUtils.getCacheDir(app), "artchat/" + output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(photo)) {
            // A 64 by 48 bitmap compressed as JPEG at quality 90 serves as the photo.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the photo reaches the app only through the file
        // written above.
        shadowOf(live.get()).receiveResult(asked[0].intent, Activity.RESULT_OK, null);

        // Uploaded to the OSS stand-in, shown on the student's board, sent to the teacher.
        StudentSession.idleUntil(() -> teacher.count(6) > 0);
        ArtCommunicationV0.ArtPicImage sent = ArtCommunicationV0.ArtPicImage.parseFrom(teacher.last(6).payload);
        assertEquals(1, sent.getImageInfoCount());
        String url = sent.getImageInfo(0).getPicUrl();
        assertTrue(url, url.startsWith("https://static.example/"));
        // Downloads the URL and requires a non-empty body, so the uploaded bytes can actually be
        // fetched, not just named.
        assertTrue(url, new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().bytes().length > 0);
        assertEquals(ArtCommunicationV0.ArtPicImageInfo.Type.PIC_TYPE_HISTORY, sent.getImageInfo(0).getType());
        // The student's board opens the new picture under the id that was sent to the teacher.
        StudentSession.idleUntil(() -> sent.getImageInfo(0).getPicId().equals(board.getDrawboardView().getTag()));
    }

    /** The teacher puts up two course pages; the student's board opens the first. */
    private DrawboardView twoPages(LiveDrawboardWindow board) {
        // The same two-picture message as in the first case.
        teacher.send(6, ArtCommunicationV0.ArtPicImage.newBuilder()
                .addImageInfo(page("p1", PAGE_1, 800, 600)).addImageInfo(page("p2", PAGE_2, 600, 800)).setMsgInfo(v3()).build());
        StudentSession.idleUntil(() -> "p1".equals(board.getDrawboardView().getTag()));
        return board.getDrawboardView();
    }

    @Test
    public void linesOfAPageNotOpenAreDrawnWhenItOpensAndClearEmptiesAPage() throws Exception {
        DrawboardView view = twoPages(enterClass());
        // The teacher's reply with every page's lines: the open page's are drawn at once, the
        // other page's when it opens.
        teacher.send(2004, ArtCommunicationV0.ArtRepLine.newBuilder().setTouserid(STUDENT)
                .addLines(ArtCommunicationV0.ArtLineDic.newBuilder().setWindowId("p1").addLines(stroke("p1", 0.1f, 0.1f, 0.2f, 0.2f, 0.4f, 0.4f)))
                .addLines(ArtCommunicationV0.ArtLineDic.newBuilder().setWindowId("p2").addLines(stroke("p2", 0.1f, 0.1f, 0.3f, 0.2f, 0.5f, 0.25f)))
                .setMsgInfo(v3()).build());
        // Both pages keep three points, although only p1 is open.
        StudentSession.idleUntil(() -> keptPoints("p1") == 3 && keptPoints("p2") == 3);
        // The open page's stroke is drawn at once and ends at 0.4 of the picture's width.
        StudentSession.idleUntil(() -> Math.abs(view.getLastLinePoint()[0] - 0.4f * view.getDrawable().getIntrinsicWidth()) < 0.5f);
        teacher.send(7, ArtCommunicationV0.ArtPicChange.newBuilder().setImageInfo(page("p2", PAGE_2, 600, 800)).setMsgInfo(v3()).build());
        StudentSession.idleUntil(() -> "p2".equals(view.getTag()));
        // Once p2 opens, its stroke from the reply is drawn, ending at (0.5, 0.25) of the picture.
        StudentSession.idleUntil(() -> Math.abs(view.getLastLinePoint()[0] - 0.5f * view.getDrawable().getIntrinsicWidth()) < 0.5f);
        assertEquals(0.25f * view.getDrawable().getIntrinsicHeight(), view.getLastLinePoint()[1], 0.5f);

        // Clearing a page drops its kept strokes; the other page keeps its own.
        teacher.send(2, stroke("p2", 0.2f, 0.2f, 0.4f, 0.4f));
        StudentSession.idleUntil(() -> keptPoints("p2") > 0);
        // Number 3 clears the teacher's lines on p2 alone.
        teacher.send(3, ArtCommunicationV0.ArtClearLine.newBuilder().setWindowId("p2").setUserId(TEACHER).setMsgInfo(v3()).build());
        StudentSession.idleUntil(() -> keptPoints("p2") == 0);
        // p1 still holds the three points from the reply.
        assertEquals(3, keptPoints("p1"));
    }

    @Test
    public void screenSyncOpensTheTeachersPageFullScreenAndOtherVersionsAreDropped() throws Exception {
        // The teacher's course pages come as a selection this time.
        DrawboardView view = enterClass().getDrawboardView();
        // Number 8 brings the pages as a selection, and the board still opens the first one.
        teacher.send(8, ArtCommunicationV0.ArtPicSelecte.newBuilder()
                .addImages(page("p1", PAGE_1, 800, 600)).addImages(page("p2", PAGE_2, 600, 800)).setMsgInfo(v3()).build());
        StudentSession.idleUntil(() -> "p1".equals(view.getTag()));
        View menu = live.get().findViewById(R.id.menuLayout);
        // One builder serves both syncs, and only its msg info changes between the sends; the
        // frame dictionary goes as raw UTF-8 JSON bytes.
        ArtCommunicationV0.ArtSyncScreen.Builder sync = ArtCommunicationV0.ArtSyncScreen.newBuilder()
                .setState(ArtCommunicationV0.ArtSyncScreen.State.SYNC_SNYCSCREEN).setIsHideenState(true)
                .setImageInfo(ArtCommunicationV0.ArtPicImageInfo.newBuilder().setPicId("p2"))
                .setFrameDic(com.google.protobuf.ByteString.copyFromUtf8("{\"0\":\"0,0,1080,1920\",\"1\":\"0,0,1080,1920\",\"2\":\"700,100,300,400\",\"4\":\"700,600,300,400\"}"));
        // A sync of another protocol version is ignored (the notice after it shows it was handled).
        teacher.send(1003, sync.setMsgInfo(ArtCommunicationV0.ArtMsgInfo.newBuilder().setMsgVersion(2)).build());
        teacher.send(15, ArtCommunicationV0.ArtNotifyMessage.newBuilder().setNotice("请看黑板").setMsgInfo(v3()).build());
        StudentSession.idleUntil(() -> "请看黑板".equals(ShadowToast.getTextOfLatestToast()));
        // Neither the open page nor the menu moved, so the first sync had no effect.
        assertEquals("p1", view.getTag());
        assertEquals(View.VISIBLE, menu.getVisibility());

        // The same sync with v3() opens p2, hides the menu and shows the sync tip.
        teacher.send(1003, sync.setMsgInfo(v3()).build());
        StudentSession.idleUntil(() -> "p2".equals(view.getTag()));
        StudentSession.idleUntil(() -> menu.getVisibility() == View.GONE);
        TextView tip = live.get().findViewById(R.id.centerTipTv);
        assertEquals(app.getString(R.string.classroom_remote_syn_screen), tip.getText().toString());
    }

    /**
     * Turns the live SDK's current encoder width and height into a resolution level, so cases
     * compare levels instead of sizes.
     */
    static LiveSdkResolutionTool.RESOLUTION_P encoding() {
        return LiveSdkResolutionTool.calcResolutionP(LiveSdkFactory.get().getVideoEncoderResolutionWH());
    }

    @Test
    public void theTeachersCommandsSetFullScreenResolutionAndTheStudentsVideo() throws Exception {
        enterClass();
        View menu = live.get().findViewById(R.id.menuLayout);
        // The window-hidden command with behavior 1 hides the menu.
        teacher.send(16, command(ArtCommunicationV0.ArtCommandControl.Type.CMD_WINDOW_HIDDEN, "").toBuilder()
                .setCmdBehavior(ArtCommunicationV0.ArtCommandControl.Behavior.BEHAVIOR_1).build());
        StudentSession.idleUntil(() -> menu.getVisibility() == View.GONE);

        // The level asked for is capped by the student's own setting (720P on entering, then 240P).
        teacher.send(16, command(ArtCommunicationV0.ArtCommandControl.Type.CMD_RESOLUTION, "").toBuilder()
                .setCmdBehavior(ArtCommunicationV0.ArtCommandControl.Behavior.BEHAVIOR_2).build());
        // Behavior 2 is expected to give 360P while the student's setting still allows it.
        StudentSession.idleUntil(() -> encoding() == LiveSdkResolutionTool.RESOLUTION_P.RESOLUTION_360_P);
        // Changes the student's stored setting before the next command, so the cap described above
        // applies to it.
        MMKVUtils.getInstance().encodeInt("resolution", 1);
        teacher.send(16, command(ArtCommunicationV0.ArtCommandControl.Type.CMD_RESOLUTION, "").toBuilder()
                .setCmdBehavior(ArtCommunicationV0.ArtCommandControl.Behavior.BEHAVIOR_3).build());
        StudentSession.idleUntil(() -> encoding() == LiveSdkResolutionTool.RESOLUTION_P.RESOLUTION_240_P);

        // The teacher closes the student's video: the student's window shows the closed camera.
        LiveDrawboardWindow mine = WindowController.getInstance().getWindowById(STUDENT);
        assertTrue(mine.isLiveVideoVisible());
        teacher.send(16, command(ArtCommunicationV0.ArtCommandControl.Type.CMD_VIDEOCLOSE, STUDENT).toBuilder()
                .setCmdBehavior(ArtCommunicationV0.ArtCommandControl.Behavior.BEHAVIOR_1).build());
        StudentSession.idleUntil(() -> !mine.isLiveVideoVisible());

        // Seeing each other's screen again.
        teacher.send(16, command(ArtCommunicationV0.ArtCommandControl.Type.CMD_SYNCSCREEN, ""));
        TextView tip = live.get().findViewById(R.id.centerTipTv);
        StudentSession.idleUntil(() -> app.getString(R.string.classroom_see_each_other_screen).equals(tip.getText().toString()));
    }

    @Test
    public void withoutThePenTheStudentNeitherDrawsNorInserts() throws Exception {
        DrawboardView view = twoPages(enterClass());
        View insert = live.get().findViewById(R.id.classroom_selectPicturesButton);
        // The state sync hands the pen to the student; a later command gives it to nobody.
        teacher.send(18, ArtCommunicationV0.ArtWindowStateInfo.newBuilder().setSyncUserId("").setBrushUserId(STUDENT).setMsgInfo(v3()).build());
        StudentSession.idleUntil(insert::isEnabled);
        // A brush command to an empty user takes the pen away again.
        teacher.send(16, command(ArtCommunicationV0.ArtCommandControl.Type.CMD_BRUSH, ""));
        StudentSession.idleUntil(() -> !insert.isEnabled());

        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, cx, cy);
        touch(view, MotionEvent.ACTION_MOVE, cx + 40, cy + 40);
        touch(view, MotionEvent.ACTION_UP, cx + 60, cy + 50);
        // With nothing expected to happen there is no state to wait for, so a fixed second of
        // idling gives any stroke time to be sent or kept before the counts are checked.
        StudentSession.idleFor(1000);
        assertEquals(0, teacher.count(2));
        assertEquals(0, keptPoints("p1"));
    }

    @Test
    public void aHistoryPictureIsSentAgainWithoutUpload() throws Exception {
        LiveDrawboardWindow board = enterClass();
        // A picture the teacher inserted earlier in this room is in the room's history.
        teacher.send(6, ArtCommunicationV0.ArtPicImage.newBuilder().addImageInfo(page("h1", PAGE_2, 600, 800)
                .setType(ArtCommunicationV0.ArtPicImageInfo.Type.PIC_TYPE_HISTORY)).setMsgInfo(v3()).build());
        StudentSession.idleUntil(() -> "h1".equals(board.getDrawboardView().getTag()));
        teacher.send(16, command(ArtCommunicationV0.ArtCommandControl.Type.CMD_BRUSH, STUDENT));
        View insert = live.get().findViewById(R.id.classroom_selectPicturesButton);
        StudentSession.idleUntil(insert::isEnabled);

        insert.performClick();
        // The dialog's history option starts the picker for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.classroom_tv_history_camera).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(live.get()).getNextStartedActivityForResult();
        // Other activities may have been started for a result first, so requests are taken in
        // order until the picker's comes up.
        while (!PictureSelectActivity.class.getName().equals(asked.intent.getComponent().getClassName())) {
            asked = shadowOf(live.get()).getNextStartedActivityForResult();
        }
        // Built from the intent the live activity sent, so the picker sees the same extras.
        PictureSelectActivity picker = Robolectric.buildActivity(PictureSelectActivity.class, asked.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // The grid is expected to list only the one history picture.
        StudentSession.idleUntil(() -> grid.getChildCount() == 1);
        // The picture is looked at full size, picked there and confirmed.
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult viewing = shadowOf(picker).getNextStartedActivityForResult();
        PictureViewActivity viewer = Robolectric.buildActivity(PictureViewActivity.class, viewing.intent).setup().get();
        viewer.findViewById(R.id.rl_select_image).performClick();
        // The confirm button counts the picked pictures, here one.
        assertEquals("确定(1)", ((TextView) viewer.findViewById(R.id.tv_pic_upload)).getText().toString());
        viewer.findViewById(R.id.tv_pic_upload).performClick();
        assertTrue(viewer.isFinishing());
        // Robolectric does not pass results between activities built separately, so each result is
        // handed on by hand: viewer to picker, then picker to the live activity.
        shadowOf(picker).receiveResult(viewing.intent, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(live.get()).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The picture goes out as a selection under number 8, with its id and URL unchanged.
        StudentSession.idleUntil(() -> teacher.count(8) == 1);
        ArtCommunicationV0.ArtPicSelecte sent = ArtCommunicationV0.ArtPicSelecte.parseFrom(teacher.last(8).payload);
        assertEquals("h1", sent.getImages(0).getPicId());
        assertEquals(PAGE_2, sent.getImages(0).getPicUrl());
        // No picture-list message reaches the teacher, so nothing was uploaded.
        assertEquals(0, teacher.count(6));
    }

    @Test
    public void linesTheTeacherRepliesBeforeAnsweringTheHelloAreKept() throws Exception {
        // The entry steps run one by one instead of through enterWithTeacher, so the teacher can
        // reply before the handshake completes.
        entry.arrangeNow();
        teacher = entry.teacherEnters(true);
        entry.startEntering();
        entry.open(ClassEntry.startedActivity());
        live = entry.live;
        // Waits until the student's message numbered 1001 has reached the teacher, then replies
        // with lines straight away.
        StudentSession.idleUntil(() -> teacher.count(1001) > 0);
        teacher.send(2004, ArtCommunicationV0.ArtRepLine.newBuilder().setTouserid(STUDENT)
                .addLines(ArtCommunicationV0.ArtLineDic.newBuilder().setWindowId("early").addLines(stroke("early", 0.1f, 0.1f, 0.2f, 0.2f, 0.4f, 0.4f)))
                .setMsgInfo(v3()).build());
        // A page of its own: the other cases of this class keep lines of "p1" in the same database.
        StudentSession.idleUntil(() -> keptPoints("early") == 3);
    }

    @Test
    public void theClassEndResetsTheNetworkErrorCount() throws Exception {
        enterClass();
        // Stores 2 under the room key "301", so that a reset to 0 can be seen.
        MMKVUtils.getInstance().encodeInt("301", 2);
        // The start time is given in seconds.
        teacher.send(13, ArtCommunicationV0.ArtClassStart.newBuilder().setStartTime(System.currentTimeMillis() / 1000)
                .setStatus(ArtCommunicationV0.ArtClassStart.Status.CLASS_END).setMsgInfo(v3()).build());
        // The default of -1 keeps a missing key from passing as a reset to 0.
        StudentSession.idleUntil(() -> MMKVUtils.getInstance().decodeInt("301", -1) == 0);
    }
}
